/*
 * Supplies the adapter logger's acceleration force as a channel value, read fresh on every call.
 */
package com.solveVan.shadowdash;

import com.solveVan.data.output.ValueSource;

final class AccelForceSource implements ValueSource {
    AccelForceSource() {
    }

    @Override
    public final double getValue() {
        return ConnectionManager2.getInstance().getAdapterLogger().getAccelForce();
    }
}

/*
 * Supplies the adapter logger's Y force, fetching the logger from ConnectionManager2 on every
 * call.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.adapter.AdapterLogger;
import com.solveVan.data.output.ValueSource;

final class YForceSource implements ValueSource {
    YForceSource() {
    }

    @Override
    public final double getValue() {
        AdapterLogger adp = ConnectionManager2.getInstance().getAdapterLogger();
        return adp.getYForce();
    }
}

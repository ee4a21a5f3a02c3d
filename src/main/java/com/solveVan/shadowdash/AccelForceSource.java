package com.solveVan.shadowdash;

import com.solveVan.data.output.ValueSource;

final class AccelForceSource implements ValueSource {
    AccelForceSource() {
    }

    @Override
    public final double getValue() {
        LoggerAdapter adp = ConnectionManager2.getInstance().getAdapterLogger();
        return adp.getAccelForce();
    }
}

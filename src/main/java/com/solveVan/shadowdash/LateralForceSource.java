package com.solveVan.shadowdash;

import com.solveVan.data.output.ValueSource;

final class LateralForceSource implements ValueSource {
    LateralForceSource() {
    }

    @Override
    public final double getValue() {
        LoggerAdapter adp = ConnectionManager2.getInstance().getAdapterLogger();
        return adp.getLateralForce();
    }
}

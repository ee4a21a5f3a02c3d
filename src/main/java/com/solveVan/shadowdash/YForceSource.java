package com.solveVan.shadowdash;

import com.solveVan.data.output.ValueSource;

final class YForceSource implements ValueSource {
    YForceSource() {
    }

    @Override
    public final double getValue() {
        LoggerAdapter adp = ConnectionManager2.getInstance().getAdapterLogger();
        return adp.getYForce();
    }
}

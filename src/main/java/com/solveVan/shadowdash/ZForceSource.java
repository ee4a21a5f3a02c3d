package com.solveVan.shadowdash;

import com.solveVan.data.output.ValueSource;

final class ZForceSource implements ValueSource {
    ZForceSource() {
    }

    @Override
    public final double getValue() {
        LoggerAdapter adp = ConnectionManager2.getInstance().getAdapterLogger();
        return adp.getZForce();
    }
}

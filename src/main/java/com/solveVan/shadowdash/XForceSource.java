package com.solveVan.shadowdash;

import com.solveVan.data.output.ValueSource;

final class XForceSource implements ValueSource {
    XForceSource() {
    }

    @Override
    public final double getValue() {
        LoggerAdapter adp = ConnectionManager2.getInstance().getAdapterLogger();
        return adp.getXForce();
    }
}

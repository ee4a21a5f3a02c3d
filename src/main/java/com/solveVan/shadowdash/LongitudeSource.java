package com.solveVan.shadowdash;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.data.output.ValueSource;

final class LongitudeSource implements ValueSource {
    LongitudeSource() {
    }

    @Override
    public final double getValue() {
        double value;
        try {
            GpsLocationMonitor monitor = GpsLocationMonitor.requireInstance();
            value = monitor.getLongitude();
        } catch (GpsException e) {
            value = 0;
        }
        return value;
    }
}

/*
 * Turns the monitor's update count into a flag: 1 when the count differs from the previous read,
 * otherwise 0. lastValue starts at -1, so counts 5, 5, 6 give 1, 0, 1. A GpsException gives 0 and
 * keeps lastValue.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.data.output.ValueSource;

final class GpsUpdateSource implements ValueSource {
    int lastValue;

    GpsUpdateSource() {
        super();
        lastValue = -1;
    }

    @Override
    public final double getValue() {
        double value;
        try {
            GpsLocationMonitor monitor = GpsLocationMonitor.requireInstance();
            int currentValue = monitor.getUpdateCount();
            value = (currentValue != lastValue) ? 1 : 0;
            lastValue = currentValue;
        } catch (GpsException e) {
            value = 0;
        }
        return value;
    }
}

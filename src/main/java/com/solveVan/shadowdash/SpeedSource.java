/*
 * Supplies GPS speed, labelled m/s by its channel, returning 0 when requireInstance or the read
 * throws GpsException.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.data.output.ValueSource;

final class SpeedSource implements ValueSource {
    SpeedSource() {
    }

    @Override
    public final double getValue() {
        double value;
        try {
            value = GpsLocationMonitor.requireInstance().getSpeed();
        } catch (GpsException e) {
            value = 0;
        }
        return value;
    }
}

/*
 * Returns GPS speed in kph unless the speed display setting is exactly "MPH", in which case it
 * returns mph. It checks the setting on every read, and a GpsException gives 0.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.data.output.ValueSource;

final class SpeedUnitSource implements ValueSource {
    SpeedUnitSource() {
    }

    @Override
    public final double getValue() {
        double value;
        try {
            GpsLocationMonitor monitor = GpsLocationMonitor.requireInstance();
            AppSettings ss = AppSettings.getInstance();
            boolean useKph = !ss.getSpeedDisplay().equals("MPH");
            value = useKph
                    ? monitor.getSpeedKph()
                    : monitor.getSpeedMph();
        } catch (GpsException e) {
            value = 0;
        }
        return value;
    }
}

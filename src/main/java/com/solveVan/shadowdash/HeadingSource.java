/*
 * Supplies the GPS bearing as a channel value, returning 0 when requireInstance or the read throws
 * GpsException, so 0 also marks failure.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.data.output.ValueSource;

final class HeadingSource implements ValueSource {
    HeadingSource() {
    }

    @Override
    public final double getValue() {
        double value;
        try {
            value = GpsLocationMonitor.requireInstance().getBearing();
        } catch (GpsException e) {
            value = 0;
        }
        return value;
    }
}

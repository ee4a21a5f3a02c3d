/*
 * Listens on the ConnectionManager from startExternalGps until stopExternalGps and reacts only to
 * the provider being enabled or disabled. Enabling marks the external status 1, sets gpsActive and
 * posts a stop of the internal GPS. Disabling marks it 0 and posts a start, so the internal GPS
 * covers the gap.
 */
package com.solveVan.android.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.solveVan.comm.ChannelValues;
import com.solveVan.comm.data.ChannelKey;

final class ProviderStatusListener implements LocationListener {

    final GpsLocationMonitor owner;

    ProviderStatusListener(GpsLocationMonitor gpsLocationMonitor) {
        this.owner = gpsLocationMonitor;
    }

    @Override
    public final void onLocationChanged(Location l) {
    }

    @Override
    public final void onProviderDisabled(String p) {
        ChannelValues.getInstance()
                .setValue(ChannelKey.EXTERNAL_GPS_STATUS, 0.0);
        owner.postStartInternalGps();
    }

    @Override
    public final void onProviderEnabled(String p) {
        ChannelValues.getInstance()
                .setValue(ChannelKey.EXTERNAL_GPS_STATUS, 1.0);
        // Set here at once, because the posted stop runs later and derives gpsActive from the
        // connection state.
        GpsLocationMonitor.gpsActive = true;
        owner.postStopInternalGps();
    }

    @Override
    public final void onStatusChanged(String p, int status, Bundle extras) {
    }
}

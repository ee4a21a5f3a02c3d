/*
 * Collects fixes from the location service and from ConnectionManager, since GpsLocationMonitor
 * registers it with both, and keeps the current, previous and warmup fix. Each fix wakes a
 * LocationUpdateThread, started on the first fix. Its publishValues reads the monitor's getters
 * and writes the values, with a smoothed update rate, to ChannelValues. Provider status callbacks
 * set availability and the satellite count directly. reset clears the fixes and the rate between
 * starts but keeps the update thread.
 */
package com.solveVan.android.gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.solveVan.comm.ChannelValues;
import com.solveVan.comm.data.ChannelKey;
import com.solveVan.features.FeatureFlags;

public final class LocationTracker implements LocationListener {
    /**
     * Speed of the latest fix in m/s, cleared by reset.
     */
    float speed = 0f;
    /**
     * Sixth fix since reset; the offset getters measure from it.
     */
    private Location warmupLocation = null;
    /**
     * The fix before currentLocation, or the first fix itself until a second one arrives.
     */
    private Location previousLocation = null;
    private Location currentLocation = null;
    private int updateCount = 0;
    /**
     * Time of the last publish in ms; -1 means there has been none since reset.
     */
    long lastUpdateTime = -1;
    /**
     * Smoothed publish frequency in Hz; 0 means the next interval seeds it afresh.
     */
    float updateRate = 0f;
    /**
     * Created by the first fix; reset does not stop it.
     */
    LocationUpdateThread updateThread = null;

    /**
     * Starts the thread only if none exists, and returns it.
     */
    private LocationUpdateThread ensureUpdateThread() {
        if (updateThread == null) {
            updateThread = new LocationUpdateThread(this);
            updateThread.start();
        }
        return updateThread;
    }

    /**
     * Drops the reference after asking the thread to stop, so the next fix starts a new thread.
     */
    private void stopUpdateThread() {
        if (updateThread != null) {
            updateThread.requestStop();
            updateThread = null;
        }
    }

    /**
     * Runs on the LocationUpdateThread after each wake. Every value goes through requireInstance,
     * so a missing monitor stops publishing at the first value and the exception is only printed.
     * With the feature flag off, nothing is written and the rate is not tracked.
     */
    final void publishValues() {
        boolean isEnabled = FeatureFlags.getInstance()
                .isEnabled();
        try {
            if (isEnabled) {
                ChannelValues.getInstance()
                        .setValue(ChannelKey.ALTITUDE, GpsLocationMonitor.requireInstance()
                                .getAltitude());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.SPEED_KPH, GpsLocationMonitor.requireInstance()
                                .getSpeedKph());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.SPEED_MPH, GpsLocationMonitor.requireInstance()
                                .getSpeedMph());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.SPEED, GpsLocationMonitor.requireInstance()
                                .getSpeed());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.ALTITUDE_FEET, GpsLocationMonitor.requireInstance()
                                .getAltitudeFeet());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.LATITUDE, GpsLocationMonitor.requireInstance()
                                .getLatitude());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.LONGITUDE, GpsLocationMonitor.requireInstance()
                                .getLongitude());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.BEARING, GpsLocationMonitor.requireInstance()
                                .getBearing());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.ACCURACY, GpsLocationMonitor.requireInstance()
                                .getAccuracy());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.NORTH_OFFSET, GpsLocationMonitor.requireInstance()
                                .getNorthOffset());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.EAST_OFFSET, GpsLocationMonitor.requireInstance()
                                .getEastOffset());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.FIX_TIME, GpsLocationMonitor.requireInstance()
                                .getFixTime());
                ChannelValues.getInstance()
                        .setValue(ChannelKey.GPS_ACTIVE, 1.0);
                ChannelValues.getInstance()
                        .setValue(ChannelKey.GPS_AVAILABLE, 1.0);

                // The first publish after reset only records the time, the second seeds the rate,
                // and later ones blend the rate and publish it.
                if (lastUpdateTime > 0) {
                    long now = System.currentTimeMillis();
                    // Two publishes within the same millisecond give no rate; they wait for the next.
                    long timeDiff = now - lastUpdateTime;
                    if (timeDiff <= 0) {
                        return;
                    }
                    if (updateRate > 0) {
                        // Moving average of the update frequency in Hz
                        updateRate = (updateRate * 19 + (1000f / timeDiff)) / 20;
                        ChannelValues.getInstance()
                                .setValue(ChannelKey.UPDATE_RATE, updateRate);
                    } else {
                        // Seeding: a 1000 ms gap gives 1 Hz, which is not yet published.
                        updateRate = 1000f / timeDiff;
                    }
                    lastUpdateTime = now;
                } else {
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        } catch (GpsException gpse) {
            gpse.printStackTrace();
        }
    }

    private Location getPreviousLocation() {
        return previousLocation;
    }

    public final boolean hasLocation() {
        return currentLocation != null;
    }

    final Location getLocation() {
        return currentLocation;
    }

    final Location getWarmupLocation() {
        return warmupLocation;
    }

    public final int getUpdateCount() {
        return updateCount;
    }

    /**
     * The update thread is kept, so the next fix reuses it.
     */
    public final void reset() {
        speed = 0f;
        warmupLocation = null;
        previousLocation = null;
        currentLocation = null;
        updateCount = 0;
        lastUpdateTime = -1;
        updateRate = 0f;
    }

    @Override
    public final void onLocationChanged(Location l) {
        // On the very first fix, previous and current are the same fix.
        if (previousLocation == null) previousLocation = l;
        else previousLocation = currentLocation;
        // The sixth fix becomes the reference point for the offset channels
        if (updateCount++ == 5) warmupLocation = l;
        currentLocation = l;
        speed = currentLocation.getSpeed();
        // Started lazily here. wake blocks while the thread is still publishing, because run holds
        // the thread's monitor except while it waits.
        if (updateThread == null) {
            updateThread = new LocationUpdateThread(this);
            updateThread.start();
        }
        updateThread.wake();
    }

    @Override
    public final void onProviderDisabled(String p) {
        // Zeroing the rate makes the next interval seed it again instead of blending across the
        // gap.
        updateRate = 0;
    }

    @Override
    public final void onProviderEnabled(String p) {
        updateRate = 0;
    }

    @Override
    public final void onStatusChanged(String p, int status, Bundle extras) {
        // AVAILABLE raises availability. Out of service or temporarily unavailable lowers it, and
        // also zeroes and publishes the satellite count and the rate.
        if (status == LocationProvider.AVAILABLE) {
            ChannelValues.getInstance()
                    .setValue(ChannelKey.GPS_AVAILABLE, 1.0);
        } else if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            ChannelValues.getInstance()
                    .setValue(ChannelKey.GPS_AVAILABLE, 0.0);
            updateRate = 0;
            ChannelValues.getInstance()
                    .setValue(ChannelKey.SATELLITE_COUNT, 0.0);
            ChannelValues.getInstance()
                    .setValue(ChannelKey.UPDATE_RATE, updateRate);
        }
        // A satellite count in extras is applied last, so it replaces the 0 set just above.
        if (extras != null && extras.containsKey("satellites")) {
            ChannelValues.getInstance()
                    .setValue(ChannelKey.SATELLITE_COUNT, extras.getInt("satellites"));
        }
    }
}

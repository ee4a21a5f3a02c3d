/*
 * Singleton that runs the device's internal GPS through LocationManager and an external Bluetooth
 * GPS through ConnectionManager. Both sources feed one LocationTracker, whose latest fix backs the
 * getters here. getInstance(Context) must run first, on a thread with a Looper; after that,
 * LocationTracker and other callers reach the monitor through requireInstance. From
 * startExternalGps until stopExternalGps, ProviderStatusListener posts StartGpsTask or StopGpsTask
 * to the monitor's Handler: the internal GPS is stopped when the external provider is enabled and
 * restarted when it is disabled. The static gpsActive flag is shared with that listener, and
 * satellite counts arrive through onGpsStatusChanged or onSatellitesUsed.
 */
package com.solveVan.android.gps;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Handler;

import com.solveVan.android.ErrorReporter;
import com.solveVan.android.comm.BluetoothGpsConnection;
import com.solveVan.android.util.AppLog;
import com.solveVan.comm.ChannelValues;
import com.solveVan.comm.data.ChannelKey;
import com.solveVan.common.Logger2;

public final class GpsLocationMonitor implements GpsStatus.Listener {
    /**
     * Set by the first successful getInstance(Context) and never cleared here.
     */
    private static GpsLocationMonitor instance = null;
    /**
     * Shared on/off state: resume, startInternalGps and ProviderStatusListener set it, stop and
     * the constructor clear it, and stopInternalGps recomputes it from the external connection.
     */
    static boolean gpsActive = true;
    /**
     * Cleared by the constructor when the location service has no GPS provider; getDeclination
     * returns 0 while it is false.
     */
    private static boolean internalGpsAvailable = true;
    LocationManager locationManager = null;
    LocationProvider gpsProvider = null;
    GeomagneticField geomagneticField = null;
    /**
     * Name of the best matching provider, whether enabled or not; it is only logged.
     */
    String bestProviderName = null;
    /**
     * Reused buffer: getGpsStatus fills this object instead of allocating a new one on each
     * satellite event.
     */
    GpsStatus gpsStatus = null;
    /**
     * Receives fixes from both the internal and the external GPS, so the getters see whichever
     * source delivered last.
     */
    LocationTracker locationTracker = new LocationTracker();
    ProviderStatusListener providerListener = new ProviderStatusListener(this);
    ExternalGpsConnectionListener connectionListener = new ExternalGpsConnectionListener(this);
    /**
     * Created on the first internal start on Android 7 or later, and kept so that
     * removeStatusListener can unregister the same object.
     */
    GnssStatusListener gnssListener = null;
    /**
     * True from a successful startInternalGps until stopInternalGps; satellite counts are
     * published only while it is true.
     */
    private boolean internalActive = false;
    /**
     * Last Bluetooth address accepted by startExternalGps; resume reconnects to it, and it
     * survives stopExternalGps.
     */
    private String externalAddress = null;
    /**
     * Set by startAsync; resume clears it and skips its restart only if GPS is already active by
     * then.
     */
    boolean startPending = false;
    /**
     * Bound to the Looper of the thread that runs the constructor; tasks posted by
     * postStartInternalGps and postStopInternalGps run on that thread.
     */
    Handler handler = new Handler();

    private GpsLocationMonitor(Context context) throws GpsUnavailableException {
        Logger2.info("Get LocationProvider");
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(
                        Context.LOCATION_SERVICE);
        // A missing location service ends construction with the checked GpsUnavailableException,
        // which getInstance passes on unwrapped.
        if (locationManager == null) {
            throw new GpsUnavailableException();
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        // With enabledOnly false, a provider is named even if the user turned it off.
        bestProviderName = locationManager.getBestProvider(criteria, false);
        gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        if (gpsProvider != null) {
            Logger2.info("locationProvider: " + gpsProvider.getName());
        }
        if (bestProviderName != null) {
            Logger2.info("bestProviderName: " + bestProviderName);
        }
        // Without a GPS provider the internal GPS is marked unavailable; with a disabled one only
        // gpsActive is cleared, and it is cleared again below in either case.
        if (gpsProvider == null) {
            internalGpsAvailable = false;
            Logger2.debug("Internal GPS Unavailable");
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsActive = false;
                Logger2.debug("Internal GPS Disabled");
            }
        }
        // Both status channels start at 0 until a fix or a status callback raises them.
        ChannelValues.getInstance()
                .setValue(ChannelKey.GPS_AVAILABLE, 0.0);
        ChannelValues.getInstance()
                .setValue(ChannelKey.EXTERNAL_GPS_STATUS, 0.0);
        // Whatever the provider state, the monitor starts inactive; resume or startInternalGps
        // sets gpsActive.
        gpsActive = false;
        Logger2.debug("GPSManager initialized");
    }

    private boolean isInternalActive() {
        return internalActive;
    }

    private String getExternalAddress() {
        return externalAddress;
    }

    /**
     * Defers the start to the Handler's Looper thread instead of running it on the caller's
     * thread.
     */
    final void postStartInternalGps() {
        this.handler.post(new StartGpsTask(this));
    }

    /**
     * Deferred like postStartInternalGps; the stop runs on the Handler's thread.
     */
    final void postStopInternalGps() {
        this.handler.post(new StopGpsTask(this));
    }

    /**
     * The first caller's context creates the instance. Later contexts are ignored. There is no
     * synchronization here. The monitor's Handler belongs to the calling thread, which needs a
     * Looper.
     *
     * @throws GpsUnavailableException if the device has no location service
     * @throws GpsSetupException if the monitor cannot be set up
     */
    public static GpsLocationMonitor getInstance(Context context) throws GpsUnavailableException, GpsSetupException {
        if (instance == null) {
            try {
                instance = new GpsLocationMonitor(context);
            } catch (RuntimeException e) {
                throw new GpsSetupException("GPS setup failed: " + e.getMessage());
            }
        }
        return instance;
    }

    /**
     * The monitor, for callers that have no Context; the same as requireInstance.
     */
    public static GpsLocationMonitor getInstance() throws GpsException {
        return requireInstance();
    }

    private void setInternalActive(boolean ia) {
        internalActive = ia;
    }

    /**
     * Called once per channel value on every LocationTracker publish; it throws until
     * getInstance(Context) has succeeded.
     */
    public static GpsLocationMonitor requireInstance() throws GpsException {
        if (instance == null) throw new GpsException("Initialize GpsLocationMonitor before using.");
        return instance;
    }

    public static boolean isGpsActive() {
        return gpsActive;
    }

    public static boolean isInternalGpsAvailable() {
        return internalGpsAvailable;
    }

    /**
     * True while the monitor exists and GPS is active.
     */
    public static boolean isRunning() {
        return instance != null && gpsActive;
    }

    /**
     * Stops the internal and the external GPS.
     */
    public final void stop() {
        if (locationManager != null) {
            removeStatusListener();
            locationManager.removeUpdates(locationTracker);
        }
        stopExternalGps();
        // Unlike stopInternalGps, gpsActive ends false even when an external GPS had been
        // connected, because that connection is dropped too.
        gpsActive = false;
    }

    private static boolean isExternalConnected() {
        return ConnectionManager.INSTANCE.isConnected();
    }


    private static Criteria createCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        return criteria;
    }

    /**
     * The field is built once, from the first available fix and the current time, and reused on
     * later calls; without a fix or an internal GPS the result is 0 degrees.
     */
    private float getDeclination() {
        float declination = 0f;
        if (internalGpsAvailable && locationTracker.hasLocation()) {
            if (geomagneticField == null) {
                geomagneticField = new GeomagneticField(Double.valueOf(getLatitude())
                        .floatValue(), Double.valueOf(getLongitude())
                        .floatValue(), Double.valueOf(getAltitude())
                        .floatValue(), System.currentTimeMillis());
            }
            declination = geomagneticField.getDeclination();
        }


        return declination;
    }

    public final void startAsync() {
        // The flag is raised before the thread starts, so a resume that runs in the meantime can
        // tell that a start is under way.
        startPending = true;
        new StartupThread(this)
                .start();
    }

    public final void startExternalGps(String addr) {
        Logger2.debug("Start External GPS: " + addr);
        // There are three cases. If it is connected to another address, the old link is stopped
        // and a new one is made. If it is connected to the same address, nothing is done. If it is
        // not connected, it connects straight away.
        if (ConnectionManager.INSTANCE.isConnected() && !addr.equals(externalAddress)) {
            stopExternalGps();
        } else if (ConnectionManager.INSTANCE.isConnected() && addr.equals(externalAddress)) {
            AppLog.log("startExternalGps() ignoring, already talking to device: " + addr);
            return;
        }

        BluetoothDevice d = null;
        try {
            // getRemoteDevice rejects a malformed address with an IllegalArgumentException; it is
            // logged and rethrown, and externalAddress keeps its old value.
            d = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(addr);
            externalAddress = addr;
        } catch (Exception e) {
            AppLog.log("Invalid BT MAC Address: " + addr);
            e.printStackTrace();
            throw e;
        }
        BluetoothGpsConnection bc = new BluetoothGpsConnection();
        // The listeners are in place before connect is called, so they are present for the first
        // connection events and fixes.
        bc.addConnectionListener(connectionListener);
        bc.setDevice(d);
        ConnectionManager.INSTANCE.addListener(locationTracker);
        ConnectionManager.INSTANCE.addListener(providerListener);
        ConnectionManager.INSTANCE.setConnection(bc);
        ConnectionManager.INSTANCE.connect();
    }


    /**
     * @throws GpsStartException if the location service refuses the internal GPS
     */
    public final void resume() throws GpsStartException {
        // Example: after startAsync, if the startup has already made GPS active, resume only
        // clears startPending. Otherwise it resets the tracker, starts the internal GPS and
        // reconnects to the stored external address.
        if (startPending && gpsActive) {
            startPending = false;
        } else {
            locationTracker.reset();
            // If the internal start throws, the external reconnect is not attempted and gpsActive
            // is left unchanged.
            startInternalGps();
            if (externalAddress != null && !externalAddress.equals("")) {
                try {
                    startExternalGps(externalAddress);
                } catch (Exception e) {
                    ErrorReporter.getInstance()
                            .log("Unable to connect to external GPS: " + externalAddress);
                }
            }
            gpsActive = true;
        }
    }

    public final void stopExternalGps() {
        // Only the external status channel is cleared; gpsActive and externalAddress are left for
        // the caller and for resume.
        ConnectionManager.INSTANCE.removeListener(locationTracker);
        ConnectionManager.INSTANCE.disconnect();
        ConnectionManager.INSTANCE.removeListener(providerListener);
        ChannelValues.getInstance()
                .setValue(ChannelKey.EXTERNAL_GPS_STATUS, 0.0);
    }

    /**
     * Runs on a thread with a Looper, which gets the updates.
     *
     * @throws GpsStartException if the location service refuses the request (no GPS provider,
     *             no location permission)
     */
    public final void startInternalGps() throws GpsStartException {
        Logger2.debug("Initializing internal GPS");
        // A connected external GPS has taken over: a start that runs after its takeover, or that
        // is asked for again while it delivers, leaves the internal GPS off.
        if (ConnectionManager.INSTANCE.isConnected()) {
            return;
        }
        // Clearing the tracker drops fixes from an earlier session, so the warmup fix and the
        // update rate start over with this source.
        locationTracker.reset();
        ChannelValues.getInstance()
                .setValue(ChannelKey.GPS_AVAILABLE, 0.0);
        try {
            // From Android 7 the satellite status comes as GnssStatus; GpsStatus is refused from
            // Android 11 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gnssListener == null) {
                    gnssListener = new GnssStatusListener(this);
                }
                locationManager.registerGnssStatusCallback(gnssListener, handler);
            } else {
                locationManager.addGpsStatusListener(this);
            }
            // A 50 ms minimum interval and a 0 m minimum distance ask for every fix the provider
            // produces.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 50, 0f, locationTracker);
        } catch (RuntimeException e) {
            // Registration problems, such as a missing GPS provider or permission, come back as
            // the checked GpsStartException; the flags below are then left as they were.
            throw new GpsStartException("Internal GPS cannot be started: " + e.getMessage());
        }
        gpsActive = true;
        internalActive = true;
        Logger2.debug("Internal GPS initialized");
    }

    public final void stopInternalGps() {
        Logger2.debug("Stopping internal GPS");
        if (locationManager != null) {
            removeStatusListener();
            locationManager.removeUpdates(locationTracker);
        }
        // gpsActive stays true while an external GPS is still connected, since it keeps delivering
        // fixes.
        gpsActive = ConnectionManager.INSTANCE.isConnected();
        setInternalActive(false);
        Logger2.debug("Internal GPS Stopped");
    }

    public final float getSpeed() {
        // Metres per second from the latest fix; 0 before the first fix.
        return locationTracker.hasLocation() ? locationTracker.getLocation()
                .getSpeed() : 0f;
    }

    public final float getSpeedMph() {
        // Metres per second to miles per hour: 10 m/s gives about 22.37 mph.
        return getSpeed() * 2.2369363f;
    }

    public final float getSpeedKph() {
        // Metres per second to kilometres per hour: 10 m/s gives 36 km/h.
        return getSpeed() * 3.6f;
    }

    public final double getLongitude() {
        // NaN without a fix, unlike speed and altitude, which fall back to 0, so a missing
        // position shows as NaN rather than as 0.
        return locationTracker.hasLocation() ? locationTracker.getLocation()
                .getLongitude() : Double.NaN;
    }

    public final double getLatitude() {
        return locationTracker.hasLocation() ? locationTracker.getLocation()

                .getLatitude() : Double.NaN;
    }

    public final double getAccuracy() {
        return locationTracker.hasLocation() ? locationTracker.getLocation()
                .getAccuracy() : Double.NaN;
    }

    public final long getFixTime() {
        // Milliseconds since the epoch of the latest fix, or 0 without one.
        return locationTracker.hasLocation() ? locationTracker.getLocation()
                .getTime() : 0;
    }

    private void removeStatusListener() {
        // On Android 7 and later only a GnssStatusListener that was created is unregistered;
        // before that, the monitor itself is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (gnssListener != null) {
                locationManager.unregisterGnssStatusCallback(gnssListener);
            }
        } else {
            locationManager.removeGpsStatusListener(this);
        }
    }

    /**
     * The satellite status event of GnssStatus: like GPS_EVENT_SATELLITE_STATUS, with the count
     * of satellites used in the fix given.
     */
    final void onSatellitesUsed(int used) {
        // The external status is zeroed only while no external GPS is connected, and the count is
        // published only while the internal GPS is running.
        if (!isExternalConnected()) {
            ChannelValues.getInstance()
                    .setValue(ChannelKey.EXTERNAL_GPS_STATUS, 0.0);
        }
        if (internalActive) {
            ChannelValues.getInstance()
                    .setValue(ChannelKey.SATELLITE_COUNT, used);
        }
    }

    @Override
    public final void onGpsStatusChanged(int evt) {
        // When the GPS engine stops, availability drops to 0.
        if (evt == GpsStatus.GPS_EVENT_STOPPED) {
            ChannelValues.getInstance()
                    .setValue(ChannelKey.GPS_AVAILABLE, 0.0);
        }
        // Every status event resets the external status to 0, whatever the event type, unless an
        // external GPS is connected.
        if (!isExternalConnected()) {
            ChannelValues.getInstance()
                    .setValue(ChannelKey.EXTERNAL_GPS_STATUS, 0.0);
        }

        if (evt == GpsStatus.GPS_EVENT_SATELLITE_STATUS && locationManager != null) {
            if (internalActive) {
                // getGpsStatus fills the cached object; the call is made only for satellite events
                // while the internal GPS is active.
                gpsStatus = locationManager.getGpsStatus(gpsStatus);

                if (gpsStatus != null) {
                    Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
                    int used = 0;
                    // Counts only the satellites used in the fix: 9 visible with 6 in the fix
                    // publish 6.
                    for (GpsSatellite s : sats) {
                        if (s.usedInFix()) used++;
                    }
                    ChannelValues.getInstance()
                            .setValue(ChannelKey.SATELLITE_COUNT, used);
                }
            }
        }
    }

    public final float getNorthOffset() {
        // Northward part of the vector from the current fix to the warmup fix: the distance times
        // the cosine of the bearing. Example: 100 m at a bearing of 60 degrees gives 50 m. The
        // result is 0 until both a fix and a warmup fix exist.
        return locationTracker.hasLocation() && locationTracker.getWarmupLocation() != null ? (float) (locationTracker.getLocation()
                .distanceTo(locationTracker.getWarmupLocation()) * Math.cos(Math.PI * 2 * locationTracker.getLocation()
                .bearingTo(locationTracker.getWarmupLocation()) / 360)) : 0f;
    }

    public final float getEastOffset() {
        // Eastward part of the same vector, using the sine: 100 m at a bearing of 90 degrees gives
        // 100 m east.
        return locationTracker.hasLocation() && locationTracker.getWarmupLocation() != null ? (float) (locationTracker.getLocation()
                .distanceTo(locationTracker.getWarmupLocation()) * Math.sin(Math.PI * 2 * locationTracker.getLocation()
                .bearingTo(locationTracker.getWarmupLocation()) / 360)) : 0f;
    }

    public final double getAltitudeFeet() {
        // Metres to feet: 100 m gives about 328.08 ft; 0 without a fix.
        return locationTracker.hasLocation() ? locationTracker.getLocation()
                .getAltitude() * 3.28084f : 0d;
    }

    public final double getAltitude() {
        return locationTracker.hasLocation() ? locationTracker.getLocation()
                .getAltitude() : 0d;
    }

    public final float getBearing() {
        return locationTracker.hasLocation() ? locationTracker.getLocation()
                .getBearing() : 0f;
    }

    public final int getUpdateCount() {
        // Fixes received since the last tracker reset.
        return locationTracker != null ? locationTracker.getUpdateCount() : 0;
    }
}

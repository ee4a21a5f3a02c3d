/*
 * Decides whether the app is activated and, when needed, obtains a new activation from the server.
 * checkRegistration is the entry point: it stores the context, reads the stored activation key
 * through the RegistrationInfo singleton, validates it with the inherited validateActivation, and,
 * depending on the resulting status, calls activateFromServer. That method builds an
 * ActivationRequest from registration data and device identifiers, and requestActivation then runs
 * an ActivationThread and waits a bounded time for its result. A new activation is persisted
 * through saveActivation only when it validates with status 0.
 */
package com.solveVan.android.activation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.solveVan.android.util.AppLog;
import com.solveVan.common.StringUtil;
import com.solveVan.licensing.DeviceIdException;
import com.solveVan.licensing.InvalidEncryptionException;

import java.io.IOException;

/**
 * Responsible to Activate the application with the activation server.
 * Also exposes our method of obtaining device ID's.
 */

public final class ActivationManager extends com.solveVan.licensing.ActivationHandler {

    /**
     * Set by checkRegistration and read by addIdentifiers, so checkRegistration must run before
     * any server activation; until then it is null.
     */
    Context appContext = null;

    /**
     * Runs the request on an ActivationThread and waits at most 15 seconds, then turns the
     * thread's outcome into a return value or an exception. Synchronized, so one manager sends one
     * request at a time.
     */
    private synchronized com.solveVan.licensing.Activation requestActivation(String appId, com.solveVan.licensing.ActivationRequest request) throws ActivationException, InvalidEncryptionException, java.io.IOException {
        ActivationThread at = new ActivationThread(this, appId, request);
        at.start();
        long st = System.currentTimeMillis();

        try {

            // Returns when the thread ends or after 15 seconds, whichever comes first.
            at.join(15000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // After an interrupt the thread may still be running; the checks below then usually
            // find no activation and report a timeout.
            AppLog.debug("Interupted prematurely, after " + (System.currentTimeMillis() - st), e);
        }
        AppLog.info("completed act after " + (System.currentTimeMillis() - st));

        // The IOException is checked first, then the InvalidEncryptionException; the thread
        // records at most one of these per run.
        if (at.getIoError() != null) {
            AppLog.debug("Server Activation Processor IOException. " + at.getIoError().getLocalizedMessage());
            throw at.getIoError();
        } else if (at.getRuntimeError() != null) {
            AppLog.debug("Server Activation Processor InvalidIncryptionException. " + at.getRuntimeError().getLocalizedMessage());
            throw at.getRuntimeError();
        } else if (at.getActivation() == null) {
            AppLog.error("Timeout getting activation");
            throw new ActivationException(ActivationMessages.SERVER_NOT_FOUND_MESSAGE);
        }

        AppLog.debug("Server Activation response: " + at.getActivation());

        return at.getActivation();
    }

    /**
     * Static form of addIdentifiers that takes the context directly: sets the device ID and the
     * Bluetooth address and throws when neither is available.
     */
    private static com.solveVan.licensing.ActivationRequest addDeviceIdentifiers(com.solveVan.licensing.ActivationRequest pReq, Context context) throws DeviceIdException {

        int idCount = 0;
        String did = getDeviceId(context);
        if (did != null && did.length() > 0) {
            pReq.setDeviceId(did);
            idCount++;
        }
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // An adapter counts as an identifier whenever one exists, whatever address it returns.
        if (ba != null) {
            pReq.setBluetoothAddress(ba.getAddress());
            idCount++;
        }
        AppLog.info("did:" + did + ", ba:" + ba);
        if (idCount == 0)
            throw new DeviceIdException("No Identifiers available.");

        return pReq;
    }

    /**
     * Returns the Google account name only when exactly one such account exists; with zero or
     * several accounts, or a null name, it returns "Unavailable".
     */
    public static String getGoogleAccountName(Context ctx) {
        String accName = "Unavailable";
        Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
        if (accounts != null && accounts.length == 1) {
            accName = accounts[0].name;
            if (accName == null)
                accName = "Unavailable";
        }
        return accName;
    }


    /**
     * Builds the device ID as a short account-based prefix followed by ANDROID_ID; returns null
     * when ANDROID_ID is null or empty, and the prefix alone is never returned.
     */
    public static String getDeviceId(Context ctx) {
        String deviceId = null;
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            String accName = "APPX";
            Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
            // With exactly one Google account the prefix comes from its name, trimmed at the "@"
            // and capped in length; otherwise the prefix is "AppX". Changing this logic changes
            // the ID string that existing devices produce.
            if (accounts != null && accounts.length == 1) {
                accName = accounts[0].name;
                if (accName == null)
                    accName = "APPX";
                if (accName.contains("@")) {
                    accName = accName.substring(0, accName.indexOf("@") - 1);
                }
                if (accName.length() > 20)
                    accName = accName.substring(0, 19);

            } else {
                accName = "AppX";
            }
            deviceId = accName + androidId;

        }

        return deviceId;
    }

    /**
     * Returns the Bluetooth adapter address and falls back to the current Wi-Fi connection's MAC
     * address when there is no adapter or its address is null or empty.
     */
    public static String getMacAddress2(Context context) {
        // Try with bluetooth first
        String macAddress = null;
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba != null) {
            macAddress = ba.getAddress();
        }

        if (macAddress == null || macAddress.isEmpty()) {
            // No bluetooth, go with Wifi
            WifiManager wifiMan = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddress = wifiInf.getMacAddress();
        }
        return macAddress;
    }

    /**
     * Requests a new activation from the server. A missing network fails fast with
     * ActivationException; I/O failures also become ActivationException; a rejected key becomes
     * InvalidActivationException; DeviceIdException from addIdentifiers passes through unchanged.
     */
    private com.solveVan.licensing.Activation activateFromServer(Context con) throws InvalidActivationException, ActivationException, DeviceIdException {
        if (!isNetworkAvailable(con)) {
            AppLog.debug(ActivationMessages.NO_INTERNET_MESSAGE);
            throw new ActivationException(ActivationMessages.NO_INTERNET_MESSAGE);
        }

        // Attempt to access request activation creation server.
        try {
            com.solveVan.licensing.Activation activation = null;
            com.solveVan.licensing.ActivationRequest pReq = new com.solveVan.licensing.ActivationRequest();
            RegistrationInfo ri = RegistrationInfo.getInstance();
            pReq.setRegKey(ri.getRegKey());
            pReq.setEmail(ri.getEmail());
            pReq.setDeviceName(com.solveVan.android.device.DeviceInfo.getDeviceName(con));
            pReq.setComment("");

            pReq = addIdentifiers(pReq);

            // The app ID sent to the server is the device name with its spaces removed, so "Pixel
            // 7" becomes "Pixel7"; this is the same value getSanitizedDeviceId produces.
            activation = requestActivation(StringUtil.replace(com.solveVan.android.device.DeviceInfo.getDeviceName(con), " ", ""), pReq);

            return activation;
        } catch (java.io.IOException e) {
            AppLog.debug("Exception trying to contact Activation Server", e);
            throw new ActivationException(ActivationMessages.SERVER_NOT_FOUND_MESSAGE);
        } catch (InvalidEncryptionException hie) {
            // The key we tried to activate with is invalid.
            throw new InvalidActivationException(ActivationMessages.INVALID_ACTIVATION_MESSAGE + " " + hie.getMessage());
        }
    }

    private static String getSanitizedDeviceId(Context con) {
        String deviceId = com.solveVan.android.device.DeviceInfo.getDeviceName(con);
        deviceId = StringUtil.replace(deviceId, " ", "");
        return deviceId;
    }

    /**
     * Same prefix rules as getDeviceId, returned on their own: "AppX" unless exactly one Google
     * account exists.
     */
    private static String getAccountLabel(Context context) {
        String accName = "APPX";
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts != null && accounts.length == 1) {
            accName = accounts[0].name;
            if (accName == null)
                accName = "APPX";
            if (accName.contains("@")) {
                accName = accName.substring(0, accName.indexOf("@") - 1);
            }
            if (accName.length() > 20)
                accName = accName.substring(0, 19);

        } else {
            accName = "AppX";
        }
        return accName;
    }


    /**
     * True only when an active network exists and reports itself connected.
     */
    private static boolean isNetworkAvailable(Context contex) {
        ConnectivityManager cm = (ConnectivityManager) contex.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the same request that activateFromServer builds inline: registration key and email
     * from RegistrationInfo, the device name, an empty comment, then the device identifiers.
     */
    private com.solveVan.licensing.ActivationRequest buildActivationRequest(Context con) throws DeviceIdException {

        com.solveVan.licensing.ActivationRequest pReq = new com.solveVan.licensing.ActivationRequest();
        RegistrationInfo ri = RegistrationInfo.getInstance();
        pReq.setRegKey(ri.getRegKey());
        pReq.setEmail(ri.getEmail());
        pReq.setDeviceName(com.solveVan.android.device.DeviceInfo.getDeviceName(con));
        pReq.setComment("");

        pReq = addIdentifiers(pReq);

        return pReq;
    }

    /**
     * Returns null for a blank stored key or for one that fails to parse with
     * InvalidEncryptionException, which checkRegistration treats as "not activated".
     */
    @Override
    public final com.solveVan.licensing.Activation getStoredActivation() {
        String s = null;
        RegistrationInfo ri = RegistrationInfo.getInstance();
        s = ri.getActivationKey();
        com.solveVan.licensing.Activation activation = null;
        if (s != null && !s.trim().equals("")) {
            try {

                activation = new com.solveVan.licensing.Activation(s);
                // Keeps the exact stored string on the activation, so saveActivation writes back
                // the same key.
                activation.setActivationKey(s);

            } catch (InvalidEncryptionException hie) {
                activation = null;
            }
        }

        return activation;
    }

    /**
     * Same steps as addDeviceIdentifiers, but uses appContext and therefore depends on
     * checkRegistration having stored it first.
     */
    @Override
    public final com.solveVan.licensing.ActivationRequest addIdentifiers(com.solveVan.licensing.ActivationRequest request) throws DeviceIdException {
        Context con = this.appContext;

        int idCount = 0;
        String did = getDeviceId(con);
        if (did != null && did.length() > 0) {
            request.setDeviceId(did);
            idCount++;
        }
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba != null) {
            request.setBluetoothAddress(ba.getAddress());
            idCount++;
        }
        AppLog.info("did:" + did + ", ba:" + ba);
        if (idCount == 0)
            throw new DeviceIdException("No Identifiers available.");

        return request;
    }

    /**
     * A failed save is only logged: saveRegistration returns false when no file has been loaded,
     * and an IOException is caught, so the caller always sees success.
     */
    @Override
    public final void saveActivation(com.solveVan.licensing.Activation activation) {
        // Save the activation in the application properties.
        String s = activation.getActivationKey();
        RegistrationInfo ri = RegistrationInfo.getInstance();
        ri.setActivationKey(s);
        try {
            if (ri.saveRegistration()) {
                AppLog.info("Saved Activation key.");
            } else {
                AppLog.info("Failed to Save Activation key.");
            }
        } catch (IOException e) {
            AppLog.info("Failed to cache activation: " + e.getMessage());
        }
    }

    /**
     * Status 0 means the activation is valid and no server call is made. Status 1 renews only
     * while online; a network error then keeps status 1. Any other non-zero status always triggers
     * server activation, whose failures set status 2, or 4 when there are no device IDs. A missing
     * stored activation starts as status 2 and so goes to the server.
     */
    public final com.solveVan.licensing.ActivationStatus checkRegistration(Context context) {
        // Stored first because addIdentifiers, reached through activateFromServer, reads
        // appContext.
        appContext = context;
        com.solveVan.licensing.ActivationStatus ad = null;
        com.solveVan.licensing.Activation activation = getStoredActivation();
        if (activation == null) {
            ad = new com.solveVan.licensing.ActivationStatus();
            ad.setStatus(2);
            ad.setMessage(com.solveVan.licensing.ActivationStatus.NOT_ACTIVATED_MESSAGE);
        } else {

            ad = validateActivation(activation);

        }
        //Check cached Activation
        if (ad.getStatus() != 0) {
            if (ad.getStatus() == 1) {
                //Activate with server if network is up..
                if (isNetworkAvailable(context)) {
                    try {
                        com.solveVan.licensing.Activation newActivation = activateFromServer(context);
                        // The server's activation is validated before use and saved only when it
                        // is valid, so an invalid response never replaces the stored key.
                        ad = validateActivation(newActivation);
                        if (ad.getStatus() == 0) {
                            saveActivation(newActivation);
                        }
                    } catch (DeviceIdException ide) {
                        ad.setMessage(ActivationMessages.NO_DEVICE_IDS_MESSAGE);
                        ad.setStatus(4);
                    } catch (InvalidActivationException iae) {
                        ad.setStatus(2);
                        ad.setMessage(iae.getMessage());
                    } catch (ActivationException ae) {
                        AppLog.info("Network Error during activation renewal");
                    }

                }
            } else {
                try {
                    com.solveVan.licensing.Activation newActivation = activateFromServer(context);
                    ad = validateActivation(newActivation);
                    if (ad.getStatus() == 0) {
                        saveActivation(newActivation);
                    } else {
                        AppLog.error("Activation Failed: " + ad.getMessage());
                    }
                } catch (DeviceIdException ide) {
                    ad.setMessage(ActivationMessages.NO_DEVICE_IDS_MESSAGE);
                    ad.setStatus(4);
                    AppLog.error("Activation Failed: " + ide.getMessage());
                } catch (InvalidActivationException iae) {
                    ad.setStatus(2);
                    ad.setMessage(iae.getMessage());
                    AppLog.error("Activation Failed: " + iae.getMessage());
                } catch (ActivationException ae) {
                    // Here a network failure is reported as status 2, because there is no usable
                    // stored activation to fall back on.
                    ad.setStatus(2);
                    ad.setMessage(ae.getMessage());
                    AppLog.error("Activation Failed: " + ae.getMessage());
                }
            }
        }
        return ad;
    }
}

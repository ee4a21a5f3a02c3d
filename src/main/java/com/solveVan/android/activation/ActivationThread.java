/*
 * Performs one activation request to the server on a separate thread and holds its outcome for the
 * caller. ActivationManager constructs it with an app ID and a request, starts it, joins with a
 * timeout, and then reads the three result fields. When any other exception occurs, all three
 * fields stay null, and the manager reports that the same way as a timeout.
 */
package com.solveVan.android.activation;

import com.solveVan.android.util.AppLog;
import com.solveVan.common.HttpUtil;
import com.solveVan.licensing.ActivationServer;
import com.solveVan.licensing.InvalidEncryptionException;

import java.io.IOException;

final class ActivationThread extends Thread {
    /**
     * Set only after the response parses, so a parse failure leaves it null.
     */
    private com.solveVan.licensing.Activation activationResult = null;
    private IOException ioError = null;
    private InvalidEncryptionException runtimeError = null;

    /**
     * Sent to the server as the appId query parameter.
     */
    String appId;
    com.solveVan.licensing.ActivationRequest request;

    final ActivationManager owner;

    ActivationThread(ActivationManager owner, String appId, com.solveVan.licensing.ActivationRequest request) {

        this.owner = owner;

        this.appId = appId;
        this.request = request;
    }

    final com.solveVan.licensing.Activation getActivation() {
        return activationResult;
    }

    final IOException getIoError() {
        return ioError;
    }

    final InvalidEncryptionException getRuntimeError() {
        return runtimeError;
    }

    /**
     * The notifyAll in finally runs on every outcome, waking any thread waiting on this thread
     * object.
     */
    @Override
    public final synchronized void run() {
        AppLog.debug("Server Activation Processor starting.");
        try {
            AppLog.debug("Activation Request: " + request);
            // Query the activation server and parse its response
            String response = HttpUtil.get(ActivationServer.getBaseUrl() + request.toQueryString() + "&appId=" + appId);
            com.solveVan.licensing.Activation activation = new com.solveVan.licensing.Activation();
            activation.setServerResponse(response);
            activationResult = activation;
            AppLog.debug("Server Activation Processor got response. " + activationResult.getActivationKey());
        } catch (IOException e) {
            ioError = e;
            AppLog.debug("Server Activation Processor IOException. " + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (InvalidEncryptionException re) {
            runtimeError = re;
        } catch (Exception ae) {
            AppLog.debug("Exception occured attempting to get Activation.", ae);
            AppLog.error("unable to get activation:");
        } finally {
            AppLog.debug("Server Activation Processor Notify(). ");
            notifyAll();
        }
    }
}

/*
 * User-facing messages that ActivationManager puts into exceptions and status results when
 * activation fails for lack of network, server, valid key or device IDs.
 */
package com.solveVan.android.activation;

public final class ActivationMessages {

    public static final String NO_INTERNET_MESSAGE = "Internet access required to activate registration.";
    public static final String SERVER_NOT_FOUND_MESSAGE = "Activation Server not found, please try again later or report to support@vendor.example";
    public static final String INVALID_ACTIVATION_MESSAGE = "Invalid Activation Information";
    public static final String NO_DEVICE_IDS_MESSAGE = "No Device ID's found.";
}

package com.solveVan.tune;

/**
 * What an app's tune files are: the app that writes them, the controller firmware family they
 * are for, and their file extension.
 */
public interface TuneFileInfo {

	String getAppName();

	String getFirmwareFamily();

	String getTuneExtension();
}

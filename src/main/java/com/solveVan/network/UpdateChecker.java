/*
 * Sends app and device details as GET query parameters through HttpRequest and reads the
 * properties-form reply into an UpdateResult. Network errors from send, a non-200 reply, a missing
 * body or a non-integer status all reach the caller as IOException.
 */
package com.solveVan.network;

import android.os.Build;

import com.update.api.UpdateResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.apache.http.HttpStatus;

/**
 * Asks the update server whether a newer version of the app exists. The server answers in
 * properties form: status (0 none, 1 or 2 update available), message and downloadUrl.
 */
public final class UpdateChecker {
	private static String checkForUpdatesUrl = "http://www.acme.example/register/CheckForUpdates";

	public final UpdateResult checkForUpdate(String uid, String appName, String version, String installDate, String loopCount, String appEdition, String productCode, String firmwareSignature) throws IOException {
		// os joins the word Android with the device's release string from Build.VERSION.RELEASE.
		String os = "Android " + Build.VERSION.RELEASE;
		HttpRequest hr = new HttpRequest(checkForUpdatesUrl);
		hr.addParam("uid", uid);
		hr.addParam("appName", appName);
		hr.addParam("version", version);
		hr.addParam("installDate", installDate);
		hr.addParam("loopCount", loopCount);
		hr.addParam("appEdition", appEdition);
		hr.addParam("productCode", productCode);
		hr.addParam("firmwareSignature", firmwareSignature);
		hr.addParam("os", os);
		hr.addParam("javaVersion", "Android" );
		hr.send(HttpMethod.GET);

		if (hr.statusCode != HttpStatus.SC_OK || hr.responseBody == null) {
			throw new IOException("Error checking for updates: " + hr.statusCode + " " + hr.reasonPhrase);
		}
		Properties answer = new Properties();
		answer.load(new StringReader(hr.responseBody));
		int status;
		try {
			// A missing status becomes "" and surrounding spaces are trimmed, so " 2 " gives 2. An
			// absent key fails parseInt and raises the IOException below.
			status = Integer.parseInt(answer.getProperty("status", "").trim());
		} catch (NumberFormatException e) {
			throw new IOException("Unreadable answer from the update server: " + hr.responseBody);
		}
		// message defaults to "", but downloadUrl is null when that key is absent.
		return new UpdateResult(status, answer.getProperty("message", ""), answer.getProperty("downloadUrl"));
	}
}

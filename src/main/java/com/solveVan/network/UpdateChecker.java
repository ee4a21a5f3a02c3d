package com.solveVan.network;

import android.os.Build;

import java.net.URLEncoder;

import org.apache.http.HttpStatus;

public final class UpdateChecker {
	private static String checkForUpdatesUrl = "http://www.acme.example/register/CheckForUpdates";

	private static String fetchUpdateInfo(String uid, String appName, String iversion, String installDate, String loopCount, String appEdition) throws ServiceException {
		String os = Build.VERSION.RELEASE;
		os = URLEncoder.encode("Android " + os);
		HttpRequest hr = new HttpRequest(checkForUpdatesUrl);
		hr.addParam("uid", uid);
		hr.addParam("appName", appName);
		hr.addParam("version", iversion);
		hr.addParam("installDate", installDate);
		hr.addParam("loopCount", loopCount);
		hr.addParam("appEdition", appEdition);
		hr.addParam("os", os);
		hr.addParam("javaVersion", "Android" );
		try {
			hr.send(HttpMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("Error creating user: " + e.getMessage());
		}

		if (hr.statusCode != HttpStatus.SC_OK) {
			throw new ServiceException("Error creating user: " + hr.reasonPhrase);
		} else {
			return hr.responseBody;
		}		
	}


}

/*
 * Creates a user account through the user service by passing the fields as GET query parameters
 * and parsing the XML reply. Send failures and a non-200 status raise ServiceException. A 200
 * reply yields the parsed UserChangeResult, or null if parsing fails.
 */
package com.solveVan.network;

import org.apache.http.HttpStatus;

public final class UserCreator {

	private static String createUserUrl = "https://services.acme.example/acmeServices/resources/userservicesport/createuser";

	public static UserChangeResult createUser(String userId, String firstName, String lastName, String middleInitial, String emailAddress) throws ServiceException {

		HttpRequest hr = new HttpRequest(createUserUrl);
		hr.addParam("userId", userId);
		hr.addParam("firstName", firstName);
		hr.addParam("lastName", lastName);
		hr.addParam("middleInitial", middleInitial);
		hr.addParam("email", emailAddress);

		try {
			hr.send(HttpMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("Error creating user: " + e.getMessage());
		}

		if (hr.statusCode != HttpStatus.SC_OK) {
			throw new ServiceException("Error creating user: " + hr.reasonPhrase);
		} else {
			return new UserChangeResultParser().parseUserChangeResult(hr.responseBody);
		}
	}
}

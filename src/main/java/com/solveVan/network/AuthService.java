/*
 * Sends a user's credentials, or an existing session id, to the authentication service and returns
 * the parsed reply. Both paths send through HttpRequest. Transport errors, a non-200 status and a
 * missing body each become an AuthenticationException. Otherwise the body goes to a new
 * AuthResponseParser, which can still return null for an unreadable body.
 */
package com.solveVan.network;

import org.apache.http.HttpStatus;

public final class AuthService 
{
    /**
     * Checks an earlier session id with a GET query parameter, whereas authenticate posts a form.
     */
    private static AuthResult authenticateSession(String sessionId) throws AuthenticationException {
        HttpRequest hr = new HttpRequest(authenticateSessionUrl);
        hr.addParam("sessionId", sessionId);

        try {
            hr.send(HttpMethod.GET);
        } catch (Exception e) {
        	// If the failure came before any reply, statusCode is still 0 and reasonPhrase is null
        	// in this message.
        	throw new AuthenticationException("Unable to authenticate:\nError Code:" + hr.statusCode + "\nMessage:\n" + hr.reasonPhrase);
        }

        String responseBody = hr.responseBody;

        if (hr.statusCode != HttpStatus.SC_OK)
            throw new AuthenticationException("Error authenticating user: " + hr.reasonPhrase);

        if (responseBody == null) {
            throw new AuthenticationException("No Response from Authentication Service");
        }

        return new AuthResponseParser().parseAuthResponse(responseBody);
    }

    private static String authenticateUrl = "https://www.acmeportal.example/acmeServices/resources/userservicesport/authenticate";
    private static String authenticateSessionUrl = "https://www.acmeportal.example/acmeServices/resources/userservicesport/authenticatesession";

    public static AuthResult authenticate(String userId, String password) throws AuthenticationException {
        HttpRequest hr = new HttpRequest(authenticateUrl);
        hr.addParam("userId", userId);
        hr.addParam("password", password);

        try
        {
            // With POST, userId and password travel in a form-encoded body rather than in the URL.
            hr.send(HttpMethod.POST);
        } catch (Exception e) {
            throw new AuthenticationException("Unable to authenticate:\nError Code:" + hr.statusCode + "\nMessage:\n" + hr.reasonPhrase);
        }

        String responseBody = hr.responseBody;

        if (hr.statusCode != HttpStatus.SC_OK)
            throw new AuthenticationException("Error authenticating user: " + hr.reasonPhrase);

        if (responseBody == null) {
            throw new AuthenticationException("No Response from Authentication Service");
        }

        return new AuthResponseParser().parseAuthResponse(responseBody);
    }
}

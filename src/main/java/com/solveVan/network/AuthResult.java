/*
 * Holds the fields read from an authentication reply; AuthResponseParser fills it through the
 * setters and callers read it through the getters. Every field starts as null or false, so an
 * element missing from the reply leaves that default in place.
 */
package com.solveVan.network;

import java.util.Date;

public final class AuthResult 
{
	public AuthResult(){}

	private String authenticationServer = null;
	private String userId = null;
	private String sessionId = null;
	private Date expirationTime = null;
	/**
	 * Stays false unless the reply's authenticated element reads true.
	 */
	private boolean authenticated = false;

	public final void setSessionId(String sessionId) { this.sessionId = sessionId; }

	public final void setExpirationTime(Date expirationTime) { this.expirationTime = expirationTime;}

	public final void setAuthenticated(boolean authenticated) { this.authenticated = authenticated; }

	public final boolean isAuthenticated() { return authenticated; }

	private String getAuthenticationServer() { return authenticationServer; }

	public final String getSessionId() { return sessionId; }

	public final Date getExpirationTime() { return expirationTime; }

	public final void setUserId(String userId) { this.userId = userId; }

	public final void setAuthenticationServer(String authenticationServer) { this.authenticationServer = authenticationServer; }

	public final String getUserId() { return userId; }
}

package com.solveVan.network;

/**
 * Thrown when the authentication service cannot be reached or answers with a failure.
 */
public final class AuthenticationException extends Exception 
{
  public AuthenticationException(final String message) {
    super(message);
  }
}

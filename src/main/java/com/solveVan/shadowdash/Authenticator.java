/*
 * authenticate takes credentials and a remember flag, returning success or throwing
 * AuthenticationException; clearSession takes nothing.
 */
package com.solveVan.shadowdash;

import com.solveVan.network.AuthenticationException;

public interface Authenticator {
    boolean authenticate(String userName, String password, boolean remember) throws AuthenticationException;

    void clearSession();
}

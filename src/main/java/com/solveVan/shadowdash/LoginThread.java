/*
 * Runs one login on a background thread with username and password, which the caller must assign
 * before start(). A thrown AuthenticationException is dropped.
 */
package com.solveVan.shadowdash;

import com.solveVan.network.AuthenticationException;

final class LoginThread extends Thread {
    final SessionManager session;
    String username;
    String password;

    public LoginThread(SessionManager sessionmanager) {
        super();
        session = sessionmanager;
        username = null;
        password = null;
    }

    @Override
    public final void run() {
        try {
            session.login(username, password);
        } catch (AuthenticationException authenticationexception) {
        }
    }
}

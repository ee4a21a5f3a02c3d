/*
 * Waits 250 ms, then logs in with the session's stored username and password when both are
 * non-empty, and shows a toast on success. An AuthenticationException notifies login listeners of
 * failure, and an interrupt ends the thread quietly.
 */
package com.solveVan.shadowdash;

import com.solveVan.network.AuthenticationException;

final class AutoLoginThread extends Thread {
    final SessionManager session;

    AutoLoginThread(SessionManager sessionmanager) {
        super();
        session = sessionmanager;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(250L);
            if (session.username != null && !session.username.equals("") && session.password != null && !session.password.equals("") && session.login(session.username, session.password))
                ConnectionManager2.getInstance().showToast("Logged In to tuning-portal.example");
        } catch (AuthenticationException authenticationexception) {
            session.notifyLoginFailed();
        } catch (InterruptedException e) {
        }
    }
}

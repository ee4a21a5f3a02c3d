package com.solveVan.shadowdash;

import com.solveVan.android.cloud.SessionTokenProvider;
import com.solveVan.network.AuthResult;
import com.solveVan.network.AuthenticationException;
import com.solveVan.network.AuthService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/** Singleton managing the user login session. */
public final class SessionManager implements SessionTokenProvider, Authenticator {

    /**
     * Created on the first getInstance call. The null check and the creation are not synchronized.
     */
    private static SessionManager instance = null;

    String username;
    String password;
    String token;
    Date tokenExpiry;
    AuthResult session;
    ArrayList listeners;

    private SessionManager() {
        username = null;
        password = null;
        token = null;
        // An epoch expiry keeps isLoggedIn false until a login sets a later one.
        tokenExpiry = new Date(0L);
        session = null;
        // The listeners list must exist before the auto login thread starts, because a login it
        // completes notifies them.
        listeners = new ArrayList();
        username = AppSettings.getInstance().getSavedUsername();
        password = AppSettings.getInstance().getSavedPassword();
        // Building the singleton starts a background login with the saved credentials after a 250
        // ms delay.
        AutoLoginThread autologin = new AutoLoginThread(this);
        autologin.start();
    }

    /** Returns the singleton SessionManager instance. */
    public static SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }

    /** Opens the sign-in dialog; throws when there is no network to sign in over. */
    public static void requestSignIn() throws AuthenticationException {
        if (!ConnectionManager2.getInstance().isNetworkAvailable())
            throw new AuthenticationException("Network unavailable.");
        ConnectionManager2.getInstance().showLoginDialog();
    }

    /** Returns the current session token, re-logging in if needed. */
    @Override
    public String getToken() {
        // A null or empty token triggers a synchronous login on the caller's thread with the
        // stored credentials. On failure the login dialog opens, and the null or empty token is
        // still returned.
        if (token == null || token.length() == 0) {
            boolean success = false;
            if (username == null || username.equals("") || password == null || password.equals(""))
                success = false;
            else
                try {
                    success = login(username, password);
                } catch (AuthenticationException e) {
                    e.printStackTrace();
                    success = false;
                }
            if (!success)
                ConnectionManager2.getInstance().showLoginDialog();
        }
        return token;
    }

    /** Adds a listener for login state changes. */
    public void addListener(LoginListener listener) {
        // Duplicates by equals are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** Authenticates with the given username/password and updates session state. */
    public boolean login(String user, String pass) throws AuthenticationException {
        if (!ConnectionManager2.getInstance().isNetworkAvailable())
            throw new AuthenticationException("Network unavailable.");
        
        new AuthService();
        // An authenticated, unexpired session is kept without contacting the auth service.
        // Otherwise a new one is requested.
        if (session == null || !session.isAuthenticated() || !session.getExpirationTime().after(new Date()))
            session = AuthService.authenticate(user, pass);
        
        if (session != null && session.isAuthenticated()) {
            username = session.getUserId();
            token = session.getSessionId();
            tokenExpiry = session.getExpirationTime();
            // The password is kept so that relogin and getToken can sign in again later.
            password = pass;
            notifyLoggedIn();
        } else {
            // Failure blanks all credentials, which stops later automatic relogin until new ones
            // are given.
            username = "";
            token = "";
            tokenExpiry = new Date(0L);
            password = "";
            notifyLoginFailed();
        }
        // The result also requires the session to be unexpired, not only authenticated.
        return hasActiveSession();
    }

    /** Authenticates with the given credentials and saves or clears the stored ones. */
    @Override
    public boolean authenticate(String user, String pass, boolean remember) throws AuthenticationException {
        boolean success = login(user, pass);
        // Saved credentials are cleared on failure or when remember is false. An exception from
        // login leaves them untouched.
        if (success && remember) {
            AppSettings.getInstance().setSavedUsername(user);
            AppSettings.getInstance().setSavedPassword(pass);
        } else {
            AppSettings.getInstance().setSavedUsername("");
            AppSettings.getInstance().setSavedPassword("");
        }
        return success;
    }

    /** Removes a previously registered login listener. */
    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /** Opens the dialog that creates a user account. */
    @Override
    public void clearSession() {
        ConnectionManager2.getInstance().showCreateUserDialog();
    }

    boolean hasActiveSession() {
        // True only for an authenticated session whose expiry lies in the future.
        return session != null && session.isAuthenticated() && session.getExpirationTime().after(new Date());
    }

    /**
     * Returns the current username if a valid session exists; otherwise opens the sign-in dialog
     * (throwing when there is no network) and returns null.
     */
    public String getValidUsername() throws AuthenticationException {
        String result = null;
        if (username == null || username.equals("") || password == null || password.equals(""))
            requestSignIn();
        else
        if (hasActiveSession())
            result = username;
        else
            requestSignIn();
        return result;
    }

    /**
     * Re-authenticates with stored credentials if not currently logged in; throws when there is
     * no network.
     */
    public void relogin() throws AuthenticationException {
        if (!ConnectionManager2.getInstance().isNetworkAvailable())
            throw new AuthenticationException("Network unavailable.");
        // Returns at once. The login runs on its own thread, and its outcome is visible only
        // through listeners.
        if (username != null && !username.equals("") && password != null && !password.equals("") && !hasActiveSession()) {
            String u = username;
            String p = password;
            LoginThread thread = new LoginThread(this);
            thread.username = u;
            thread.password = p;
            thread.start();
        }
    }

    /** Returns true if the user has a non-expired login token. */
    public boolean isLoggedIn() {
        // Judged by the token and tokenExpiry copied at login, not by the session object that
        // hasActiveSession checks.
        boolean loggedIn = token != null && token.length() > 0;
        loggedIn = loggedIn && (tokenExpiry.after(new Date()));
        return loggedIn;
    }

    /** Clears the current session credentials and notifies listeners. */
    public void logout() {
        session = null;
        username = "";
        token = "";
        tokenExpiry = new Date(0L);
        password = "";
        // Also erases the saved credentials, so the next start makes no auto login.
        AppSettings.getInstance().setSavedUsername("");
        AppSettings.getInstance().setSavedPassword("");
        notifyLoggedOut();
    }


    private void notifyLoggedIn() {
        // Listeners must not add or remove listeners inside a callback, or the ArrayList iterator
        // throws ConcurrentModificationException.
        Iterator it = listeners.iterator();
        do {
            if (!it.hasNext())
                break;
            LoginListener listener = (LoginListener)it.next();
            listener.onLoggedIn();
        } while (true);
    }

    private void notifyLoggedOut() {
        Iterator it = listeners.iterator();
        do {
            if (!it.hasNext())
                break;
            LoginListener listener = (LoginListener)it.next();
            listener.onLoggedOut();
        } while (true);
    }

    /**
     * Package-private so that AutoLoginThread can report failures it catches.
     */
    void notifyLoginFailed() {
        Iterator it = listeners.iterator();
        do {
            if (!it.hasNext())
                break;
            LoginListener listener = (LoginListener)it.next();
            listener.onLoginFailed();
        } while (true);
    }
}

package com.solveVan.android.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.solveVan.android.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends log files to the user's Dropbox (Dropbox API v2, app folder root) through the Dropbox
 * SDK. Linking runs Dropbox's own sign-in (authenticate, then completeLink when the app comes
 * back); the credential is kept in the app's preferences so connect() restores it on a later
 * start. Files go up one at a time, in the order they were given.
 */
public final class DropboxManager {

	private static final String PREFERENCES_NAME = "dropbox";

	private static final String CREDENTIAL_KEY = "credential";

	private static DropboxManager instance = null;

	private final DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("ShadowDash").build();

	/**
	 * Guarded by this object's lock, like client, current and worker.
	 */
	private final LinkedList<File> queue = new LinkedList<File>();

	/**
	 * A copy-on-write list lets listeners be added or removed while the upload thread is calling
	 * them.
	 */
	private final CopyOnWriteArrayList<DropboxListener> listeners = new CopyOnWriteArrayList<DropboxListener>();

	private Context context = null;

	private String appKey = null;

	private String appSecret = null;

	/** Logs go to Dropbox when they are closed (the "sync logs to Dropbox" setting). */
	private boolean enabled = false;

	private DbxClientV2 client = null;

	private File current = null;

	/**
	 * Non-null only while the one sending thread runs.
	 */
	private Thread worker = null;

	private DropboxManager() {
	}

	public static synchronized DropboxManager getInstance() {
		if (instance == null)
			instance = new DropboxManager();
		return instance;
	}

	/**
	 * The same instance; the first context given is kept for storing the link.
	 */
	public static synchronized DropboxManager getInstance(Context context) {
		DropboxManager manager = getInstance();
		// Only the first non-null context is kept, and as the application context, so no activity
		// is held.
		if (manager.context == null && context != null)
			manager.context = context.getApplicationContext();
		return manager;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Kept with the app's Dropbox settings; the v2 sign-in used here (PKCE) needs only the key.
	 */
	public final void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	/** Closed logs are sent to Dropbox from now on, once linked. */
	public final synchronized void enable() {
		this.enabled = true;
	}

	/**
	 * Stops sending logs, drops the files still waiting, and forgets the link to the account.
	 */
	public final void disable() {
		// State changes happen under the lock; the preference write and the listener calls happen
		// outside it.
		synchronized (this) {
			this.enabled = false;
			this.queue.clear();
			// With the client gone, the worker stops after the file it is sending and drops the
			// rest.
			this.client = null;
		}
		SharedPreferences preferences = getPreferences();
		if (preferences != null)
			preferences.edit().remove(CREDENTIAL_KEY).commit();
		for (DropboxListener listener : this.listeners)
			listener.listChanged();
	}

	/**
	 * Starts Dropbox's sign-in, which leaves the app; {@link #completeLink()} finishes it when the
	 * app resumes. Throws IllegalStateException without an app key or when the manifest lacks
	 * Dropbox's AuthActivity.
	 */
	public final void authenticate(Activity activity) {
		if (this.appKey == null || this.appKey.length() == 0)
			throw new IllegalStateException("No Dropbox app key set.");
		synchronized (DropboxManager.class) {
			if (this.context == null)
				this.context = activity.getApplicationContext();
		}
		// PKCE sign-in needs no app secret.
		Auth.startOAuth2PKCE(activity, this.appKey, this.requestConfig);
	}

	/**
	 * Takes the result of a finished Dropbox sign-in, if there is one, and links to that account.
	 */
	public final void completeLink() {
		// This is null when no sign-in has finished, e.g. on an ordinary resume.
		DbxCredential credential = Auth.getDbxCredential();
		if (credential == null)
			return;
		SharedPreferences preferences = getPreferences();
		if (preferences != null)
			preferences.edit().putString(CREDENTIAL_KEY, DbxCredential.Writer.writeToString(credential)).commit();
		synchronized (this) {
			this.client = new DbxClientV2(this.requestConfig, credential);
			this.enabled = true;
		}
		for (DropboxListener listener : this.listeners)
			listener.listChanged();
	}

	/**
	 * Restores the link stored by an earlier sign-in and turns sending on. Throws
	 * IllegalStateException when the app was never linked.
	 */
	public final void connect() throws JsonReadException {
		SharedPreferences preferences = getPreferences();
		String stored = preferences == null ? null : preferences.getString(CREDENTIAL_KEY, null);
		if (stored == null)
			throw new IllegalStateException("Dropbox is not linked to an account.");
		// Unreadable stored text throws here, before the client or enabled is touched.
		DbxCredential credential = DbxCredential.Reader.readFully(stored);
		synchronized (this) {
			this.client = new DbxClientV2(this.requestConfig, credential);
			this.enabled = true;
		}
	}

	public final synchronized boolean isLinked() {
		return this.client != null;
	}

	/**
	 * Sends a closed log when sending is on and the account is linked.
	 */
	public final void uploadFile(File file) {
		synchronized (this) {
			// Enabled is checked first; upload itself also requires a linked client.
			if (!this.enabled)
				return;
		}
		upload(file);
	}

	/**
	 * Queues the file for Dropbox when the account is linked; a file already waiting or being sent
	 * is not queued twice.
	 */
	public final synchronized void upload(File file) {
		// Files are compared with equals, so the same path is never queued twice.
		if (this.client == null || isUploading(file))
			return;
		this.queue.add(file);
		// Only one thread sends; files queued while it runs join its queue.
		if (this.worker == null) {
			this.worker = new Thread(new Runnable() {
				public void run() {
					sendQueue();
				}
			}, "DropboxUpload");
			this.worker.start();
		}
	}

	/** True while the file waits to be sent or is being sent. */
	public final synchronized boolean isUploading(File file) {
		return this.queue.contains(file) || isShared(file);
	}

	/** True while the file's bytes are being sent to Dropbox. */
	public final synchronized boolean isShared(File file) {
		return this.current != null && this.current.equals(file);
	}

	public final synchronized boolean hasQueuedFiles() {
		return !this.queue.isEmpty() || this.current != null;
	}

	public final void addListener(DropboxListener listener) {
		this.listeners.addIfAbsent(listener);
	}

	public final void removeListener(DropboxListener listener) {
		this.listeners.remove(listener);
	}

	private SharedPreferences getPreferences() {
		Context c = this.context;
		return c == null ? null : c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private void sendQueue() {
		while (true) {
			File file;
			DbxClientV2 dropbox;
			synchronized (this) {
				// worker is cleared under the same lock that upload checks, so a file queued after
				// this point starts a new thread.
				if (this.queue.isEmpty() || this.client == null) {
					this.queue.clear();
					this.worker = null;
					return;
				}
				file = this.queue.removeFirst();
				// The client is copied under the lock, so a disable during the upload does not
				// affect the call in progress.
				dropbox = this.client;
				this.current = file;
			}
			try {
				InputStream in = new FileInputStream(file);
				try {
					// Files go to the app folder root by name, and a file with the same name is
					// overwritten.
					dropbox.files().uploadBuilder("/" + file.getName()).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
				} finally {
					in.close();
				}
				AppLog.info("Sent " + file.getName() + " to Dropbox");
			} catch (DbxException e) {
				// A failed file is logged and not retried, and the queue moves on to the next
				// file.
				AppLog.log("Dropbox upload of " + file.getName() + " failed", e);
			} catch (IOException e) {
				AppLog.log("Dropbox upload of " + file.getName() + " failed", e);
			}
			synchronized (this) {
				this.current = null;
			}
			for (DropboxListener listener : this.listeners)
				listener.uploadFinished();
		}
	}
}

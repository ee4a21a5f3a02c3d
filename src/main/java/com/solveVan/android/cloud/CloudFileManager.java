package com.solveVan.android.cloud;

import com.solveVan.android.util.AppLog;
import com.solveVan.network.HttpMethod;
import com.solveVan.network.MultipartHttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpStatus;

/**
 * Sends files to the cloud one at a time, in the order they were queued, and keeps each file's
 * upload state for this run. A file is sent as a multipart POST (part "upload") with the signed-in
 * user's session token; without a token its upload fails at once.
 */
public final class CloudFileManager {

	private static String uploadUrl = "https://www.acmeportal.example/acmeServices/resources/fileservicesport/upload";

	private static CloudFileManager instance = null;

	private static SessionTokenProvider sessionManager = null;

	private final LinkedList<File> queue = new LinkedList<File>();

	/**
	 * Keyed by absolute path and held in memory only, so upload state lasts for this run.
	 */
	private final Set<String> uploaded = new HashSet<String>();

	private final Set<String> failed = new HashSet<String>();

	private final CopyOnWriteArrayList<FileActionListener> listeners = new CopyOnWriteArrayList<FileActionListener>();

	/** The file being sent now, with its request and whether it was cancelled. */
	private File current = null;

	private MultipartHttpRequest currentRequest = null;

	/**
	 * Volatile because cancelUpload sets it while the worker reads it outside the lock.
	 */
	private volatile boolean currentCancelled = false;

	private Thread worker = null;

	private CloudFileManager() {
	}

	public static synchronized CloudFileManager getInstance() {
		if (instance == null)
			instance = new CloudFileManager();
		return instance;
	}

	/**
	 * Sets where uploads take the session token from.
	 */
	public static void setSessionManager(SessionTokenProvider provider) {
		sessionManager = provider;
	}

	/**
	 * True when the file was stored in the cloud during this run.
	 */
	public static boolean wasUploaded(File file) {
		return getInstance().isUploaded(file);
	}

	private static String key(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * Puts the file at the end of the upload queue, unless it is already queued or being sent. A
	 * file uploaded before is sent again.
	 */
	public final void queueUpload(File file) {
		synchronized (this) {
			// A file already waiting or being sent is neither added again nor reported.
			if (isUploading(file))
				return;
			this.queue.add(file);
			// Clears an earlier failure so retryFailed does not queue the file a second time.
			this.failed.remove(key(file));
			// One worker at a time; sendQueue clears worker under this lock, so a file queued
			// after that starts a new thread.
			if (this.worker == null) {
				this.worker = new Thread(new Runnable() {
					public void run() {
						sendQueue();
					}
				}, "CloudUpload");
				this.worker.start();
			}
		}
		// Listeners are called outside the lock; the copy-on-write list lets one unregister while
		// being called.
		for (FileActionListener listener : this.listeners) {
			listener.onQueued();
			listener.onFileChanged(file);
		}
	}

	/**
	 * Same as {@link #queueUpload(File)}.
	 */
	public final void upload(File file) {
		queueUpload(file);
	}

	/**
	 * Takes the file out of the queue, or stops it while it is being sent.
	 */
	public final void cancelUpload(File file) {
		boolean changed = false;
		MultipartHttpRequest request = null;
		synchronized (this) {
			// A file that is only waiting is dropped without being marked failed.
			changed = this.queue.remove(file);
			if (this.current != null && this.current.equals(file)) {
				this.currentCancelled = true;
				request = this.currentRequest;
				changed = true;
			}
		}
		// Aborted outside the lock. If the request is not built yet, the cancelled flag stops it
		// before it is sent.
		if (request != null)
			request.abort();
		if (changed) {
			for (FileActionListener listener : this.listeners)
				listener.onFileChanged(file);
		}
	}

	/**
	 * Queues again every file whose upload failed during this run.
	 */
	public final void retryFailed() {
		LinkedList<File> again = new LinkedList<File>();
		synchronized (this) {
			// Copied under the lock because queueUpload changes the failed set.
			for (Iterator<String> i = this.failed.iterator(); i.hasNext();)
				again.add(new File(i.next()));
		}
		for (File file : again) {
			// A file deleted since it failed is skipped and stays in the failed set.
			if (file.exists())
				queueUpload(file);
		}
	}

	/** True while the file waits its turn in the queue. */
	public final synchronized boolean isQueued(File file) {
		return this.queue.contains(file);
	}

	/** True when the file was stored in the cloud during this run. */
	public final synchronized boolean isUploaded(File file) {
		return this.uploaded.contains(key(file));
	}

	/** True from queueing until the upload ends: waiting in the queue or being sent. */
	public final synchronized boolean isUploading(File file) {
		return this.queue.contains(file) || isShared(file);
	}

	/** True while the file's bytes are being sent to the cloud. */
	public final synchronized boolean isShared(File file) {
		return this.current != null && this.current.equals(file);
	}

	/** True when nothing is queued or being sent. */
	public final synchronized boolean isIdle() {
		return this.queue.isEmpty() && this.current == null;
	}

	public final void addListener(FileActionListener listener) {
		this.listeners.addIfAbsent(listener);
	}

	public final void removeListener(FileActionListener listener) {
		this.listeners.remove(listener);
	}

	private void sendQueue() {
		while (true) {
			File file;
			synchronized (this) {
				if (this.queue.isEmpty()) {
					// Cleared together with the empty check so queueUpload either sees this worker
					// or starts a new one.
					this.worker = null;
					return;
				}
				file = this.queue.removeFirst();
				this.current = file;
				this.currentCancelled = false;
				this.currentRequest = null;
			}
			send(file);
		}
	}

	private void send(File file) {
		SessionTokenProvider provider = sessionManager;
		// The token is read for each file, so a sign-in between files takes effect.
		String token = provider == null ? null : provider.getToken();
		if (token == null || token.length() == 0) {
			finish(file, false, "Sign in required to upload.");
			return;
		}
		if (!file.isFile()) {
			finish(file, false, "File not found.");
			return;
		}
		for (FileActionListener listener : this.listeners) {
			listener.onUploadStarted(file);
			listener.onFileChanged(file);
		}
		MultipartHttpRequest request = new MultipartHttpRequest(uploadUrl, file, file.getName());
		request.addParam("sessionId", token);
		// The request is published before the flag is checked: a cancel either finds the request
		// and aborts it, or came earlier and is caught below.
		synchronized (this) {
			this.currentRequest = request;
		}
		if (this.currentCancelled) {
			finish(file, false, null);
			return;
		}
		try {
			request.send(HttpMethod.POST);
		} catch (IOException e) {
			AppLog.log("Upload of " + file.getName() + " failed", e);
			// An abort shows up as an IOException; a null message keeps a cancel from counting as
			// a failure.
			finish(file, false, this.currentCancelled ? null : e.getMessage());
			return;
		}
		// Only 200 counts as stored; any other status is a failure.
		if (request.getStatusCode() == HttpStatus.SC_OK) {
			finish(file, true, null);
		} else {
			String body = request.getResponseBody();
			// The trimmed response body, or else the status line, for example "500 Internal Server
			// Error".
			String message = body != null && body.trim().length() > 0 ? body.trim() : request.getStatusCode() + " " + request.getReasonPhrase();
			finish(file, false, message);
		}
	}

	/**
	 * Ends the current file's upload. A null message on failure means it was cancelled, which is
	 * not reported as a failure.
	 */
	private void finish(File file, boolean stored, String message) {
		synchronized (this) {
			// A cancel goes into neither set.
			if (stored)
				this.uploaded.add(key(file));
			else if (message != null)
				this.failed.add(key(file));
			this.current = null;
			this.currentRequest = null;
		}
		for (FileActionListener listener : this.listeners) {
			if (stored)
				listener.onUploadComplete(file);
			else if (message != null)
				listener.onUploadFailed(file, message);
		}
		// Runs after every outcome event, so a listener that deleted the file on completion is
		// reported with onFileRemoved.
		for (FileActionListener listener : this.listeners) {
			if (file.exists())
				listener.onFileChanged(file);
			else
				listener.onFileRemoved(file);
		}
	}
}

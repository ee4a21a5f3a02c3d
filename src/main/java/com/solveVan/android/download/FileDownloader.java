package com.solveVan.android.download;

import com.solveVan.network.ServiceUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP into a local file, telling a {@link DownloadListener} how it goes.
 * The listener may cancel it (onProgress) and decides on each failure whether to try again.
 */
public final class FileDownloader {

	/** The server could not be reached or the connection broke. */
	public static final int FAILED_CONNECTION = 1;

	/** The server answered with something other than the file. */
	public static final int FAILED_SERVER = 2;

	/** The listener cancelled the download. */
	public static final int CANCELLED = 3;

	private static final int TIMEOUT_MILLIS = 15000;

	private FileDownloader() {
	}

	/**
	 * Runs on the calling thread until the file is on disk, cancelled or given up; returns true
	 * when the file was downloaded. A partly written target is deleted.
	 */
	public static boolean download(String url, File target, DownloadListener listener) {
		listener.onDownloadStarted(url);
		while (true) {
			// The URL is resolved again on every attempt.
			int status = fetch(ServiceUrls.resolve(url), target, listener);
			// 0 means success; it is distinct from the status codes 1 to 3.
			if (status == 0) {
				listener.onFileDownloaded(target);
				return true;
			}
			// The target is deleted on every failure, cancel included, before the listener is
			// asked.
			target.delete();
			// A cancel never retries, even when onFailure returns true.
			if (!listener.onFailure(status) || status == CANCELLED) {
				return false;
			}
		}
	}

	private static int fetch(String url, File target, DownloadListener listener) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection();
			// Each timeout applies to connecting and to each single read, not to the whole
			// download.
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// Any code but 200, e.g. 206 or 404, is FAILED_SERVER, and the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILED_SERVER;
			}
			// This is -1 when the server sends no length. Progress then stays 0 and the size check
			// is skipped.
			long length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					// For example, 4096 of 16384 bytes gives 0.25.
					float fraction = length > 0 ? (float)done / length : 0f;
					if (!listener.onProgress(fraction)) {
						return CANCELLED;
					}
				}
				// A body shorter than the announced length, e.g. a connection closed early, counts
				// as a connection failure.
				if (length > 0 && done != length) {
					return FAILED_CONNECTION;
				}
			} finally {
				out.close();
				in.close();
			}
			return 0;
		} catch (IOException e) {
			return FAILED_CONNECTION;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

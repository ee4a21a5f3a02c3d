/*
 * Keeps one shared map from file path to decoded bitmap, so later loads of a path reuse the first
 * decode until clear() empties it; both methods lock the same instance.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Decodes each image file once; a missing or unreadable file gives null.
 */
public final class ImageCache {

	private static final ImageCache instance = new ImageCache();

	private final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

	public static ImageCache getInstance() {
		return instance;
	}

	public final synchronized void clear() {
		images.clear();
	}

	public final synchronized Bitmap load(String file) {
		if (file == null || file.length() == 0) {
			return null;
		}
		// Testing containsKey rather than null keeps a failed decode mapped to null, so that path
		// is not decoded again until clear().
		if (!images.containsKey(file)) {
			images.put(file, BitmapFactory.decodeFile(file));
		}
		return images.get(file);
	}
}

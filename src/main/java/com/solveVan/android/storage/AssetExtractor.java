/*
 * Walks an asset path recursively: a path that lists children becomes a folder, and each child is
 * copied into it under the same name, while any other path is opened as a file and streamed to the
 * target. Any IOException on the way leaves extract as an AssetException naming the asset path.
 */
package com.solveVan.android.storage;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder of the app's bundled assets, with its sub-folders, to a folder on storage.
 */
public final class AssetExtractor {

	private AssetExtractor() {
	}

	public static void extract(Context context, String assetPath, File target) throws AssetException {
		try {
			copy(context.getAssets(), assetPath, target);
		} catch (IOException e) {
			throw new AssetException("Unable to extract " + assetPath + ": " + e.getMessage(), e);
		}
	}

	private static void copy(AssetManager assets, String path, File target) throws IOException {
		String[] children = assets.list(path);
		// A path with no children is taken for a file, so an empty asset folder also goes to open
		// below.
		if (children != null && children.length > 0) {
			target.mkdirs();
			for (String child : children) {
				copy(assets, path + "/" + child, new File(target, child));
			}
			return;
		}
		InputStream in = assets.open(path);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}

package com.solveVan.files;

import com.solveVan.android.util.AppLog;
import com.solveVan.exceptions.TuneFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The tune file (.msq, .tune): properties text naming the app that wrote it (app, appVersion),
 * the signature of the controller firmware it is for (signature), the number of tune pages
 * (pages) and each page's bytes as hex digits (page.N). A file with protected=true is password
 * protected and is not loaded.
 */
public final class TuneFiles {

	static final String APP = "app";
	static final String APP_VERSION = "appVersion";
	static final String SIGNATURE = "signature";
	static final String PAGES = "pages";
	static final String PAGE = "page.";
	static final String PROTECTED = "protected";

	private TuneFiles() {
	}

	/**
	 * The firmware signature that a tune file is for, or null when the file cannot be read.
	 */
	public static String readSignature(File file) {
		try {
			// Also null when the file is readable but has no signature property.
			return read(file).getProperty(SIGNATURE);
		} catch (TuneFileException e) {
			AppLog.error(e.getMessage());
			return null;
		}
	}

	static Properties read(File file) throws TuneFileException {
		Properties tune = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				tune.load(in);
			} finally {
				// Closed even when load fails, before the error is turned into a
				// TuneFileException.
				in.close();
			}
		} catch (IOException e) {
			throw new TuneFileException("Cannot read " + file.getName() + ": " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new TuneFileException("Not a tune file: " + file.getName(), e);
		}
		return tune;
	}

	static String toHex(byte[] data) {
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask undoes sign extension: byte -1 becomes "ff", byte 10 becomes "0a"; digits
			// are lower case.
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	static byte[] fromHex(String hex) throws TuneFileException {
		// Outer spaces are dropped first; an empty string gives zero bytes.
		hex = hex.trim();
		if (hex.length() % 2 != 0) {
			throw new TuneFileException("Odd number of hex digits");
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Character.digit gives -1 for a non-hex character and accepts both cases, so "FF" and
			// "ff" both mean -1.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				// The position counts characters of the trimmed text from 0.
				throw new TuneFileException("Not a hex digit at " + (2 * i));
			}
			data[i] = (byte) ((high << 4) | low);
		}
		return data;
	}
}

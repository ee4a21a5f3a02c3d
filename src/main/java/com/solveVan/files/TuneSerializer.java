package com.solveVan.files;

import com.solveVan.comm.ControllerException;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.data.AppIdentity;
import com.solveVan.exceptions.TuneFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Saves the tune pages of an engine definition's controller to a tune file (see TuneFiles), and
 * loads a tune file back into the controller.
 */
public final class TuneSerializer {

	/**
	 * Writes the file's pages into the controller's working memory through the definition's tune
	 * write path: each page is compared with what the controller holds, and only the runs of bytes
	 * that differ are written, so the write path's counters count what changed. The written pages
	 * are burned by the write path's flush, which the caller runs after the load.
	 */
	public static void load(ResponseHandler rh, String path) throws TuneFileException, PasswordProtectedException {
		File file = new File(path);
		Properties tune = TuneFiles.read(file);
		// Boolean.parseBoolean is true only for "true" in any case; a missing property counts as
		// unprotected.
		if (Boolean.parseBoolean(tune.getProperty(TuneFiles.PROTECTED))) {
			throw new PasswordProtectedException(file.getName() + " is password protected");
		}
		// The page count comes from the definition; the file's pages property is not read, and
		// extra pages are ignored.
		int[] pageSizes = rh.getTuneSettings().getPageSizes();
		byte[][] pages = new byte[pageSizes.length][];
		// All pages are decoded and sized before any write, so a bad file changes nothing in the
		// controller.
		for (int page = 0; page < pageSizes.length; page++) {
			String hex = tune.getProperty(TuneFiles.PAGE + page);
			if (hex == null) {
				throw new TuneFileException(file.getName() + " has no page " + page);
			}
			pages[page] = TuneFiles.fromHex(hex);
			if (pages[page].length != pageSizes[page]) {
				throw new TuneFileException(file.getName() + ": page " + page + " holds " + pages[page].length
						+ " bytes, the definition " + pageSizes[page]);
			}
		}
		try {
			for (int page = 0; page < pages.length; page++) {
				// The controller's current bytes for the page, compared byte by byte with the
				// file.
				byte[] current = rh.getController().readPage(page, 0, pageSizes[page]);
				byte[] wanted = pages[page];
				int offset = 0;
				// Splits the page into runs of differing bytes: current 01 02 03 04 and wanted 01
				// 09 09 04 give one 2 byte write at offset 1.
				while (offset < wanted.length) {
					if (wanted[offset] == current[offset]) {
						offset++;
						continue;
					}
					int end = offset;
					// The run ends at the first byte that already matches or at the page end.
					while (end < wanted.length && wanted[end] != current[end]) {
						end++;
					}
					byte[] run = new byte[end - offset];
					System.arraycopy(wanted, offset, run, 0, run.length);
					// Goes through the logger's write path, not straight to the controller.
					rh.getLogger().write(page, offset, run);
					offset = end;
				}
			}
		} catch (ControllerException e) {
			// Runs written before the failure stay written.
			throw new TuneFileException("Cannot write the tune to " + rh.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Reads every tune page from the definition's controller and writes them, with the
	 * definition's signature and the writing app, to the file.
	 */
	public static void save(ResponseHandler rh, String path, AppIdentity app) throws TuneFileException {
		// Every page is read before the file is opened, so a read failure leaves an existing file
		// untouched.
		int[] pageSizes = rh.getTuneSettings().getPageSizes();
		Properties tune = new Properties();
		tune.setProperty(TuneFiles.APP, app.getAppName());
		tune.setProperty(TuneFiles.APP_VERSION, app.getAppVersion());
		tune.setProperty(TuneFiles.SIGNATURE, rh.getSignature());
		tune.setProperty(TuneFiles.PAGES, Integer.toString(pageSizes.length));
		try {
			for (int page = 0; page < pageSizes.length; page++) {
				// Each page is stored as hex under page.N with N counting from 0, the form load
				// expects.
				tune.setProperty(TuneFiles.PAGE + page, TuneFiles.toHex(rh.getController().readPage(page, 0, pageSizes[page])));
			}
		} catch (ControllerException e) {
			throw new TuneFileException("Cannot read the tune of " + rh.getName() + ": " + e.getMessage(), e);
		}
		File file = new File(path);
		File folder = file.getParentFile();
		if (folder != null) {
			// The result is not checked; a missing folder shows as an IOException when the file is
			// opened.
			folder.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Properties.store also writes this comment and a timestamp line at the top.
				tune.store(out, "Tune of " + rh.getName());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new TuneFileException(e.getMessage(), e);
		}
	}
}

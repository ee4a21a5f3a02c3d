package com.solveVan.comm;

import com.solveVan.comm.memory.ByteCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * The write path of a tune: values written into the controller's pages are sent at once, counted
 * by the registered counters, and made permanent (burned) by flush.
 */
public final class TuneLogger {

	private final ControllerComm controller;
	private final List<ByteCounter> counters = new ArrayList<ByteCounter>();
	private final List<Integer> changedPages = new ArrayList<Integer>();

	TuneLogger(ControllerComm controller) {
		this.controller = controller;
	}

	public final synchronized void addCounter(ByteCounter counter) {
		counters.add(counter);
	}

	public final synchronized void removeCounter(ByteCounter counter) {
		counters.remove(counter);
	}

	/**
	 * Writes bytes into a page of the controller's working memory.
	 */
	public final void write(int page, int offset, byte[] data) throws ControllerException {
		// The write is sent before counting, so a write that throws is neither counted nor marked
		// for burning.
		controller.writePage(page, offset, data);
		synchronized (this) {
			for (ByteCounter counter : counters) {
				counter.count(data.length);
			}
			// Each page is listed once however many writes it took, in order of first change.
			if (!changedPages.contains(page)) {
				changedPages.add(page);
			}
		}
	}

	/**
	 * The number of pages changed since the last flush, which flush burns.
	 */
	public final synchronized int getChangedPageCount() {
		return changedPages.size();
	}

	/**
	 * Burns every page changed since the last flush.
	 */
	public final void flush() {
		List<Integer> pages;
		synchronized (this) {
			// The list is copied and cleared under the lock, so writes made during the burns wait
			// for the next flush.
			pages = new ArrayList<Integer>(changedPages);
			changedPages.clear();
		}
		for (int page : pages) {
			try {
				controller.burnPage(page);
			} catch (ControllerException e) {
				com.solveVan.android.util.AppLog.error("Burn of page " + page + " failed: " + e.getMessage());
			}
		}
	}
}

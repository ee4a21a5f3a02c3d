/*
 * Carries an ActivationStatus from a DeviceLoadThread. When run, it passes that status with the
 * thread's owner to CommandInputPanel.showResult.
 */
package com.solveVan.shadowdash;

import com.solveVan.licensing.ActivationStatus;

final class ReportRunnable implements Runnable {
	final DeviceLoadThread owner;
	private final ActivationStatus data;

	ReportRunnable(DeviceLoadThread owner, ActivationStatus data) {
		super();
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void run() {
		CommandInputPanel.showResult(this.owner.owner, this.data);
	}
}

package com.solveVan.shadowdash;

import com.solveVan.data.ReportData;

final class ReportRunnable implements Runnable {
	final DeviceLoadThread owner;
	private final ReportData data;

	ReportRunnable(DeviceLoadThread owner, ReportData data) {
		super();
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void run() {
		CommandInputPanel.showResult(this.owner.owner, this.data);
	}
}

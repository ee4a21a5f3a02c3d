/*
 * OK button handler for the gauge editor; it calls applyGauge to validate and save the edits.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class GaugeEditOkListener implements View.OnClickListener {
	final GaugeEditDialog dialog;

	GaugeEditOkListener(GaugeEditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.applyGauge();
	}
}

/*
 * Cancel button handler for the gauge editor; it cancels the dialog without applying the edited
 * values.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class GaugeEditCancelListener implements View.OnClickListener {
	final GaugeEditDialog dialog;

	GaugeEditCancelListener(GaugeEditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.cancel();
	}
}

/*
 * Editor dialog for a dashboard Gauge. The constructor inflates the layout and binds the fields,
 * so setGauge can fill them before the dialog is shown. OK calls applyGauge, which parses the six
 * numeric fields and, only if all of them parse, writes them with the title and units to the
 * gauge. It then refreshes the parent container and closes. A bad number shows a toast naming the
 * field, and the dialog stays open with the text as entered.
 */
package com.solveVan.shadowdash;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.solveVan.R;
import com.solveVan.android.dashboard.ComponentContainer;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.util.AppLog;

public final class GaugeEditDialog extends Dialog {
	EditText minField;
	EditText maxField;
	EditText lowCriticalField;
	EditText lowWarningField;
	EditText highWarningField;
	EditText highCriticalField;
	Gauge gauge;
	Button okButton;
	Button cancelButton;
	EditText unitsField;
	EditText titleField;

	public GaugeEditDialog(Context context) {
		super(context);
		this.gauge = null;
		this.setTitle(R.string.gauge_editor_title);
		this.setContentView(R.layout.gauge_editor);
		this.minField = ((EditText)this.findViewById(R.id.gauge_min));
		this.maxField = ((EditText)this.findViewById(R.id.gauge_max));
		this.lowCriticalField = ((EditText)this.findViewById(R.id.gauge_low_critical));
		this.lowWarningField = ((EditText)this.findViewById(R.id.gauge_low_warning));
		this.highWarningField = ((EditText)this.findViewById(R.id.gauge_high_warning));
		this.highCriticalField = ((EditText)this.findViewById(R.id.gauge_high_critical));
		this.titleField = ((EditText)this.findViewById(R.id.gauge_title));
		this.unitsField = ((EditText)this.findViewById(R.id.gauge_units));
		this.okButton = ((Button)this.findViewById(R.id.ok_button));
		this.cancelButton = ((Button)this.findViewById(R.id.cancel_button));
		this.okButton.setOnClickListener(new GaugeEditOkListener(this));
		this.cancelButton.setOnClickListener(new GaugeEditCancelListener(this));
	}

	/**
	 * Float.parseFloat ignores surrounding spaces, so " 12.5 " gives 12.5f. Text such as "abc" or
	 * an empty field throws, shows for example "Gauge Minimum must be numeric.", and rethrows to
	 * the caller.
	 */
	private static float parseNumber(String label, EditText field) {
		try {
			return Float.parseFloat(field.getText().toString());
		}
		catch(Exception e) {
			ConnectionManager2.getInstance().showToast((label + " must be numeric."));
			throw e;
		}
	}

	/**
	 * Rebuilds the layout and rebinds every field and button listener exactly as the constructor
	 * does.
	 */
	private void rebindViews() {
		this.setContentView(R.layout.gauge_editor);
		this.minField = ((EditText)this.findViewById(R.id.gauge_min));
		this.maxField = ((EditText)this.findViewById(R.id.gauge_max));
		this.lowCriticalField = ((EditText)this.findViewById(R.id.gauge_low_critical));
		this.lowWarningField = ((EditText)this.findViewById(R.id.gauge_low_warning));
		this.highWarningField = ((EditText)this.findViewById(R.id.gauge_high_warning));
		this.highCriticalField = ((EditText)this.findViewById(R.id.gauge_high_critical));
		this.titleField = ((EditText)this.findViewById(R.id.gauge_title));
		this.unitsField = ((EditText)this.findViewById(R.id.gauge_units));
		this.okButton = ((Button)this.findViewById(R.id.ok_button));
		this.cancelButton = ((Button)this.findViewById(R.id.cancel_button));
		this.okButton.setOnClickListener(new GaugeEditOkListener(this));
		this.cancelButton.setOnClickListener(new GaugeEditCancelListener(this));
	}

	/**
	 * setGauge must have been called first; with no gauge, the call fails inside the try, is
	 * logged, and the dialog stays open.
	 */
	protected final void applyGauge() {
		try {
			// All fields are read before any is set, so a refused number leaves the gauge as it was.
			float min = GaugeEditDialog.parseNumber("Gauge Minimum", this.minField);
			float max = GaugeEditDialog.parseNumber("Gauge Maximum", this.maxField);
			float lowCritical = GaugeEditDialog.parseNumber("Low Critical", this.lowCriticalField);
			float lowWarning = GaugeEditDialog.parseNumber("Low Warning", this.lowWarningField);
			float highWarning = GaugeEditDialog.parseNumber("High Warning", this.highWarningField);
			float highCritical = GaugeEditDialog.parseNumber("High Critical", this.highCriticalField);
			// Values are stored as parsed; no ordering between min, max and the thresholds is
			// checked.
			this.gauge.setMin(min);
			this.gauge.setMax(max);
			this.gauge.setLowCritical(lowCritical);
			this.gauge.setLowWarning(lowWarning);
			this.gauge.setHighWarning(highWarning);
			this.gauge.setHighCritical(highCritical);
			// Title and units are copied as text with no check.
			this.gauge.setTitle(this.titleField.getText().toString());
			this.gauge.setUnits(this.unitsField.getText().toString());
			ComponentContainer container = this.gauge.parent();
			// A gauge with no parent container is updated without a redraw request.
			if(container != null) {
				container.refresh();
			}

			// Dismissing happens only after every value has been written.
			this.dismiss();
		}
		catch(Exception e) {
			// Any failure ends here, so the dialog stays open with the entered text.
			AppLog.logMessage("Invalid numeric value for gauge editor");
		}
	}

	public final void setGauge(Gauge gauge) {
		this.gauge = gauge;
		// Concatenation gives text such as "100.0", which parseNumber reads back unchanged.
		this.minField.setText(("" + gauge.getMin()));
		this.maxField.setText(("" + gauge.getMax()));
		this.lowCriticalField.setText(("" + gauge.getLowCritical()));
		this.lowWarningField.setText(("" + gauge.getLowWarning()));
		this.highWarningField.setText(("" + gauge.getHighWarning()));
		this.highCriticalField.setText(("" + gauge.getHighCritical()));
		this.titleField.setText(gauge.getTitle());
		this.unitsField.setText(gauge.getUnits());
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The layout is already set in the constructor, so nothing more is done here.
		super.onCreate(savedInstanceState);
	}
}

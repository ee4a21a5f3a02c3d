/*
 * When the dialog is bound, it reads the logging configuration of the active definition into the
 * two fields, showing "0" for a missing condition, and lists the names of that definition's output
 * channels. On OK, it checks both conditions against those channels and lets the change listener
 * veto. It then writes both conditions back, storing manual ones as "0", saves, and, when auto
 * logging is enabled, hands the configuration to the trigger and auto-log managers. onDialogClosed
 * reads the fields that onBindDialogView set, so binding must come first.
 */
package com.solveVan.android.ui.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solveVan.R;
import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.channels.OutputChannel;
import com.solveVan.autolog.LogCondition;
import com.solveVan.autolog.LogTriggerManager;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.common.PropertyUtil;
import com.solveVan.config.ConfigManager;
import com.solveVan.config.Configuration;
import com.solveVan.config.types.ConfigType;
import com.solveVan.shadowdash.AppSettings;
import com.solveVan.shadowdash.AutoLogManager;

import java.io.IOException;
import java.util.Properties;

/**
 * Dialog that edits the auto-log start and stop conditions (see LogCondition) in the logger
 * configuration of the active engine definition, lists the channels they may name, and puts the
 * changed conditions to work when auto logging is on.
 */
public final class AutoLoggingPreference extends DialogPreference {

	/**
	 * Keys of the two conditions inside the logging configuration's properties; a condition for
	 * which LogCondition.isManual holds is stored as "0".
	 */
	public static final String START_CONDITION_KEY = "logStartCondition";
	public static final String STOP_CONDITION_KEY = "logStopCondition";

	private EditText startField = null;
	private EditText stopField = null;

	public AutoLoggingPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.auto_logging_preference);
		// Not persistent, because the values live in the definition's logging configuration rather
		// than in the preference's own storage.
		setPersistent(false);
	}

	private static Configuration getConfiguration(ResponseHandler handler) {
		// Without an active definition, the configuration is looked up under the empty name.
		return ConfigManager.getInstance().getConfiguration(handler == null ? "" : handler.getName(), ConfigType.LOGGING);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		ResponseHandler handler = ControllerRegistry.getInstance().getActive();
		Properties properties = getConfiguration(handler).getProperties();
		startField = (EditText) view.findViewById(R.id.auto_log_start);
		stopField = (EditText) view.findViewById(R.id.auto_log_stop);
		startField.setText(PropertyUtil.getString(properties, START_CONDITION_KEY, "0"));
		stopField.setText(PropertyUtil.getString(properties, STOP_CONDITION_KEY, "0"));
		StringBuilder names = new StringBuilder();
		if (handler != null) {
			for (OutputChannel channel : handler.getOutputChannels()) {
				// A separator goes only between names, so channels a and b read "a, b".
				names.append(names.length() == 0 ? "" : ", ").append(channel.getName());
			}
		}
		((TextView) view.findViewById(R.id.auto_log_channels)).setText(names);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) {
			return;
		}
		String start = startField.getText().toString().trim();
		String stop = stopField.getText().toString().trim();
		ResponseHandler handler = ControllerRegistry.getInstance().getActive();
		try {
			// Both conditions are checked before anything is written, so one bad condition shows a
			// toast and leaves the stored pair as it was.
			check(start, handler);
			check(stop, handler);
		} catch (IllegalArgumentException e) {
			Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		// Only the start text is offered to the change listener, and a false answer drops both
		// conditions.
		if (!callChangeListener(start)) {
			return;
		}
		Configuration config = getConfiguration(handler);
		config.getProperties().setProperty(START_CONDITION_KEY, LogCondition.isManual(start) ? "0" : start);
		config.getProperties().setProperty(STOP_CONDITION_KEY, LogCondition.isManual(stop) ? "0" : stop);
		try {
			config.save();
		} catch (IOException e) {
			Toast.makeText(getContext(), "Cannot save the log conditions: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		// Both managers are addressed by the active definition's id; with auto logging off or no
		// active definition they are not told, and only the configuration changes.
		if (handler != null && AppSettings.getInstance() != null && AppSettings.getInstance().isAutoLoggingEnabled()) {
			LogTriggerManager.getInstance().setConfig(handler.getId(), config);
			AutoLogManager.getInstance().reload(handler.getId());
		}
		// The summary shows only the start condition, as "Manual" when LogCondition.isManual
		// holds.
		setSummary("Change Log Start Condition:\n" + (LogCondition.isManual(start) ? "Manual" : start));
	}

	/**
	 * @throws IllegalArgumentException if the condition cannot be read or names a channel that
	 *             the definition lacks
	 */
	private static void check(String text, ResponseHandler handler) {
		// A null parse result passes, and without an active definition no channel name is checked.
		LogCondition condition = LogCondition.parse(text);
		if (condition != null && handler != null) {
			ChannelList channels = handler.getOutputChannels();
			for (String name : condition.getChannelNames()) {
				if (channels.get(name) == null) {
					throw new IllegalArgumentException("No channel named \"" + name + "\"");
				}
			}
		}
	}
}

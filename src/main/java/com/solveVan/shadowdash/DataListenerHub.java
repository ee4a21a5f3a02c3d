/*
 * A lazily created singleton that receives controller values and connection events. It keeps the
 * latest value as a float and holds a raw list of DataListener objects, which are added and
 * removed through private methods. The value is -1 until the first onValue or onClear. When
 * logging turns on, it asks ConnectionManager2 to save tunes.
 */
package com.solveVan.shadowdash;

import com.solveVan.controller.ConnectionListener;
import com.solveVan.controller.ConnectionStatus;
import com.solveVan.controller.ValueListener;

import java.util.ArrayList;
import java.util.List;

public final class DataListenerHub implements ValueListener, ConnectionListener {
	/**
	 * -1 before any reading, 0 after onClear, otherwise the last onValue.
	 */
	private float value;
	private static DataListenerHub instance;
	/**
	 * Raw list; add does not check for duplicates, so the same listener can appear twice.
	 */
	List listeners;
	private String name;

	static  {
		DataListenerHub.instance = null;
	}

	private DataListenerHub() {
		super();
		this.listeners = new ArrayList();
		this.value = -1f;
		this.name = null;
	}

	private void addListener(DataListener listener) {
		this.listeners.add(listener);
	}

	private float getValue() {
		return this.value;
	}

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static DataListenerHub getInstance() {
		if(DataListenerHub.instance == null) {
			DataListenerHub.instance = new DataListenerHub();
		}

		return DataListenerHub.instance;
	}

	@Override
	public final void onClear() {
		this.value = 0f;
		for(Object listener : this.listeners) {
		}
	}

	@Override
	public final void onConnect() {
	}

	@Override
	public final void onLoggingChanged(boolean logging) {
		if(logging) {
			// Saving happens only on the switch to logging, never when logging stops.
			ConnectionManager2.getInstance().saveTunes();
		}

		for(Object listener : this.listeners) {
		}
	}

	@Override
	public final void onStatus(ConnectionStatus status) {
	}

	@Override
	public final void onValue(double newValue) {
		// The double is narrowed to float, so precision beyond float range is lost, for example
		// 0.1 becomes 0.1f.
		this.value = (((float)newValue));
		float current = this.value;
		for(Object listener : this.listeners) {
		}
	}

	private void removeListener(DataListener listener) {
		this.listeners.remove(listener);
	}

	private String getName() {
		return this.name;
	}

	private void notifyReset() {
		for(Object listener : this.listeners) {
		}
	}

	private void notifyStarted() {
		for(Object listener : this.listeners) {
		}
	}

	private void notifyStopped() {
		for(Object listener : this.listeners) {
		}
	}

	private void setName(String name) {
		this.name = name;
	}

	private void setValue(float value) {
		this.value = value;
	}
}

/*
 * Listens for the auto-log stop event. When it fires, logging stops through ConnectionManager2 and
 * the change is reported through StatusReporter. Clearing the event does nothing.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.StatusReporter;
import com.solveVan.events.EventTriggerListener;

final class AutoLogStopCallback implements EventTriggerListener {
	
	final AutoLogManager owner;

	AutoLogStopCallback(AutoLogManager owner){
		this.owner = owner;
	}
	
	@Override
	public final void triggered() {
		ConnectionManager2.getInstance().stopLogging();
                StatusReporter.getInstance().report("Auto Logging: Stopped Logging");
	}

	@Override
	public final void cleared() {
	}

}

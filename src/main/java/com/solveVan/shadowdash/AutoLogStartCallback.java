/*
 * Listens for the auto-log start event. When it fires, logging starts through ConnectionManager2
 * and the change is reported through StatusReporter. Clearing the event does nothing.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.StatusReporter;
import com.solveVan.events.EventTriggerListener;

final class AutoLogStartCallback implements EventTriggerListener {

	final AutoLogManager owner;
	
	AutoLogStartCallback(AutoLogManager owner){
		this.owner = owner;
	}
	
	@Override
	public final void triggered() {
		ConnectionManager2.getInstance().startLogging();
                StatusReporter.getInstance().report("Auto Logging: Started Logging");
	}

	@Override
	public final void cleared() {
	}

}

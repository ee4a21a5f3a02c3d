/*
 * Blinks an indicator as a demo: while running is true, its value is set to 1 for two seconds,
 * then 0 for one second, repeating; once running is cleared, the loop exits and indicator.stopDemo
 * is called.
 */
package com.solveVan.android.dashboard;

import java.io.Serializable;

final class IndicatorDemoThread extends Thread implements Serializable {
	
	
	final Indicator indicator;
	
	volatile boolean running = false;
	
	public IndicatorDemoThread(final Indicator indicator, final boolean running) {
		super("Indicator Demo");
		this.indicator = indicator;
		this.running = running;
	}
	
	@Override
	public final void run() {
		
		do {
			try {
				// Each step rechecks running, so clearing it skips the remaining steps of the
				// cycle.
				if (running) {
					indicator.value = 1;
				}
				
				if (running) {
					Thread.sleep(2000);
				}
				
				if (running) {
					indicator.value = 0;
				}
				
				if (running) {
					Thread.sleep(1000);
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (running == true);
		indicator.stopDemo();
	}
}

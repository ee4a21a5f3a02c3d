/*
 * Animates one gauge while either of its demo flags is set: every 20 ms it moves the value by
 * 1/159 of the range, rising to the lower of max and high warning, then falling to the higher of
 * min and low warning. History display is turned off for the run and restored when the loop ends.
 */
package com.solveVan.android.dashboard;

final class GaugeDemoThread extends Thread {
	boolean rising = true;

	final Gauge gauge;
	
	Gauge peerGauge = null;
	
	
	GaugeDemoThread(Gauge gauge, Gauge peerGauge){
		super("Gauge Demo");
		this.gauge = gauge;
		this.peerGauge  = peerGauge;
	}
	
	@Override
	public final void run(){
		boolean showHistory = gauge.isShowHistory();
		gauge.setShowHistory(false);
		while (gauge.runDemo || gauge.dashboardDemo) {

			// Recomputed each pass, so a changed range takes effect at once; a range of 0 to 159
			// gives steps of 1.0.
			double resolution = (gauge.max() - gauge.min()) / 159d;
			
			try {
				Thread.sleep(20);
			} catch (Exception ex) {
				
			}
			
			if(rising){
				
				double max = (gauge.max() < gauge.highWarning()) ? gauge.max() : gauge.highWarning();
				
				if (gauge.getValue() + resolution < max)
					gauge.updateValue((float) (gauge.getValue() + resolution));
				else
					rising = false;
			} else {
				
				double min = (gauge.min() > gauge.lowWarning()) ? gauge.min() : gauge.lowWarning();
				
				if (gauge.getValue() - resolution > min)
					gauge.updateValue((float) (gauge.getValue() - resolution));
				else if (gauge.runDemo)
					rising = true;
				else {
					// Dashboard demo only: park the gauge at its minimum
					gauge.updateValue((float) gauge.min());
					gauge.lastValue = (float) gauge.min();
					gauge.redraw();
				}
			}	
		}

		gauge.setShowHistory(showHistory);
	}
}

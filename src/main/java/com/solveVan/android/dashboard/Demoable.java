/*
 * Lets a component switch its demo mode on or off and report whether it is running.
 */
package com.solveVan.android.dashboard;

public interface Demoable {

	public void setRunDemo(boolean runDemo);
	
	public boolean isRunDemo();
	
}

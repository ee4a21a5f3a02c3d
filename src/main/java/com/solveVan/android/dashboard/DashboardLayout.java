/*
 * Keeps an ordered, untyped list of dashboard components together with page-wide drawing settings:
 * background and border colors, an optional background image with its mode and label, a
 * show-background switch and a dirty flag. The background image is decoded from its path on first
 * request and kept until the path changes. The demo helpers walk the list and touch only elements
 * that implement Demoable, skipping the rest.
 */
package com.solveVan.android.dashboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.ArrayList;

public final class DashboardLayout extends ArrayList {

	public final static String STRETCH = "Stretch";
	public final static String TILE = "Tile";
	public final static String CENTER = "Center";
	
	private int backgroundColor = Color.BLACK;
	private int borderColor = Color.DKGRAY;
	private Bitmap backgroundBitmap = null;
	private String backgroundImagePath = null; 
	private String backgroundLabel = "";
	/**
	 * Defaults to TILE; setBackgroundMode stores any string without checking it against the three
	 * constants.
	 */
	private String backgroundMode = TILE;
	private boolean showBackground = true;

	private final boolean isShowBackground() {
		return showBackground;
	}
	
	public final int getBackgroundColor() {
		return backgroundColor;
	}
	public final void setBackgroundColor(int dashboardBackgroundColor) {
		this.backgroundColor = dashboardBackgroundColor;
	}
	public final void setBackgroundBitmap(Bitmap backgroundBitmap){
		this.backgroundBitmap = backgroundBitmap;
	}
	public final void setBackgroundMode(String mode){
		this.backgroundMode = mode;
	}
	public final void setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;
	}
	public final int getBorderColor() {
		return borderColor;
	}
	public final void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	public final void setBackgroundLabel(String backgroundLabel) {
		this.backgroundLabel = backgroundLabel;
	}

	public final void setDirty(boolean isDirty){
		dirty  = isDirty;
	}
	
	/* Lazily decodes the configured image file. */
	public final Bitmap getBackgroundBitmap(){
		// Decodes only when nothing is cached and a non-empty path is set; if decoding yields
		// null, the next call tries again.
		if(backgroundBitmap == null && backgroundImagePath != null && !backgroundImagePath.equals("")) {
			backgroundBitmap = BitmapFactory.decodeFile(backgroundImagePath);
			
		}
			
		return backgroundBitmap;
	}

	public final void setBackgroundImagePath(String backgroundImagePath) {
		this.backgroundImagePath = backgroundImagePath;
		// Dropping the cache makes the next getBackgroundBitmap decode the new path; it also
		// discards a bitmap given through setBackgroundBitmap.
		this.backgroundBitmap = null;
	}

	public final String getBackgroundMode() {
		return backgroundMode;
	}

	public final String getBackgroundLabel(){
		return backgroundLabel;
	}
	
	public final String getBackgroundImagePath() {
		return backgroundImagePath;
	}
	/**
	 * Set by GaugeCluster.refresh and read back by GaugeCluster.isDirty.
	 */
	private boolean dirty = false;
	
	public final boolean isAnyRunDemo() {
		for(Object obj : this){
			// True as soon as one Demoable element is running its demo; other elements are
			// ignored.
			if(obj instanceof Demoable && ((Demoable)obj).isRunDemo())
				return true;
		}
		
		return false;
	}

	public final boolean startDemos() {
		for(Object obj : this){
			if(obj instanceof Demoable){
				((Demoable) obj).setRunDemo(true);
			}			
		}
		
		// Returns false in every case, as stopDemos does.
		return false;
	}

	public final boolean stopDemos() {
		for(Object obj : this){
			if(obj instanceof Demoable)
				((Demoable) obj).setRunDemo(false);
		}
		
		return false;
	}

	public final boolean isDirty() {
		return dirty;
	}


}

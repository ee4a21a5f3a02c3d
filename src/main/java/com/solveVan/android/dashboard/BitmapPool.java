/*
 * Hands out reusable ARGB_8888 bitmaps from two small slot arrays, one for portrait sizes and one
 * for landscape, so consecutive frames can draw into alternating buffers. obtain picks a slot from
 * the caller's usage number, marks that bitmap locked, and may block until release unlocks it and
 * wakes a waiter, so each obtained bitmap must be released before its slot can be handed out
 * again.
 */
package com.solveVan.android.dashboard;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BitmapPool {

	private static BitmapPool instance = null;

	private List lockedBitmaps = Collections.synchronizedList(new ArrayList());

	private BitmapPool() {

	}
	
	public static BitmapPool getInstance(){
		if(instance == null)
			instance = new BitmapPool();
		return instance;
	}
	
	int poolSize = 2;
	
	Bitmap portraitBitmaps[] = new Bitmap[poolSize];
	Bitmap landscapeBitmaps[] = new Bitmap[poolSize];
	
	public final synchronized Bitmap obtain(int width, int height, int usageNumber) {
		Bitmap bmp = null;
		// Usage numbers map round-robin onto slots: with poolSize 2, usages 0, 2, 4 share slot 0
		// and 1, 3, 5 share slot 1.
		int usageIndex = usageNumber % poolSize;
		
		// Only strictly taller sizes go to the portrait array, so square bitmaps count as
		// landscape.
		Bitmap bitmaps[] = height > width ? portraitBitmaps : landscapeBitmaps;
		
		// A size change in the chosen slot reallocates every slot of that array, keeping both
		// buffers the same size.
		if(bitmaps[usageIndex] == null || bitmaps[usageIndex].getWidth() != width || bitmaps[usageIndex].getHeight() != height) {
			for(int i = 0; i < poolSize; i++) {
				bitmaps[i] = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}
		}

		// Blocks until release() frees this slot's bitmap or the thread is interrupted, rechecking
		// at least every 250 ms.
		while (lockedBitmaps.contains(bitmaps[usageIndex]))
			try {
				Log.d("BitmapPool", "Bitmap locked, waiting");
				wait(250);
			} catch (InterruptedException e) {
				// Keeps the interrupt for the caller, which draws nothing for this frame.
				Thread.currentThread().interrupt();
				return null;
			}

		bmp = bitmaps[usageIndex]; 
		// Stays locked until release(b) removes it.
		lockedBitmaps.add(bmp);
		
		return bmp;
	}

	public final synchronized void release(Bitmap b) {
		lockedBitmaps.remove(b);
		// notify wakes one waiting obtain; any others still recheck when their 250 ms wait runs
		// out.
		notify();
	}

}

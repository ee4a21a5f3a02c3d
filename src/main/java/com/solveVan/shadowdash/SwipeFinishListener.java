/*
 * A fling listener that closes the file manager when the user swipes right. Only horizontal swipes
 * longer than 90 pixels and faster than 200 pixels per second count. Any fling that moves more
 * than 250 pixels vertically is ignored, and left swipes do nothing. For example, x going from 100
 * to 250 with a 30-pixel vertical drift at 500 px/s finishes the activity. Exceptions are
 * swallowed, and false is always returned, so the fling is never consumed.
 */
package com.solveVan.shadowdash;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeFinishListener extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_DISTANCE = 90;
	private static final int SWIPE_VERTICAL_LIMIT = 250;
	private static final int SWIPE_VELOCITY = 200;
	final FileManagerActivity activity;

	SwipeFinishListener(FileManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		try {
			if(Math.abs((start.getY() - end.getY())) > SWIPE_VERTICAL_LIMIT) {
				return false;
			}

			// A fast leftward swipe returns early without any action.
			if(start.getX() - end.getX() > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
				return false;
			}

			if(end.getX() - start.getX() > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
				this.activity.finish();
			}
		}
		catch(Exception e) {
		}

		return false;
	}
}

/*
 * Turns touch gestures on the gauge cluster into component selection and dialogs. A press selects
 * the component under the finger, found by view.getComponentAt. Single tap, double tap, long
 * press, fling and scroll all clear that selection in view.model after any action of their own, so
 * the highlight lasts only while the finger is down. Every boolean handler returns false, so no
 * event is reported as consumed.
 */
package com.solveVan.android.dashboard;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
	
	final GaugeCluster view;
	
	/**
	 * View passed to the activity's openContextMenu on a long press; it can differ from the view
	 * the gestures are read from.
	 */
	GaugeCluster contextMenuAnchor;
	
	public GestureHandler(final GaugeCluster view, final GaugeCluster contextMenuAnchor) {
		this.view = view;
		this.contextMenuAnchor = contextMenuAnchor;
		
	}
	
	@Override
	public final boolean onDoubleTapEvent(final MotionEvent event) {
		// Called for the down, moves and up of the second tap; the dialog opens once, on the up.
		if (event.getAction() == MotionEvent.ACTION_UP && view.getComponentAt(event.getX(), event.getY()) != null) {
			view.showPropertiesDialog();
		}
		// This runs for the down, moves and up of the second tap, so the selection made by onDown
		// is cleared at once.
		view.model.setSelected(null);
		return false;
	}
	
	@Override
	public final boolean onDown(final MotionEvent event) {
		
		DashboardComponent component = view.getComponentAt(event.getX(), event.getY());
		if (component != null) {
			view.model.setSelected(component);
		}
		return false;
	}
	
	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		
		view.model.setSelected(null);
		return false;
	}
	
	@Override
	public final void onLongPress(final MotionEvent event) {
		DashboardComponent component = view.getComponentAt(event.getX(), event.getY());
		if (component != null){
			view.showContextMenuForComponent(component);
		}
		// Only when the context is an Activity is the menu opened, and this happens even when no
		// component was hit.
		if (view.getContext() != null && view.getContext() instanceof Activity) {
			((Activity)view.getContext()).openContextMenu(contextMenuAnchor);
		}
		
		view.model.setSelected(null);
	}
	
	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		
		view.model.setSelected(null);
		return false;
	}
	
	@Override
	public final void onShowPress(final MotionEvent event) {
		
	}
	
	@Override
	public final boolean onSingleTapUp(final MotionEvent event) {
		
		DashboardComponent component = view.getComponentAt(event.getX(), event.getY());
		if (component != null){
			view.showHelpDialog(component);
		}
		view.model.setSelected(null);
		return false;
	}
}

package com.solveVan.android.dashboard;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Maps touch gestures on a gauge cluster to selection, help, properties and context menu actions.
 */
final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
	
	final GaugeCluster view;
	
	GaugeCluster contextMenuAnchor;
	
	public GestureHandler(final GaugeCluster view, final GaugeCluster contextMenuAnchor) {
		this.view = view;
		this.contextMenuAnchor = contextMenuAnchor;
		
	}
	
	@Override
	public final boolean onDoubleTapEvent(final MotionEvent arg0) {
		// Called for the down, moves and up of the second tap; the dialog opens once, on the up.
		if (arg0.getAction() == MotionEvent.ACTION_UP && view.getComponentAt(arg0.getX(), arg0.getY()) != null) {
			view.showPropertiesDialog();
		}
		// Every handled gesture except onDown clears the selection afterwards.
		view.model.setSelected(null);
		return false;
	}
	
	@Override
	public final boolean onDown(final MotionEvent arg0) {
		
		DashboardComponent component = view.getComponentAt(arg0.getX(), arg0.getY());
		if (component != null) {
			view.model.setSelected(component);
		}
		return false;
	}
	
	@Override
	public final boolean onFling(final MotionEvent arg0, final MotionEvent arg1, final float arg2, final float arg3) {
		
		view.model.setSelected(null);
		return false;
	}
	
	@Override
	public final void onLongPress(final MotionEvent arg0) {
		DashboardComponent component = view.getComponentAt(arg0.getX(), arg0.getY());
		if (component != null){
			view.showContextMenuForComponent(component);
		}
		// Opens the context menu only when the view's context is an Activity.
		if (view.getContext() != null && view.getContext() instanceof Activity) {
			((Activity)view.getContext()).openContextMenu(contextMenuAnchor);
		}
		
		view.model.setSelected(null);
	}
	
	@Override
	public final boolean onScroll(final MotionEvent arg0, final MotionEvent arg1, final float arg2, final float arg3) {
		
		view.model.setSelected(null);
		return false;
	}
	
	@Override
	public final void onShowPress(final MotionEvent arg0) {
		
	}
	
	@Override
	public final boolean onSingleTapUp(final MotionEvent arg0) {
		
		DashboardComponent component = view.getComponentAt(arg0.getX(), arg0.getY());
		if (component != null){
			view.showHelpDialog(component);
		}
		view.model.setSelected(null);
		return false;
	}
}

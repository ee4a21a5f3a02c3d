/*
 * A SurfaceView that shows one dashboard page: it owns the DashboardRenderer model holding the
 * current DashboardLayout, a GaugeClusterRenderThread that draws onto the surface, and a
 * ComponentSizeUpdater that resizes components. Surface and window events are passed to the render
 * thread as size, activation and visibility changes. Component and layout changes go to the model
 * and are announced to registered ComponentListeners and LayoutListeners. A PageHolder skin
 * supplies portrait and landscape layouts, chosen again whenever the skin is set or the surface
 * changes; touches reach a GestureDetector, and dialog and menu requests go to an optional
 * DashHandler.
 */
package com.solveVan.android.dashboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GaugeCluster extends SurfaceView implements SurfaceHolder.Callback, ComponentContainer {

	/**
	 * Milliseconds between frames: 66 gives about 15 fps, 42 about 24 fps, 33 about 30 fps.
	 */
	public static final int FRAME_DELAY_SLOW = 66;
	public static final int FRAME_DELAY_NORMAL = 42;
	public static final int FRAME_DELAY_FAST = 33;
	public static final int FRAME_DELAY_NONE = 0;
	
    static final String TAG = "GaugeCluster";
    
	boolean resizePending = true;

	DashboardRenderer model = null;

	private PageHolder skin = null;
	
	boolean renderPaused = false;
	
	String name = null;
	
	private float scale = -1;
	private Handler handler = null;
	/**
	 * When true, setLayout deactivates the new layout's components unless demos carried over from
	 * the old one.
	 */
	private boolean liveUpdate = true;
	Bitmap backgroundBitmap = null;
	
	List componentListeners = new ArrayList();
	
	List layoutListeners = new ArrayList();
	
	static int instanceCount = 0;
	
	/**
	 * Each instance takes the next value of the shared static counter; here it tags the
	 * render-thread log messages.
	 */
	int instanceId = instanceCount ++;
	
	private int frameDelay = FRAME_DELAY_NORMAL;
	
	public GaugeCluster(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * Built by a field initializer, which runs before the constructor body calls initialize, so it
	 * already exists when ClusterTouchListener is registered there.
	 */
	final GestureDetector gestureDetector = new GestureDetector(new GestureHandler(this, this));
	

	/**
	 * Posted to the UI handler by setLayout and postInvalidate; its run does nothing.
	 */
	Runnable postTask = new NoOpRunnable(this);
	
	/**
	 * Order matters: the holder and the model must exist before the render thread is built from
	 * them, and the thread starts at once, before any surface exists, so surfaceCreated later
	 * activates it.
	 */
	private void initialize(){
		
		handler = new Handler();
		
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		holder.setFormat( PixelFormat.RGBA_8888 );
		
		model = new DashboardRenderer();
		
		renderThread = 
				new GaugeClusterRenderThread(this, holder, model);
		renderThread.start();
		layoutHelper = new ComponentSizeUpdater(this);

		gestureDetector.setIsLongpressEnabled(true);
		
		setOnTouchListener(new ClusterTouchListener(this));
		
	}
	
	private void setRenderSource(Renderer source) {
		renderThread = new GaugeClusterRenderThread(this, holder, source);
		renderThread.start();
	}
	
	private void runOnRenderThread(Runnable runnable) {
		renderThread.queueEvent(runnable);
	}
	
	private void setFrameDelay(int frameDelay) {
		this.frameDelay = frameDelay;
	}
	
	private void shutDownRendering() {
		renderThread.shutDown();
	}
	
	private void quitRendering() {
		renderThread.quit();
	}
	
	/**
	 * Optional; each of the three show methods below does nothing while it is null.
	 */
	private DashHandler dashHandler = null;

	public final void setDashHandler(DashHandler dashHandler) {
		this.dashHandler = dashHandler;
	}

	final void showHelpDialog(DashboardComponent component) {
		if(dashHandler != null)
			dashHandler.showHelpDialog(this, component);
	}

	final void showPropertiesDialog() {
		if(dashHandler != null)
			dashHandler.showPropertiesDialog(this);
	}

	final void showContextMenuForComponent(DashboardComponent component) {
		if(dashHandler != null)
			dashHandler.showContextMenuForComponent(this, component);
	}

	public final DashboardComponent getComponentAt(float x, float y){
		return model.findComponentAt(x, y);
	}

	/**
	 * Calls goDead on every element of the current layout; with no layout it does nothing.
	 */
	public final void deactivateComponents(){
		
		if(model.getLayout() == null)
			return;
		
		for(Object obj : model.getLayout()){
			((DashboardComponent) obj).goDead();
		}
		
		return;
		
	}
	
	/**
	 * Marks the layout dirty, then asks the render thread to invalidate; a layout must already be
	 * set.
	 */
	@Override
	public final void refresh() {
		model.getLayout().setDirty(true);
		renderThread.invalidate();
	}
	
	/**
	 * Converts a rate to a delay: 24 Hz gives round(41.67) = 42 ms and 15 Hz gives 67 ms; 0 Hz
	 * gives round(Infinity), which is Integer.MAX_VALUE.
	 */
	public final void setFrameRate(int hertz){
		frameDelay = Math.round(1000f / hertz);
	}
	
	@Override
	public final void addComponent(int index, DashboardComponent component){
		// ArrayList.add throws for an index outside 0..size before any parent or listener change;
		// the component is in the layout before listeners hear of it, so they can find it there.
		model.getLayout().add(index, component);
		component.setParent(this);
		notifyComponentListenersAdded(component);
		notifyLayoutListenersAdded(component);
		model.clearCache();
	}
	
	@Override
	public final void addComponent(DashboardComponent component){
		model.getLayout().add(component);
		component.setParent(this);
		notifyComponentListenersAdded(component);
		notifyLayoutListenersAdded(component);
		model.clearCache();
	}
	
	
	public final void addComponentListener(ComponentListener listener){
		componentListeners.add(listener);
	}
	
	/**
	 * Each listener gets exactly one call, chosen by type: a Gauge gets onGaugeAdded, otherwise an
	 * Indicator gets onIndicatorAdded, and anything else onComponentAdded.
	 */
	private void notifyComponentListenersAdded(DashboardComponent component){
		Iterator it = componentListeners.iterator();
		while(it.hasNext()){
			ComponentListener ll = (ComponentListener) it.next();
			if(component instanceof Gauge)
				ll.onGaugeAdded((Gauge)component);
			else if(component instanceof Indicator)
				ll.onIndicatorAdded((Indicator)component);
			else
				ll.onComponentAdded(component);
		}
	}
	
	private void notifyComponentListenersRemoved(DashboardComponent component){
		Iterator it = componentListeners.iterator();
		while(it.hasNext()){
			ComponentListener ll = (ComponentListener) it.next();
			if(component instanceof Gauge)
				ll.onGaugeRemoved((Gauge)component);
			else if(component instanceof Indicator)
				ll.onIndicatorRemoved((Indicator)component);
			else
				ll.onComponentRemoved(component);
		}
	}
	

	private void removeComponentListener(ComponentListener listener){
		componentListeners.remove(listener);
	}
	
	/**
	 * Duplicates are ignored, so a listener hears each event once; addComponentListener has no
	 * such check.
	 */
	public final void addLayoutListener(LayoutListener listener){
		if(!layoutListeners.contains(listener))
			layoutListeners.add(listener);
	}
	
	private void notifyLayoutListenersAdded(DashboardComponent component){
		Iterator it = layoutListeners.iterator();
		while(it.hasNext()){
			LayoutListener ll = (LayoutListener) it.next();
			ll.onComponentAdded(component);
		}
	}
	
	private void notifyLayoutListenersRemoved(DashboardComponent component){
		Iterator it = layoutListeners.iterator();
		while(it.hasNext()){
			LayoutListener ll = (LayoutListener) it.next();
			ll.onComponentRemoved(component);
		}
	}
	
	private void notifyLayoutListenersChanged(){
		Iterator it = layoutListeners.iterator();
		while(it.hasNext()){
			LayoutListener ll = (LayoutListener) it.next();
			ll.onLayoutChanged();
		}
	}
	
	public final void setBackgroundBitmap(Bitmap backgroundBitmap) {
		this.backgroundBitmap = backgroundBitmap;
	}

	/**
	 * Switches pages in a fixed order: stop the old layout's demos, remembering whether any ran;
	 * report every old component as removed to component listeners; install the new layout and
	 * tell layout listeners it changed; parent and announce each new component; resize components;
	 * post the no-op task; and finally restart demos or, with live update on, deactivate the new
	 * components. The new layout must be non-null.
	 */
	public final void setLayout(DashboardLayout layout){
		// 1 when any demo on the old layout was running, else 0.
		int runDemos = 0;
		
		if(model.getLayout() != null && model.getLayout().isAnyRunDemo()){
			runDemos = 1;
			model.getLayout().stopDemos();
		}
		
		DashboardLayout previousLayout = model.getLayout();
		
		if(previousLayout != null){
			Iterator it = previousLayout.iterator();
			while(it.hasNext()){
				DashboardComponent dc = (DashboardComponent) it.next();
				notifyComponentListenersRemoved(dc);
			}
		}
			
		model.setLayout(layout);
		notifyLayoutListenersChanged();
		
		Iterator it = layout.iterator();
		//Set parent on all DashboardComponents 
		while(it.hasNext()){
			DashboardComponent dc = (DashboardComponent) it.next();
			
			// Null entries are skipped, so they get no parent and no listener call.
			if(dc != null) {
				notifyComponentListenersAdded(dc);
				dc.setParent(this);
			}
		}
		
		layoutHelper.updateComponentSizes();
		
		handler.post(postTask);
		
		if(runDemos == 1){
			layout.startDemos();
		} else {
			if(liveUpdate)
				deactivateComponents();
		}
	}


	/**
	 * Setting a skin at once applies the layout that matches the current orientation.
	 */
	public final void setSkin(PageHolder skin) {
		this.skin = skin;
		
		applyLayoutForOrientation();
	}
	

	private void setScale(float scale) {
		this.scale = scale;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Casts every element to DashboardComponent and needs a layout to be set, unlike
	 * DashboardLayout.startDemos, which skips non-Demoable elements.
	 */
	public final void setAllRunDemo(boolean runDemo){
		DashboardLayout l = model.getLayout();
		
		Iterator it = l.iterator();
		
		while(it.hasNext()){
			DashboardComponent dc = (DashboardComponent) it.next();
			dc.setRunDemo(runDemo);
			
		}
		return;

	}
	
	/**
	 * Linear search returning the first component whose non-null id equals the argument, or null
	 * when none does.
	 */
	public final DashboardComponent getComponentById(String componentId){
		Iterator it = model.getLayout().iterator();
		while(it.hasNext()){
			DashboardComponent dc = (DashboardComponent)it.next();
			
			if(dc.getId() != null && dc.getId().equals(componentId))
				return dc;
		}
		
		return null;
	}
	
	public final DashboardLayout getLayout(){
		return model.getLayout();
	}
	
	private float getScale() {
		return scale;
	}

	@Override
	public final void removeComponent(DashboardComponent component){
		// Listeners hear of the removal only if the component was in the layout; the cache is
		// cleared either way.
		if(model.getLayout().remove(component)){
			component.setParent(null);
			notifyComponentListenersRemoved(component);
			notifyLayoutListenersRemoved(component);
		}
		
		model.clearCache();
	}
	
	public final void removeLayoutListener(LayoutListener listener){
		layoutListeners.remove(listener);
	}
	
	public final void setMirrored(boolean mirrored){
		if(model != null) {
			model.setMirrored(mirrored);
		}
	}
	
	@Override
	public final int indexOfComponent(DashboardComponent dgp) {
		return model.getLayout().indexOf(dgp);
	}
	
	/**
	 * Only recomputes component sizes through the layout helper; unlike refresh it leaves the
	 * dirty flag alone.
	 */
	public final void requestRedraw() {
		layoutHelper.updateComponentSizes();
	}
	
	

	public final void setLiveUpdate(boolean liveUpdate) {
		this.liveUpdate = liveUpdate;
	}
	
	private final boolean isLiveUpdate() {
		return liveUpdate;
	}
	
	private Bitmap getBackgroundBitmap() {
		return backgroundBitmap;
	}
	
	public final void pauseRendering() {
		Log.i(TAG, "pausing render thread for: " + instanceId);
		renderThread.pauseAndWait();
	}

	public final void restartRendering() {
		resumeRendering();
		// Unlike resumeRendering, leaves renderPaused true after resuming.
		renderPaused = true;
	}
	
	public final void resumeRendering() {
		renderPaused = false;		
		// A Java thread cannot be started twice, so a quit thread is replaced by a new one that
		// inherits the old thread's size, visibility, active and reset state; setSize follows
		// start, as in surfaceChanged.
		if(renderThread.quit) {
			Log.i(TAG, "starting new render thread for: " + instanceId);			
			int width = renderThread.width;
			int height = renderThread.height;
			boolean visible = renderThread.visible;
			boolean active = renderThread.active;
			boolean needsReset = renderThread.needsReset;
			renderThread = 
					new GaugeClusterRenderThread(this, holder, model);
						
			renderThread.start();
			renderThread.setSize(width, height);
			renderThread.visible = visible;
			renderThread.active = active;
			renderThread.needsReset = needsReset;
		} else {
			Log.i(TAG, "resuming render thread for: " + instanceId);			
			renderThread.unpause();
		}
	}
	
	
	private SurfaceHolder holder;
	/**
	 * Assigned in initialize and replaced by resumeRendering when the current one has quit.
	 */
	private GaugeClusterRenderThread renderThread; 
	
	/**
	 * Sizes are updated before the render thread gets the new dimensions; applying the orientation
	 * layout then runs setLayout, which updates sizes again.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		layoutHelper.updateComponentSizes();
		renderThread.setSize(width, height);
		
		applyLayoutForOrientation();
	}
	
	private void applyLayoutForOrientation() {
		// Portrait prefers the portrait layout and landscape the landscape one; if that one is
		// missing, the other is used.
		if(skin == null || (skin.getPortrait() == null && skin.getLandscape() == null))
			return;
		
		// Any orientation other than portrait, including undefined, prefers the landscape layout.
		boolean isPortrait = super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT; 
		
		if(isPortrait && skin.getPortrait() != null)
			setLayout(skin.getPortrait());
		else if(!isPortrait && skin.getLandscape() != null)
			setLayout(skin.getLandscape());
		else {
			if(skin.getLandscape() != null)
				setLayout(skin.getLandscape());
			else if(skin.getPortrait() != null)
				setLayout(skin.getPortrait());
		}
	}
	
	public final PageHolder getSkin() {
		return skin;
	}

	public final void clearName() {
		name = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderThread.activate();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderThread.deactivate();
	}
	
	ComponentSizeUpdater layoutHelper;

	/**
	 * Flags the render thread for a reset rather than drawing here; if the standard invalidate
	 * throws, postInvalidate is used, which in this class only posts the no-op task.
	 */
	@Override
	public final void invalidate(){

		if(renderThread != null) {
			renderThread.needsReset = true;
		} else if(model != null && getWidth() > 0) {
			int height = getHeight();
		}
		
		try {
			System.gc();
			super.invalidate();
		} catch (Exception e) {
			postInvalidate();
		}
	}

	/**
	 * Reports the layout's own dirty flag instead of the view's invalidation state; a layout must
	 * be set.
	 */
	@Override
	public final boolean isDirty() {
		return model.getLayout().isDirty();
	}

	public final int getFrameDelay() {
		return frameDelay;
	}

	/**
	 * The render thread is quit on detach; resumeRendering replaces a thread whose quit flag is
	 * set.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		renderThread.quit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Window focus is passed on as the render thread's visibility.
		super.onWindowFocusChanged(hasWindowFocus);
		
		renderThread.setVisible(hasWindowFocus);
	}

	/**
	 * Overrides the View version: it only posts the no-op task to this view's handler.
	 */
	@Override
	public final void postInvalidate() {
		
		handler.post(postTask);
	}

}

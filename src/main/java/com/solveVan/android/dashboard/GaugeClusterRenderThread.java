package com.solveVan.android.dashboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * This class implements the rendering of the gauge cluster parts.
 */
final class GaugeClusterRenderThread extends Thread {
	
	/**
	 * The surface holder to use for accessing the canvas.
	 */
	private SurfaceHolder surfaceHolder;
	
	/**
	 * The renderer.
	 */
	private Renderer renderer;
	
	/**
	 * The cluster for which this thread is rendering.
	 */
	final GaugeCluster cluster;
	
	/**
	 * Set by pauseAndWait and cleared by unpause; while set, the loop waits unless a redraw is
	 * pending through dirty.
	 */
	private boolean paused;
	
	/**
	 * whether this render thread is actively rendering, or is in a wait state.
	 */
	private volatile boolean rendering = false;
	
	/**
	 * Whether this thread needs to reset its layout.
	 */
	boolean needsReset = false;
	
	/**
	 * FLag that is set if a refresh of the view is requested,
	 * and cleared when rendering the next frame. 
	 */
	boolean dirty = false;
	
	boolean visible;
	
	boolean active;
	
	private boolean deactivated;
	
	/**
	 * A pending action that should be run on this thread the next time
	 * it is awake.
	 */
	private Runnable pendingAction;
	
	/**
	 * Paint set up to draw debugging info. 
	 */
	Paint paint = new Paint();
	
	/**
	 * The cached bitmap drawn over the message overlay.
	 */
	Bitmap cachedBitmap = null;
	
	/**
	 * The tiem at which the last frame was rendered.
	 */
	long lastRenderTime = -1;
	
	Rect bounds = null;
	
	/**
	 * Flag set when this render thread should stop.
	 */
	boolean quit = false;
	
	/**
	 * The width of the view area.
	 */
	int width = 0;
	
	/**
	 * The height of the view area.
	 */
	int height = 0;
	
	/**
	 * Object that can accurately time the various different operations.
	 */
	FrameTimer timer;
	
	
	/**
	 * Creates the render thread for the given cluster.
	 *
	 * @param cluster The cluster to render.
	 * @param surfaceHolder The surface holder providing the canvas.
	 * @param renderer The renderer drawing the cluster contents.
	 */
	GaugeClusterRenderThread(GaugeCluster cluster, final SurfaceHolder surfaceHolder, final Renderer renderer) {
		super();
		this.cluster = cluster;
		this.surfaceHolder = surfaceHolder;
		this.renderer = renderer;
		setName("GaugeClusterThread");
		timer = FrameTimer.DEFAULT;
		
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(12.0f);
	}
	
	/**
	 * Draws the cluster background image, scaling it down to fit if needed.
	 */
	private void drawBackground(Canvas canvas) {
		Bitmap bitmap = cluster.backgroundBitmap;
		
		// Only shrinks, never enlarges; the larger of the two ratios keeps the aspect ratio so
		// both sides fit.
		if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
			// scale down to avoid wasting memory
			
			float a = (float) bitmap.getWidth() / (float) width;
			float b = (float) bitmap.getHeight() / (float) height;
			
			float scaleFactor = a > b ? a : b;
			
			bitmap = Bitmap.createScaledBitmap(bitmap,  (int) (bitmap.getWidth() / scaleFactor), (int) (bitmap.getHeight() / scaleFactor), false);
			
			// Stores the scaled copy back so later frames skip the rescale.
			cluster.backgroundBitmap = bitmap;
		}
		
		// Centres the bitmap; a background smaller than the view leaves a border.
		canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, paint);
	}
	
	private void drawTimings(final Canvas canvas) {
		canvas.drawText("Flip Time:" + timer.elapsed(1), 300, 12, paint);
		canvas.drawText("Wait Time:" + timer.elapsed(4), 400, 12, paint);
		canvas.drawText("Frame Time:" + timer.elapsed(3), 500, 12, paint);
	}
	
	private void drawMessage(final Canvas canvas) {
		Bitmap mBitmap = cachedBitmap;
		String mText = cluster.name;
		
		if (mText != null) {
			if (mBitmap == null || mBitmap.getWidth() != cluster.getWidth() || mBitmap.getHeight() != cluster.getHeight()) {
				canvas.clipRect(0, 0, cluster.getWidth(), cluster.getHeight(), Region.Op.REPLACE);
				canvas.drawColor(0);
				canvas.drawColor(Color.argb(128, 64, 64, 64));

				int textSize = 28;
				String[] parts = mText.split("\n");
				
				Paint paint = new Paint();
				
				do {
					paint.setTextSize(textSize);;
					textSize--;
				} while (paint.measureText(parts[0]) > cluster.getWidth() - 4 && textSize > 0);
				
				// Undoes the final decrement so textSize matches the size last set on the paint,
				// for example 28 when the first line already fits.
				textSize++;
				// Lines after the first are drawn at 60% of the title size, for example 28 gives
				// 16.
				int describeSize = (int) (textSize * 0.6);
				
				int x = 11;
				float y = cluster.getHeight() / 12;
				
				float width = paint.measureText(parts[0]) + 2 * x;
				
				paint.setTextSize(describeSize);
				if (parts.length > 1) {
					
					for (int i = 1; i < parts.length; i++) {
						float w = paint.measureText(parts[i]) + 2 * x;
						if (w > width)
							width = w;
					}
				}
				
				float left = (cluster.getWidth() - width + 2 * x) / 2, top = y;
				
				// Box height is the title line, one margin and half a line short of one line per
				// extra part, for example 28 + 11 + 16 * 1.5 = 63 with two parts.
				float bottom = y + textSize + x + describeSize * ((float) parts.length - 0.5f);
				
				paint.setStyle(Paint.Style.FILL);
				
				paint.setColor(Color.argb(239, 210, 210, 210));
				canvas.drawRect(left - x, top, left + width, bottom, paint);
				
				paint.setAntiAlias(true);
				
				paint.setColor(Color.rgb(16, 16, 32));
				 
				for (int i = 0; i < parts.length; i++) {
					
					if (i == 0) {
						paint.setTextSize(textSize);
					} else {
						paint.setTextSize(describeSize);
					}
					
					left = (cluster.getWidth() - paint.measureText(parts[i])) / 2;
					
					canvas.drawText(parts[i], left, y + paint.getTextSize(), paint);
					
					y += paint.getTextSize();
				}
				// Re-reads the field; nothing here stores the drawn overlay into cachedBitmap, so
				// it stays as before.
				mBitmap = cachedBitmap;
			}
		}
		
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, paint);
		}
	}
	
	private boolean shouldWait() {
		// The thread sleeps while any of these hold, but quit always wins so quit() can wake it
		// and join.
		return ((paused && !dirty) || !visible || !active || deactivated || !cluster.isShown()) && !quit;
	}
	
	
	/**
	 * Activates this render thread.
	 */
	public final void activate() {
		synchronized(this) {
			active = true;
			deactivated = false;
			notify();
		}
	}
	
	
	/**
	 * Changes the size of the scratch surface.
	 * 
	 * @param width
	 * @param height
	 */
	public final void setSize(final int width, final int height) {
		synchronized(this){
			this.width = width;
			this.height = height;
			cluster.resizePending = true;
			dirty = true;
		}
	}
	
	public final void setPendingAction(final Runnable runnable) {
		synchronized(this) {
			this.pendingAction = runnable;
		}
	}
	
	/**
	 * Sets whether this renderer should be actively rendering.
	 *
	 * @param visible 
	 */
	public final void setVisible(final boolean visible) {
		synchronized (this) {
			this.visible = visible;
			if (this.visible) {
				notify();
			}
		}
	}
	
	
	/**
	 * Deactivates this rendering thread.
	 */
	public final void deactivate() {
		synchronized(this){
			active = false;
			dirty = true;
			notify();
		}
	}
	
	public final void pauseAndWait() {
		synchronized(this) {
			dirty = true;
			paused = true;
		}
		
		// Busy-waits outside the lock so run() can take the monitor and finish its frame.
		while (rendering) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				
			}
		}
	}

	public final void unpause() {
		synchronized(this) {
			paused = false;
			notify();
		}
	}

	/**
	 * Quits this render thread, waiting for its completion.
	 */
	public final void quit() {
		synchronized(this) {
			quit = true;
			notify();
		}
		
		try {
			join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Asks for a fresh frame: the layout's cached drawing is rebuilt.
	 */
	public final void invalidate() {
		synchronized(this) {
			needsReset = true;
			notify();
		}
	}

	public final void queueEvent(final Runnable runnable) {
		setPendingAction(runnable);
	}

	public final void shutDown() {
		quit();
	}

	public final void clearPendingAction() {
		synchronized(this) {
			pendingAction = null;
		}
	}
	
	@Override
	public final void run() {
		while (!quit) {
			// timer ids: 0 draw, 1 flip, 2 pending action, 3 frame, 4 wait
			timer.start(3);
			timer.start(4);
			
			int w = width;
			int h = height;
			
			boolean resizeOnDraw = false;
			synchronized (this) {
				if (pendingAction != null) {
					timer.start(2);
					// Runs while holding the lock, so setters block until it returns; the action
					// is not cleared here and runs again each loop until clearPendingAction.
					pendingAction.run();
					timer.stop(2);
				}
				
				if (shouldWait()) {
					while (shouldWait()) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}
				}
				
				rendering = true;
				// When the cluster reports paused rendering but this thread is not paused,
				// throttles to about five loops per second.
				if (!paused && cluster.renderPaused) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (quit) {
					rendering = false;
					break;
				}
				
				// cluster.resizePending is a one-shot resize request set by setSize; it is read and
				// cleared under the lock so a resize is not lost.
				resizeOnDraw = cluster.resizePending;
				w = width;
				h = height;
				cluster.resizePending = false;
				
				
				final long deltaT = System.currentTimeMillis() - lastRenderTime;
				
				// Frame pacing: waits out the rest of the frame delay, for example a delay of 50
				// ms with 20 ms elapsed waits 30 ms; notify() can cut this short.
				final long remaining = cluster.getFrameDelay() - deltaT;
				
				if (remaining > 0) {
					try {
						wait(remaining);
					} catch (InterruptedException e) {
					}
				}
				
				lastRenderTime = System.currentTimeMillis();
			}
			
			if (resizeOnDraw) {
				// Called outside the lock, so the renderer is resized on this thread only.
				renderer.setSize(w, h);
			}
			
			timer.stop(4);
			
			// A dirty frame is skipped and the model cache cleared below, so the next loop draws
			// from a fresh cache.
			if (!dirty && w > 0 && h > 0) {
				
				if (needsReset) {
					cluster.model.reset();
					needsReset = false;
				}
				
				timer.start(1);
				final Canvas canvas = surfaceHolder.lockCanvas();
				timer.stop(1);
				if (canvas != null) {
					timer.start(0);
					// draw
					renderer.draw(canvas);
					
					timer.stop(0);
					
					if (cluster.model.showStats) {
						drawTimings(canvas);
					}
					
					// The cluster background is drawn over the renderer output and only when there
					// are no layouts.
					if (cluster.backgroundBitmap != null && cluster.getLayout().isEmpty()) {
						drawBackground(canvas);
					}
					
					if (cluster.name != null) {
						drawMessage(canvas);
					}
					
					timer.start(1);
					// finished rendering, flip
					surfaceHolder.unlockCanvasAndPost(canvas);
					timer.stop(1);
				}
				
				timer.stop(3);
				timer.endFrame();
			}
			// Cleared before the dirty check; pauseAndWait returns once this is false.
			rendering = false;
			
			if (dirty) {
				cluster.model.clearCache();
				dirty = false;
			}
		}
		
		
		Log.i(GaugeCluster.TAG, "render thread finished for: " + cluster.instanceId);
	}
}

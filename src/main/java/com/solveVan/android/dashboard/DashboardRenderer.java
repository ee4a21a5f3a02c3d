package com.solveVan.android.dashboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

/**
 * Renders all the children Components of the ECU Dashboard as a layer in the View.
 * <p>
 * The canvas is to display the Gauges and Indicators. No sub-views are used in this painter.
 *
 */
public final class DashboardRenderer implements Renderer {
	
	
	/**
	 * Counter for instances created.
	 */
	private static int instanceCount = 0;
	
	/**
	 * The dash layout.
	 */
	private DashboardLayout layout = new DashboardLayout();
	
	/**
	 * The width of the painting region.
	 */
	int width = 0;
	/**
	 * The Height of the painting region.
	 */
	int height = 0;
	
	/**
	 * Paint for drawing debugging info.
	 */
	Paint debugTextPaint = new Paint();
	
	
	/**
	 * Paint for green outlines.
	 */
	Paint outlinePaint = new Paint();
	
	
	/**
	 * Paint for highlighting selected items.
	 */
	Paint selectedPaint = new Paint();
	
	
	/**
	 * Painter to draw clips.
	 */
	Paint clipPaint = new Paint();
	
	/**
	 * The frame buffer.
	 */
	private Bitmap buffer = null;
	
	/**
	 * Whether to highlight used clips.
	 */
	boolean debugClip = false;
	
	/**
	 * Whether to show FPS and other stats.
	 */
	boolean showStats = false;
	
	/**
	 * The time when the last frame was drawn.
	 */
	private long lastFrameTime = -1;
	
	
	/**
	 * The Average draw time of the last n frames.
	 */
	private float avgDrawTime = -1f;
	
	/**
	 * The average frames per second.
	 */
	private float avgFps = -1;
	
	/**
	 * Stats about the background buffer rendering.
	 */
	BackgroundStats backgroundStats = new BackgroundStats();
	
	/**
	 * Whether the rendering is mirrored from left to right.
	 */
	private boolean mirrored = false;
	
	/**
	 * Whether to create and cache the paths used by the layout.
	 */
	private boolean cachePaths = true;
	
	/**
	 * Cached layout paths.
	 */
	ArrayList cachedPaths = new ArrayList();
	
	/**
	 * The selected component, if any.
	 * 
	 */
	private DashboardComponent selected = null;
	
	/**
	 * An arbitrary key that will identify all the bitmaps in this layout in the bitmap pool
	 */
	private int poolKey;
	
	public DashboardRenderer() {
		
		// Each renderer gets its own pool key, so its bitmaps are kept apart from other instances
		// in the pool.
		poolKey  = instanceCount++;
		
		debugTextPaint.setColor(Color.WHITE);
		debugTextPaint.setStyle(Paint.Style.STROKE);
		debugTextPaint.setTextSize(12.0f);
		
		outlinePaint.setColor(Color.GREEN);
		outlinePaint.setStrokeWidth(2.0f);
		outlinePaint.setStyle(Paint.Style.STROKE);
		
		selectedPaint.setColor(Color.YELLOW);
		selectedPaint.setStrokeWidth(5.0f);
		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setAntiAlias(true);
		
		clipPaint.setColor(Color.CYAN);
		clipPaint.setStrokeWidth(4.0f);
		clipPaint.setStyle(Paint.Style.STROKE);
		clipPaint.setAntiAlias(false);
	}
	
	
	/**
	 * Builds the clip path for a component from the paths of the components drawn after it: gauges
	 * always count, others only if they overlap this component's painted bounds.
	 */
	private Path getCachedPath(final int index) {
		
		if (cachePaths) {
			
			if (cachedPaths.size() <= index) {
				
				final Path path = new Path();
				
				final DashboardComponent component = (DashboardComponent) layout.get(index);
				
				RectF myRegion = new RectF();
				
				if (component.getPaintedRegion() != null) {
					component.getPaintedRegion().computeBounds(myRegion, true);
				}
				
				// intersects leaves myRegion as it is, so each later component is tested against
				// the whole painted bounds.
				for (int i = index + 1; i < layout.size(); i++) {
					DashboardComponent myComp = (DashboardComponent) layout.get(i);
					if (myComp instanceof Gauge) {
						Path myPath = ((DashboardComponent) layout
						                          .get(i)).getPaintedRegion();
						
						if (myPath != null) {
							myPath.setFillType(Path.FillType.EVEN_ODD);
							path.addPath(myPath);
						}
					} else if (myRegion.intersects(
					                              myComp.getX(),
					                              myComp.getY(),
					                              myComp.getRight(),
					                              myComp.getBottom())
					) {
						Path myPath = ((DashboardComponent) layout
						                          .get(i)).getPaintedRegion();
						if (myPath != null) {
							path.addPath(myPath);
						}
					}
				}
				
				// Assumes paths are built in index order; a gap would make add throw.
				cachedPaths.add(index, path);
				return path;
			}
			
			return (Path) cachedPaths.get(index);
		}
		
		return null;
	}
	
	private void resize(final int width, final int height) {
		setSize(width, height);
		renderLayout();
	}
	
	private Bitmap renderLayout() {
		synchronized (this) {
			// A full redraw is needed when there is no buffer or the size changed, or when a gauge
			// painter asks for a repaint.
			boolean draw = (buffer == null || width != buffer.getWidth() || height != buffer.getHeight());
			
			if (!draw) {
				for (final DashboardComponent component : (Iterable<DashboardComponent>) layout) {
					if (component instanceof Gauge) {
						Gauge gauge = ((Gauge) component);
						if (gauge.getGaugePainter() != null) {
							if (gauge.getGaugePainter().needsRepaint(gauge)) {
								draw = true;
								break;
							}
						}
					} else if (component instanceof Indicator) {
						((Indicator) component).getPainter().update();
					}
				}
			}
			
			if (draw) {
				
				backgroundStats.start();
				
				synchronized (this) {
					
					// On a size change the old buffer goes back to the pool and cached paths are
					// dropped; otherwise the same buffer is blanked to opaque black.
					if (buffer == null || width != buffer.getWidth() || height != buffer.getHeight()) {
						clearCache();
						buffer = BitmapPool.getInstance().obtain(width, height, poolKey);
					} else {
						buffer.eraseColor(Color.argb(255, 0, 0, 0));
					}
					
					
					// The pool can return null, and the caller then draws nothing for this frame.
					if (buffer == null) {
						return null;
					}
					
					final Canvas canvas = new Canvas(buffer);
					
					// draw the other stuff
					DashboardLayout myLayout = layout;
					if (myLayout.getBorderColor() != myLayout.getBackgroundColor() && Color.alpha(myLayout.getBorderColor()) > 0) {
						GradientPainter.drawCenterHighlight(canvas, myLayout.getBorderColor(), myLayout.getBackgroundColor());
					} else {
						canvas.drawColor(myLayout.getBackgroundColor());
					}
					
					if (layout.getBackgroundBitmap() != null) {
						if (layout.getBackgroundMode().equals(DashboardLayout.STRETCH)) {
							Rect src = new Rect(0, 0, layout.getBackgroundBitmap().getWidth(), layout.getBackgroundBitmap().getHeight());
							canvas.drawBitmap(layout.getBackgroundBitmap(), src,
							                  canvas.getClipBounds(), debugTextPaint);
						} else if (layout.getBackgroundMode().equals(DashboardLayout.CENTER)) {
							Bitmap bitmap = layout.getBackgroundBitmap();
							
							if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
								// scale down to avoid wasting memory
								
								float a = (float) bitmap.getWidth()
								                  / (float) width;
								float b = (float) bitmap.getHeight()
								                  / (float) height;
								
								float scaleFactor = a > b ? a : b;
								
								bitmap = Bitmap.createScaledBitmap(
								                                   bitmap,
								                                   (int) (bitmap.getWidth() / scaleFactor),
								                                   (int) (bitmap.getHeight() / scaleFactor), false);
								
								layout.setBackgroundBitmap(bitmap);
							}
							
							canvas.drawBitmap(bitmap,
							                  (width - bitmap
							                                   .getWidth()) / 2,
							                  (height - bitmap
							                                  .getHeight()) / 2, debugTextPaint);
						} else if (layout.getBackgroundMode().equals(DashboardLayout.TILE)) {
							Bitmap bitmap = layout.getBackgroundBitmap();
							int bitmapWidth = bitmap.getWidth();
							int bitmapHeight = bitmap.getHeight();
							// Tiles from the top-left corner until the view is covered; the last
							// row and column may be clipped.
							for (int x = 0; x * bitmapWidth < width; x++) {
								for (int y = 0; y * bitmapHeight < height; y++) {
									canvas.drawBitmap(bitmap, x * bitmapWidth,
									                  y * bitmapHeight, debugTextPaint);
								}
								
							}
						}
					}
					
					for (final DashboardComponent component : (Iterable<DashboardComponent>) layout) {
						// REPLACE sets the clip to each component's rectangle so painters cannot
						// draw outside it.
						canvas.clipRect(component.getX(),
						                component.getY(),
						                component.getRight(),
						                component.getBottom(), Region.Op.REPLACE);
						
						if (component instanceof Gauge) {
							Gauge gauge = (Gauge) component;
							if (gauge.getGaugePainter() != null) {
								gauge.getGaugePainter().paint(canvas, gauge);
							}
						} else if (component instanceof Indicator) {
							((Indicator) component).getPainter()
							                       .paintFrame();
						}
					}
				}
				
				backgroundStats.stop();
			}
			return buffer;
		}
	}
	
	/**
	 *
	 * @return Whether or not the layout is mirrored.
	 */
	private boolean isMirrored(){
		return mirrored;
	}
	
	/**
	 * 
	 * @return The currently selected component.
	 */
	private DashboardComponent getSelected(){
		return selected;
	}
	
	/**
	 * Find the Component at the specified coordinates, checking the
	 * components from the topmost one down.
	 *
	 * @param x
	 * @param y
	 * @return The component at the given location, or null if there is nothing.
	 */
	public final DashboardComponent findComponentAt(final float x,
	                                                final float y) {
		DashboardComponent selected = null;
		
		DashboardLayout pLayout = layout;
		RectF bounds = new RectF();
		// Walks from the last component down so the topmost one wins; a component's used region,
		// when present, decides the hit area instead of its rectangle.
		for (int i = pLayout.size() - 1; i >= 0; i--) {
			selected = (DashboardComponent) pLayout.get(i);
			Path strokePath = selected.getUsedRegion();
			if (strokePath != null) {
				strokePath.computeBounds(bounds, false);
			}
			else {
				bounds.left = selected.getX();
				bounds.top = selected.getY();
				bounds.right = selected.getRight();
				bounds.bottom = selected.getBottom();
			}
			
			if (bounds.contains(x, y)) {
				break;
			} else {
				selected = null;
			}
		}
		return selected;
	}
	
	/**
	 * Forces this the entire buffer cache to be redrawn the next time
	 * the gauge cluster is drawn.
	 *
	 */
	public final void clearCache() {
		if (buffer != null) {
			Bitmap oldBitmap = buffer;
			buffer = null;
			cachedPaths.clear();
			
			// Paths are cleared together with the buffer because they are rebuilt along with it.
			BitmapPool.getInstance().release(oldBitmap); // release it back to the bitmap pool
		}
	}
	
	@Override
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	
	@Override
	public final void draw(final Canvas canvas) {
		long start = System.currentTimeMillis();
		
		
		if (mirrored) {
			// Mirror transform: flip horizontally, then shift back by the canvas width so the
			// content stays on screen.
			canvas.scale(-1, 1);
			canvas.translate(-canvas.getWidth(), 0);
		}
		
		Bitmap bitmap = renderLayout();
		
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
			
			if (layout != null) {
				
				for (int i = 0; i < layout.size(); i++) {
					DashboardComponent component = (DashboardComponent) layout
					                                                          .get(i);
					float x = component.getX();
					float y = component.getY();
					float right = component.getRight();
					float bottom = component.getBottom();
					
					canvas.clipRect(x,
					                y,
					                right,
					                bottom, Region.Op.REPLACE);
					
					Path myPath;
					if (cachePaths) {
						// Same path building as getCachedPath, done inline.
						if (cachedPaths.size() <= i) {
							
							final Path path = new Path();
							final DashboardComponent component2 = (DashboardComponent) layout.get(i);
							
							RectF myRegion = new RectF();
							
							if (component2.getPaintedRegion() != null) {
								component2.getPaintedRegion().computeBounds(myRegion, true);
							}
							
							for (int j = i + 1; j < layout.size(); j++) {
								DashboardComponent myComp = (DashboardComponent) layout.get(j);
								if (myComp instanceof Gauge) {
									Path myPathx = ((DashboardComponent) layout.get(j)).getPaintedRegion();
									
									if (myPathx != null) {
										myPathx.setFillType(Path.FillType.EVEN_ODD);
										path.addPath(myPathx);
									}
								} else if (myRegion.intersects(
								                              myComp.getX(),
								                              myComp.getY(),
								                              myComp.getRight(),
								                              myComp.getBottom())
								) {
									Path myPathx = ((DashboardComponent) layout
									                                           .get(j)).getPaintedRegion();
									if (myPathx != null) {
										path.addPath(myPathx);
									}
								}
							}
							
							cachedPaths.add(i, path);
							myPath = path;
						} else {
							
							myPath = (Path) cachedPaths.get(i);
						}
						
					} else {
						myPath = null;
					}
					
					if (myPath != null && !myPath.isEmpty()) {
						// DIFFERENCE removes the areas of components drawn later, so this
						// component's dynamic parts do not paint over them.
						canvas.clipPath(myPath, Region.Op.DIFFERENCE);
					}
					
					if (component instanceof Gauge) {
						((Gauge) component).draw(canvas);
					} else if (component instanceof Indicator) {
						Indicator indicator = ((Indicator) component);
						indicator.getPainter().draw(canvas, indicator);
					}
					if (!(selected == null) && selected.equals(component)) {
						Path strokePath = ((DashboardComponent) layout
						                                           .get(i)).getUsedRegion();
						if (strokePath != null) {
							canvas.drawPath(strokePath, selectedPaint);
						}
						else {
							canvas.drawRect(x, y, right, bottom, selectedPaint);
						}
					}
					if (debugClip && i == 0) {
						if (myPath != null
						    && myPath != null) {
							canvas.clipRect(0, 0, canvas
							                              .getWidth(),
							                canvas
							                      .getHeight(), Region.Op.REPLACE);
							canvas.drawPath(myPath, clipPaint);
						}
					}
					// The save is never restored; each later clip uses REPLACE anyway.
					canvas.save();
				}
			} else {
				Paint textPaint = new Paint();
				textPaint.setColor(0xffcccccc);
				textPaint.setTextSize(25);
				canvas.drawText("No DashComps", 10, 10, textPaint);
			}
		}
		
		
		long end = System.currentTimeMillis();
		if (lastFrameTime > -1) {
			// Exponential moving average with weight 1/20, for example an average of 10 and a 30
			// ms frame gives 11.
			avgDrawTime = ((19 * avgDrawTime) + (end - start)) / 20f;
			if (avgFps == -1) {
				avgFps = 1000f / (end - lastFrameTime);
			} else {
				avgFps = ((19 * avgFps) + (1000f / (end - lastFrameTime))) / 20f;
			}
		} else {
			avgDrawTime = end - start;
		}
		lastFrameTime = end;
		
		if (showStats) {
			canvas.clipRect(0, 0, width, height, Region.Op.REPLACE);
			canvas.drawText("Draw Time:" + (int) avgDrawTime, 5, 12,
			                debugTextPaint);
			canvas.drawText("FPS: " + avgFps, 100, 12,
			                debugTextPaint);
			// lastFrameTime was already set to end, so this always shows 0.
			canvas.drawText("deltaT: " + (end - lastFrameTime), 200, 12,
			                debugTextPaint);
			canvas.drawText(
			                "bgDrawCnt: " + backgroundStats.getCount(), 600, 12,
			                debugTextPaint);
			canvas.drawText(
			                "bgDrawTime: " + backgroundStats.getTime(), 700, 12,
			                debugTextPaint);
		}
	}
	
	
	public final void setSelected(final DashboardComponent selected) {
		this.selected = selected;
	}
	
	
	public final void setLayout(final DashboardLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * Sets whether the render should be mirrored from left to right. This does not actually
	 * alter the drawing logic, it mainly adds a pre-transform to canvas.
	 * 
	 * @param mirrored Whether to mirror the renderer. 
	 */
	public final void setMirrored(final boolean mirrored){
		this.mirrored = mirrored;
	}
	
	
	/**
	 * Resets the model, flushes the rendering caches.
	 */
	public final void reset(){
		clearCache();
		if (layout != null) {
			for (DashboardComponent component : (Iterable<DashboardComponent>) layout) {
				component.invalidate();
			}
		}
		
		cachedPaths.clear();
	}
	
	public final DashboardLayout getLayout() {
		return layout;
	}


}

/*
 * Lays out its children side by side and shows one page at a time by scrolling horizontally,
 * moving between pages by drag, fling or programmatic calls. Touch handling drags the scroll
 * position and, on release, picks a target page from fling velocity or from how far the view sits
 * past the current page; animateToPage then runs the Scroller toward that page. computeScroll
 * advances the animation each frame, reports onPageScrolled once per change, and commits
 * currentPage and onPageSelected only when the scroller finishes. Scroll math assumes each page is
 * as wide as the pager, which onMeasure aims for by passing the pager's own width spec to every
 * child.
 */
package com.solveVan.android.pageflipper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import com.solveVan.android.ui.menu.PageListener;

import java.util.ArrayList;

public final class HorizontalPager extends ViewGroup {
    /**
     * Marks pendingPage as having no animation to commit; the same -1 is also passed as a duration
     * to mean a duration derived from distance.
     */
    private static final int NO_PAGE = -1;
    private int currentPage;
    /**
     * Touch coordinates of the last ACTION_DOWN or of the last applied drag step, used for slop
     * tests and per-move scroll deltas.
     */
    private float lastX, lastY;
    private PageListener pageListener;
    private final ArrayList<PageChangeListener> pageChangeListeners = new ArrayList<PageChangeListener>();
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * True until the first onMeasure, which jumps straight to currentPage without animation.
     */
    private boolean firstLayout;
    /**
     * Width from the previous onMeasure, UNSET before the first one, so a width change can be
     * detected.
     */
    private int lastSize;
    private int flingThreshold;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * One of STATE_IDLE, STATE_DRAGGING or UNSET; onInterceptTouchEvent uses UNSET for a gesture
     * that moved vertically past the slop, so it stops intercepting until the gesture ends.
     */
    private int touchState;
    /**
     * Target page of the running animation or NO_PAGE; computeScroll commits it to currentPage
     * once the scroller finishes.
     */
    private int pendingPage;
    /**
     * Lets onPageScrolled fire only once per page change: set when the first report goes out and
     * cleared when computeScroll commits the new page.
     */
    private boolean pageChangeNotified;
    
    private static final int STATE_DRAGGING=1;
    private static final int STATE_IDLE=0;
    private static final int UNSET=-1;
    /**
     * Minimum fling speed in dp per second, scaled by display density in init; for example density
     * 2 gives 1200 px/s.
     */
    private static final int MIN_FLING_DP = 600;
    private static final int VELOCITY_UNITS = 1000;
    /**
     * A release slower than a fling must be more than a quarter of the width past the current page
     * to change page; at 480 px wide that is more than 120 px.
     */
    private static final int EDGE_DIVISOR = 4;
    private static final int DEFAULT_SCROLL_DURATION = 500;

    public HorizontalPager(Context context) {
        super(context);
        this.firstLayout = true;
        this.pendingPage = NO_PAGE;
        this.touchState = STATE_IDLE;
        this.lastSize = UNSET;
        this.pageChangeNotified = false;
        init();
    }

    public HorizontalPager(Context context, AttributeSet attributeset)  {
        super(context, attributeset);
        this.firstLayout = true;
        this.pendingPage = NO_PAGE;
        this.touchState = STATE_IDLE;
        this.lastSize = UNSET;
        this.pageChangeNotified = false;
        init();
    }

    private void goToPage(int i)
    {
        // UNSET is negative, so the duration is derived from distance.
        animateToPage(i, UNSET);
    }

    private void animateToPage(int targetPage, int durationMs)
    {
        //ensure we were passed a valid page
        pendingPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
        // Signed pixels from the current scroll position to the target page's left edge, assuming
        // pages of the pager's width.
        int scrollDistance = pendingPage * getWidth() - getScrollX();
        if(durationMs < 0){
            // - a Negative duration indicates that it should be calculated proportional to the scroll distance
            int duration = (int)(((float)Math.abs(scrollDistance) / getWidth()) * 500F);
            // Example: width 480 and distance 240 give 240/480 of 500 ms, so 250 ms; short snaps
            // finish quickly.
            scroller.startScroll(getScrollX(), 0, scrollDistance, 0, duration);
        }else{
            scroller.startScroll(getScrollX(), 0, scrollDistance, 0, durationMs);
        }
        // Triggers a redraw, which calls computeScroll to step the animation.
        invalidate();
    }

    private void init()
    {
        // The Scroller is created before the edit-mode check so it exists in layout previews too,
        // where the density-based thresholds stay zero.
        scroller = new Scroller(getContext());
        // Calculate the density-dependent metrics
        if(isInEditMode())
            return;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        Display d = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getMetrics(displaymetrics);
        flingThreshold = (int)(displaymetrics.density * MIN_FLING_DP);
        ViewConfiguration viewconfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewconfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewconfiguration.getScaledMaximumFlingVelocity();
    }

    private void snapToNearestPage()
    {
        int screenWidth = getWidth();
        int targetPage = currentPage;
        // Positive when the view sits right of the current page, negative when left; width 480,
        // page 1 and scrollX 300 give -180, which passes the 120 px quarter, so page 0 is
        // targeted.
        int targetOffsetFromViewport = getScrollX() - currentPage * screenWidth;
        if(targetOffsetFromViewport < 0 && currentPage != 0 && screenWidth / EDGE_DIVISOR < -targetOffsetFromViewport)
            //scrolled left too far - navigate back
            targetPage--;
        else
        if(targetOffsetFromViewport > 0 && currentPage + 1 != getChildCount() && screenWidth / EDGE_DIVISOR < targetOffsetFromViewport)
        	//scrolled right too far - navigate forward
        	targetPage++;
        // NO_PAGE as a duration means a distance-proportional duration.
        animateToPage(targetPage, NO_PAGE);
    }
    
    public int getCurrentPage(){
        return currentPage;
    }

    public void setCurrentPage(int page, boolean animate){
        // Clamps to existing pages; with no children this yields 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // animateToPage clamps the raw page itself, and computeScroll reports the change when the
        // animation ends.
        if(animate)
            animateToPage(page, DEFAULT_SCROLL_DURATION);
        else
        {
            // The immediate path jumps and notifies at once, the PageListener before the
            // PageChangeListeners.
            scrollTo(currentPage * getWidth(), 0);
            if(pageListener != null)
                pageListener.onPageSelected();
            notifyPageSelected();
        }
        invalidate();
    }

    public void setCurrentPage(int page){
        setCurrentPage(page, false);
    }

    /**
     * Replaces the page change listeners with this one.
     */
    public void setPageChangeListener(PageChangeListener listener){
        // Clearing first drops every listener added through addOnPageChangeListener.
        pageChangeListeners.clear();
        pageChangeListeners.add(listener);
    }

    public void addOnPageChangeListener(PageChangeListener listener){
        pageChangeListeners.add(listener);
    }

    private void notifyPageSelected(){
        // Listeners are called in registration order with the committed page.
        for(PageChangeListener listener : pageChangeListeners)
            listener.onPageSelected(currentPage);
    }

    private void notifyPageScrolled(int toPage){
        // Reports the page being left and the target page; callers guard it with
        // pageChangeNotified so it fires once per change.
        for(PageChangeListener listener : pageChangeListeners)
            listener.onPageScrolled(currentPage, toPage);
    }

    public void setPageListener(PageListener pageListener)
    {
        this.pageListener = pageListener;
    }

    public void computeScroll()
    {
        // computeScrollOffset returns true while the animation has a new position, including its
        // final step.
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame so computeScroll runs again.
            postInvalidate();
            if(!pageChangeNotified)
            {
                pageChangeNotified = true;
                notifyPageScrolled(pendingPage);
            }
        } 
        else if(pendingPage != NO_PAGE)
        {
            // Runs on the first call after the scroller finishes; the target is clamped again
            // against the current child count.
            currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
            if(pageListener != null){
                pageListener.onPageSelected();
            }
            notifyPageSelected();
            // Resetting both lets the next change report onPageScrolled again and stops this
            // branch from repeating.
            pageChangeNotified = false;
            pendingPage = NO_PAGE;
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        // End of gesture: clears both dragging and the vertical lock-out.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchState = STATE_IDLE;
            break;

        case MotionEvent.ACTION_DOWN:
            // Records the down point for slop tests; touchState keeps its value.
            lastY = motionevent.getY();
            lastX = motionevent.getX();
            break;

        case MotionEvent.ACTION_MOVE:
            // Once dragging, the rest of the gesture goes to onTouchEvent.
            if(touchState == STATE_DRAGGING)
                return true;
            if(touchState == UNSET)
                return false;
            // Horizontal travel beyond touchSlop starts a drag, but this event still returns false
            // below, so interception begins on the next move.
            int mainSlop = (int)Math.abs(motionevent.getX() - lastX);
            if(mainSlop > touchSlop)
            {
                touchState=STATE_DRAGGING;
                lastX = motionevent.getX();
            }
            // The vertical test runs after the horizontal one, so a move past the slop on both
            // axes ends in UNSET and the children keep the gesture.
            int antiSlop = (int)Math.abs(motionevent.getY() - lastY);            
            if(antiSlop > touchSlop)
            {
                touchState=UNSET;
                return false;
            }
            break;
        }
        return false;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int childCount = getChildCount();
        int childLeft = 0;
        // Children are placed left to right at their measured widths with top 0; GONE children
        // take no space, so later pages shift left.
        for(int index = 0; index < childCount; index++)
        {
            // lay out the visible children side by side
            View child=getChildAt(index);
            if(child.getVisibility() != View.GONE)
            {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        for(int index = 0; index < count; index++){
            // Each child gets the pager's own specs, so with an exact width every page is as wide
            // as the pager, which the page-times-width scroll math relies on.
            getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
        }
        if(firstLayout)
        {
        	//initial layout: scroll to current page if needed
            scrollTo(currentPage * screenWidth, 0);
            firstLayout=false;
        } else
        if(screenWidth != lastSize){
        	//layout configuration changed: navigate to the current page
            pendingPage = Math.max(0, Math.min(currentPage, getChildCount() - 1));
            int scrollDistance = screenWidth * pendingPage - getScrollX();
            // Setting the flag before the jump keeps computeScroll from sending onPageScrolled for
            // a pure resize; onPageSelected still fires when the page is committed.
            if(!pageChangeNotified)
            {
                pageChangeNotified = true;
            }
            // Zero duration: the next computeScroll jumps to the new offset, so page 2 at width
            // 600 scrolls to 1200, and the call after that commits the page.
            scroller.startScroll(getScrollX(), 0, scrollDistance, 0, 0);
        }
        lastSize = screenWidth;
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // One tracker per drag, obtained lazily and recycled on ACTION_UP after a drag.
        if(velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(motionevent);
        final int action = motionevent.getAction();
        final float currentX = motionevent.getX();
        switch(action){
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            // Touching during a settle animation stops it, leaving the view at its current offset
            // for the finger to move.
            if(!scroller.isFinished())
                scroller.abortAnimation();
            lastX = currentX;
            if(!scroller.isFinished()){
                touchState=STATE_DRAGGING;
                break;
            }
            // fall through: the scroller is idle

        case MotionEvent.ACTION_CANCEL:
            touchState=STATE_IDLE;
            break;

        case MotionEvent.ACTION_MOVE:
            // Unlike onInterceptTouchEvent, only horizontal travel is tested here.
            int slop = (int)Math.abs(currentX - lastX);
            boolean isHorizontal = slop > touchSlop;
            if(isHorizontal)
                touchState=STATE_DRAGGING;
            if(touchState != STATE_DRAGGING)
                break;
            // Positive when the finger moves left, which scrolls toward later pages.
            int distance = (int)(lastX - currentX);
            lastX = currentX;
            int totalScroll = getScrollX();
            // Only the first nonzero step of a change is reported; moving right on page 0 has no
            // earlier page, so nothing fires.
            if(distance != 0 && !pageChangeNotified)
            {
            	//dragging toward an existing page: mark the page change as started
                int destPage = distance <= 0 ? currentPage - 1 : currentPage + 1;
                if(destPage < getChildCount() && destPage >= 0)
                {
                    pageChangeNotified = true;
                    notifyPageScrolled(destPage);
                }
            }
            if(distance < 0){
                // Clamps so scrollX never goes below 0: scrollX 10 with a step of -30 scrolls by
                // -10.
                if(totalScroll > 0)
                    scrollBy(Math.max(-totalScroll, distance), 0);
            } else
            if(distance > 0){
                // Pixels left before the last child's right edge reaches the viewport's right
                // edge; assumes at least one child. A right edge of 1440, width 480 and scrollX
                // 900 leave 60, so a step of 100 scrolls 60.
                int viewportVisibleRightEdge = getChildAt(getChildCount() - 1).getRight() - totalScroll - getWidth();
                if(viewportVisibleRightEdge > 0)
                    scrollBy(Math.min(viewportVisibleRightEdge, distance), 0);
            }
            break;

        case MotionEvent.ACTION_UP:
            if(touchState == STATE_DRAGGING)
            {
                VelocityTracker velocitytracker = velocityTracker;
                // Velocity in pixels per second, capped at the system's maximum fling speed.
                velocitytracker.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity);
                int fling = (int)velocitytracker.getXVelocity();
                // Positive velocity means the finger moved right, so a fast enough fling goes back
                // a page; the page bound checks stop flings past either end.
                if(fling > flingThreshold && currentPage > 0){
                    animateToPage(currentPage - 1, NO_PAGE);
                } 
                else if(fling < -flingThreshold && currentPage < getChildCount() - 1){
                    animateToPage(currentPage + 1, NO_PAGE);
                }
                else{
                	// Without a fling, the same quarter-width rule as snapToNearestPage decides
                	// the target, falling back to the current page.
                	int screenWidth = getWidth();
                    int targetPage = currentPage;
                    int targetOffsetFromViewport = getScrollX() - currentPage * screenWidth;
                    if(targetOffsetFromViewport < 0 && currentPage != 0 && screenWidth / EDGE_DIVISOR < -targetOffsetFromViewport)
                        //scrolled left too far - navigate back
                        targetPage--;
                    else
                    if(targetOffsetFromViewport > 0 && currentPage + 1 != getChildCount() && screenWidth / EDGE_DIVISOR < targetOffsetFromViewport)
                    	//scrolled right too far - navigate forward
                    	targetPage++;
                    animateToPage(targetPage, NO_PAGE);
                }
                if(velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            touchState=STATE_IDLE;
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

}

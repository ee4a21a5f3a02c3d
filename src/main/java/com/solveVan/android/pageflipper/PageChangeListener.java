package com.solveVan.android.pageflipper;

/**
 * Told by HorizontalPager when a swipe starts between two pages and when a page has settled.
 */
public interface PageChangeListener {
	public void onPageSelected(int index);
	/**
	 * fromIndex is the settled page; toIndex is its neighbour or the animation's target.
	 */
	public void onPageScrolled(int fromIndex, int toIndex);
}

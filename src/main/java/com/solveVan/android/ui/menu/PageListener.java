package com.solveVan.android.ui.menu;

/**
 * Notified by HorizontalPager when a page becomes current.
 */
public interface PageListener {
      void onPageReset();

      void onPageSelected();
}

package com.solveVan.android.ui.menu;

/**
 * Notified by PopupViewGroup when a page becomes current.
 */
public interface PageListener {
      void onPageReset();

      void onPageSelected();
}

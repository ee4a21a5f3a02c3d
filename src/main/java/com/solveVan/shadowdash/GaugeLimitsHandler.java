package com.solveVan.shadowdash;

import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.ui.menu.Selection;
import com.solveVan.android.ui.menu.SelectionHandler;

/**
 * The "Change Gauge Limits" menu item: opens the gauge editor on its gauge.
 */
final class GaugeLimitsHandler
  implements SelectionHandler
{
  final ConnectionManager2 manager;
  final Gauge gauge;

  public final boolean handle(Selection selection)
  {
    // The gauge is fixed when the menu item is built, so the editor opens on that gauge.
    this.manager.showGaugeEditor(this.gauge);
    return true;
  }

  GaugeLimitsHandler(ConnectionManager2 manager, Gauge gauge)
  {
    this.manager = manager;
    this.gauge = gauge;
  }
}

/*
 * Menu selection handler that ignores the selection's contents. It passes the enabled flag and
 * position fixed at construction to updateDashboard, and returns true to mark the selection
 * handled.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.ui.menu.Selection;
import com.solveVan.android.ui.menu.SelectionHandler;

final class MenuActionListener
  implements SelectionHandler
{
  final ConnectionManager2 manager;
  private final boolean enabled;
  private final int position;
  
  public final boolean handle(Selection selection)
  {
    this.manager.updateDashboard(this.enabled, this.position);
    return true;
  }
  
  MenuActionListener(ConnectionManager2 manager, boolean enabled, int position)
  {
    this.manager = manager;
    this.enabled = enabled;
    this.position = position;
  }
}

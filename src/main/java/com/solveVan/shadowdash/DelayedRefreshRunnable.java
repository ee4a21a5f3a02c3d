/*
 * Refreshes the activity's static home cluster when one is set, then every entry of its static
 * clusters list in order, each cast to GaugeCluster.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.dashboard.GaugeCluster;

/**
 * Redraws the home page and the dashboard pages.
 */
final class DelayedRefreshRunnable
  implements Runnable
{
  final ConnectionManager2 manager;

  public final void run()
  {
    if (ShadowDashActivity.homeCluster != null) {
      ShadowDashActivity.homeCluster.refresh();
    }
    for (int i = 0; i < ShadowDashActivity.clusters.size(); i++) {
      ((GaugeCluster) ShadowDashActivity.clusters.get(i)).refresh();
    }
  }

  DelayedRefreshRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}

/*
 * Supplies fixed tune-file details through TuneFileInfo: each getter returns a constant app name,
 * firmware family string or tune file extension.
 */
package com.solveVan.shadowdash;

import com.solveVan.tune.TuneFileInfo;

final class DashConfigProvider
  implements TuneFileInfo
{
  final ShadowDashApplication application;
  
  public final String getAppName()
  {
    return "ShadowDash";
  }
  
  public final String getFirmwareFamily()
  {
    return "MS";
  }
  
  public final String getTuneExtension()
  {
    return "msq";
  }
  
  DashConfigProvider(ShadowDashApplication application)
  {
    this.application = application;
  }
}

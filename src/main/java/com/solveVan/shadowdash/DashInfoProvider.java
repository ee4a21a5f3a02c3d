/*
 * Reports the app name and version from AppSettings constants through the AppIdentity interface.
 */
package com.solveVan.shadowdash;

import com.solveVan.data.AppIdentity;

public final class DashInfoProvider
  implements AppIdentity
{
  public final String getAppName()
  {
    return AppSettings.APP_NAME;
  }
  
  public final String getAppVersion()
  {
    return AppSettings.APP_VERSION;
  }
}

/*
 * Binder that holds the service it was built for; its getter is private.
 */
package com.solveVan.shadowdash;

import android.os.Binder;

public final class ServiceBinder
  extends Binder
{
  final ShadowDashService service;
  
  private ShadowDashService getService()
  {
    return this.service;
  }
  
  public ServiceBinder(ShadowDashService service)
  {
    super();
    this.service = service;
  }
}

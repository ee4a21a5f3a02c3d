/*
 * Key-value store backed by AppSettings strings. Every key gets keyPrefix in front before reading
 * or writing, so key "x" is stored as "DashFetcher_x". get returns null when nothing is stored.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.KeyValueStore;

final class DashFetcher
  implements KeyValueStore
{
  final ShadowDashApplication application;
  
  public final String get(String key)
  {
    String value = AppSettings.getInstance().getString(this.keyPrefix + key);
    if (value == null) {
      return null;
    }
    return value;
  }
  
  public final void put(String key, String value)
  {
    AppSettings.getInstance().setString(this.keyPrefix + key, value);
  }
  
  String keyPrefix;
  
  DashFetcher(ShadowDashApplication application)
  {
    this.application = application;
    this.keyPrefix = "DashFetcher_";
  }
}

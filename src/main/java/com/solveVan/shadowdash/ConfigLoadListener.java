package com.solveVan.shadowdash;

import com.solveVan.comm.ConfigListener;
import com.solveVan.comm.ResponseHandler;

/**
 * Reports when a tune has been loaded into the controller that went online with a signature.
 */
final class ConfigLoadListener
  implements ConfigListener
{
  final ConnectionManager2 manager;
  final String signature;

  public final void configurationLoaded(ResponseHandler handler)
  {
    // The signature is fixed at construction; only the name comes from the handler.
    this.manager.showStatus("Tune loaded into " + handler.getName() + " (" + this.signature + ")");
  }

  ConfigLoadListener(ConnectionManager2 manager, String signature)
  {
    this.manager = manager;
    this.signature = signature;
  }
}

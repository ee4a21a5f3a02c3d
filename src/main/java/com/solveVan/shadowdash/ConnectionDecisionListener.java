/*
 * Callback pair that a prompt uses to report whether the user accepted or declined.
 */
package com.solveVan.shadowdash;

public abstract interface ConnectionDecisionListener
{
  public abstract void onAccept();
  
  public abstract void onDecline();
}

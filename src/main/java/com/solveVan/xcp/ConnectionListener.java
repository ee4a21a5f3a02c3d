/*
 * Three no-argument callbacks; XcpSender keeps registered instances in its listeners list.
 */
package com.solveVan.xcp;

public interface ConnectionListener
{
    public void onOpen();
    public void onClose();
    public void onError();
}

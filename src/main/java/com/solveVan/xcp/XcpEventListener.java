/*
 * Callbacks for a start, an event with two integers and text, and a counted packet.
 */
package com.solveVan.xcp;

public interface XcpEventListener
{
    public void onStart();
    public void onEvent(int first, int second, String info);
    public void onPacket(XcpPacket packet, int counter);
}

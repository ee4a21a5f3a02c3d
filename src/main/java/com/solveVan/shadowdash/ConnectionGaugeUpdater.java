/*
 * Mirrors each connection event into two 0/1 channels on the shared ChannelValues store,
 * CONNECTING while an attempt runs and CONNECTED while the link is up.
 */
package com.solveVan.shadowdash;

import com.solveVan.comm.ChannelValues;
import com.solveVan.comm.channels.ConnectionChannels;
import com.solveVan.connection.ConnectionListener;

final class ConnectionGaugeUpdater
        implements ConnectionListener
{
    final ConnectionManager owner;

    ConnectionGaugeUpdater(ConnectionManager manager)
    {
        this.owner = manager;
    }

    @Override
    public void connectionClosed() {
        // Closed, closing and failed all clear both channels, so after any of these five events at
        // most one of the two channels holds 1.
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTING, 0.0D);
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTED, 0.0D);
    }

    @Override
    public void connectionEstablished() {
        // Both values are written on every event, so a 1 left by an earlier event is always
        // overwritten; for example, CONNECTING set by an attempt drops to 0 as soon as the link is
        // established or the attempt fails.
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTING, 0.0D);
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTED, 1.0D);
    }

    @Override
    public void connectionAttemptStarted() {
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTING, 1.0D);
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTED, 0.0D);
    }

    @Override
    public void connectionAttemptFailed() {
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTING, 0.0D);
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTED, 0.0D);
    }

    @Override
    public void connectionClosing() {
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTING, 0.0D);
        ChannelValues.getInstance().setValue(ConnectionChannels.CONNECTED, 0.0D);
    }
}

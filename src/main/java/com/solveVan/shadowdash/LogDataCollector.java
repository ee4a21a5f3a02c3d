/*
 * Response processor that copies a packet into the handler's data buffer in two passes. First,
 * each channel computes its values from the packet and writes them at its own index and size. Then
 * every raw packet element is written at its own position. A failure is printed and skipped per
 * channel or per element, and the method always returns false.
 */
package com.solveVan.shadowdash;

import com.solveVan.comm.DataChannel;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.ResponsePacket;
import com.solveVan.comm.ResponseProcessor;
import com.solveVan.common.Logger2;
import com.solveVan.errors.DataException;

import java.util.ArrayList;

public final class LogDataCollector
  implements ResponseProcessor
{
  public final boolean processResponse(ArrayList channels, ResponseHandler handler, ResponsePacket packet)
  {
    for (DataChannel channel : (ArrayList<DataChannel>) channels) {
      try
      {
        int[] values = channel.computeValues(packet);
        handler.getDataBuffer().setValues(channel.getIndex(), channel.getSize(), values);
      }
      catch (DataException dataException)
      {
        dataException.printStackTrace();
        Logger2.log("Unable to take difference data.");
      }
    }
    for (int i = 0; i < packet.length(); i++) {
      try
      {
        handler.getDataBuffer().setValue(i, packet.get(i));
      }
      catch (DataException dataException)
      {
        dataException.printStackTrace();
      }
    }
    return false;
  }
}

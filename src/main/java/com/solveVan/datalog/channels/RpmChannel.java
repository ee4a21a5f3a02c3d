/*
 * Derives engine RPM from an interval split across two other channels, using the pulse count and
 * stroke type, and smooths the result by averaging it with the previous reading kept on the
 * instance.
 */
package com.solveVan.datalog.channels;

import com.solveVan.android.channels.ChannelException;
import com.solveVan.android.channels.OutputChannel;

public final class RpmChannel implements OutputChannel {
    OutputChannel firstSource = null;
    OutputChannel secondSource = null;
    int pulsesPerRev = 8;
    int strokeFlag = 0;
    int smoothedRpm = 0;

    public RpmChannel(OutputChannel firstSrc, OutputChannel secondSrc, int pulses, boolean twoStroke) {
        this.pulsesPerRev = pulses;
        this.strokeFlag = twoStroke ? 1 : 0;
        this.firstSource = firstSrc;
        this.secondSource = secondSrc;
    }

    @Override
    public final float getValue(byte[] buffer) throws ChannelException {
        float firstVal = this.firstSource.getValue(buffer);
        float secondVal = this.secondSource.getValue(buffer);
        // the second source holds the upper bits of the interval
        int combined = (int)firstVal + (int)secondVal * 65536;
        // a four-stroke engine fires each cylinder once every two revolutions
        int rpm = combined > 0 ? (int)(6.0E7D * (2.0D - this.strokeFlag) / (combined * this.pulsesPerRev)) : 0;
        // With a four-stroke engine, 4 pulses and a combined value of 15000, 1.2e8/60000 gives
        // 2000; results of 20 or less, including those from a zero interval, become 0.
        if (rpm <= 20) {
            rpm = 0;
        }

        // average with the previous reading to smooth the value
        if (rpm > 20) {
            rpm = (this.smoothedRpm + rpm) / 2;
        }

        // Storing 0 restarts the smoothing, so the first reading after it is halved, 2000 becoming
        // 1000.
        this.smoothedRpm = rpm;
        return rpm;
    }

    @Override
    public final String getName() {
        return "RPM";
    }

    @Override
    public final String getUnits() {
        return "rpm";
    }

    @Override
    public final int getDecimalPlaces() {
        return 0;
    }
}

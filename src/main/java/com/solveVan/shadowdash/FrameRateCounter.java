/*
 * Keeps counts of updates, frames and skips together with a frame rate smoothed over successive
 * timestamps; reset() returns every field to its starting value.
 */
package com.solveVan.shadowdash;

public final class FrameRateCounter {

    private int updateCount = 0;
    private int frameCount = 0;
    private int skipCount = 0;
    /**
     * -1 marks that no timestamp has been recorded yet, so the first recordTimestamp call only
     * stores its value.
     */
    private long lastTimestamp = -1;
    /**
     * Seed rate of 10 that the running average starts from and that reset() restores.
     */
    private float frameRate = 10;

    private void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    private int getUpdateCount() {
        return updateCount;
    }

    private int getFrameCount() {
        return frameCount;
    }

    private long getLastTimestamp() {
        return lastTimestamp;
    }

    private float getFrameRate() {
        return frameRate;
    }

    /**
     * Clears only frameCount; updates, skips and the rate are kept.
     */
    public final void resetFrameCount() {
        frameCount = 0;
    }

    public final void recordTimestamp(long timestamp) {
        // Timestamps are taken as milliseconds. Example: a rate of 10 and a 50 ms gap give
        // (1000/50 + 10*29)/30 = 310/30 ≈ 10.33, so each frame moves the average one thirtieth of
        // the way toward the new rate.
        if (lastTimestamp > 0) {
            // running average over the last 30 frames
            frameRate = (float) ((1000.0 / (timestamp - lastTimestamp) + frameRate * 29.0F) / 30.0);
        }
        lastTimestamp = timestamp;
    }

    public final void incrementUpdateCount() {
        updateCount += 1;
    }

    public final void incrementSkipCount() {
        skipCount += 1;
    }

    public final int getSkipCount() {
        return skipCount;
    }

    public final void incrementFrameCount() {
        frameCount += 1;
    }

    public final void reset() {
        updateCount = 0;
        frameCount = 0;
        skipCount = 0;
        lastTimestamp = -1;
        frameRate = 10;
    }
}

package com.solveVan.shadowdash;

final class ProgressRunnable implements Runnable {
    final UpdateDownloadListener owner;
    private final float fraction;

    ProgressRunnable(UpdateDownloadListener updatedownloadlistener, float f) {
        owner = updatedownloadlistener;
        fraction = f;
    }

    @Override
    public final void run() {
        int max = 100;
        int progress = (int)(Math.round(fraction * (float) max));
        owner.updater.progressDialog.setProgress(progress);
    }
}

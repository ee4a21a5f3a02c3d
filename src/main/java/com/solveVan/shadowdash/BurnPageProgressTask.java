package com.solveVan.shadowdash;

/**
 * Updates the burn dialog after a page has been burned.
 */
final class BurnPageProgressTask implements Runnable {
    final TuneBurner owner;
    int pageNumber;
    BurnPageProgressTask(
            TuneBurner burner, int pageNumber) {
        this.owner = burner;
        this.pageNumber = pageNumber;
    }

    @Override
    public final void run() {

        // Counts callbacks, not the page number passed in.
        owner.pagesBurned++;
        if (owner.totalPages > 0) {
            // Example: 3 of 4 pages gives 0.75; the guard avoids dividing by zero pages.
            float burnProgress = ((float) owner.pagesBurned) / (float) owner.totalPages;
            owner.burnDialog.setProgress(burnProgress);
            // Reaching exactly all pages starts the watcher that closes the dialog.
            if (burnProgress == 1d) {
            	owner.startWatcherThread();
            }
        }

        // the message is only updated while the count stays within the expected pages
        if (owner.pagesBurned <= owner.totalPages)
        	owner.burnDialog.setMessage(owner.statusMessage + ". Burned page " + pageNumber);
    }

}

package com.solveVan.android.ui.menu;

/**
 * After each page change, removes deeper pages so that back navigation followed by a new selection
 * builds a fresh path.
 */
final class DialogPageListener implements PageListener {
    final MenuDialog dialog;

    DialogPageListener(MenuDialog menuDialog) {
        dialog = menuDialog;
    }

    public final void onPageSelected() {
        // drop every page after the current one, last first so indices stay valid
        for (int page = dialog.pager.getChildCount() - 1; page > dialog.pager.getCurrentPage(); page--) {
            dialog.pager.removeViewAt(page);
        }
    }

    @Override
    public final void onPageReset() {

    }
}

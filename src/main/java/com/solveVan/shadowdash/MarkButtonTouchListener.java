package com.solveVan.shadowdash;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.solveVan.datalog.DataLogException;
import com.solveVan.datalog.DataLogger;

final class MarkButtonTouchListener implements View.OnTouchListener {

    private final ShadowDashActivity activity;
    
    MarkButtonTouchListener(ShadowDashActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any touch counts as activity, not just a mark.
        activity.inactivityTimer.reset();
        // Only the press is handled, so a press and release count once.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            long touchUpTime = System.currentTimeMillis();
            // a second touch within one second adds a mark to the log
            if ((touchUpTime - activity.lastTouchTime) < 1000) {
                try {
                    // Marks are added only while logging; a logger error is ignored.
                    if (ConnectionManager2.getInstance().isLogging()) {
                        DataLogger.getInstance().addMark("User Mark.");
                        activity.showMessage("Mark Added");
                        activity.findViewById(com.solveVan.resources.Str.markIndicator).setBackgroundColor(Color.BLUE);
                        // The indicator turns blue and is reset after 400 ms.
                        activity.handler.postDelayed(activity.markResetTask, 400);
                    }
                } catch (DataLogException ex) {
                }
            }

            // Updated on every press, so three quick presses add two marks.
            activity.lastTouchTime = System.currentTimeMillis();
        }
        // Returns false so the view still handles the touch normally.
        return false;
    }

}

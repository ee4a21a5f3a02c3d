package com.solveVan.shadowdash;

import com.solveVan.comm.ControllerListener;
import com.solveVan.comm.ResponseHandler;

final class ConnectionListener implements ControllerListener {
	private final ShadowDashActivity activity;
	
	ConnectionListener(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	
        @Override
        public final void controllerCreated(ResponseHandler r) {
            // Each new controller gets its own logging thread.
            LogDataThread logDataThread = new LogDataThread(activity, r);
            logDataThread.start();
        }

        @Override
        public final void controllerClosed(ResponseHandler r) {
            // Pairs with controllerOpened so the runtime listener is registered only while the
            // controller is open.
            r.getCommController().removeListener(activity.runtimeListener);
        }

        @Override
        public final void controllerOpened(ResponseHandler r) {
            r.getCommController().addListener(activity.runtimeListener);
        }
    }

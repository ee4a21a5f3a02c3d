package com.solveVan.shadowdash;

import com.solveVan.comm.ResponseHandlerListener;
import com.solveVan.comm.ResponseHandler;

/**
 * Ties each controller's lifecycle to the activity: its result, the runtime listener and the
 * dashboard pages.
 */
final class ControllerRegistryHandler implements ResponseHandlerListener {
	private final ShadowDashActivity activity;
	
	ControllerRegistryHandler(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	
        @Override
        public final void responseHandlerCreated(ResponseHandler r) {
            // Each new controller hands its result to the activity on a thread of its own.
            ProcessResultThread resultThread = new ProcessResultThread(activity, r);
            resultThread.start();
        }

        @Override
        public final void responseHandlerDeactivated(ResponseHandler r) {
            // Pairs with responseHandlerActivated so the runtime listener is registered only while the
            // controller is open.
            r.getCommController().removeListener(activity.runtimeListener);
        }

        @Override
        public final void responseHandlerActivated(final ResponseHandler r) {
            // The listener is added before the pages are posted, so runtime data can arrive before
            // the dashboards load.
            r.getCommController().addListener(activity.runtimeListener);
            // The pages of the activated controller's project: the saved ones, else built ones.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The signature is read when the task runs, not at activation.
                    activity.loadDashboards(r.getSignature());
                }
            });
        }
    }

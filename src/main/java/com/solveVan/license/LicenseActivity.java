package com.solveVan.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.solveVan.android.LicenseManager;
import com.solveVan.android.activation.ActivationManager;
import com.solveVan.android.util.AppLog;
import com.solveVan.licensing.ActivationStatus;

/**
 * Base of the main screen: checks the app's licence and puts the app in the matching mode.
 * <p>
 * checkLicense asks the activation server first (ActivationManager); when that does not
 * activate the device, the store (StoreLicense). It runs on a worker thread, as it is called
 * before the window exists, and reports on the UI thread: licenseStatusChanged(mode), then
 * enterMode(mode) and licenseValidated(mode) when one of the two licenses the app, else
 * enterRestrictedMode(mode). Activated: MODE_FULL; not activated: MODE_LITE; the registration's
 * device limit reached: MODE_DEVICE_LIMIT_EXCEEDED; any other refusal: an error code of its own.
 */
public abstract class LicenseActivity extends Activity {

	/** Activated with the activation server. */
	public static final int MODE_FULL = 0;
	/** Not activated: the demo, with registration offered. */
	public static final int MODE_LITE = 1;
	/** The registration is activated on its maximum number of devices. */
	public static final int MODE_DEVICE_LIMIT_EXCEEDED = 2;
	/** Licensed by the store. */
	private static final int MODE_STORE = 3;
	/** Not licensed, for a reason other than the ones above. */
	private static final int MODE_NOT_LICENSED = 4;

	/** onCreateDialog id of the "not licensed" notice. */
	public static final int DIALOG_NOT_LICENSED = 1;

	/**
	 * True while the licence is left to the store: after a restricted start, until a licence is
	 * validated.
	 */
	protected boolean googleManaged = false;

	/**
	 * Starts the licence check; the result comes later, on the UI thread.
	 */
	public final void checkLicense() {
		// readLicense gets the application context, which outlives this activity.
		final Context context = getApplicationContext();
		Thread t = new Thread("LicenseCheck") {
			@Override
			public void run() {
				final int mode = readLicense(context);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// reportLicense runs the subclass callbacks and invalidateOptionsMenu,
						// which belong on the UI thread.
						reportLicense(mode);
					}
				});
			}
		};
		// A daemon thread, so a check that is still waiting does not keep the process from
		// exiting.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * This runs off the UI thread. ActivationStatus code 4 (no device identifiers) and any unknown
	 * code fall to MODE_NOT_LICENSED.
	 */
	private static int readLicense(Context context) {
		int mode;
		try {
			ActivationStatus status = new ActivationManager().checkRegistration(context);
			AppLog.info("Activation status " + status.getStatus() + ": " + status.getMessage());
			switch (status.getStatus()) {
			case ActivationStatus.VALID:
			// A registration due for renewal still counts as activated.
			case ActivationStatus.RENEWAL_DUE:
				mode = MODE_FULL;
				break;
			case ActivationStatus.NOT_ACTIVATED:
				mode = MODE_LITE;
				break;
			case ActivationStatus.DEVICE_LIMIT_EXCEEDED:
				mode = MODE_DEVICE_LIMIT_EXCEEDED;
				break;
			default:
				mode = MODE_NOT_LICENSED;
			}
		} catch (RuntimeException e) {
			// A failed check counts as not licensed, so the store is still asked below.
			AppLog.logException("Activation check failed", e);
			mode = MODE_NOT_LICENSED;
		}
		// Activation wins over the store. Any other result, the device limit included, becomes
		// MODE_STORE when the store licenses the app.
		if (mode != MODE_FULL && StoreLicense.isLicensed()) {
			mode = MODE_STORE;
		}
		return mode;
	}

	private void reportLicense(int mode) {
		// The activity may be closing by the time the worker is done; then nothing is reported.
		if (isFinishing()) {
			return;
		}
		licenseStatusChanged(mode);
		// Only the two licensed modes reach enterMode; every other code goes to
		// enterRestrictedMode.
		if (mode == MODE_FULL || mode == MODE_STORE) {
			enterMode(mode);
			licenseValidated(mode);
		} else {
			enterRestrictedMode(mode);
		}
		// The options menu shows what the licence allows.
		invalidateOptionsMenu();
	}

	/**
	 * The app is licensed: MODE_FULL when activated, another mode when licensed by the store.
	 */
	public void enterMode(int mode) {
		// A subclass that overrides enterMode or enterRestrictedMode must call super, or the demo
		// mode and googleManaged keep their old values.
		LicenseManager.getInstance().setDemoMode(false);
		setGoogleManaged(false);
	}

	/**
	 * The app is not licensed; mode tells why (MODE_LITE, MODE_DEVICE_LIMIT_EXCEEDED, or
	 * another code).
	 */
	public void enterRestrictedMode(int mode) {
		LicenseManager.getInstance().setDemoMode(true);
		setGoogleManaged(true);
	}

	/**
	 * Called after enterMode.
	 */
	public abstract void licenseValidated(int mode);

	/**
	 * Called with each result of the check, before enterMode or enterRestrictedMode.
	 */
	public abstract void licenseStatusChanged(int mode);

	protected final void setGoogleManaged(boolean googleManaged) {
		this.googleManaged = googleManaged;
	}

	/**
	 * Shows a short status message to the user.
	 */
	protected final void showStatus(final String message) {
		// May be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LicenseActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_NOT_LICENSED) {
			return new AlertDialog.Builder(this)
					.setTitle("Not Licensed")
					.setMessage("This application is not licensed.")
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
		// Ids other than DIALOG_NOT_LICENSED are left to Activity.
		return super.onCreateDialog(id);
	}
}

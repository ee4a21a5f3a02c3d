package com.solveVan.license;

/**
 * The store's answer on this app's licence. The store's licensing service is not part of this
 * build, so the answer is "not licensed"; only a test may change it, through setLicensed.
 */
final class StoreLicense {

	/**
	 * Volatile, so a value a test sets is seen by the licence check's worker thread.
	 */
	private static volatile boolean licensed = false;

	private StoreLicense() {
	}

	static boolean isLicensed() {
		return licensed;
	}

	/**
	 * For tests only: the answer the store gives from now on.
	 */
	static void setLicensed(boolean value) {
		licensed = value;
	}
}

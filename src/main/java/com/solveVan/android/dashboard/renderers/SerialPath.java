/*
 * Android Path marked Serializable so serializable painters can keep paths as fields.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Path;

import java.io.Serializable;

public class SerialPath extends Path implements Serializable {
	private static final long serialVersionUID = 4353829279433154074L;
}

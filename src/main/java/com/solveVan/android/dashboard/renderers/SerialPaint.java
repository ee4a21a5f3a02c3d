package com.solveVan.android.dashboard.renderers;

import android.graphics.Paint;

import java.io.Serializable;

/**
 * This class is provided so renderers and other serializeable classes 
 * can serialize Android's Paint class.
 */
public class SerialPaint extends Paint implements Serializable {
	private static final long serialVersionUID = 9047852310332727994L;

}

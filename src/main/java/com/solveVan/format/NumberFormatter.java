/*
 * Rounds a number in float precision, writes it in plain notation, then cuts or zero-pads the
 * fraction to an exact count of places.
 */
package com.solveVan.format;

import java.math.BigDecimal;

public final class NumberFormatter {

	/**
	 * Writes the number with exactly the given count of decimal places.
	 */
	public static String format(double num, int decimalPlaces) {
		// Narrowing to float keeps only about seven significant digits, so 123456789.0 becomes
		// 123456792 before rounding.
		return formatFloat((float) num, decimalPlaces);
	}

	private static String formatFloat(float num, int decimalPlaces){
		
		String retVal = "";
		
		double shift = Math.pow(10, decimalPlaces);
		
		// Scales, rounds half up and scales back: 3.14159 with 2 places gives round(314.159) =
		// 314, then 3.14; 1.5 with 0 places gives 2.
		float fnum = (float) (Math.round((double) ((float) shift * num)) / shift);
		
		// Plain text, never the exponent form Float.toString gives from ten million or below 0.001.
		retVal = new BigDecimal(Float.toString(fnum)).toPlainString();
		
		// A negative count rounds to tens, hundreds and so on: 1234 with -1 gives 1230.0, cut to
		// "1230".
		if(decimalPlaces <= 0){
			if(retVal.indexOf(".") != -1){
				retVal = retVal.substring(0, retVal.indexOf("."));
			}
		} else {
			if(retVal.indexOf(".") == -1 && decimalPlaces > 0){
				retVal += ".0";				
			}
			// Length minus the dot's index counts the dot plus fraction digits, aiming at
			// decimalPlaces + 1: "2.5" with 3 places is padded to "2.500".
			if(retVal.length() - retVal.indexOf(".") <= decimalPlaces){
				while(retVal.length() - retVal.indexOf(".") < decimalPlaces + 1){
					retVal += "0";
				}
			} else {
				// Extra digits are truncated, not rounded again.
				retVal = retVal.substring(0, retVal.indexOf(".") + decimalPlaces + 1);				
			}
		}
		return retVal;
	}
	
	char [] digits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	
	private static String formatDecimals(String eval, int decimalPlaces){
		String retVal = eval;
		
		if(decimalPlaces <= 0){
			if(retVal.indexOf(".") != -1){
				retVal = retVal.substring(0, retVal.indexOf("."));
			}
		} else {
			if(retVal.indexOf(".") == -1 && decimalPlaces > 0){
				retVal += ".0";				
			}
			if(retVal.length() - retVal.indexOf(".") <= decimalPlaces){
				while(retVal.length() - retVal.indexOf(".") < decimalPlaces + 1){
					retVal += "0";
				}
			} else {
				retVal = retVal.substring(0, retVal.indexOf(".") + decimalPlaces + 1);				
			}
		}
		return retVal;
	}
	
	
}

package com.solveVan.files.log;

/**
 * The binary (.frd) logger's name for a log field; it is the same thing as LogField.
 */
public interface DataField extends LogField {
}

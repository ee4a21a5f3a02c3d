package com.solveVan.connection;

/**
 * Thrown by ConnectionInterface.setProperty for a property the connection does not have or a value
 * it cannot use.
 */
public class PropertyException extends Exception {

    /**
     * The message names the property or the rejected value.
     */
    public PropertyException(String message) {
        super(message);
    }
}

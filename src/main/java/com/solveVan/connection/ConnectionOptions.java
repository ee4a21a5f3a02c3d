package com.solveVan.connection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values a controller search may try on one connection, per property name, in the order they
 * are added (for example "Baud Rate": 115200, then 9600).
 */
public final class ConnectionOptions {
    /**
     * Set by the search setup; the options map does not depend on it.
     */
    private ConnectionInterface connection = null;
    private final Map<String, List<String>> options = new LinkedHashMap<String, List<String>>();

    public void setConnection(ConnectionInterface connection) {
        this.connection = connection;
    }

    /**
     * Repeated names collect their values in one list, in call order; a value added twice is kept
     * twice.
     */
    public void addOption(String name, String value) {
        List<String> values = this.options.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            // The map keeps names in the order each name was first added.
            this.options.put(name, values);
        }
        values.add(value);
    }
}

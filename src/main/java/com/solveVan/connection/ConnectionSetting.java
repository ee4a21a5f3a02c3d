package com.solveVan.connection;

/**
 * One property value of a connection, such as "Baud Rate" = "115200", as a controller search
 * reports it for the settings that reached the controller.
 */
public final class ConnectionSetting {
    private final String name;
    private final String value;

    /**
     * Either value may be null; nothing is checked here.
     */
    public ConnectionSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}

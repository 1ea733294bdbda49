/*
 * Read-only view over the Properties passed in, kept by reference; getString returns null for a
 * key that is absent.
 */
package com.melredor.sdk;

import java.util.Properties;

/**
 * The settings read from developer_config.properties.
 */
public class MLSDKParams {
    private final Properties properties;

    public MLSDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return this.properties.getProperty(key);
    }
}

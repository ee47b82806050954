package com.calvitra.systemhealth;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Per-service status in ServiceHealthDto; a lock timeout in CachedHealthCheck reports DOWN.
 */
public enum ServiceStatus {
    UP("up"),
    DOWN("down"),
    DISABLED("disabled");

    private final String value;

    ServiceStatus(String value) {
        this.value = value;
    }

    // JSON is serialized and deserialized through this lower-case value.
    @JsonValue
    public String getValue() {
        return value;
    }
}

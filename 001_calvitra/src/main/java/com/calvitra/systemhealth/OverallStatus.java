package com.calvitra.systemhealth;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Aggregate status at the top of SystemHealthResponseDto, alongside the per-service ServiceStatus
 * values.
 */
public enum OverallStatus {
    UP("up"),
    DEGRADED("degraded"),
    DOWN("down");

    private final String value;

    OverallStatus(String value) {
        this.value = value;
    }

    // JSON is serialized and deserialized through this lower-case value.
    @JsonValue
    public String getValue() {
        return value;
    }
}

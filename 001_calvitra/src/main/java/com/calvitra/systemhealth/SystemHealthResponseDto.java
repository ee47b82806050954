/*
 * Aggregate health response: overall status, time stamps, app version and a map of per-service
 * results by string key. Null fields are dropped from the JSON, and the date-times are written as
 * strings.
 */
package com.calvitra.systemhealth;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.OffsetDateTime;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SystemHealthResponseDto {
    private final OverallStatus status;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private final OffsetDateTime timestamp;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private final OffsetDateTime buildDate;

    private final String appVersion;
    private final Map<String, ServiceHealthDto> services;
}

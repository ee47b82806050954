/*
 * Immutable result of one service check, built through Lombok's builder. Null fields are left out
 * of the JSON, and lastChecked is written as a string.
 */
package com.calvitra.systemhealth;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceHealthDto {
    private final ServiceStatus status;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private final OffsetDateTime lastChecked;

    private final String version;
    private final String buildNumber;
    private final String message;
}

package com.calvitra.opportunitiesfetcher.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.LocalDate;

/**
 * Latest dataset status. The dataset is ready when {@code status} is {@code "ready"}.
 *
 * <p>{@code date} is read with {@link YearTolerantLocalDateDeserializer} instead of the plain {@code LocalDate}
 * binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record LatestDatasetResponse(
        String status,
        @JsonDeserialize(using = YearTolerantLocalDateDeserializer.class) LocalDate date,
        Long sizeBytes,
        String sha256,
        String completedAt
) {

    /**
     * Exact, case-sensitive match, so a null or missing status is never ready.
     */
    public boolean isReady() {
        return "ready".equals(status);
    }

    /**
     * Repeats the component's deserializer on the accessor so both bind date the same way.
     */
    @JsonDeserialize(using = YearTolerantLocalDateDeserializer.class)
    public LocalDate date() {
        return date;
    }

}

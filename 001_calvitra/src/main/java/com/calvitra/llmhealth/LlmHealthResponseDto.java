/*
 * Immutable JSON body of the health endpoint, built through a Lombok builder; null fields such as
 * provider or message are left out of the output.
 */
package com.calvitra.llmhealth;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LlmHealthResponseDto {

    private final boolean available;
    private final String provider;
    private final OffsetDateTime checkedAt;
    private final String message;
}

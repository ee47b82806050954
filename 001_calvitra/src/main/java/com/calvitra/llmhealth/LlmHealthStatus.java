/*
 * Outcome of one health check; checkedAt drives cache expiry and message explains failures.
 */
package com.calvitra.llmhealth;

import java.time.Instant;

public record LlmHealthStatus(
        boolean available,
        String provider,
        Instant checkedAt,
        String message
) {
}

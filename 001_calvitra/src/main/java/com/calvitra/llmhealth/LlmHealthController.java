/*
 * Serves GET /api/llm/health. It asks LlmHealthService for a status, either for the framework in
 * the query parameter or for the configured one when the parameter is absent. It then maps that
 * status to a JSON body with the check time expressed in UTC.
 */
package com.calvitra.llmhealth;

import com.calvitra.systemaisettings.model.AiFramework;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/llm")
@Slf4j
@RequiredArgsConstructor
public class LlmHealthController {

    private final LlmHealthService healthService;

    @GetMapping(value = "/health", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<LlmHealthResponseDto> checkHealth(
            @RequestParam(required = false) AiFramework framework) {
        log.debug("LLM health check requested (framework={})", framework);
        // A missing or empty query parameter leaves framework null, which selects the framework
        // the provider resolver reports as configured.
        LlmHealthStatus status = framework != null
                ? healthService.checkHealth(framework)
                : healthService.checkHealth();

        LlmHealthResponseDto response = LlmHealthResponseDto.builder()
                .available(status.available())
                .provider(status.provider())
                .checkedAt(OffsetDateTime.ofInstant(status.checkedAt(), ZoneOffset.UTC))
                .message(status.available() ? null : status.message())
                .build();

        // The HTTP status is 200 either way, so clients must read the available flag rather than
        // the status code.
        return ResponseEntity.ok(response);
    }
}

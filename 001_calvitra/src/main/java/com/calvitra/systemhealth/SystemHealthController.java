/*
 * Serves the system health endpoint. Each request first takes one token from the caller's IP
 * bucket, and only a request that gets a token runs the service's health check.
 */
package com.calvitra.systemhealth;

import com.calvitra.ratelimiting.SystemHealthRateLimiter;

import io.github.bucket4j.Bucket;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class SystemHealthController {

    private final SystemHealthService systemHealthService;
    private final SystemHealthRateLimiter rateLimiter;

    @GetMapping(value = "/api/system-health", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemHealthResponseDto> getSystemHealth(HttpServletRequest request) {
        // Rate-limit health polling per client IP.
        String ip = rateLimiter.getIPFromRequest(request);
        Bucket bucket = rateLimiter.resolveBucket(ip);
        // When the bucket is empty the reply is 429 with no body, and no health check runs for
        // that request.
        if (!bucket.tryConsume(1)) {
            return ResponseEntity.status(HttpStatus.TOO_MANY_REQUESTS).build();
        }
        return ResponseEntity.ok(systemHealthService.checkHealth());
    }
}

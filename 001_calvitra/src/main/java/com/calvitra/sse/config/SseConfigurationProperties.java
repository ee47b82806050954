package com.calvitra.sse.config;

import jakarta.annotation.PostConstruct;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.annotation.Validated;

/**
 * Configuration properties for Server-Sent Events (SSE).
 * 
 * Bound from properties with the "sse" prefix and validated.
 */
@Configuration
@ConfigurationProperties(prefix = "sse")
@Data
@Validated
public class SseConfigurationProperties {

    /**
     * Timeout for SSE emitters in milliseconds.
     * Default: 1 hour (3600000ms)
     */
    @NotNull
    @Min(10000) // Minimum 10 seconds
    private Long emitterTimeout = 3600000L;

    /**
     * Heartbeat interval in milliseconds.
     * Must be less than the emitter timeout.
     * Default: 30 seconds (30000ms)
     */
    @NotNull
    @Min(5000) // Minimum 5 seconds
    private Long heartbeatInterval = 30000L;

    /**
     * Database poller check interval in milliseconds.
     * Default: 5 seconds (5000ms)
     */
    @NotNull
    @Min(1000) // Minimum 1 second
    private Long pollerInterval = 5000L;

    /**
     * Database poller reconnection delay in milliseconds.
     * Default: 10 seconds (10000ms)
     */
    @NotNull
    @Min(1000) // Minimum 1 second
    private Long pollerReconnectInterval = 10000L;

    /**
     * Batch size for the poller.
     * Default: 100
     */
    @NotNull
    @Min(1) // Minimum 1
    private Integer pollerBatchSize = 100;

    /**
     * Cleanup task interval in milliseconds.
     * Default: 1 minute (60000ms)
     */
    @NotNull
    @Min(1000) // Minimum 1 second
    private Long cleanupInterval = 60000L;

    /**
     * Validates configuration on startup.
     */
    @PostConstruct
    public void validateConfiguration() {
        // Equal values also fail. The defaults, 30000 against 3600000, pass. Throwing here stops
        // the bean from initialising, so startup fails.
        if (heartbeatInterval >= emitterTimeout) {
            throw new IllegalArgumentException(
                "SSE heartbeat interval (" + heartbeatInterval + "ms) must be less than " +
                "emitter timeout (" + emitterTimeout + "ms)"
            );
        }
        
        // Mirrors the @Min(1000) bound on pollerInterval and keeps the rule enforced inside this
        // startup check.
        if (pollerInterval < 1000) {
            throw new IllegalArgumentException(
                "SSE poller interval must be at least 1000ms to avoid database overload"
            );
        }
    }
}

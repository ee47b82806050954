package com.calvitra.vtapi.config;

import com.calvitra.vtapi.exception.VtApiSubmitException;

import io.github.resilience4j.circuitbreaker.CircuitBreaker;
import io.github.resilience4j.retry.Retry;
import io.github.resilience4j.retry.RetryConfig;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestClient;

/**
 * Settings of the VT-API scan service (prefix "vt.api"), and the client, retry, circuit breaker
 * and executors that the vtapi services use.
 */
@Configuration
@ConfigurationProperties(prefix = "vt.api")
@Data
public class VtApiConfig {

    /**
     * Full URL of the documents resource, e.g. http://localhost:8095/v1/documents.
     */
    private String docsEndpoint;
    private String apiKey;
    private int longSentenceWordCount = 25;
    private int veryLongSentenceWordCount = 40;
    /**
     * Longest text, in UTF-16 chars, that a text scan accepts.
     */
    private int maxTextLength = 1_000_000;
    private int pollIntervalSeconds = 5;
    private int pollMaxWaitSeconds = 300;
    /**
     * Most scans that may be polled at once.
     */
    private int pollInflightLimit = 50;
    private int submitMaxAttempts = 3;
    private int executorThreads = 4;

    /**
     * The beans below are injected by name alone, so that they replace none of Spring Boot's own
     * executors, schedulers or clients.
     */
    @Bean(defaultCandidate = false)
    public RestClient vtApiRestClient(RestClient.Builder builder) {
        return builder.build();
    }

    /**
     * Submission is retried only when it failed.
     */
    @Bean(defaultCandidate = false)
    public Retry vtApiSubmitRetry() {
        return Retry.of("vtApiSubmit", RetryConfig.custom()
                .maxAttempts(submitMaxAttempts)
                .waitDuration(Duration.ofSeconds(1))
                .retryExceptions(VtApiSubmitException.class)
                .build());
    }

    @Bean(defaultCandidate = false)
    public CircuitBreaker vtApiCircuitBreaker() {
        return CircuitBreaker.ofDefaults("vtApi");
    }

    @Bean(destroyMethod = "shutdown", defaultCandidate = false)
    public ScheduledExecutorService vtApiPollSchedulerExecutor() {
        return Executors.newScheduledThreadPool(executorThreads);
    }

    @Bean(destroyMethod = "shutdown", defaultCandidate = false)
    public ExecutorService vtApiExecutor() {
        return Executors.newFixedThreadPool(executorThreads);
    }
}

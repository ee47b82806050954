/*
 * Exposes the collector's snapshots over HTTP. GET /metrics/executors returns every cached pool's
 * metrics keyed by name, and GET /metrics/executors/{executorName} returns the metrics of one
 * pool.
 */
package com.calvitra.threading.controller;

import com.calvitra.threading.service.ExecutorMetricsCollector;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 执行器指标控制器
 */
@RestController
@RequestMapping("/metrics/executors")
@RequiredArgsConstructor
public class ExecutorMetricsController {

    private final ExecutorMetricsCollector metricsCollector;

    @GetMapping
    public ResponseEntity<Map<String, ExecutorMetricsCollector.ExecutorMetrics>> getAllExecutorMetrics() {
        return ResponseEntity.ok(metricsCollector.getAllMetrics());
    }

    @GetMapping("/{executorName}")
    public ResponseEntity<ExecutorMetricsCollector.ExecutorMetrics> getExecutorMetrics(
            @PathVariable String executorName) {
        // For an unknown name the collector returns null, which is sent as a 200 response with an
        // empty body.
        return ResponseEntity.ok(metricsCollector.getMetrics(executorName));
    }
}

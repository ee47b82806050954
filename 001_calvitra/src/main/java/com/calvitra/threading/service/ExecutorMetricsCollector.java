/*
 * Turns the live state of each cached ThreadPoolTaskExecutor into a plain ExecutorMetrics snapshot
 * for the controller. Both public methods read the map injected at construction, and each call
 * reads the pools afresh, so values are point-in-time and are not kept between calls.
 */
package com.calvitra.threading.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * 执行器指标收集器
 * <p>
 * 负责收集所有ThreadPoolTaskExecutor的指标信息
 */
@Component
@RequiredArgsConstructor
public class ExecutorMetricsCollector {

    private final Map<String, ThreadPoolTaskExecutor> executors;

    /**
     * 获取所有执行器的指标信息
     *
     * @return 执行器名称到指标信息的映射
     */
    public Map<String, ExecutorMetrics> getAllMetrics() {
        Map<String, ExecutorMetrics> metricsMap = new HashMap<>();
        // A new HashMap is built on each call, so callers can't alter the registry through the
        // result.
        executors.forEach((name, executor) -> metricsMap.put(name, collectMetrics(executor)));
        return metricsMap;
    }

    /**
     * 获取指定执行器的指标信息
     *
     * @param executorName 执行器名称
     * @return 执行器指标信息
     */
    public ExecutorMetrics getMetrics(String executorName) {
        ThreadPoolTaskExecutor executor = executors.get(executorName);
        if (executor == null) {
            // Null signals an unknown name; callers receive no exception.
            return null;
        }
        return collectMetrics(executor);
    }

    /**
     * 收集单个执行器的指标信息
     *
     * @param executor 线程池执行器
     * @return 指标信息
     */
    private ExecutorMetrics collectMetrics(ThreadPoolTaskExecutor executor) {
        ThreadPoolExecutor threadPool = executor.getThreadPoolExecutor();
        ExecutorMetrics metrics = new ExecutorMetrics();
        metrics.setActiveCount(threadPool.getActiveCount());
        metrics.setPoolSize(threadPool.getPoolSize());
        metrics.setCorePoolSize(threadPool.getCorePoolSize());
        metrics.setMaxPoolSize(threadPool.getMaximumPoolSize());
        metrics.setQueueSize(threadPool.getQueue().size());
        // Capacity comes from the Spring executor's setting rather than from the queue object, so
        // it matches the configured queueCapacity.
        metrics.setQueueCapacity(executor.getQueueCapacity());
        metrics.setCompletedTaskCount(threadPool.getCompletedTaskCount());
        metrics.setTaskCount(threadPool.getTaskCount());
        metrics.setLargestPoolSize(threadPool.getLargestPoolSize());

        // 计算一些有用的派生指标
        metrics.setQueueUtilization(calculateUtilization(threadPool.getQueue().size(),
                executor.getQueueCapacity()));
        metrics.setPoolUtilization(calculateUtilization(threadPool.getPoolSize(),
                threadPool.getMaximumPoolSize()));

        return metrics;
    }

    /**
     * 计算利用率百分比
     */
    private double calculateUtilization(int current, int max) {
        // Guards against division by zero, so a zero capacity reports 0 instead of NaN or
        // Infinity.
        if (max == 0) return 0;
        return (double) current / max * 100;
    }

    /**
     * 执行器指标信息
     */
    @Data
    public static class ExecutorMetrics {
        private int activeCount;        // 活跃线程数
        private int poolSize;           // 当前线程池大小
        private int corePoolSize;       // 核心线程数
        private int maxPoolSize;        // 最大线程数
        private int queueSize;          // 当前队列大小
        private int queueCapacity;      // 队列容量
        private long completedTaskCount; // 已完成任务数
        private long taskCount;         // 总任务数
        private int largestPoolSize;    // 历史最大线程数
        private double queueUtilization; // 队列利用率
        private double poolUtilization;  // 线程池利用率
    }
}

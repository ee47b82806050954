/*
 * Builds named thread pools from properties under app.executors, registers each with Micrometer
 * and caches it in a name-to-executor map. visiTaskExecutor is the one pool defined here, and it
 * uses the "visi" entry. The same map instance is handed to the ExecutorMetricsCollector bean, so
 * pools cached after the collector is built are still reported. Every task is wrapped so that the
 * submitter's ContextManager context reaches the worker thread.
 */
package com.calvitra.threading.config;

import com.calvitra.common.ContextManager;
import com.calvitra.entity.Context;
import com.calvitra.threading.service.ExecutorMetricsCollector;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.binder.jvm.ExecutorServiceMetrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.TaskDecorator;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 执行器配置类
 * <p>
 * 配置异步任务执行器，并集成Micrometer指标
 */
@Configuration
@RequiredArgsConstructor
public class ExecutorConfig {

    private final MeterRegistry meterRegistry;
    /**
     * A repeated executor name replaces the pool cached earlier under that name.
     */
    private final Map<String, ThreadPoolTaskExecutor> executors = new ConcurrentHashMap<>();

    /**
     * 配置执行器属性
     */
    @Bean
    @ConfigurationProperties(prefix = "app.executors")
    public ExecutorProperties executorProperties() {
        return new ExecutorProperties();
    }

    /**
     * Visi框架主要任务执行器
     */
    @Bean(name = "visiTaskExecutor")
    public Executor visiTaskExecutor(ExecutorProperties props) {
        // With no visi entry this gets the defaults: 5 core threads, a 100-slot queue, then up to
        // 10 threads. When every thread is busy and the queue is full, CallerRunsPolicy runs the
        // task on the submitting thread instead of dropping it.
        return createExecutorWithMetrics("visi", props.getConfig("visi"),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * 创建带有Micrometer指标的执行器
     *
     * @param executorName          执行器名称（用于指标命名）
     * @param config                执行器配置
     * @param rejectedExecutionHandler 拒绝策略
     * @return 配置好的执行器
     */
    private ThreadPoolTaskExecutor createExecutorWithMetrics(
            @NonNull String executorName,
            @NonNull ExecutorProperties.ExecutorConfigMetrics config,
            @Nullable RejectedExecutionHandler rejectedExecutionHandler) {

        // Settings must be applied before initialize(). getThreadPoolExecutor() only works after
        // it, so metric registration has to follow.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(config.getCorePoolSize());
        executor.setMaxPoolSize(config.getMaxPoolSize());
        executor.setQueueCapacity(config.getQueueCapacity());
        executor.setThreadNamePrefix(config.getThreadNamePrefix());
        // On shutdown, queued and running tasks are allowed to finish, waiting at most
        // awaitTerminationSeconds.
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.setAwaitTerminationSeconds(config.getAwaitTerminationSeconds());
        executor.setRejectedExecutionHandler(rejectedExecutionHandler);
        executor.setTaskDecorator(contextPropagatingDecorator());

        // 初始化执行器
        executor.initialize();

        // 注册 Micrometer 指标
        ExecutorServiceMetrics.monitor(
                meterRegistry,
                executor.getThreadPoolExecutor(),
                executorName,
                "executor",
                new Tag[0]
        );

        // 缓存执行器引用
        executors.put(executorName, executor);

        return executor;
    }

    /**
     * 执行器指标收集器
     */
    @Bean
    public ExecutorMetricsCollector executorMetricsCollector() {
        return new ExecutorMetricsCollector(executors);
    }

    /**
     * Captures the submitter's context when the task is decorated. On the worker it installs that
     * context for the run, or clears the context if none was captured. The finally block restores
     * the thread's prior state, so pooled threads don't leak one task's context into the next. It
     * also means a task run on the caller under CallerRunsPolicy leaves the caller's own context
     * intact.
     */
    static TaskDecorator contextPropagatingDecorator() {
        return runnable -> {
            Context captured = ContextManager.getContext();
            return () -> {
                Context previous = ContextManager.getContext();
                try {
                    if (captured != null) {
                        ContextManager.setContext(captured);
                    } else {
                        ContextManager.clearContext();
                    }
                    runnable.run();
                } finally {
                    if (previous != null) {
                        ContextManager.setContext(previous);
                    } else {
                        ContextManager.clearContext();
                    }
                }
            };
        };
    }

    /**
     * 执行器配置属性类
     */
    @Data
    public static class ExecutorProperties {
        private Map<String, ExecutorConfigMetrics> configs = new java.util.HashMap<>();

        public ExecutorConfigMetrics getConfig(String name) {
            // An unknown name yields a fresh default object that is not stored in configs.
            return configs.getOrDefault(name, new ExecutorConfigMetrics());
        }

        @Data
        public static class ExecutorConfigMetrics {
            private int corePoolSize = 5;
            private int maxPoolSize = 10;
            private int queueCapacity = 100;
            private String threadNamePrefix = "executor-";
            private int awaitTerminationSeconds = 60;
        }
    }
}

/*
 * Owns a static pool of 10 worker threads for background tasks, created when the servlet context
 * starts and stopped when it is destroyed. On start it also puts a fresh InMemoryJobStore into the
 * servlet context under asyncJobStore and creates the JMX bean.
 */
package com.calvitra.workers;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class WorkerThreadPool implements ServletContextListener {
	public static final String ASYNC_JOB_STORE = "asyncJobStore";
	public static ExecutorService threadPool = null;
	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		// Any pool left from an earlier start is shut down before it is replaced.
		shutdownExistingPool();

		threadPool = Executors.newFixedThreadPool(10);

		// Initialize job store
		AsyncJobStore jobStore = new InMemoryJobStore();
		servletContextEvent.getServletContext().setAttribute(ASYNC_JOB_STORE, jobStore);
		try {
			AsyncJobJmx.create();
		} catch (Exception e) {
			log.debug("Error initializing JMX bean", e);
		}
	}

	/**
	 * Throwables are logged here and rethrown, so they also fail the returned Future; runTask
	 * fails until contextInitialized has created the pool.
	 */
	public static Future runTask(Runnable task) {
		return threadPool.submit(() -> {
				try {
					task.run();
				} catch (Throwable t) {
					log.error("Uncaught exception in async worker task", t);
					throw t;
				}
		});
	}
	
	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		shutdownExistingPool();
	}
	
	private static void shutdownExistingPool() {
		if(threadPool != null) {
			// shutdownNow interrupts running tasks and drops any that are still queued.
			threadPool.shutdownNow();
		}
	}
}

/*
 * Keeps jobs in a process-local concurrent map keyed by sequential ids starting at 1, so they are
 * lost when the process exits. Every create and update is mirrored into the AsyncJobJmx singleton,
 * so AsyncJobJmx.create must have run first. User lookups match the owner email ignoring case.
 */
package com.calvitra.workers;

import com.calvitra.common.ContextManager;
import com.calvitra.entity.Context;
import com.calvitra.workers.AsyncJob.JobStatus;
import com.calvitra.workers.AsyncJob.JobType;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class InMemoryJobStore implements AsyncJobStore {
	private Long jobCounter = 0L;
	private ConcurrentHashMap<Long, AsyncJob> jobList = new ConcurrentHashMap<Long, AsyncJob>();

	@Override
	public AsyncJob createJob(String userName, long workspaceId, JobType jobType) {
		AsyncJob newJob = new AsyncJob();
		newJob.setJobId(this.getNewJobNumber());
		newJob.setUserEmail(userName);
		newJob.setWorkspaceId(workspaceId);
		newJob.setJobType(jobType);
		// The request id comes from the current context, so a context must be available whenever
		// createJob is called.
		Context cxt = ContextManager.getContext();
		newJob.setRequestTransactionID(cxt.getDebugRequestId());
		newJob.setRequestedTime(Calendar.getInstance().getTime());
		newJob.setStartTime(null);
		
		jobList.putIfAbsent(newJob.getJobId(), newJob);
		// Registering here puts the new job into the JMX queued view before any update.
		AsyncJobJmx.getInstance().addAsyncJob(newJob);
		return newJob;
	}

	@Override
	public void updateJob(AsyncJob theJob) {
		jobList.put(theJob.getJobId(), theJob);
		// Each update both moves the job between JMX views and sends a notification.
		AsyncJobJmx.getInstance().addAsyncJob(theJob);
		AsyncJobJmx.getInstance().updateStatus(theJob);
	}

	@Override
	public AsyncJob getJob(long jobId) {
		return jobList.get(jobId);
	}

	@Override
	public List<AsyncJob> getUserJobs(String userName) {
		return 	jobList.entrySet().stream()
		        .filter(e -> e.getValue().getUserEmail().equalsIgnoreCase(userName))
		        .map(Map.Entry::getValue)
		        .collect(Collectors.toList());		
	}

	@Override
	public void removeJob(long jobId) {
		jobList.remove(jobId);
	}

	@Override
	public List<AsyncJob> getJobsInProgress(String userName) {
		return 	jobList.entrySet().stream()
		        .filter(e -> (e.getValue().getUserEmail().equalsIgnoreCase(userName) && e.getValue().getStatus().equals(JobStatus.RUNNING)))
		        .map(Map.Entry::getValue)
		        .collect(Collectors.toList());
	}
	
	/**
	 * Synchronized so concurrent creates never share an id; the first job gets 1, the next 2.
	 */
	synchronized private Long getNewJobNumber() {
		jobCounter++;
		return jobCounter;
	}

	@Override
	public void clearJobsForUser(String userName) {
		// Removes the user's jobs only from this store; the JMX mirror keeps its entries.
		List<AsyncJob> userJobs = getUserJobs(userName);
		userJobs.stream().forEach(j -> {
			jobList.remove(j.getJobId());
		});		
	}
}

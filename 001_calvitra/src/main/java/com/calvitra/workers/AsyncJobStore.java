/*
 * Storage contract for background jobs: create, save, look up, list by user and remove, by job id
 * or user name.
 */
package com.calvitra.workers;

import java.util.List;

public interface AsyncJobStore {
	public AsyncJob createJob(String userName, long workspaceId, AsyncJob.JobType jobType);
	public void updateJob(AsyncJob theJob);
	public AsyncJob getJob(long jobId);
	public List<AsyncJob> getUserJobs(String userName);
	public void removeJob(long jobId);
	public List<AsyncJob> getJobsInProgress(String userName);
	public void clearJobsForUser(String userName);
}

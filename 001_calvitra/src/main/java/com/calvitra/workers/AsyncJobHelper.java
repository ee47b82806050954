/*
 * Wraps common job lifecycle steps against an AsyncJobStore: creating a job with an initial
 * message, and marking it failed or completed. Each step rewrites the job's meta info and saves
 * through updateJob, so the store sees every change.
 */
package com.calvitra.workers;

import com.calvitra.workers.AsyncJob.JobStatus;

import java.util.HashMap;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class AsyncJobHelper {
	public static final String ERROR = "error";
	public static final String ERROR_CODE = "errorCode";
	
	/**
	 * The store creates and registers the job first; the message meta info is written afterwards
	 * and saved with a second updateJob call.
	 */
	public static AsyncJob createJob(AsyncJobStore jobStore, String userName, long workspaceId, AsyncJob.JobType jobType, String message) {
		AsyncJob theJob = jobStore.createJob(userName, workspaceId, jobType);
		HashMap<String, String> metInfo = new HashMap<>(); 
		metInfo.put("message", message);
		theJob.parseJobMetaInfo(metInfo);
		jobStore.updateJob(theJob);
		return theJob;
	}

	/**
	 * Replaces any existing meta info with an empty JSON object.
	 */
	public static void updateFailedJob(AsyncJobStore jobStore, AsyncJob job) {
		job.setStatus(JobStatus.ERROR);
		HashMap<String, String> metInfo = new HashMap<>();
		job.parseJobMetaInfo(metInfo);
		jobStore.updateJob(job);
	}

	public static void updateFailedJob(AsyncJobStore jobStore, AsyncJob job, HashMap<String, String> metInfo) {
		job.setStatus(JobStatus.ERROR);
		job.parseJobMetaInfo(metInfo);
		jobStore.updateJob(job);
	}

	/**
	 * Jobs already in ERROR are left untouched, so a later completion cannot overwrite a failure;
	 * otherwise the meta info becomes {"file": fileUrl}.
	 */
	public static void updateCompletedJob(AsyncJobStore jobStore, AsyncJob job, String fileUrl) {
		if(job.getStatus() == null || !job.getStatus().equals(JobStatus.ERROR)) {
			job.setStatus(JobStatus.COMPLETE);
			HashMap<String, String> metInfo = new HashMap<>();
			metInfo.put("file", fileUrl);
			job.parseJobMetaInfo(metInfo);
			jobStore.updateJob(job);
		}
	}
	
	/**
	 * reportId must not be null, since toString is called on it.
	 */
	public static void updateCompletedJobWithReport(AsyncJobStore jobStore, AsyncJob job, Integer reportId) {
		if(job.getStatus() == null || !job.getStatus().equals(JobStatus.ERROR)) {
			job.setStatus(JobStatus.COMPLETE);
			HashMap<String, String> metInfo = new HashMap<>();
			metInfo.put("reportId", reportId.toString());
			job.parseJobMetaInfo(metInfo);
			jobStore.updateJob(job);
		}
	}

}

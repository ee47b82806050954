/*
 * Exposes background job activity to JMX as one MBean singleton, with per-status message views and
 * rolling duration averages, and emits a JMX notification on each status update. create builds and
 * registers the instance; getInstance returns null until it has run. Job stores call addAsyncJob
 * to move a job between the queued, running and complete views keyed by job id, and updateStatus
 * to broadcast the change. Durations run, in milliseconds, from when this class first sees a job
 * RUNNING to when it sees it COMPLETE, averaged over the latest 50 samples per job type.
 */
package com.calvitra.workers;

import com.calvitra.utils.CommonUtils;
import com.calvitra.workers.AsyncJob.JobStatus;
import com.calvitra.workers.AsyncJob.JobType;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * A single MBean that mirrors job state for monitoring. It is registered as
 * "com.calvitra:type=Dashboard,name=\"AsyncJobs\"".
 */
@Slf4j
public class AsyncJobJmx extends NotificationBroadcasterSupport implements AsyncJobJmxMBean {
	public static final MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
	private static AsyncJobJmx instance = null;
	/**
	 * Static, so the averages survive a repeated create; their window size is set in create.
	 */
	private final static DescriptiveStatistics reportGenerationRollingAverage = new DescriptiveStatistics();
	private final static DescriptiveStatistics fileUploadRollingAverage = new DescriptiveStatistics();

	public static void create() {
		// initialize instance and register
		try {
			// If registration fails the error is only logged, and getInstance still returns this
			// new instance even though JMX cannot see it.
			instance = new AsyncJobJmx();
			registerAsyncJobsMBean();
		} catch (Exception e) {
			log.error(CommonUtils.getStackTrace(e));
		}
		// With a window of 50, the 51st duration evicts the oldest, so each mean covers only the
		// latest 50 jobs of its type.
		reportGenerationRollingAverage.setWindowSize(50);
		fileUploadRollingAverage.setWindowSize(50);
	}

	private static void registerAsyncJobsMBean()
			throws MBeanRegistrationException, NotCompliantMBeanException,
			MalformedObjectNameException, InstanceNotFoundException, InstanceAlreadyExistsException {
		try {
			mbeans.registerMBean(instance, new ObjectName("com.calvitra:type=Dashboard,name=" + ObjectName.quote("AsyncJobs")));
		} catch (InstanceAlreadyExistsException e) {
			// An MBean already registered under the same name is unregistered and replaced by this
			// instance.
			mbeans.unregisterMBean(new ObjectName("com.calvitra:type=Dashboard,name=" + ObjectName.quote("AsyncJobs")));
			mbeans.registerMBean(instance, new ObjectName("com.calvitra:type=Dashboard,name=" + ObjectName.quote("AsyncJobs")));
		}
		log.info("Registered AsyncJobs MBean");
	}
	
	public static AsyncJobJmx getInstance() {
		return instance;
	}

	/**
	 * asyncJobsList keeps the first AsyncJob object seen per id, while the message maps hold text
	 * snapshots rebuilt on every addAsyncJob call.
	 */
	private final Map<Long, AsyncJob> asyncJobsList = new ConcurrentHashMap<>();
	private final Map<Long, String> queuedMessages = new ConcurrentHashMap<>();
	private final Map<Long, String> runningMessages = new ConcurrentHashMap<>();
	private final Map<Long, String> completeMessages = new ConcurrentHashMap<>();
	private final Map<Long, Long> asyncStartTimes = new ConcurrentHashMap<>();

	static long n = 0;
	/**
	 * Synchronized so one call's moves between maps and its start-time bookkeeping do not
	 * interleave with another call's.
	 */
	public synchronized void addAsyncJob(AsyncJob job) {
		asyncJobsList.putIfAbsent(job.getJobId(), job);

		var message = createAsyncJobMessage(job);

		if(job.getStatus() == JobStatus.QUEUED) {
			queuedMessages.put(job.getJobId(), message);
		} else if(job.getStatus() == JobStatus.RUNNING) {
			queuedMessages.remove(job.getJobId());
			runningMessages.put(job.getJobId(), message);
			// The start is timed here from the clock, not from the job's startTime field.
			asyncStartTimes.put(job.getJobId(), Calendar.getInstance().getTimeInMillis());
		} else if(job.getStatus() == JobStatus.COMPLETE) {
			runningMessages.remove(job.getJobId());
			completeMessages.put(job.getJobId(), message);
			// Update rolling average
			var finishTime = Calendar.getInstance().getTimeInMillis();
			// Example: RUNNING seen at 1000 ms and COMPLETE at 4500 ms adds 3500 to the average
			// for the job's type.
			var duration = finishTime - asyncStartTimes.get(job.getJobId());
			if(job.getJobType() == JobType.FILE_UPLOAD) {
				fileUploadRollingAverage.addValue(duration);
			} else if(job.getJobType() == JobType.REPORT) {
				reportGenerationRollingAverage.addValue(duration);
			}
			asyncStartTimes.remove(job.getJobId());
		} else if(job.getStatus() == JobStatus.ERROR || job.getStatus() == JobStatus.OUT_OF_SYNC) {
			// Failed jobs leave the queued and running views but get no complete message.
			queuedMessages.remove(job.getJobId());
			runningMessages.remove(job.getJobId());
			asyncStartTimes.remove(job.getJobId());
		}
	}

	/**
	 * Null start and completed times print as empty text; jobType must be set, since its name is
	 * read directly.
	 */
	private String createAsyncJobMessage(AsyncJob job) {
		return "HTTP Request Id: " + job.getRequestTransactionID() + ", Username: " + job.getUserEmail()
			+ ", Workspace ID: " + job.getWorkspaceId() + ", Job Type: " + job.getJobType().getJobTypeName() + "\nRequested -> "
			+ job.getRequestedTime() + "\nStart time -> " +  (job.getStartTime() == null ? "" : job.getStartTime())
			+ "\nCompleted time -> " +  (job.getCompletedTime() == null ? "" : job.getCompletedTime());
	}

	/**
	 * ERROR and OUT_OF_SYNC put the status first and append the meta info JSON to the notification
	 * type text; other statuses put it last. The source is the MBean's object name, and each
	 * notification takes the next sequence number.
	 */
	public void updateStatus(AsyncJob theJob) {
		if(theJob.getStatus() == JobStatus.ERROR || theJob.getStatus() == JobStatus.OUT_OF_SYNC) {
			var notification = new Notification(theJob.getStatus() + " " + theJob.getJobType().toString() + 
					" async job " + theJob.getRequestTransactionID() + ". #### MetaInfo --> " + theJob.getJobMetaInfo(),
					"com.calvitra:type=Dashboard,name=" + ObjectName.quote("AsyncJobs"), 
					n++ ,	createAsyncJobMessage(theJob));
			sendNotification(notification);
		} else {
			var notification = new Notification(theJob.getJobType().toString() + " async job " + theJob.getRequestTransactionID() 
				+ " " + theJob.getStatus(),
				"com.calvitra:type=Dashboard,name=" + ObjectName.quote("AsyncJobs"), 
				n++ ,		createAsyncJobMessage(theJob));
			sendNotification(notification);
		}
	}

	/**
	 * Drops the job object and its running message; its queued and complete messages stay, but
	 * downloadCompletedJobs stops listing it because that method walks asyncJobsList.
	 */
	public void removeJob(long jobId) {
		asyncJobsList.remove(jobId);
		runningMessages.remove(jobId);
	}
	
	@Override
	public String[] getRunningJobs() {
		return runningMessages.values().toArray(new String[0]);
	}

	@Override
	public String[] getQueuedJobs() {
		return queuedMessages.values().toArray(new String[0]);
	}

	@Override
	public String[] downloadCompletedJobs() {
		var completedJobMessages = new ArrayList<String>();
		for(var jobId : asyncJobsList.keySet()) {
			var message = completeMessages.get(jobId);
			if(message != null) {
				completedJobMessages.add(message);
			}
		}
		return completedJobMessages.toArray(new String[0]);
	}
	
	@Override
	public int getNumberOfRunningJobs() {
		return runningMessages.size();
	}

	@Override
	public int getNumberOfQueuedJobs() {
		return queuedMessages.size();
	}

	public int getSizeOfAsyncJobPool() {return asyncJobsList.size();}

	/**
	 * getMean on an empty window returns NaN, so each average reads NaN until a job of that type
	 * completes.
	 */
	@Override
	public synchronized double getReportRollingAvgInMS() { return reportGenerationRollingAverage.getMean();}

	@Override
	public synchronized double getFileUploadRollingAvgInMS() { return  fileUploadRollingAverage.getMean();}
}

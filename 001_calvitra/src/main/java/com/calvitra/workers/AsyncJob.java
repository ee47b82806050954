/*
 * Holds the state of one background job: ids, owner email, type, status, timestamps and free-form
 * JSON meta info, and can be read by Jackson with unknown properties ignored. Status and type are
 * enums that map to and from lowercase text names. Setting the status stamps a timestamp as a side
 * effect, so moving a job to RUNNING or COMPLETE through setStatus also records when it happened.
 * Both parse methods replace the meta info wholesale rather than merging into it.
 */
package com.calvitra.workers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AsyncJob {

	private long jobId;
	private long workspaceId;
	private String user_email;

	/**
	 * toString returns the text name, so string concatenation shows "outOfSync" rather than
	 * OUT_OF_SYNC.
	 */
	public enum JobStatus {
		QUEUED("queued"),
		COMPLETE("complete"),
		RUNNING("running"),
		ERROR("error"),
		OUT_OF_SYNC("outOfSync");
		
		private final String statusName;
		
		JobStatus(String statusName) {
			this.statusName = statusName;
		}

		public String getStatusName() {
			return this.statusName;
		}
		
		public String toString() {
			return this.getStatusName();
		}
		
		/**
		 * Case-insensitive lookup by text name, e.g. "OUTOFSYNC" gives OUT_OF_SYNC; null or
		 * unknown text throws IllegalArgumentException instead of returning null.
		 */
		public static JobStatus fromString(String text) {
		    if (text != null) {
		      for (JobStatus js : JobStatus.values()) {
		        if (text.equalsIgnoreCase(js.statusName)) {
		          return js;
		        }
		      }
		    }
		    throw new IllegalArgumentException("No constant with text " + text + " found");
		}		
	}

	public enum JobType {
		REPORT("report"),
		FILE_UPLOAD("file_upload");

		private final String jobTypeName;

		JobType(String jobTypeName) {this.jobTypeName = jobTypeName;}

		public String getJobTypeName() {return this.jobTypeName;}

		public String toString() {return this.getJobTypeName();}

		/**
		 * Same lookup as JobStatus.fromString: "FILE_UPLOAD" matches file_upload ignoring case,
		 * and null or unknown text throws.
		 */
		public static JobType fromString(String text) {
			if (text != null) {
				for (JobType jt : JobType.values()) {
					if(text.equalsIgnoreCase(jt.getJobTypeName())) {
						return jt;
					}
				}
			}
			throw new IllegalArgumentException("No constant with text " + text + " found");
		}
	}
	
	/**
	 * New jobs start QUEUED through this initializer, not setStatus, so no timestamp is set at
	 * construction.
	 */
	private JobStatus status = JobStatus.QUEUED; 
	private JobType jobType;
	private JsonNode jobMetaInfo;
	private String requestTransactionID;
	private Date startTime;
	private Date requestedTime;
	private Date completedTime;
	private long userId;

	public long getJobId() {
		return jobId;
	}
	public void setJobId(long jobId) {
		this.jobId = jobId;
	}
	public long getWorkspaceId() {
		return workspaceId;
	}
	public void setWorkspaceId(long workspaceId) {
		this.workspaceId = workspaceId;
	}
	public String getUserEmail() {
		return user_email;
	}
	public void setUserEmail(String user_email) {
		this.user_email = user_email; 
	}
	public JobStatus getStatus() {
		return status;
	}
	/**
	 * RUNNING stamps startTime and COMPLETE stamps completedTime with the current time on every
	 * call; QUEUED, ERROR and OUT_OF_SYNC only change the status and leave both times as they
	 * were.
	 */
	public void setStatus(JobStatus status) {
		this.status = status;
		if(status == JobStatus.RUNNING)
			setStartTime(Calendar.getInstance().getTime());
		else if(status == JobStatus.COMPLETE)
			setCompletedTime(Calendar.getInstance().getTime());
	}
	public JobType getJobType() {
		return jobType;
	}
	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}
	public JsonNode getJobMetaInfo() {
		return jobMetaInfo;
	}
	public void setJobMetaInfo(JsonNode jobMetaInfo) {
		this.jobMetaInfo = jobMetaInfo;
	}
	/**
	 * Replaces the meta info with the tree parsed from the JSON text; malformed JSON surfaces as
	 * an IOException from Jackson, and findAndRegisterModules loads any Jackson modules found on
	 * the classpath into this fresh mapper.
	 */
	public void parseJobMetaInfo(String jsonString) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.findAndRegisterModules();
		jobMetaInfo = mapper.readTree(jsonString);
	}	
	/**
	 * Converts a flat string map into a JSON object, e.g. {message=Job queued.} becomes
	 * {"message":"Job queued."}; an empty map gives {}.
	 */
	public void parseJobMetaInfo(HashMap<String, String> metaInfo) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.findAndRegisterModules();
		jobMetaInfo = mapper.valueToTree(metaInfo);
	}
	public String getRequestTransactionID() {
		return requestTransactionID;
	}
	public void setRequestTransactionID(String requestTransactionID) {
		this.requestTransactionID = requestTransactionID;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getRequestedTime() {
		return requestedTime;
	}
	public void setRequestedTime(Date requestedTime) {
		this.requestedTime = requestedTime;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public Date getCompletedTime() {
		return completedTime;
	}
	public void setCompletedTime(Date completedTime) {
		this.completedTime = completedTime;
	}

}

/*
 * Named AsyncJobJmx plus MBean, as standard MBeans require; getters become JMX attributes and
 * downloadCompletedJobs an operation.
 */
package com.calvitra.workers;

public interface AsyncJobJmxMBean {
	public int getNumberOfRunningJobs();
	
	public int getNumberOfQueuedJobs();
	
	public String[] getRunningJobs();
	
	public String[] getQueuedJobs();

	public String[] downloadCompletedJobs();

    double getReportRollingAvgInMS();

	double getFileUploadRollingAvgInMS();
	
}

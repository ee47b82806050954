package com.calvitra.usermanagement;

/**
 * A UserManagementException represents an exception that has been raised by a user 
 * management operation either as a result of a problem in the caller or the user management system.
 */
public class UserManagementException extends Exception {
	/**
	 * Only the (msg, isFatal) constructor can create a non-fatal exception; the other two always
	 * set this to true.
	 */
	private boolean isFatal;
	
	public UserManagementException(String msg, boolean isFatal) {
		super(msg);
		this.isFatal = isFatal;
	}
	
	public UserManagementException(String msg, Exception inner) {
		super(msg, inner);
		this.isFatal = true;
	}
	
	public UserManagementException(String msg) {
		super(msg);
		this.isFatal = true;
	}

	/**
	 * Indicates whether this exception prevents any further users in the caller's batch being 
	 * processed.
	 * 
	 * @return true if no more users should be processed, false otherwise.
	 */
	public boolean isFatal() {
		return this.isFatal;
	}
	
}

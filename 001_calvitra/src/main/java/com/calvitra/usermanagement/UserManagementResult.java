package com.calvitra.usermanagement;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A UserManagementResult represents the results of user management operations.
 */
public class UserManagementResult {
	/**
	 * Starts false, so toXMLString reports Failure until setResult(true) is called.
	 */
	private boolean success = false;
	private String message = "";
	private ArrayList<String> operationList; 		// List of performed operations
	private HashMap<String, String> resultList;		// Result of each operation
	public String workspaceName = "";				// Workspace name
	private String username = ""; 					// Username to which this result applies.
	public int workspaceId; // User management workspace ID

	/**
	 * Constructor.
	 * 
	 * @param workspaceId
	 * @param username
	 */
	public UserManagementResult(int workspaceId, String username) {
		this(workspaceId);
		this.username = username;
	}

	/**
	 * Constructor.
	 * 
	 * @param workspaceId
	 */
	public UserManagementResult( int workspaceId ) {
		operationList = new ArrayList<>();
		this.workspaceId = workspaceId;
		resultList = new HashMap<>();
	}

	/**
	 * Constructor.
	 * 
	 * @param workspaceName
	 */
	public UserManagementResult( String workspaceName ) {
		// workspaceId stays 0 here, so every operation key gets the prefix "[0] ".
		operationList = new ArrayList<>();
		this.workspaceName = workspaceName;
		resultList = new HashMap<>();
	}

	/**
	 * Sets the result of the function call.
	 * 
	 * @param result
	 */
	public void setResult(boolean result) {
		this.success = result;
	}
	
	public void setUsername(String userName) {
		this.username = userName;
	}
	
	public String getUsername() {
		return this.username;
	}

	/**
	 * Gets the result of the function call.
	 */
	public boolean getResult() {
		return this.success;
	}

	/**
	 * Gets the list of operations that have been carried out on behalf of the request that returned this.
	 */
	public ArrayList<String> getOperationList() {
		// The live list is returned; entries a caller adds or removes also change what toXMLString
		// emits.
		return operationList;
	}

	/**
	 * Gets the result of a particular operation.
	 */
	public String getOperationResult(String opName) {
		return this.resultList.get(opName);
	}

	/**
	 * Records an operation and its result, keyed by workspace ID and operation name.
	 */
	public void addOperationResult(String operationName, String result) {
		// Keys combine workspace id and name, e.g. workspace 7 and "addUser" give "[7] addUser". A
		// repeated name adds a second list entry but replaces the stored result, so both entries
		// then show the latest result.
		operationList.add("[" + workspaceId + "] " + operationName);
		resultList.put("[" + workspaceId + "] " + operationName, result);
	}

	/**
	 * Records an operation and its result, keyed by workspace ID and operation name.
	 * The isFatal flag is not used.
	 */
	public void addOperationResult(String operationName, String result, boolean isFatal) {
		operationList.add("[" + workspaceId + "] " + operationName);
		resultList.put("[" + workspaceId + "] " + operationName, result);
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String themessage) {
		this.message = themessage;
	}
	
	/**
	 * Returns this result as an XML string.
	 */
	public String toXMLString() {
		String returnXML = "<UserManagementResult>";
		// DateFormat.getInstance() uses the SHORT date and time style of the default locale, so
		// this text varies with the server locale.
		returnXML += "<WorkspaceId>" + this.workspaceId + "</WorkspaceId><DateTime>" + DateFormat.getInstance().format(Calendar.getInstance().getTime()) + "</DateTime>";
		returnXML += "<Username>" + username + "</Username>";
		returnXML += "<Result>" + ( success ? "Success" : "Failure" ) + "</Result>";
		
		returnXML += "<OperationList>";
		for(int i = 0; i < operationList.size(); i++) {
			// Though we use a list, we're interested in the <String, String> list of results from each operation
			returnXML += "<OperationName>" + operationList.get(i) + "</OperationName><OperationResult>" + resultList.get(operationList.get(i)) + "</OperationResult>";
		}
		returnXML += "</OperationList>";
		
		returnXML += "</UserManagementResult>";
		return returnXML;
	}
}

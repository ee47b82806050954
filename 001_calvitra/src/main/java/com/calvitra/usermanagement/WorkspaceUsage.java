/*
 * Holds one workspace's usage figures and its user list as a mutable bean; Lombok generates a
 * getter and setter for every field, and there is no other logic.
 */
package com.calvitra.usermanagement;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WorkspaceUsage {
  
    /**
     * Counts and dates are stored as strings, so callers format and parse them; only workspaceId
     * and active are typed.
     */
    private String workspaceName;
    private String expiryDate;
    private String numberUsers;
    private String lastSeen;
    private String signIns;

   
    private String filesUploaded;
    private String docsCompared;
    private String excelCompared;
    private String simpleShred;
    private String categoryShred;
    private String acronymReports;
    private String annotatedDocs;

  
    private String dictionarySearchExport;
    private String discoveryExport;
    private String readPdfExport;
    private String readExcelExport;

   
    private String userCount;
    private String dictionariesCreated;
    private String dictionariesEdited;
    private String createdDiscoverySnapshots;
    private String deletedDiscoverySnapshots;
    private int workspaceId;
    private boolean active;
    
    /**
     * Stays null until set, since nothing here initialises it.
     */
    private List<UserUsage> userList;

    
}

/*
 * Reads workspace details through the system-admin workspace repository. Also converts workspace
 * database records into Workspace objects, returned either as a list or as a Gson-built JSON
 * string.
 */
package com.calvitra.common.service;

import com.google.gson.Gson;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service(value = "CommonWorkspaceService")
public class WorkspaceService {
    private final WorkspaceRepository workspaceRepository;

    @Autowired
    public WorkspaceService(@Qualifier("SystemAdminWorkspaceRepository") WorkspaceRepository workspaceRepository) {
        this.workspaceRepository = workspaceRepository;
    }

    /**
     * The output file name is passed straight to the repository, and its exception propagates
     * unchanged.
     */
    public List<Workspace> getWorkspaceDetailList(String outputFileName) throws UserManagementException {
        return workspaceRepository.getWorkspaceInfo(outputFileName);
    }

    /**
     * Produces one Workspace per record, in input order, copying only the id and name. An empty
     * input gives an empty list.
     */
    public List<Workspace> populateWorkspaceFromRecordAsList(List<WorkspacesRecord> workspacesRecordList) {
        List<Workspace> result = new ArrayList<>();
        for (WorkspacesRecord workspacesRecord : workspacesRecordList) {
            Workspace workspace = new Workspace();
            workspace.setWorkspaceId(workspacesRecord.getId());
            workspace.setWorkspaceName(workspacesRecord.getWorkspaceName());
            result.add(workspace);
        }
        return result;
    }

    /**
     * Serializes the converted list with a new Gson instance. An empty record list yields the JSON
     * text "[]".
     */
    public String populateWorkspaceFromRecord(List<WorkspacesRecord> workspacesRecordList) {
        return new Gson().toJson(populateWorkspaceFromRecordAsList(workspacesRecordList));
    }
}

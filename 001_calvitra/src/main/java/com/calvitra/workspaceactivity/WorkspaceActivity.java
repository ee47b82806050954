/*
 * A mutable bean for one workspace activity event, with optional workspace-level details such as
 * names, user count, expiry and license type; Lombok generates its getters and setters. A static
 * factory fills it from a database record, and a helper renders its timestamp for display. Fields
 * marked @Expose are the only ones Gson writes when it is set to exclude fields without that
 * annotation.
 */
package com.calvitra.workspaceactivity;

import com.google.gson.annotations.Expose;
import com.calvitra.documentstore.db.tables.records.WorkspaceActivityRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

@Getter
@Setter
public class WorkspaceActivity {
    private int activityId;
    private int workspaceId;
    private int docId;
    private int docSetId;
    @Expose
    private Date timestamp;
    @Expose
    private int activityTypeId;
    @Expose
    private String activityDescription;
    @Expose
    private String userName;
    private String docName;
    private String docSetName;
    private int numberUsers;
    private Date expiryDate;
    @Expose
    private String workspaceName;
    @Expose
    private String licenseType;

    @NotNull
    public static WorkspaceActivity getWorkspaceActivityFromRecord(WorkspaceActivityRecord record) {
        // Create activity and set fields
        WorkspaceActivity activity = new WorkspaceActivity();
        // Description and user name are copied as they are, so they stay null when the record's
        // values are null.
        activity.setActivityDescription(record.getDescription());
        activity.setUserName(record.getUserName());
        // Nullable record columns are copied only when present, so a missing value leaves the int
        // field at 0 rather than failing on unboxing.
        if (record.getTypeId() != null) activity.setActivityTypeId(record.getTypeId());
        if (record.getDocId() != null) activity.setDocId(record.getDocId());
        if (record.getFolderId() != null) activity.setDocSetId(record.getFolderId());
        if (record.getEventTimestamp() != null)
            activity.setTimestamp(new Date(record.getEventTimestamp().toInstant().toEpochMilli()));
        if (record.getWorkspaceId() != null) activity.setWorkspaceId(record.getWorkspaceId());
        return activity;
    }

    public String getTimeAsFormattedString() {
        // Returns an empty string rather than null when no timestamp was set.
        if (getTimestamp() == null) return "";
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; the output uses the JVM's default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm");
        return df.format(getTimestamp());
    }
}

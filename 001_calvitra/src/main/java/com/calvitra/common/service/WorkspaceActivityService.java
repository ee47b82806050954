/*
 * Builds workspace usage and activity data for reporting views, and records activity events.
 * Counts and activity rows come from the workspace activity repository. getActivityStats matches
 * each row against the workspace's folders and their documents to fill in names, then sorts the
 * result in memory. getUserUsage takes the workspace id from the current context and hands
 * per-user figures to the usage service. The logging methods write events using either the
 * context's workspace and user or values pulled from an HTTP request.
 */
package com.calvitra.common.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.dto.WorkspaceActivityParams;
import com.calvitra.common.enums.SortDirection;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.records.WorkspaceActivityRecord;
import com.calvitra.dto.NextGenStats;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.folder.FolderRepository;
import com.calvitra.nextgen.service.NextGenStatsService;
import com.calvitra.spring.filter.util.FilterUtils;
import com.calvitra.usagedashboard.UsageRepository;
import com.calvitra.usagedashboard.workspace.Column;
import com.calvitra.usagedashboard.workspace.DateFilter;
import com.calvitra.usagedashboard.workspace.users.UsageService;
import com.calvitra.usermanagement.UserUsage;
import com.calvitra.utils.CommonUtils;
import com.calvitra.workspaceactivity.WorkspaceActivity;
import com.calvitra.workspaceactivity.WorkspaceActivityColumn;
import com.calvitra.workspaceactivity.dto.ActivityStatsResponse;
import com.calvitra.workspaceactivity.dto.UserUsageStatsResponse;
import com.calvitra.workspaceactivity.util.UserUsageAction;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class WorkspaceActivityService {

    private final ContextManagerService contextManagerService;

    private final WorkspaceActivityRepository workspaceActivityRepository;
    private final FolderRepository folderRepository;
    private final UsageRepository usageRepository;
    private final UsageService usageService;
    private final com.calvitra.security.WorkspaceService workspaceService;
    private final NextGenStatsService nextGenStatsService;

    @Autowired
    public WorkspaceActivityService(ContextManagerService contextManagerService,
                                    WorkspaceActivityRepository workspaceActivityRepository,
                                    FolderRepository folderRepository,
                                    UsageRepository usageRepository,
                                    UsageService usageService,
                                    @Qualifier("SecurityWorkspaceService") com.calvitra.security.WorkspaceService workspaceService,
                                    NextGenStatsService nextGenStatsService) {
        this.contextManagerService = contextManagerService;
        this.workspaceActivityRepository = workspaceActivityRepository;
        this.folderRepository = folderRepository;
        this.usageRepository = usageRepository;
        this.usageService = usageService;
        this.workspaceService = workspaceService;
        this.nextGenStatsService = nextGenStatsService;
    }

    /**
     * Each row is a three-element array: label, count as a decimal string, and help text. The four
     * counts are queried first, then added in a fixed order: shreds, sign-ins, PDFs, exports. That
     * order differs from the order of the queries.
     */
    public List<String[]> getUsageStats(int workspaceId) {
        List<String[]> usageStats = new ArrayList<>();
        long simpleShredCount = workspaceActivityRepository.getSimpleShredCount(workspaceId);
        long pdfCount = workspaceActivityRepository.getPdfCount(workspaceId);
        long exportCount = workspaceActivityRepository.getExportCount(workspaceId);
        long signInCount = workspaceActivityRepository.getSignInCount(workspaceId);

        usageStats.add(new String[] {
            "Simple Shreds Generated", String.valueOf(simpleShredCount),
            "How many Simple Shreds generated."
        });
        usageStats.add(new String[] {
            "Sign-ins over last 5 days", String.valueOf(signInCount),
            "How many times have users signed in to ClearPage in the last 5 days."
        });
        usageStats.add(new String[] {
            "Number of PDF Reports generated", String.valueOf(pdfCount),
            "In many views you can output the results to PDF. This shows "
                + "how many PDFs were generated."
        });
        usageStats.add(new String[] {
            "Number of exports to Excel or CSV", String.valueOf(exportCount),
            "You can export results from most views to Excel or CSV (Comma "
                + "Separated Values). This shows how many exports have occurred."
        });

        return usageStats;
    }

    public NextGenStats getNextGenStats(int workspaceId) {
        return nextGenStatsService.getNextGenStats(workspaceId);
    }

    /**
     * The workspace id is read from the context for both lookups. For each activity record, the
     * folder map's keys are scanned linearly, so the cost grows with records times folders. The
     * list is sorted only after all rows are built.
     */
    public List<ActivityStatsResponse> getActivityStats(WorkspaceActivityColumn columnSort,
                                                        SortDirection sortOrder) throws SQLException {
        List<ActivityStatsResponse> responseList = new LinkedList<>();
        List<WorkspaceActivityRecord> folderStats =
            workspaceActivityRepository.getFolderStats(contextManagerService.getContext().getWorkspaceId());
        Map<Folder, List<VTDocument>> foldersWithDocuments = folderRepository.getFoldersWithDocuments(contextManagerService
                .getContext().getWorkspaceId());
        for (WorkspaceActivityRecord workspaceActivityRecord : folderStats) {
            ActivityStatsResponse activityStatsResponse = new ActivityStatsResponse();
            activityStatsResponse.setDate(workspaceActivityRecord.getEventTimestamp().toInstant().toEpochMilli());
            activityStatsResponse.setUsername(workspaceActivityRecord.getUserName());
            activityStatsResponse.setEvent(workspaceActivityRecord.getDescription());
            activityStatsResponse.setEventId(workspaceActivityRecord.getTypeId());
            // Marks rows whose event type is the docset-deleted event, independent of whether the
            // folder still exists.
            activityStatsResponse.setRemovedDocSet(workspaceActivityRecord.getTypeId() == AnalysisEvent.DOCSET_DELETED);

            // Objects.equals matches on folder id without requiring either id to be non-null. A
            // record whose folder is not among the workspace's current folders falls to the else
            // branch.
            Optional<Folder> optionalFolder = foldersWithDocuments.keySet().stream()
                .filter(f -> Objects.equals(f.getId(), workspaceActivityRecord.getFolderId()))
                .findFirst();

            if (optionalFolder.isPresent()) {
                Folder folder = optionalFolder.get();
                // The document is searched only inside the matched folder's list. It stays null
                // when the record has no doc id or the id is not in that folder.
                VTDocument document = foldersWithDocuments.get(folder).stream()
                    .filter(d -> Objects.equals(d.getId(), workspaceActivityRecord.getDocId()))
                    .findFirst()
                    .orElse(null);

                activityStatsResponse.setName(folder.getName());
                // docSet is true when no document matched, so the row is treated as folder-level.
                // For example, folderId 7 with docId null gives docSet true and null doc fields.
                // folderId 7 with docId 42 present in folder 7 gives docSet false, docId 42 and
                // that document's name.
                activityStatsResponse.setDocSet(document == null);
                activityStatsResponse.setDocSetName(folder.getName());
                activityStatsResponse.setDocSetNameField(folder.getName());
                activityStatsResponse.setDocSetId(folder.getId());
                activityStatsResponse.setDocId(document == null ? null : document.getId());
                activityStatsResponse.setDocName(document == null ? null : document.getName());
            } else {
                // For an unmatched folder, no names are set, so docSetName stays unset. docSet is
                // decided by whether the record carries a doc id, and the raw ids are copied over.
                activityStatsResponse.setDocSet(workspaceActivityRecord.getDocId() == null);
                activityStatsResponse.setDocSetId(workspaceActivityRecord.getFolderId() == null ? null : workspaceActivityRecord.getFolderId());
                activityStatsResponse.setDocId(workspaceActivityRecord.getDocId() == null ? null : workspaceActivityRecord.getDocId());
            }
            responseList.add(activityStatsResponse);
        }

        reorderList(responseList, columnSort, sortOrder);
        return responseList;
    }

    /**
     * Always sorts by date first: ascending only for EVENT_TIMESTAMP with ASC, descending
     * otherwise, including when either argument is null. For description, user or folder columns,
     * a second sort follows. List.sort is stable, so ties keep newest-first order. For example,
     * two rows for the same user dated 100 and 200 under USER_NAME ASC end as 200, then 100.
     */
    private static void reorderList(List<ActivityStatsResponse> responseList, WorkspaceActivityColumn columnSort,
                                    SortDirection sortOrder) {
        if (WorkspaceActivityColumn.EVENT_TIMESTAMP == columnSort && SortDirection.ASC == sortOrder) {
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getDate));
        } else {
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getDate).reversed());
        }
        if (WorkspaceActivityColumn.DESCRIPTION == columnSort && SortDirection.ASC == sortOrder) {
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getEvent));
        } else if (WorkspaceActivityColumn.DESCRIPTION == columnSort && SortDirection.DESC == sortOrder) {
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getEvent).reversed());
        } else if (WorkspaceActivityColumn.USER_NAME == columnSort && SortDirection.ASC == sortOrder) {
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getUsername));
        } else if (WorkspaceActivityColumn.USER_NAME == columnSort && SortDirection.DESC == sortOrder) {
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getUsername).reversed());
        } else if (WorkspaceActivityColumn.FOLDER_NAME == columnSort && SortDirection.ASC == sortOrder) {
            // The folder-name sorts order null names explicitly. Nulls come first ascending and
            // last descending, which covers rows built in the unmatched-folder branch.
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getDocSetName,
                Comparator.nullsFirst(Comparator.naturalOrder())));
        } else if (WorkspaceActivityColumn.FOLDER_NAME == columnSort && SortDirection.DESC == sortOrder) {
            responseList.sort(Comparator.comparing(ActivityStatsResponse::getDocSetName,
                Comparator.nullsLast(Comparator.reverseOrder())));
        }
    }

    /**
     * The workspace id comes from the current context, not from the caller. SORT_DATA adds the
     * maximum-files figure, EXPORT_DATA returns the user list alone, and any other action returns
     * null.
     */
    public UserUsageStatsResponse getUserUsage(UserUsageAction action, Column column,
                                               SortDirection order,
                                               DateFilter filter) throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        switch (action) {
            case SORT_DATA -> {
                UserUsageStatsResponse userUsageStatsResponse =
                    getUserUsageForWorkspace(column, order, filter, workspaceId);
                // getMaxFiles can throw SQLException, which is why this method declares it.
                userUsageStatsResponse.setMaxFiles(getMaxFiles(workspaceId));
                return userUsageStatsResponse;
            }
            case EXPORT_DATA -> {
                return getUserUsageForWorkspace(column, order, filter, workspaceId);
            }
            default -> { return null; }
        }
    }

    /**
     * The workspace is passed to validateRequestWorkspace before any usage data is fetched. Only
     * the user list is set on the response here.
     */
    private UserUsageStatsResponse getUserUsageForWorkspace(Column columnSort, SortDirection sortOrder,
                                                            DateFilter resultFilter, int workspaceId) {
        UserUsageStatsResponse userUsageStatsResponse = new UserUsageStatsResponse();
        workspaceService.validateRequestWorkspace(workspaceId);
        List<UserUsage> userList = usageService.getUsageForWorkspace(workspaceId,
            resultFilter, sortOrder, columnSort);
        userUsageStatsResponse.setUsers(userList);
        return userUsageStatsResponse;
    }

    /**
     * The usage dashboard view is refreshed before the read, so the maximum comes from the
     * refreshed view.
     */
    private int getMaxFiles(int workspaceId) throws SQLException {
        usageRepository.refreshUsageDashboardView();
        return usageRepository.getMaxFilesUploaded(workspaceId);
    }

    /**
     * Converts each record in the order the repository returns them. If no activity falls in the
     * interval, the result is an empty list.
     */
    public List<WorkspaceActivity> getActivityInterval(int workspaceId, Date start, Date end) {
        List<WorkspaceActivityRecord> activityRecords = workspaceActivityRepository.getActivityInterval(workspaceId, start, end);
        List<WorkspaceActivity> workspaceActivities = new ArrayList<>();
        for (WorkspaceActivityRecord workspaceActivityRecord : activityRecords) {
            WorkspaceActivity activity = WorkspaceActivity.getWorkspaceActivityFromRecord(workspaceActivityRecord);
            workspaceActivities.add(activity);
        }
        return workspaceActivities;
    }

    /**
     * Workspace and username come from the current context. The status string is stored as the
     * event text.
     */
    public void logFolderEvent(int eventId, String status) {
        workspaceActivityRepository.logActivity(contextManagerService.getContext().getWorkspaceId(),
            contextManagerService.getContext().getUsername(), eventId, status);
    }

    /**
     * Event details are built from the request. An event type of 0 means nothing is logged. Any
     * exception, including a number-parse failure in logActivity, is caught and logged as a
     * warning with the request URI, so the caller never sees it. accId is passed on as the
     * workspace id.
     */
    public void logCompletedActivity(HttpServletRequest request, String userName, int accId) {
        try {
            WorkspaceActivityParams workspaceParams = FilterUtils.initWorkspaceActivityParams(request);
            FilterUtils.extractEventActivity(workspaceParams, request);
            if (workspaceParams.getEventType() != 0) {
                String event = AnalysisEvent.generateEventDescriptionForExport(workspaceParams.getEventType(),
                    workspaceParams.getDocRef(), workspaceParams.getDocSetId(),
                    workspaceParams.getDictionaryId(), userName);
                logActivity(workspaceParams.getDocId(), workspaceParams.getDocSetId(),
                    accId, userName, workspaceParams.getEventType(), event);
            }
        } catch (Exception e) {
            log.warn("Problem logging event for request: {} {}", request.getRequestURI(),
                CommonUtils.getStackTrace(e));
        }
    }

    /**
     * Picks a repository overload by which ids are present. Both ids give a doc-and-folder entry,
     * and only a folder id gives a folder entry. With no folder id, the entry carries neither id,
     * even if a doc id exists: docId "12" with a blank folderId logs no ids. Non-numeric ids throw
     * NumberFormatException from parseInt.
     */
    private void logActivity(String docId, String folderId, int workspaceId, String userName,
                             int eventType, String event) {
        if (StringUtils.isNotBlank(docId) && StringUtils.isNotBlank(folderId)) {
            workspaceActivityRepository.logActivity(workspaceId, userName, eventType, event,
                Integer.parseInt(docId), Integer.parseInt(folderId));
        } else if (StringUtils.isBlank(docId) && StringUtils.isNotBlank(folderId)) {
            workspaceActivityRepository.logActivity(workspaceId, userName, eventType, event,
                Integer.parseInt(folderId));
        } else {
            workspaceActivityRepository.logActivity(workspaceId, userName, eventType, event);
        }
    }

}

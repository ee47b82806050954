/*
 * Serves the dashboard's HTTP endpoints: switching workspace, changing password, session and
 * application info, workspace statistics, version details and a liveness ping. Most endpoints hand
 * their work to DashboardService. The stats endpoint instead reads folder, document, user,
 * activity and upload repositories directly. The current user comes from the Context held by
 * ContextManagerService, and info still answers when that context is null or has no username,
 * returning an anonymous UserInfo.
 */
package com.calvitra.dashboard;

import com.calvitra.aup.service.AupAcceptanceService;
import com.calvitra.common.ContextManager;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.dto.NextGenStats;
import com.calvitra.dto.UserInfo;
import com.calvitra.dto.VersionInfo;
import com.calvitra.entity.Context;
import com.calvitra.folder.FolderRepository;
import com.calvitra.repository.VTInsightsRecordsRepository;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.utils.SystemUtils;
import com.calvitra.workspaceactivity.WorkspaceActivity;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class DashboardController {

    /**
     * Builds most responses here: workspace switching, user and application info, CSRF details and
     * version info.
     */
    private final DashboardService dashboardService;
    /**
     * Used only by changePassword.
     */
    @Qualifier("CommonUserService")
    private final UserService commonUserService;
    /**
     * Supplies the per-request Context, which can be null or lack a username for callers who are
     * not logged in.
     */
    private final ContextManagerService contextManagerService;
    /**
     * Folder, document, user, activity and upload-volume sources below are read only by stats.
     */
    private final FolderRepository folderRepository;
    private final DocumentRepository documentRepository;
    private final UserManager userManager;
    private final WorkspaceActivityService workspaceActivityService;
    private final WorkspaceActivityRepository workspaceActivityRepository;
    private final VTInsightsRecordsRepository vtInsightsRecordsRepository;
    /**
     * Consulted only in gov mode, by info.
     */
    private final AupAcceptanceService aupAcceptanceService;

    /**
     * All ten collaborators arrive through this constructor and are kept in final fields.
     */
    @Autowired
    public DashboardController(final DashboardService dashboardService,
                               final UserService commonUserService,
                               final ContextManagerService contextManagerService,
                               final FolderRepository folderRepository,
                               final DocumentRepository documentRepository,
                               final UserManager userManager,
                               final WorkspaceActivityService workspaceActivityService,
                               final WorkspaceActivityRepository workspaceActivityRepository,
                               final VTInsightsRecordsRepository vtInsightsRecordsRepository,
                               final AupAcceptanceService aupAcceptanceService) {
        this.dashboardService = dashboardService;
        this.commonUserService = commonUserService;
        this.contextManagerService = contextManagerService;
        this.folderRepository = folderRepository;
        this.documentRepository = documentRepository;
        this.userManager = userManager;
        this.workspaceActivityService = workspaceActivityService;
        this.workspaceActivityRepository = workspaceActivityRepository;
        this.vtInsightsRecordsRepository = vtInsightsRecordsRepository;
        this.aupAcceptanceService = aupAcceptanceService;
    }

    /**
     * Returns the redirect URL from DashboardService.setWorkspace as the body of a 200 response.
     */
    @PostMapping(value = "/setWorkspace")
    public ResponseEntity<String> setWorkspace(HttpServletRequest request, HttpServletResponse response) {
        return ResponseEntity.ok(dashboardService.setWorkspace(request, response));
    }

    /**
     * Resolves the username, then delegates. Success gives 200 with an empty body,
     * UserManagementException gives 400 with its message, and SQLException propagates to the
     * caller.
     */
    @PostMapping(value = "/changePassword")
    public ResponseEntity<String> changePassword(HttpServletRequest request,
                                                 @Valid @NotEmpty @RequestParam("oldPassword") String oldPassword,
                                                 @Valid @NotEmpty @RequestParam("newPassword") String newPassword) throws SQLException {

        Context ctx = contextManagerService.getContext();
        String username;

        // Prefer the authenticated context's username when one is present.
        if (ctx != null && ctx.getUsername() != null) {
            username = ctx.getUsername();
        } else {
            // getSession() creates a session if none exists, so the attribute may be null and is
            // passed on as is.
            username = (String) request.getSession().getAttribute("username");
        }

        try {
            commonUserService.changeUserPassword(username, oldPassword, newPassword);
            return ResponseEntity.ok().build();
        } catch (UserManagementException e) {
            return ResponseEntity.badRequest().body(e.getMessage());
        }
    }

    /**
     * Always returns four keys: userInfo, application, csrf and aupAcceptanceRequired.
     */
    @GetMapping(value = "/info", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> info(HttpServletRequest httpServletRequest)
            throws SQLException, NoSuchAlgorithmException, InvalidKeyException {

        Context ctx = contextManagerService.getContext();
        UserInfo userInfo;

         // The context's workspace id may be null, and getUserInfo then leaves the workspace
         // fields empty and licensed false.
         if (ctx != null && ctx.getUsername() != null) {
            userInfo = dashboardService.getUserInfo(ctx.getWorkspaceId(), ctx.getUsername());
        } else {
            // The anonymous UserInfo sets only authType, isLoggedIn=false and cloudMode, and never
            // sets a username.
            userInfo = UserInfo.builder()
                    .authType(dashboardService.getAuthType())
                    .isLoggedIn(false)
                    .cloudMode(SystemUtils.isCloudMode())
                    .build();
        }

        Map<String, Object> response = new HashMap<>();

        response.put("userInfo", userInfo);
        // Application info is derived from userInfo, so it must be built after it. For example,
        // Intercom stays disabled when the username is missing.
        response.put("application", dashboardService.getApplicationInfo(userInfo));
        // CSRF header, parameter and value come from the request attribute and stay unset when no
        // token is present.
        response.put("csrf", dashboardService.getCSRFInfo(httpServletRequest));

        // Check if AUP acceptance is required for current user (GOV_MODE only)
        boolean aupAcceptanceRequired = false;
        // Stays false outside gov mode or without a logged-in user, so anonymous callers never see
        // true. The check passes the fixed "1.0" argument to hasAccepted.
        if (SystemUtils.isGovMode() && ctx != null && ctx.getUsername() != null) {
            aupAcceptanceRequired = !aupAcceptanceService.hasAccepted(ctx.getUsername(), "1.0");
        }
        response.put("aupAcceptanceRequired", aupAcceptanceRequired);

        return ResponseEntity.ok(response);
    }

    /**
     * Takes the workspace from the static ContextManager rather than from ContextManagerService,
     * and returns counts, usage, recent activity and upload volume.
     */
    @GetMapping(value = "/stats", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> stats() throws SQLException, UserManagementException, ParseException {
        Integer workspaceId = com.calvitra.common.ContextManager.getContext().getWorkspaceId();
        // Counts are the sizes of fully loaded lists.
        int numberFolders = folderRepository.getFolders(workspaceId).size();
        int numberDocs = documentRepository.getDocuments(workspaceId).size();
        // Unlike the other counts, the dictionary list is requested without a workspace id.
        int numberDict = DictionaryHelper.getDictionaryList().size();
        int numberActiveUsers = userManager.getActiveUsers(workspaceId).size();
        List<String[]> usageStats = workspaceActivityService
                .getUsageStats(ContextManager.getContext().getWorkspaceDetails().getWorkspaceId());
        // The final argument 4 limits the result to the four most recent activity entries.
        List<WorkspaceActivity> recentActivity = workspaceActivityRepository.getRecentActivity(
                ContextManager.getContext().getWorkspaceDetails().getWorkspaceId(), 4);

        // Fetches 12 months of upload volume. The format call that follows is made only for its
        // effect on this list, because any return value is discarded.
        List<String[]> recentMonthlyUploadVolume = vtInsightsRecordsRepository.getRecentMonthlyUploadVolume(workspaceId, 12);
        vtInsightsRecordsRepository.format12MonthsRecentMonthlyUploadVolume(recentMonthlyUploadVolume);

        NextGenStats nextGenStats =
          workspaceActivityService.getNextGenStats(ContextManager.getContext().getWorkspaceDetails().getWorkspaceId());

        // Map.of rejects null values, so a null list or NextGenStats throws NullPointerException.
        // It also takes at most ten pairs, and eight are used here.
        return ResponseEntity.ok(Map.of("numberFolders",
                        numberFolders,
                        "numberDocuments",
                        numberDocs,
                        "numberDictionaries",
                        numberDict,
                        "numberActiveUsers",
                        numberActiveUsers,
                        "usageStats",
                        usageStats,
                        "recentActivity",
                        recentActivity,
                        "recentMonthlyUploadVolume",
                        recentMonthlyUploadVolume,
                        "nextGenStats",
                        nextGenStats));
    }

    @GetMapping(value = "/version", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<VersionInfo> version(HttpServletRequest request) {
        return ResponseEntity.ok(dashboardService.getVersionInfo(request));
    }

    /**
     * Returns 200 with no body, which makes it usable as a liveness check.
     */
    @GetMapping(value = "/ping")
    public ResponseEntity<String> ping() {
        return ResponseEntity.ok().build();
    }
}

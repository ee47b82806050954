/*
 * Spring service active only under the on-premise mode condition, which answers licensing
 * questions from license files held by the repository plus per-workspace reservation settings.
 * getLicense rebuilds the license on every call by reading every stored file and keeping the
 * newest subscription; most other methods start from it. Seat counting combines that license's
 * user count with each workspace's RESERVED_LICENSES property, where -1 means the workspace has no
 * reservation and draws from the shared pool. Every overload taking a workspace id throws
 * LicenseException, and the class keeps no state between calls beyond its injected repositories.
 */
package com.calvitra.license.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.dto.ApplicationInfo;
import com.calvitra.dto.UserInfo;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.license.entity.License;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.entity.LicensingScheme;
import com.calvitra.license.entity.OnPremLicense;
import com.calvitra.license.entity.OnPremLicenseFile;
import com.calvitra.license.entity.CalviTraLicense;
import com.calvitra.license.repository.OnPremiseLicenseRepository;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.systemadmin.dto.LicenseInfoResponse;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.useradmin.dto.LicenseInfoWithWorkspaceResponse;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

import static com.calvitra.enums.Roles.UserRoles.USER;
import static java.util.Arrays.asList;

@Service
@Slf4j
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseLicenseService implements LicenseService {
    /**
     * Message carried by every LicenseException thrown from the per-workspace overloads.
     */
    private static final String LICENSING_SCHEME_ERROR = "This operation is not supported in on-premise deployment";

    private final OnPremiseLicenseRepository onPremiseLicenseRepository;
    private final WorkspacePropertiesRepository workspacePropertiesRepository;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final WorkspaceRepository workspaceRepository;
    private final LicenseFileReader licenseFileReader;


    public OnPremiseLicenseService(OnPremiseLicenseRepository onPremiseLicenseRepository, @Qualifier("commonWorkspacePropertiesRepository") WorkspacePropertiesRepository workspacePropertiesRepository,
                                   WorkspaceUsersRepository workspaceUsersRepository, @Qualifier("SystemAdminWorkspaceRepository") WorkspaceRepository workspaceRepository, LicenseFileReader licenseFileReader) {
        this.onPremiseLicenseRepository = onPremiseLicenseRepository;
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.workspaceRepository = workspaceRepository;
        this.licenseFileReader = licenseFileReader;
    }

    /**
     * Sums reservations across all workspaces, skipping the -1 marker; for property values "5",
     * "-1" and "3" the result is 8. A value that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getReservedLicenses() {
        return workspacePropertiesRepository.getAllPropertyEntries(WorkspaceProperties.RESERVED_LICENSES)
                .stream()
                .filter(workspacePropsRecord -> !Objects.equals(workspacePropsRecord.getPropValue(), "-1"))
                .mapToInt(workspacePropsRecord -> Integer.parseInt(workspacePropsRecord.getPropValue()))
                .sum();
    }

    @Override
    public boolean hasLicenseExpired() {
        // Delegates to a freshly built license, so each call re-reads all license files.
        return getLicense().hasLicenseExpired();
    }

    @Override
    public boolean hasLicenseExpired(int workspaceId) throws LicenseException, SQLException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public int getLicenseCount() {
        return getLicense().getLicenseCount();
    }

    @Override
    public int getLicenseCount(int workspaceId) throws LicenseException, SQLException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public LicensingScheme getLicensingScheme() {
        return LicensingScheme.ON_PREM_LICENSING;
    }

    @Override
    public License getLicense(int workspaceId) throws SQLException, LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public License getLicense() {

        // Starts as an empty license; if no usable file is found this blank object is returned,
        // with a null license type that showExpiryMessage and getExpiryMessage treat specially.
        OnPremLicense theLicense = new OnPremLicense();
        long latestSubscriptionStartDate = 0L;
        List<OnPremLicenseFile> allLicenses = new ArrayList<>();
        try {
            allLicenses = onPremiseLicenseRepository.getAllLicenses();
        } catch (SQLException e) {
            // A repository failure is only logged; the loop then runs over the empty list and the
            // blank license is returned.
            log.error(CommonUtils.getStackTrace(e));
        }
        for (OnPremLicenseFile license : allLicenses) {
            try {
                File licenseFile = license.getFile();
                CalviTraLicense calviTraLicense = licenseFileReader.getCalviTraLicense(licenseFile);
                if (calviTraLicense != null && calviTraLicense.getSubscriptionLicense() != null) {
                    // A missing user count becomes 0 seats rather than an error.
                    int numUsers = (calviTraLicense.getSubscriptionLicense().getUsers() == null) ? 0 : Integer.parseInt(calviTraLicense.getSubscriptionLicense().getUsers());
                    String expiryStr = calviTraLicense.getSubscriptionLicense().getExpiry();
                    // Expiry is stored as epoch milliseconds and converted to a date in the JVM's
                    // default time zone, so the expiry day can shift with the server's zone.
                    LocalDate expiryDate = expiryStr == null ? null : Instant.ofEpochMilli(Long.parseLong(expiryStr))
                            .atZone(ZoneId.systemDefault())
                            .toLocalDate();
                    String startStr = calviTraLicense.getSubscriptionLicense().getGenerated();
                    Date startDate = (startStr == null) ? null : new Date(Long.parseLong(startStr));
                    // Keeps the license with the latest generated timestamp: files generated at
                    // 1000 then 2000 end with the 2000 one, and in the reverse order the 1000 one
                    // is skipped. A file with no generated value always replaces the current
                    // choice but leaves the timestamp unchanged, so a later dated file can still
                    // override it.
                    if (startDate == null || startDate.getTime() > latestSubscriptionStartDate) {
                        if (startDate != null) {
                            latestSubscriptionStartDate = startDate.getTime();
                        }
                        OnPremLicense onPremSubscriptionLicense = new OnPremLicense();
                        if (expiryDate != null) {
                            onPremSubscriptionLicense.setExpiryDate(expiryDate);
                        }
                        onPremSubscriptionLicense.setLicenseType(LicenseType.DOCS_SUBSCRIPTION);
                        onPremSubscriptionLicense.setNumberOfUsers((short) numUsers);
                        theLicense = onPremSubscriptionLicense;
                    }
                }
            } catch (Exception e) {
                log.error(CommonUtils.getStackTrace(e));
            } finally {
                // Runs whether or not parsing succeeded, so each file the repository opened is
                // closed before the next iteration.
                if (license != null) {
                    license.closeFile();
                }
            }
        }
        return theLicense;
    }

    /**
     * Not supported in on-premise deployment.
     *
     * @param userLastLogIn the time the user last logged in.
     * @param workspaceId   the workspace id.
     * @return never returns normally.
     * @throws LicenseException always.
     */
    @Override
    public boolean showExpiryMessage(long userLastLogIn, int workspaceId) throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public boolean canLicenseOneMoreUser(int workspaceId) throws DatabaseConnectionException, SQLException, NamingException, UserManagementException {
        // The cast holds because getLicense in this class only ever returns an OnPremLicense.
        OnPremLicense onPremLicense = (OnPremLicense) getLicense();
        if (!onPremLicense.hasLicenseExpired()) {
            // A workspace with its own reservation is limited only by that number: 4 users with
            // the USER role and 5 reserved gives true, 5 and 5 gives false.
            int reservedLicenses = Integer.parseInt(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.RESERVED_LICENSES));
            if (reservedLicenses != -1) {
                int activeUsersInWorkspace = workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, USER).size();
                return activeUsersInWorkspace < reservedLicenses;
            } else {
                // An unreserved workspace competes for the whole license: with 20 licensed seats
                // and 19 used or reserved, one more user fits.
                return totalUsedAndReservedLicenses() < onPremLicense.getLicenseCount();
            }
        }
        return false;
    }

    @Override
    public int totalUsedAndReservedLicenses() throws SQLException, UserManagementException {
        int reservedLicenses = getReservedLicenses();
        List<Workspace> allWorkspaces = workspaceRepository.getWorkspaceInfo("");

        List<String> licensedUsersReserved = usersTakingReservedLicenses(allWorkspaces);
        List<String> licensedUsersUnreserved = usersTakingUnreservedLicenses(allWorkspaces);
        List<String> uniqueLicensedUsersUnreserved = uniqueUnreservedUsers(licensedUsersReserved, licensedUsersUnreserved);

        return uniqueLicensedUsersUnreserved.size() + reservedLicenses;
    }

    @Override
    public boolean showExpiryMessage(long userLastLogIn) {
        OnPremLicense onPremLicense = (OnPremLicense) getLicense();
        // A null license type means no usable license file was found, and the message is always
        // shown then.
        if (onPremLicense.getLicenseType() == null) {
            return true;
        } else {
            int daysUntilExpiry = onPremLicense.getDaysToLicenseExpiry();
            // Only the last 60 days before expiry are considered, and only for a user whose last
            // sign-in fell on an earlier calendar day than today.
            if (daysUntilExpiry >= 0 && daysUntilExpiry <= 60) {
                LocalDate lastSignIn = Instant.ofEpochMilli(userLastLogIn)
                        .atZone(ZoneId.systemDefault())
                        .toLocalDate();
                if (ChronoUnit.DAYS.between(lastSignIn, LocalDate.now()) > 0) {
                    // Days 60, 45 and 30, and every day below 11, show the message to anyone
                    // signing in for the first time that day.
                    if ((daysUntilExpiry == 60) || (daysUntilExpiry == 45) || (daysUntilExpiry == 30) || (daysUntilExpiry < 11)) {
                        return true;
                    } else {
                        LocalDate expiryMinus60 = onPremLicense.getExpiryDate().minusDays(60);
                        LocalDate expiryMinus45 = onPremLicense.getExpiryDate().minusDays(45);
                        LocalDate expiryMinus30 = onPremLicense.getExpiryDate().minusDays(30);

                        // On other days the message shows if the last sign-in came before a
                        // relevant milestone. The last clause has no day guard: with 20 days left,
                        // a last sign-in 35 days before expiry gives true, one 25 days before
                        // gives false.
                        return (((daysUntilExpiry > 45) && (lastSignIn.isBefore(expiryMinus60)))
                                || ((daysUntilExpiry > 30) && (lastSignIn.isBefore(expiryMinus45)))
                                || (lastSignIn.isBefore(expiryMinus30)));
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public String getExpiryMessage(int workspaceId) throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public String getExpiryMessage() {
        OnPremLicense onPremLicense = (OnPremLicense) getLicense();
        // Same null-type case as showExpiryMessage, so a missing license produces the final-day
        // wording.
        if (onPremLicense.getLicenseType() == null) {
            return "You are on the final day of your DocCheck subscription. To renew your subscription contact sales@vendor.example";
        } else {
            int daysUntilExpiry = onPremLicense.getDaysToLicenseExpiry();
            if (License.isSubscription(onPremLicense.getLicenseType())) {
                // Zero remaining days gives the final-day wording; a non-subscription license type
                // gets null instead of a message.
                if (daysUntilExpiry > 0) {
                    return "There are " + daysUntilExpiry + " day(s) remaining in your subscription. To continue using DocCheck after this time contact sales@vendor.example";
                } else {
                    return "You are on the final day of your DocCheck subscription. To renew your subscription contact sales@vendor.example";
                }
            } else {
                return null;
            }
        }
    }

    @Override
    public LicenseInfoResponse getLicenseInfo(int workspaceId) throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public LicenseInfoResponse getLicenseInfo() throws UserManagementException, DatabaseConnectionException, SQLException, NamingException {
        // Builds the system-wide seat summary from workspace info records, which can repeat a
        // workspace once per user row.
        OnPremLicense onPremLicense = (OnPremLicense) getLicense();
        List<WorkspaceInfoRecord> workspaceInfoRecordList = workspaceRepository.getWorkspaceInfoRecords();

        // Collecting into a TreeSet ordered by workspace name keeps one record per name, so a
        // workspace with three user rows and 5 reserved adds 5 once, not 15.
        int totalReservedLicenses = workspaceInfoRecordList.stream()
                .filter(workspaceInfoRecord -> Integer.parseInt(workspaceInfoRecord.getReservedLicenses()) != -1)
                .collect(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(WorkspaceInfoRecord::getWorkspaceName))))
                .stream()
                .map(workspaceInfoRecord -> Integer.parseInt(workspaceInfoRecord.getReservedLicenses())).mapToInt(Integer::intValue).sum();
        // Seats left for unreserved workspaces after all reservations are taken out of the
        // licensed count.
        int totalUnreservedLicenses = onPremLicense.getLicenseCount() - totalReservedLicenses;

        // A record counts as licensed when its comma-separated role list includes the USER role
        // name; records with no roles are dropped.
        List<WorkspaceInfoRecord> licensedWorkspaceInfoRecordList = workspaceInfoRecordList.stream()
                .filter(workspaceInfoRecord -> workspaceInfoRecord.getUserRoles() != null)
                .filter(workspaceInfoRecord -> asList(workspaceInfoRecord.getUserRoles().split(",")).contains(USER.getRoleName())).toList();

        Set<String> reservedUsers = licensedWorkspaceInfoRecordList.stream()
                .filter(workspaceInfoRecord -> Integer.parseInt(workspaceInfoRecord.getReservedLicenses()) != -1)
                .map(WorkspaceInfoRecord::getUserName)
                .collect(Collectors.toSet());

        // A user in both kinds of workspace is counted only among reserved users, matching
        // totalUsedAndReservedLicenses.
        Set<String> unreservedUsers = licensedWorkspaceInfoRecordList.stream()
                .filter(workspaceInfoRecord -> Integer.parseInt(workspaceInfoRecord.getReservedLicenses()) == -1)
                .map(WorkspaceInfoRecord::getUserName)
                .filter(userName -> reservedUsers.stream().noneMatch(reservedUser -> reservedUser.equals(userName)))
                .collect(Collectors.toSet());

        int multiUsers = workspaceUsersRepository.getNumberOfLicensedUsersInMultipleWorkspaces();

        // Example: 20 licensed, 8 reserved, 5 unreserved users and 6 reserved users gives 7 free
        // unreserved seats and 2 free reserved seats.
        return new LicenseInfoResponse(onPremLicense, totalUnreservedLicenses - unreservedUsers.size(), totalReservedLicenses - reservedUsers.size(), multiUsers);
    }

    @Override
    public LicenseInfoWithWorkspaceResponse getLicenseInfoWithWorkspace(int workspaceId) throws LicenseException, SQLException, UserManagementException, DatabaseConnectionException, NamingException {
        LicenseInfoResponse licenseInfoResponse = getLicenseInfo();
        // Returns one record per user of the workspace, so its size is the workspace's user count.
        List<WorkspaceInfoRecord> workspaceInfoRecordList = workspaceRepository.getWorkspaceInfo(workspaceId);
        if (workspaceInfoRecordList != null && !workspaceInfoRecordList.isEmpty()) {
            int totalUsersInWorkspace = workspaceInfoRecordList.size();
            int licensedUsersInWorkspace = (int) workspaceInfoRecordList.stream()
                    .filter(workspaceInfoRecord -> workspaceInfoRecord.getUserRoles() != null)
                    .filter(workspaceInfoRecord -> asList(workspaceInfoRecord.getUserRoles().split(",")).contains(USER.getRoleName())).count();
            // Workspace name and reservation are read from the first record, which relies on every
            // row of one workspace carrying the same values.
            int reservedLicenses = Integer.parseInt(workspaceInfoRecordList.get(0).getReservedLicenses());
            return new LicenseInfoWithWorkspaceResponse(licenseInfoResponse, workspaceId, workspaceInfoRecordList.get(0).getWorkspaceName(), totalUsersInWorkspace, licensedUsersInWorkspace, reservedLicenses);
        }
        // Reached when the workspace has no records at all, including a null list.
        throw new LicenseException("Error fetching workspace info");
    }

    @Override
    public int availableLicenses(int workspaceId) throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public int availableLicenses() throws UserManagementException, SQLException {
        // Example: 20 licensed seats minus 9 used or reserved leaves 11; the result goes negative
        // when usage exceeds the license.
        return getLicenseCount() - totalUsedAndReservedLicenses();
    }

    /**
     * Collects users holding the USER role in workspaces that have a reservation; distinct keeps a
     * user who sits in two such workspaces once.
     */
    private List<String> usersTakingReservedLicenses(List<Workspace> workspaces) throws SQLException {
        List<String> users = new ArrayList<>();
        for (Workspace workspace : workspaces) {
            if (workspace.getReservedLicenses() != -1) {
                List<String> licensedUsers = workspaceUsersRepository.getUsersWithRoleInWorkspace(workspace.getWorkspaceId(), USER);
                users.addAll(licensedUsers);
            }
        }
        return users.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Mirror of the method above for workspaces marked -1, also removing duplicates across
     * workspaces.
     */
    private List<String> usersTakingUnreservedLicenses(List<Workspace> workspaces) throws SQLException {
        List<String> users = new ArrayList<>();
        for (Workspace workspace : workspaces) {
            if (workspace.getReservedLicenses() == -1) {
                List<String> licensedUsers = workspaceUsersRepository.getUsersWithRoleInWorkspace(workspace.getWorkspaceId(), USER);
                users.addAll(licensedUsers);
            }
        }
        return users.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Keeps unreserved users not already present in the reserved list, preserving their order;
     * List.contains makes this a linear scan per user.
     */
    private List<String> uniqueUnreservedUsers(List<String> reserved, List<String> unreserved) {
        List<String> uniqueUsers = new ArrayList<>();
        for (String user : unreserved) {
            if (!reserved.contains(user)) {
                uniqueUsers.add(user);
            }
        }
        return uniqueUsers;
    }

    @Override
    public void populateApplicationInfo(UserInfo userInfo, ApplicationInfo applicationInfo) throws SQLException {
        applicationInfo.setHasLicenseExpired(hasLicenseExpired());
        // Marks the system licensed when any license row exists, even if none of those files could
        // be parsed by getLicense.
        applicationInfo.setLicensed(!CollectionUtils.isEmpty(onPremiseLicenseRepository.getAllLicenses()));
    }

    @Override
    public void populateUsersResponse(UsersResponse usersResponse) {
        // The on-premise scheme always reports a count of 0 here.
        usersResponse.setLicenseCount(0);
    }

    @Override
    public void populateWorkspacesReponse(int workspaceId, WorkspacesResponse workspacesResponse) throws UserManagementException, SQLException {
        workspacesResponse.setLicenseCount(getLicenseCount());
        workspacesResponse.setTotalLicensedUsers(totalUsedAndReservedLicenses());
    }

    @Override
    public void populateWorkspace(Workspace workspace) throws SQLException {
        // Reads the raw property and parses it; a non-numeric value throws NumberFormatException.
        String workspaceReservedLicenses = workspacePropertiesRepository.getPropertyValue(workspace.getWorkspaceId(), WorkspaceProperties.RESERVED_LICENSES);
        workspace.setReservedLicenses(Integer.parseInt(workspaceReservedLicenses));
    }
}

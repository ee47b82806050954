/*
 * Reads per-user and per-workspace activity counts from PostgreSQL for a usage dashboard and keeps
 * the usage_dashboard materialized view current. getAllUsers, getWorkspacesUsage and
 * getMaxFilesUploaded read that view, so they see data only as of the last
 * refreshUsageDashboardView call. getWorkspaceUsers instead builds counts directly from
 * workspace_activity, assembling its SQL from getDateFilter, getOrder (which relies on
 * findSortColumn) and a workspace clause. Both user queries share setUsersFromRs to turn rows into
 * UserUsage objects. Each method borrows its own connection; the read methods log failures and
 * return an empty list or 0, while the refresh rethrows.
 */
package com.calvitra.usagedashboard;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.documentstore.db.tables.UsageDashboard;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.usagedashboard.workspace.Column;
import com.calvitra.usagedashboard.workspace.users.UserUsageQueryParameters;
import com.calvitra.usermanagement.UserUsage;
import com.calvitra.usermanagement.WorkspaceUsage;
import com.calvitra.utils.CommonUtils;

import jakarta.validation.constraints.NotNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.dbutils.DbUtils;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.postgresql.util.PSQLException;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class UsageRepository {

    /**
     * Suffix for descending sort clauses so that rows with a null value, such as users with no
     * activity and therefore no last_seen, sort after rows that have one.
     */
    private static final String NULLS_LAST = " NULLS LAST";

    /**
     * Every method borrows a connection from this source in try-with-resources, so no connection
     * is held between calls.
     */
    private final DataSource publicDataSource;

    public UsageRepository(DataSource publicDataSource) {
        this.publicDataSource = publicDataSource;
    }

    /**
     * A plain REFRESH MATERIALIZED VIEW (without CONCURRENTLY) locks the view against reads while
     * it runs, so the view-based readers block until it finishes. The elapsed milliseconds are
     * logged on success. On failure the stack trace is logged and a new SQLException with a fixed
     * message is thrown, so the original cause appears only in the log.
     */
    public void refreshUsageDashboardView() throws SQLException {
        try (Connection con = publicDataSource.getConnection();) {
            long startTime = Calendar.getInstance().getTimeInMillis();
            DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
            dslContext.execute("REFRESH MATERIALIZED VIEW usage_dashboard");
            log.info("refreshUsageDashboardView: {}", Calendar.getInstance().getTimeInMillis() - startTime);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error refreshing materialized view 'usage_dashboard'");
        }
    }

    /**
     * The aggregate select has no GROUP BY, so it returns a single row holding the largest
     * files_uploaded value among the workspace's rows in the view. Any exception is logged and 0
     * is returned, so a result of 0 can mean either no uploads or a failed query.
     */
    public int getMaxFilesUploaded(int workspaceId) {
        int max = 0;
        try (Connection con = publicDataSource.getConnection();) {
            DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
            @NotNull List<Integer> allFiles = dslContext.select(DSL.max(UsageDashboard.USAGE_DASHBOARD.FILES_UPLOADED))
                .from(UsageDashboard.USAGE_DASHBOARD)
                .where(UsageDashboard.USAGE_DASHBOARD.WORKSPACE_ID.eq(workspaceId))
                .fetch()
                .into(int.class);
            // Summing the one-element list simply unwraps the single maximum into an int.
            max = allFiles.stream()
                .mapToInt(Integer::intValue)
                .sum();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return max;
    }

    /**
     * Returns one entry per view row for workspaces that hold a license of the given type, with
     * anonymization turned off. Rows are ordered by the workspace's modification date (newest
     * first), then by workspace id, then by last_seen (newest first, nulls last), which keeps each
     * workspace's users together. If anything fails, the empty list created here is returned,
     * because userList is reassigned only after mapping completes.
     */
    public List<UserUsage> getAllUsers(LicenseType licenseType) {
        List<UserUsage> userList = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = publicDataSource.getConnection();) {
            // The inner GROUP BY subquery only narrows the result to workspace ids present in both
            // the view and cloud_licenses. mod_date is a correlated lookup of
            // workspaces.date_modified and is used only for ordering; it is never read into
            // UserUsage.
            String selectQuery = """
                    SELECT
                        workspace_name,
                        workspace_id,
                        user_name,
                        last_seen,
                        sign_ins,
                        files_uploaded,
                        num_docs_compared,
                        num_excel_compared,
                        simple_shred,
                        category_shred,
                        acronym_reports,
                        annotated_docs_gen,
                        dictionary_search_export,
                        discovery_export,
                        read_pdf_export,
                        read_excel_export,
                        dictionary_created,
                        dictionary_edited,
                        created_discovery_snapshots,
                        deleted_discovery_snapshots,
                        (
                            SELECT date_modified
                            FROM workspaces ws
                            WHERE ws.id = ud.workspace_id
                        ) AS mod_date
                    FROM usage_dashboard ud
                    WHERE workspace_id IN (
                        SELECT workspace_id
                        FROM usage_dashboard
                        WHERE workspace_id IN (
                            SELECT workspace_id
                            FROM cloud_licenses
                            WHERE license_type = ?
                        )
                        GROUP BY workspace_id
                    )
                    ORDER BY mod_date DESC, workspace_id DESC, last_seen DESC NULLS LAST
                """;
            stmt = con.prepareStatement(selectQuery);
            // A null licenseType throws inside the try. The exception is caught and logged, and
            // the method returns an empty list.
            stmt.setString(1, licenseType.getLicenseTypeName());
            rs = stmt.executeQuery();
            userList = setUsersFromRs(rs, false);

        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        } finally {
            // closeQuietly swallows close errors, so cleanup can never replace the list being
            // returned.
            DbUtils.closeQuietly(stmt);
            DbUtils.closeQuietly(rs);
        }

        return userList;
    }

    /**
     * Returns one row per workspace, with each counter summed across that workspace's users in the
     * view. The expiry_date and number_users columns are scalar subqueries on cloud_licenses, so a
     * workspace with more than one license row makes PostgreSQL raise an error. That error is
     * caught and logged here.
     */
    public List<WorkspaceUsage> getWorkspacesUsage(LicenseType licenseType) {
        List<WorkspaceUsage> workspaceUsageList = new ArrayList<>();
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = publicDataSource.getConnection();) {
            // last_seen is the newest non-null last_seen among the workspace's rows. users counts
            // the rows with a non-null user_name. Results are ordered by workspace modification
            // date, then by workspace name, both descending.
            String selectQuery = """
                    SELECT workspace_name, workspace_id, SUM(sign_ins) AS sign_ins,
                        (SELECT expiry_date FROM cloud_licenses cl where ud.workspace_id = cl.workspace_id),
                        (SELECT number_users FROM cloud_licenses cl where ud.workspace_id = cl.workspace_id),
                        (SELECT last_seen FROM usage_dashboard u WHERE u.workspace_id = ud.workspace_id ORDER BY last_seen DESC NULLS LAST LIMIT 1) AS last_seen,
                        (SELECT date_modified FROM workspaces ws WHERE ws.id = ud.workspace_id) AS mod_date,
                        SUM(files_uploaded) AS files_uploaded,
                        SUM(num_docs_compared) AS num_docs_compared,
                        SUM(num_excel_compared) AS num_excel_compared,
                        SUM(simple_shred) AS simple_shred,
                        SUM(category_shred) AS category_shred,
                        SUM(acronym_reports) AS acronym_reports,
                        SUM(annotated_docs_gen) AS annotated_docs_gen,
                        SUM(dictionary_search_export) AS dictionary_search_export,
                        SUM(discovery_export) AS discovery_export,
                        SUM(read_pdf_export) AS read_pdf_export,
                        SUM(read_excel_export) AS read_excel_export,
                        SUM(dictionary_created) AS dictionary_created,
                        SUM(dictionary_edited) AS dictionary_edited,
                        SUM(created_discovery_snapshots) AS created_discovery_snapshots,
                        SUM(deleted_discovery_snapshots) AS deleted_discovery_snapshots,
                        COUNT(user_name) AS users
                    FROM usage_dashboard ud
                    WHERE workspace_id IN (
                        SELECT workspace_id FROM cloud_licenses WHERE license_type = ?
                    )
                    GROUP BY workspace_name, workspace_id ORDER BY mod_date DESC, workspace_name DESC
                """;

            stmt = con.prepareStatement(selectQuery);
            stmt.setString(1, licenseType.getLicenseTypeName());
            rs = stmt.executeQuery();
            // Every value, including the numeric sums, is read with getString, so WorkspaceUsage
            // receives text and a SQL NULL becomes a Java null. Rows are added as they are read,
            // so an exception partway through the loop returns the rows already added.
            while (rs.next()) {
                WorkspaceUsage workspaceUsage = new WorkspaceUsage();
                workspaceUsage.setWorkspaceName(rs.getString("workspace_name"));
                workspaceUsage.setWorkspaceId(rs.getInt("workspace_id"));
                workspaceUsage.setExpiryDate(rs.getString("expiry_date"));
                workspaceUsage.setNumberUsers(rs.getString("number_users"));
                workspaceUsage.setSignIns(rs.getString("sign_ins"));
                workspaceUsage.setLastSeen(rs.getString("last_seen"));
                workspaceUsage.setFilesUploaded(rs.getString("files_uploaded"));
                workspaceUsage.setDocsCompared(rs.getString("num_docs_compared"));
                workspaceUsage.setExcelCompared(rs.getString("num_excel_compared"));
                workspaceUsage.setSimpleShred(rs.getString("simple_shred"));
                workspaceUsage.setCategoryShred(rs.getString("category_shred"));
                workspaceUsage.setAcronymReports(rs.getString("acronym_reports"));
                workspaceUsage.setAnnotatedDocs(rs.getString("annotated_docs_gen"));
                workspaceUsage.setDictionarySearchExport(rs.getString("dictionary_search_export"));
                workspaceUsage.setDiscoveryExport(rs.getString("discovery_export"));
                workspaceUsage.setReadPdfExport(rs.getString("read_pdf_export"));
                workspaceUsage.setReadExcelExport(rs.getString("read_excel_export"));
                workspaceUsage.setUserCount(rs.getString("users"));
                workspaceUsage.setDictionariesCreated(rs.getString("dictionary_created"));
                workspaceUsage.setDictionariesEdited(rs.getString("dictionary_edited"));
                workspaceUsage.setCreatedDiscoverySnapshots(rs.getString("created_discovery_snapshots"));
                workspaceUsage.setDeletedDiscoverySnapshots(rs.getString("deleted_discovery_snapshots"));

                workspaceUsageList.add(workspaceUsage);
            }
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(stmt);
            DbUtils.closeQuietly(rs);
        }
        return workspaceUsageList;
    }

    /**
     * Counts come straight from workspace_activity, so the result reflects current data rather
     * than the last view refresh. all_users lists every workspace membership whose user exists in
     * users. The left join keeps members who have no matching activity; their counters are
     * coalesced to 0 and their last_seen stays null. getOrder and getDateFilter run before the try
     * block, so their exceptions reach the caller instead of being logged.
     */
    public List<UserUsage> getWorkspaceUsers(UserUsageQueryParameters userUsageQueryParameters) {
        List<UserUsage> userList = new ArrayList<>();
        String order = getOrder(userUsageQueryParameters);
        String dateFilter = getDateFilter(userUsageQueryParameters);
        // A workspaceId of -1 means all workspaces. Any other id, for example 42, yields " where
        // all_users.workspace_id = '42'", and PostgreSQL resolves the quoted literal to the
        // column's integer type.
        String workspaceFilter = userUsageQueryParameters.getWorkspaceId() != -1 ? " where all_users.workspace_id = '" + userUsageQueryParameters.getWorkspaceId() + "'" : "";
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try (Connection connection = publicDataSource.getConnection();) {
            // User names are lowercased on both sides of every comparison, so matching ignores
            // case. dateFilter sits inside the user_activity CTE, before its GROUP BY, so it
            // limits both the counters and last_seen to the chosen window. Each counter counts
            // events of specific type_id values; dictionary_search_export adds up four of them.
            stmt = connection.prepareStatement("with all_users as (" +
                    "    select " +
                    "       ws.workspace_name, " +
                    "       ws.id AS workspace_id, " +
                    "       lower(wu.user_name) as user_name" +
                    "    FROM workspace_users wu " +
                    "            inner join workspaces ws on ws.id = wu.workspace_id " +
                    "            inner join users u on u.user_name = wu.user_name), " +

                    "    user_activity as ( " +
                    "        SELECT " +
                    "            lower(wa.user_name) as uname, " +
                    "            wa.workspace_id as workspace_id, " +
                    "            max(date(wa.event_timestamp)) as last_seen, " +
                    "            sum(case when wa.type_id = 700 then 1 else 0 end) as sign_ins, " +
                    "            sum(case when wa.type_id = 1 then 1 else 0 end) as files_uploaded, " +
                    "            sum(case when wa.type_id = 810 then 1 else 0 end) as num_docs_compared, " +
                    "            sum(case when wa.type_id = 818 then 1 else 0 end) as num_excel_compared, " +
                    "            sum(case when wa.type_id = 800 then 1 else 0 end) as simple_shred, " +
                    "            sum(case when wa.type_id = 819 then 1 else 0 end) as category_shred, " +
                    "            sum(case when wa.type_id = 813 then 1 else 0 end) as acronym_reports, " +
                    "            sum(case when wa.type_id = 814 then 1 else 0 end) as annotated_docs_gen, " +
                    "            sum(case when wa.type_id = 803 or wa.type_id = 804 or wa.type_id = 805 or wa.type_id = 807 then 1 else 0 end) as dictionary_search_export, " +
                    "            sum(case when wa.type_id = 802 then 1 else 0 end) as discovery_export, " +
                    "            sum(case when wa.type_id = 801 then 1 else 0 end) as read_pdf_export, " +
                    "            sum(case when wa.type_id = 811 then 1 else 0 end) as read_excel_export, " +
                    "            sum(case when wa.type_id = 820 then 1 else 0 end) as created_discovery_snapshots, " +
                    "            sum(case when wa.type_id = 822 then 1 else 0 end) as deleted_discovery_snapshots, " +
                    "            sum(case when wa.type_id = 411 then 1 else 0 end) as dictionary_created, " +
                    "            sum(case when wa.type_id = 412 then 1 else 0 end) as dictionary_edited " +
                    "        FROM workspace_activity wa " +
                    "                 inner join users u on lower(u.user_name) = lower(wa.user_name) " + dateFilter +
                    "        group by (uname, workspace_id) " +
                    "    )" +

                    "select workspace_name, all_users.workspace_id, all_users.user_name, last_seen, coalesce(sign_ins, 0) as sign_ins," +
                    " coalesce(files_uploaded, 0) as files_uploaded, coalesce(num_docs_compared, 0) as num_docs_compared, coalesce(num_excel_compared,0) as num_excel_compared, " +
                    "      coalesce(simple_shred, 0) as simple_shred, coalesce(category_shred, 0) as category_shred, coalesce(acronym_reports, 0) as acronym_reports, " +
                    "      coalesce(annotated_docs_gen, 0) as annotated_docs_gen, coalesce(dictionary_search_export, 0) as dictionary_search_export, coalesce(discovery_export, 0) as discovery_export, " +
                    "      coalesce(read_pdf_export, 0) as read_pdf_export, coalesce(read_excel_export, 0) as read_excel_export, " +
                    "      coalesce(created_discovery_snapshots, 0) as created_discovery_snapshots, coalesce(deleted_discovery_snapshots, 0) as deleted_discovery_snapshots, " +
                    "      coalesce(dictionary_created, 0) as dictionary_created, coalesce(dictionary_edited, 0) as dictionary_edited " +
                    "from all_users " +
                    "                  " +
                    "                  " +
                    "                  " +
                    "                  " +
                    "                  left join user_activity on lower(user_activity.uname) = lower(all_users.user_name) and user_activity.workspace_id = all_users.workspace_id" + workspaceFilter + " ORDER BY " + order);
            // The ORDER BY clause comes from getOrder and is appended as raw SQL text.
            rs = stmt.executeQuery();
            // Only this query honours the anonymize flag when mapping user names.
            userList = setUsersFromRs(rs, userUsageQueryParameters.isAnonymize());
        } catch (Exception e) {
            log.error("Error while fetching UserUsage: {}", CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(stmt);
            DbUtils.closeQuietly(rs);
        }
        return userList;
    }

    /**
     * Maps the selected period to a WHERE clause on event_timestamp, relative to the database's
     * now(). Any other enum value yields an empty string, so every event counts. A null filter
     * makes the switch throw NullPointerException, which propagates out of getWorkspaceUsers.
     */
    private String getDateFilter(UserUsageQueryParameters userUsageQueryParameters) {
        return switch (userUsageQueryParameters.getFilter()) {
            case TWELVE_MONTHS -> " where event_timestamp > (select now() - interval '12 month')";
            case SIX_MONTHS -> " where event_timestamp > (select now() - interval '6 month')";
            case THREE_MONTHS -> " where event_timestamp > (select now() - interval '3 month')";
            case ONE_MONTH -> " where event_timestamp > (select now() - interval '1 month')";
            default -> "";
        };
    }

    /**
     * Precedence order: first an explicit sort that matches a Column, then the requested column
     * list, then last_seen descending. For a matched sort, a DESC order gives descending with
     * nulls last; any other order value, including null, gives ascending with nulls first. An
     * unmatched sort falls through to the later cases.
     */
    private String getOrder(UserUsageQueryParameters userUsageQueryParameters) {
        if (userUsageQueryParameters.getSort() != null) {
            String sortColumn = findSortColumn(userUsageQueryParameters.getSort());
            if (sortColumn != null) {
                if (SortDirection.DESC.equals(userUsageQueryParameters.getOrder())) {
                    return sortColumn + " " + SortDirection.DESC + NULLS_LAST;
                } else {
                    return sortColumn + " " + SortDirection.ASC + " NULLS FIRST";
                }
            }
        }
        if (CollectionUtils.isNotEmpty(userUsageQueryParameters.getColumns())) {
            // Each Column's string form is joined with commas and used directly as a sort key.
            // last_seen descending is appended as a final tiebreaker.
            return userUsageQueryParameters.getColumns().stream().map(Column::toString).collect(Collectors.joining(",")) + ", " + Column.LAST_SEEN + " " + SortDirection.DESC + NULLS_LAST;
        }
        return Column.LAST_SEEN + " " + SortDirection.DESC + NULLS_LAST;
    }

    /**
     * Compares the value case-insensitively with each Column's string form and its enum constant
     * name, and returns the string form of the first match in declaration order. A null return
     * tells getOrder that the sort is unrecognized.
     */
    private static String findSortColumn(Object sort) {
        String name = String.valueOf(sort);
        for (Column column : Column.values()) {
            if (column.toString().equalsIgnoreCase(name) || column.name().equalsIgnoreCase(name)) {
                return column.toString();
            }
        }
        return null;
    }

    /**
     * Shared row mapper for both user queries; each result set must contain every column read
     * outside the try block below. An SQLException from a missing column or a failed read
     * propagates to the caller, which logs it.
     */
    private List<UserUsage> setUsersFromRs(ResultSet rs, boolean anonymize) throws SQLException {
        List<UserUsage> userUsageList = new ArrayList<>();

        while (rs.next()) {
            UserUsage userUsage = new UserUsage();
            userUsage.setUserName(rs.getString("user_name"), anonymize);
            userUsage.setWorkspaceName(rs.getString("workspace_name"));
            userUsage.setWorkspaceId(rs.getInt("workspace_id"));
            userUsage.setSignIns(rs.getString("sign_ins"));
            userUsage.setLastSeen(rs.getString("last_seen"));
            // licensed is true exactly when a last_seen value was read. For getWorkspaceUsers,
            // that means the user had at least one event within the date window.
            userUsage.setLicensed(userUsage.getLastSeen() != null);
            userUsage.setFilesUploaded(rs.getString("files_uploaded"));
            userUsage.setDocsCompared(rs.getString("num_docs_compared"));
            userUsage.setExcelCompared(rs.getString("num_excel_compared"));
            userUsage.setSimpleShred(rs.getString("simple_shred"));
            userUsage.setCategoryShred(rs.getString("category_shred"));
            userUsage.setAcronymReport(rs.getString("acronym_reports"));
            userUsage.setAnnotatedDocs(rs.getString("annotated_docs_gen"));
            userUsage.setDictionarySearchExport(rs.getString("dictionary_search_export"));
            userUsage.setDiscoveryExport(rs.getString("discovery_export"));
            userUsage.setReadPdfExport(rs.getString("read_pdf_export"));
            userUsage.setReadExcelExport(rs.getString("read_excel_export"));
            userUsage.setDictionariesCreated(rs.getString("dictionary_created"));
            userUsage.setDictionariesEdited(rs.getString("dictionary_edited"));
            // The snapshot columns may be absent from the result set
            try {
                userUsage.setCreatedDiscoverySnapshots(rs.getString("created_discovery_snapshots"));
                userUsage.setDeletedDiscoverySnapshots(rs.getString("deleted_discovery_snapshots"));
            } catch (PSQLException e) {
                // ignore missing column errors
            }
            // Users are appended in result-set order, so the list keeps the ORDER BY chosen by the
            // calling query.
            userUsageList.add(userUsage);
        }
        return userUsageList;
    }
}

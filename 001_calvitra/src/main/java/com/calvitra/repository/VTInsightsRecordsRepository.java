package com.calvitra.repository;

import com.calvitra.entity.ResultStatistics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Month;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.FilenameUtils;
import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS;
import static com.calvitra.utils.CommonUtils.getStackTrace;

/**
 * Reads and writes vt_insights_records. Monthly upload volumes are read through a plain JDBC
 * DataSource, and inserts go through jOOQ.
 */
@Slf4j
@Repository("vtInsightsRecordsRepository")
@Primary
public class VTInsightsRecordsRepository {

    private final DataSource publicDataSource;

    private final DSLContext dslContext;

    @Autowired
    public VTInsightsRecordsRepository(
            DataSource publicDataSource,
            DSLContext dslContext) {
        this.publicDataSource = publicDataSource;
        this.dslContext = dslContext;
    }

    /**
     * Get the monthly upload volume for a given workspace.
     * Will only collect data for the last x months.
     * @param workspaceId - int, the workspace ID.
     * @param uploadToMonths - int, collect in months.
     * @return List with the first item containing the month and the second containing the uploadVolumes.
     * @throws SQLException
     */
    public List<String[]> getRecentMonthlyUploadVolume(int workspaceId, int uploadToMonths) throws SQLException {
        // Missing months are filled with zeros by default.
        return getRecentMonthlyUploadVolume(workspaceId, uploadToMonths, true);
    }

    /**
     * Converts the raw ResultSet into the List of String[]'s
     * @param resultSet - rows of month and upload total, newest month first
     * @param rows - list the converted rows are added to
     * @param uploadToMonths - maximum number of rows to collect
     * @param fillGapsAndTrim - if true then missing months will be filled with 0's
     * @return List<String[]>
     * @throws SQLException
     */
    public List<String[]> getRecentMonthlyUploadVolumeFromResultSet(ResultSet resultSet, List<String[]> rows,
                                                             int uploadToMonths, boolean fillGapsAndTrim) throws SQLException {
        // -1 marks the first row, which has no earlier row to leave a gap after.
        int previousMonth = -1;
        // Rows arrive newest first, so previousMonth is the later month of each pair. The loop
        // stops once rows reaches uploadToMonths, and zero rows added for gaps count toward that
        // limit.
        while (resultSet.next() && !(rows.size() == uploadToMonths)) {
            Timestamp ts = resultSet.getTimestamp(1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ts.getTime());
            int month = calendar.get(Calendar.MONTH) + 1;

            if (fillGapsAndTrim) {
                if (previousMonth != -1) {
                    // Fill empty gaps with 0's
                    // Indicates that missing months exist
                    boolean done = false;
                    // Within one year, e.g. previous 5 and month 2, startMonth is 2 and gap is 2,
                    // which adds april then march. When month is not before previousMonth the year
                    // has wrapped, and the count wraps past december; e.g. previous 2 and month 11
                    // adds january then december.
                    int startMonth = month;
                    int gap = Math.floorMod(previousMonth - startMonth - 1, 12);
                    for (int i = 0; i < gap; i++) {
                        // Filler is added newest first so the list stays in descending order.
                        rows.add(new String[]{ Month.of((startMonth + (gap - i) - 1) % 12 + 1).name().toLowerCase(), "0" });

                        if (rows.size() == uploadToMonths) {
                            done = true;
                            break;
                        }
                    }

                    // Filler alone reached the limit, so the current row is not added.
                    if (done) {
                        return rows;
                    }
                }
            }

            rows.add(new String[]{ Month.of(month).name().toLowerCase(), resultSet.getString(2) });
            previousMonth = month;
        }
        return  rows;
    }

    /**
     * Get the monthly upload volume for a given workspace.
     * Will only collect data for the last x months.
     * @param workspaceId - int, the workspace ID.
     * @param uploadToMonths - int, collect in months.
     * @param fillGapsAndTrim - boolean, if true then missing months will be filled with 0's
     *                        if gaps are present
     * @return List with the first item containing the month and the second containing the uploadVolumes.
     * @throws SQLException
     */
    public List<String[]> getRecentMonthlyUploadVolume(int workspaceId, int uploadToMonths, boolean fillGapsAndTrim)
            throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        // Only the connection is in try-with-resources; the statement and result set are closed in
        // finally.
        try (Connection con = publicDataSource.getConnection()) {
            List<String[]> rows = new ArrayList<>();
            // Counts uploads per calendar month over the last 12 months, excluding the System
            // user, newest first. Months with no uploads produce no row, which is why gaps are
            // filled afterwards.
            stmt = con.prepareStatement("""
                        SELECT month, total
                        FROM (
                            SELECT date_trunc('month', store_date) AS month, count(id) AS total
                            FROM vt_insights_records
                            WHERE workspace_id = ?
                            AND username <> 'System'
                            AND event_type = 'upload'
                            AND store_date > current_timestamp - '12 month'::interval GROUP BY month
                        ) AS q
                        ORDER BY month DESC
                        LIMIT ?
                    """);
            stmt.setInt(1, workspaceId);
            stmt.setInt(2, uploadToMonths);
            rs = stmt.executeQuery();

            return getRecentMonthlyUploadVolumeFromResultSet(rs, rows, uploadToMonths, fillGapsAndTrim);

        } catch (SQLException e) {
            log.error(getStackTrace(e));
            throw new SQLException("Error retrieving recent upload data");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Given a List which may have less than 12 months worth of data,
     * we will make up the difference with 0's using the earliest month as
     * a guide.
     * @param recentMonthlyUploadVolume - List To be formatted. We expect the first
     *                                   item to contain the month as a string and the second item
     *                                   to contain the total number uploaded.
     */
    public void format12MonthsRecentMonthlyUploadVolume(List<String[]> recentMonthlyUploadVolume) throws ParseException {
        // Turns the newest-first list into oldest-first, in place, even when no padding follows.
        Collections.reverse(recentMonthlyUploadVolume);

        // An empty list has no earliest month to count back from, so it is left empty.
        if (recentMonthlyUploadVolume.size() < 12 && !recentMonthlyUploadVolume.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM");
            // Month names are parsed back with the "MMMM" pattern, so entries must hold full month
            // names in the default locale.
            cal.setTime(formatter.parse(recentMonthlyUploadVolume.get(0)[0]));
            int month = cal.get(Calendar.MONTH);
            // Prepends zero months before the earliest one. For example, 3 entries starting at
            // march add 9 months, june through february, giving 12 oldest first.
            for (int i = 12 - recentMonthlyUploadVolume.size(); i != 0; i--) {
                // Steps from january back to december.
                if (month == 0) {
                    month = 11;
                } else {
                    month--;
                }
                cal.set(Calendar.MONTH, month);
                recentMonthlyUploadVolume.add(0, new String[]{
                    formatter.format(cal.getTime()).toLowerCase(), "0"
                });
            }
        }
    }

    /**
     * Records one event row. The doc type is the lower-cased file extension of docName, and the
     * store date is the current local time with its offset dropped.
     */
    public void logDocumentUpload(int workspaceId, int docID, String docName, String eventType,
                                  String username, ResultStatistics docStats, String langDetected) throws SQLException {
        try {
            dslContext.insertInto(VT_INSIGHTS_RECORDS,
                    VT_INSIGHTS_RECORDS.USERNAME, VT_INSIGHTS_RECORDS.WORKSPACE_ID, VT_INSIGHTS_RECORDS.DOCUMENT_ID,
                    VT_INSIGHTS_RECORDS.DOCUMENT_NAME, VT_INSIGHTS_RECORDS.EVENT_TYPE, VT_INSIGHTS_RECORDS.STATISTICS,
                    VT_INSIGHTS_RECORDS.DOC_TYPE, VT_INSIGHTS_RECORDS.STORE_DATE, VT_INSIGHTS_RECORDS.LANGUAGE_DETECTED)
                    .values(username, workspaceId, docID, docName, eventType, docStats.getResultStatisticsAsJSON(),
                            FilenameUtils.getExtension(docName).toLowerCase(),
                            OffsetDateTime.now().toLocalDateTime(), langDetected)
                    .execute();
        } catch (Exception exc) {
            log.error(getStackTrace(exc));
            throw new SQLException("Error creating VTInsights entry");
        }
    }
}

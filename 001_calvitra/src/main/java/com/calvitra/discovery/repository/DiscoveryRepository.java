/*
 * Builds and runs parameterised SQL on a per-folder database connection, both to count distinct
 * lowercased noun phrases and to list term frequencies per group for a set of documents. Each
 * query builds its WHERE clause from optional pieces: group-name patterns, a search term, one
 * DiscoveryFilter mode, the workspace ignore list and a doc_id IN list. Each piece pushes its bind
 * values onto one shared list in the same order as its placeholders appear in the final text.
 * mapParamsForPreparedStatement then binds that list by position, so any new piece must add its
 * params and its SQL together, in text order.
 */
package com.calvitra.discovery.repository;

import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.dto.GroupViewItem;
import com.calvitra.settings.validator.DiscoveryIgnoreListValidator;
import com.calvitra.utils.CommonUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Repository;
import org.springframework.util.StopWatch;

@Repository
@Slf4j
@RequiredArgsConstructor
public class DiscoveryRepository {

    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;

    /**
     * Counts distinct lower_concept values in the given documents' noun phrases after the search,
     * filter and ignore-list conditions are applied; a null or empty doc list returns 0 without
     * opening a connection.
     */
    public int getUniqueItemCount(int workspaceId, int folderId, String searchTerm, List<Integer> docIds, DiscoveryFilter discoveryFilter) throws SQLException {
        if (docIds == null || docIds.isEmpty()) {
            return 0;
        }
        var stopWatch = new StopWatch();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        // The folder connection is closed by try-with-resources, while the result set and
        // statement are closed quietly in finally.
        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            //The order when adding params to the list is critical
            //it is the same order that they should appear in the sql
            List<Object> params = new ArrayList<>(docIds);
            StringBuilder filterSql = new StringBuilder();
            // params was seeded with docIds because the np.%s doc list in the JOIN comes before
            // any filter text in the final SQL.
            String docListSql = getDocListSql(docIds);
            appendSearchTermCheckToSql(filterSql, searchTerm, params);
            appendDiscoveryFilterCheckToSql(filterSql, docListSql, docIds, discoveryFilter, params);
            appendDiscoveryIgnoreListCheckToSql(filterSql, workspaceId, params);
            // The ignore-list check always writes a WHERE first, so this doc-id condition is
            // always joined with AND; it needs its own second copy of docIds.
            appendWhereOrAnd(filterSql);
            params.addAll(docIds);
            filterSql.append(docListSql);
            // Counting lower_concept makes the count case-insensitive, so "Risk" and "risk" count
            // once; the first %s becomes np.doc_id IN (?,...) and the second the whole WHERE
            // chain.
            String sql = """
                            SELECT
                                count(distinct lower_concept)
                            FROM
                                noun_phrase np
                            JOIN public.documents as d on
                                np.doc_id = d.id
                                and np.%s
                                %s
                    """.formatted(docListSql, filterSql);
            // Timing starts only after the SQL is built, so it measures prepare, execute and read.
            stopWatch.start();
            stmt = con.prepareStatement(sql);
            mapParamsForPreparedStatement(stmt, params);
            rs = stmt.executeQuery();
            // An aggregate count with no GROUP BY always returns exactly one row, so the row is
            // read without checking next().
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            // Callers get only this generic message; the cause and its stack trace go to the error
            // log alone.
            throw new SQLException("Error getting Unique Item Count");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
            // If an exception fires before start(), the watch never ran; stop() on a watch that is
            // not running throws IllegalStateException, which this check avoids.
            if (stopWatch.isRunning()) {
                stopWatch.stop();
            }
            // Logs 0 seconds when the query was never started.
            log.info("DB query getUniqueItemCount : {} sec", stopWatch.getTotalTimeSeconds());
        }
    }

    /**
     * Returns one row per group, document and position with the summed occurrences; concepts are
     * merged, unlike getTermView.
     */
    public List<GroupViewItem> getTermFilterView(int workspaceId, int folderId, String[] groupNames, String searchTerm, List<Integer> docIds, DiscoveryFilter discoveryFilter) throws SQLException {
        return fetchTerms("""
                                    WITH gc AS (
                                        SELECT
                                            DISTINCT noun,
                                            concept
                                        FROM
                                            noun n
                                        INNER JOIN noun_phrase np ON
                                            n.noun_phrase_id = np.id
                                        %s
                                    )
                                    SELECT
                                        gc.noun AS groupName,
                                        np.doc_id,
                                        sum(np.occurrences) AS freq,
                                        d.position
                                    FROM
                                        gc
                                    JOIN noun_phrase np ON
                                        gc.concept = np.concept
                                    JOIN public.documents d ON
                                        d.id = np.doc_id
                                        AND np.%s
                                    %s
                                    GROUP BY
                                        gc.noun,
                                        np.doc_id,
                                        d.position
                                    ORDER BY
                                        gc.noun;
                                """, workspaceId, folderId, groupNames, searchTerm, docIds, discoveryFilter);
    }

    /**
     * Like getTermFilterView but also groups by document name and concept, so each concept in a
     * group gets its own row and frequency.
     */
    public List<GroupViewItem> getTermView(int workspaceId, int folderId, String[] groupNames, String searchTerm, List<Integer> docIds, DiscoveryFilter discoveryFilter) throws SQLException {
        return fetchTerms("""
                            WITH gc AS (
                                SELECT
                                    DISTINCT noun,
                                    concept
                                FROM
                                    noun n
                                INNER JOIN noun_phrase np ON
                                    n.noun_phrase_id = np.id
                                %s
                            )
                            SELECT
                                gc.noun AS groupName,
                                np.doc_id,
                                d.name,
                                sum(np.occurrences) AS freq,
                                d.position,
                                np.concept AS noun_phrase
                            FROM
                                gc
                            JOIN noun_phrase np ON
                                gc.concept = np.concept
                            JOIN public.documents d ON
                                d.id = np.doc_id
                                AND np.%s
                            %s
                            GROUP BY
                                gc.noun,
                                np.doc_id,
                                d.name,
                                d.position,
                                np.concept
                            ORDER BY
                                gc.noun
                        """, workspaceId, folderId, groupNames, searchTerm, docIds, discoveryFilter);
    }

    /**
     * Both term views pass SQL with exactly three %s slots: the CTE filter, the join's doc list
     * and the outer ignore-list condition.
     */
    private List<GroupViewItem> fetchTerms(String sql, int workspaceId, int folderId, String[] groupNames, String searchTerm, List<Integer> docIds, DiscoveryFilter discoveryFilter) throws SQLException {
        // An empty list would render as "doc_id IN ()", which is not valid SQL, so answer an
        // empty result without touching the database.
        if (docIds.isEmpty()) {
            return new ArrayList<>();
        }
        var stopWatch = new StopWatch();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            //The order when adding params to the list is critical
            //it is the same order that they should appear in the sql
            List<Object> params = new ArrayList<>();
            StringBuilder filterSql = new StringBuilder();
            String docListSql = getDocListSql(docIds);
            // Group names come first because their placeholder is the first one in the CTE's
            // WHERE; the connection is needed to build the SQL array.
            appendGroupNamesCheckToSql(con, filterSql, groupNames, params);
            appendSearchTermCheckToSql(filterSql, searchTerm, params);
            appendDiscoveryFilterCheckToSql(filterSql, docListSql, docIds, discoveryFilter, params);
            appendWhereOrAnd(filterSql);
            // This first copy of docIds binds the doc list that ends the CTE's WHERE clause.
            params.addAll(docIds);
            filterSql.append(docListSql);
            // This second copy binds np.%s in the outer JOIN, which follows the CTE in the text.
            params.addAll(docIds);
            // The ignore list goes in its own builder because it filters the outer query after the
            // JOIN; starting empty, it opens with WHERE, and its workspaceId is the last param.
            var discoveryIgnoreListSql = new StringBuilder();
            appendDiscoveryIgnoreListCheckToSql(discoveryIgnoreListSql, workspaceId, params);
            stopWatch.start();
            sql = sql.formatted(filterSql, docListSql, discoveryIgnoreListSql);
            stmt = con.prepareStatement(sql);
            mapParamsForPreparedStatement(stmt, params);
            rs = stmt.executeQuery();
            // Rows are mapped while the result set is still open; finally closes it afterwards.
            return GroupViewItem.recordsIntoGroupViewItems(rs);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting list of terms");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
            if (stopWatch.isRunning()) {
                stopWatch.stop();
            }
            // The same label is logged whether the call came from getTermView or from
            // getTermFilterView.
            log.info("DB query getTermFilterView : {} sec", stopWatch.getTotalTimeSeconds());
        }
    }

    /**
     * The first condition added to a builder gets WHERE and every later one gets AND, so each
     * append step works no matter which optional steps ran before it.
     */
    private void appendWhereOrAnd(StringBuilder filterSql) {
        if (filterSql.isEmpty()) {
            filterSql.append("WHERE ");
        } else {
            filterSql.append("AND ");
        }
    }

    @NotNull
    private String getDocListSql(List<Integer> docIds) {
        StringBuffer docListSql = new StringBuffer("doc_id IN (");
        for (int i = 0; i < docIds.size(); i++) {
            docListSql.append("?");
            if (i != docIds.size() - 1) {
                docListSql.append(",");
            }
        }
        docListSql.append(")\n");
        return docListSql.toString();
    }

    /**
     * A null or empty array adds nothing. Otherwise the names are lowercased and bound as one text
     * array, and LOWER(noun) must match any of them as a LIKE pattern, so callers may pass %
     * wildcards.
     */
    private void appendGroupNamesCheckToSql(Connection con, StringBuilder filterSql, String[] groupNames, List<Object> params) throws SQLException {
        if (groupNames != null && groupNames.length > 0) {
            Array groupNamesArray = con.createArrayOf("text",
                    Arrays.stream(groupNames).map(String::toLowerCase).toArray());
            params.add(groupNamesArray);
            appendWhereOrAnd(filterSql);
            filterSql.append("LOWER(noun) LIKE ANY(?)\n");
        }
    }

    private void appendSearchTermCheckToSql(StringBuilder filterSql, String searchTerm, List<Object> params) {
        // A null or blank term is skipped. Otherwise "Risk" is bound as "%Risk%", lowered in SQL
        // to "%risk%", and matches any lower_concept containing it.
        if (StringUtils.isNotBlank(searchTerm)) {
            params.add("%" + searchTerm + "%");
            appendWhereOrAnd(filterSql);
            filterSql.append("np.lower_concept LIKE LOWER(?)\n");
        }
    }

    private void appendDiscoveryFilterCheckToSql(StringBuilder filterSql,
                                                 String docListSql,
                                                 List<Integer> docIds,
                                                 DiscoveryFilter discoveryFilter,
                                                 List<Object> params
    ) throws SQLException {
        // A null filter matches no branch and adds no condition or params.
        if (DiscoveryFilter.GAPS_RELATIVE_TO_A_REFERENCE_DOC.equals(discoveryFilter)) {
            // Keeps concepts from the single reference document whose non-blank lowercase form
            // occurs in exactly one noun_phrase row across the whole table, not only among
            // selected documents.
            if (docIds.size() != 1) {
                throw new SQLException("Only one document allowed with gaps relative to a reference group filter");
            }
            params.add(docIds.get(0));
            appendWhereOrAnd(filterSql);
            filterSql.append("""
                        concept IN (
                            SELECT concept
                            FROM noun_phrase
                            WHERE lower_concept IN (
                                SELECT lower_concept
                                FROM noun_phrase
                                GROUP BY lower_concept
                                HAVING count(lower_concept) = 1
                            )
                            and TRIM(lower_concept) != ''
                            AND doc_id = ?
                        )
                    """);
        } else if (DiscoveryFilter.ALIGNMENT_ACROSS_DOCS.equals(discoveryFilter)) {
            if (docIds.isEmpty()) {
                throw new SQLException("At least one document must be selected for alignment across documents filter");
            }
            // For three documents this builds three per-document SELECTs joined by two INTERSECTs,
            // adding one doc-id param per SELECT in order; only lowercase forms found in every
            // selected document survive.
            StringBuffer intersectSql = new StringBuffer();
            for (int i = 0; i < docIds.size(); i++) {
                params.add(docIds.get(i));
                intersectSql.append("SELECT lower_concept FROM noun_phrase WHERE doc_id = ? AND TRIM(lower_concept) != ''\n");
                if (i != docIds.size() - 1) {
                    intersectSql.append("INTERSECT\n");
                }
            }
            appendWhereOrAnd(filterSql);
            filterSql.append("""
                    concept IN (
                        SELECT concept
                        FROM noun_phrase
                        WHERE lower_concept IN (
                            SELECT lower_concept
                            FROM noun_phrase
                            where lower_concept in (
                    """).append(intersectSql).append("""
                                )
                            )
                        )
                    """);
        } else if (DiscoveryFilter.PARTIAL_ALIGNMENT_ACROSS_DOCS.equals(discoveryFilter)) {
            // Param order follows the text: docIds for the inner doc list, the document count for
            // "< ?", then docIds again for the outer doc list.
            params.addAll(docIds);
            params.add(docIds.size());
            params.addAll(docIds);
            appendWhereOrAnd(filterSql);

            // With four selected documents, a lowercase form is kept when it has two or three rows
            // among them: more than one, but fewer than the number of documents.
            filterSql.append("""
                        concept IN (
                            SELECT concept
                            FROM noun_phrase
                            WHERE lower_concept IN (
                                SELECT lower_concept
                                FROM noun_phrase
                                WHERE
                    """).append(docListSql).append("""                
                        AND TRIM(lower_concept) != ''
                    """).append("""                
                                GROUP BY lower_concept
                                HAVING count(lower_concept) > 1
                                AND count(lower_concept) < ?
                            )
                            AND
                    """).append(docListSql).append("""                
                        )
                    """);

        } else if (DiscoveryFilter.UNIQUE_REFERENCE_ACROSS_DOCS.equals(discoveryFilter)) {
            // Keeps concepts whose lowercase form has exactly one row among the selected
            // documents; docIds bind the single doc list inside.
            params.addAll(docIds);
            appendWhereOrAnd(filterSql);
            filterSql.append("""
                        concept IN (
                            SELECT concept
                            FROM noun_phrase
                            WHERE lower_concept IN (
                                SELECT lower_concept
                                FROM noun_phrase
                                WHERE
                    """).append(docListSql).append("""
                                GROUP BY lower_concept
                                HAVING count(lower_concept) = 1
                            )
                        )
                    """);
        }
    }

    /**
     * Excludes lowercase concepts found in the workspace's ignore_list array. Only entries shorter
     * than the item-length limit are considered, up to the size limit. Those two limits are
     * written into the SQL text, not bound, so workspaceId is the only param added.
     */
    private void appendDiscoveryIgnoreListCheckToSql(StringBuilder filterSql, int workspaceId, List<Object> params) {
        params.add(workspaceId);
        appendWhereOrAnd(filterSql);
        filterSql.append("""
                np.lower_concept not in (
                    select filtered_list_as_strings from (
                        select UNNEST(ignore_list) as filtered_list_as_strings
                        from public.discovery_ignore
                        where workspace_id = ?
                    ) as list
                    where Length(list.filtered_list_as_strings ) <
                """).append(DiscoveryIgnoreListValidator.MAX_IGNORE_LIST_ITEM_LENGTH).append("""
                    limit
                """).append(DiscoveryIgnoreListValidator.MAX_IGNORE_LIST_SIZE).append("""
                )
         """);
    }

    /**
     * Binds by list position, starting at JDBC index 1; only Integer, java.sql.Array and String
     * values are accepted, and anything else, including null, throws.
     */
    private void mapParamsForPreparedStatement(PreparedStatement stmt, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i) instanceof Integer integerInstance) {
                stmt.setInt(i + 1, integerInstance);
            } else if (params.get(i) instanceof Array arrayInstance) {
                stmt.setArray(i + 1, arrayInstance);
            } else if (params.get(i) instanceof String stringInstance) {
                stmt.setString(i + 1, stringInstance);
            } else {
                throw new SQLException("Unknown instance type when mapping parameters for Statement");
            }
        }
    }
}

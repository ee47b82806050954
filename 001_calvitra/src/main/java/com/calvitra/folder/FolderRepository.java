/*
 * Stores and queries folders for a workspace. Folder rows and their documents live in shared
 * tables reached through the jOOQ context, while each folder also owns a database schema named
 * "folder" plus its id, which a routine creates when the folder is inserted. Per-folder discovery
 * data (noun phrases, noun groups and bigfile content) is deleted or moved between these schemas
 * using table names built from folder ids. The materialized view folder_group_view is read and
 * refreshed over a separate connection, which the connection factory opens for one folder id. Most
 * methods catch failures and rethrow them as SQLException with a fixed message, so callers deal
 * with one checked exception type.
 */
package com.calvitra.folder;

import com.calvitra.common.exception.FolderNotFoundException;
import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.Routines;
import com.calvitra.documentstore.db.tables.DiscoveryIgnore;
import com.calvitra.documentstore.db.tables.Documents;
import com.calvitra.documentstore.db.tables.Folders;
import com.calvitra.documentstore.db.tables.daos.FoldersDao;
import com.calvitra.documentstore.db.tables.records.FoldersRecord;
import com.calvitra.dto.GroupViewItem;
import com.calvitra.utils.CommonUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.SelectSeekStep1;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.calvitra.documentstore.db.tables.Documents.DOCUMENTS;
import static com.calvitra.documentstore.db.tables.Folders.FOLDERS;
import static java.lang.String.format;
import static org.jooq.impl.DSL.count;
import static org.jooq.impl.DSL.currentLocalDateTime;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.lower;
import static org.jooq.impl.DSL.table;

/**
 * Registered as the primary bean named commonFolderRepository, so an unqualified injection of
 * FolderRepository resolves to this class even when other beans of that type exist.
 */
@Slf4j
@Repository("commonFolderRepository")
@Primary
public class FolderRepository {
    /**
     * Used for all jOOQ queries, including the plain-SQL statements that address folder<id>
     * schemas by qualified name.
     */
    private final DSLContext dslContext;
    /**
     * Opens a JDBC connection for one folder id; only the folder_group_view methods use it, and
     * each closes its connection through try-with-resources.
     */
    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;

    /**
     * Message thrown when reading folder_group_view fails in either hasFolderGroupViewData or
     * getFolderGroupView.
     */
    public static final String ERROR_GETTING_DATA_FROM_FOLDER_GROUP_VIEW = "Error getting data from 'folder_group_view'";

    @Autowired
    public FolderRepository(DSLContext dslContext, VTDataSourceConnectionFactory vtDataSourceConnectionFactory) {
        this.dslContext = dslContext;
        this.vtDataSourceConnectionFactory = vtDataSourceConnectionFactory;
    }

    /**
     * Inserts the folder row and then creates its schema inside one Spring transaction. Every
     * failure, including one from createFolderSchema, is rethrown as SQLException, so rollbackFor
     * rolls back the row insert when the schema step fails, provided the call goes through the
     * Spring proxy. The returned value is the database-generated id; for example, 42 also names
     * the schema folder42.
     */
    @Transactional(rollbackFor = SQLException.class)
    public int createFolder(Folder folder) throws SQLException {
        try {
            // Add new row in folder table
            int id = dslContext.insertInto(Folders.FOLDERS, Folders.FOLDERS.NAME,
                    Folders.FOLDERS.WORKSPACE_ID, Folders.FOLDERS.PARENT_ID, Folders.FOLDERS.STATS, Folders.FOLDERS.REANALYSE_DISCOVERY, Folders.FOLDERS.DICTIONARY_ID)
                    .values(folder.getName(), folder.getWorkspaceId(), folder.getParentId(), folder.getStats(), folder.getReanalyseDiscovery(), folder.getDictionaryId())
                    .returning(Folders.FOLDERS.ID).fetchOne().getId();

            // Add new document set schema to PostgreSQL
            createFolderSchema(id);
            return id;
        } catch (Exception e) {
            // Replaces any cause, including the schema error raised by createFolderSchema, with
            // this fixed message.
            throw new SQLException("Error Creating a folder");
        }
    }

    /**
     * Passes the routine a schema name built from the id; for id 7 the routine receives "folder7".
     */
    private void createFolderSchema(int folderId) throws SQLException {
        try {
            // creates folder<id> schema
            Routines.createFolderSchema(dslContext.configuration(), "folder" + folderId);
        } catch (Exception e) {
            throw new SQLException("Error Creating a folder schema");
        }
    }

    public void saveFolderStats(String xml, Integer folderId) throws SQLException {
        try {
            // Overwrites the STATS column with the given XML; a folderId that matches no row
            // updates nothing and raises no error.
            dslContext.update(Folders.FOLDERS).set(Folders.FOLDERS.STATS, xml).where(Folders.FOLDERS.ID.eq(folderId)).execute();
        } catch (Exception e) {
            throw new SQLException("Error saving folder stats");
        }
    }

    /**
     * Checks whether a folder with the specified name already exists in the specified workspace under the given parent
     *
     * @throws SQLException if the check fails
     */
    public boolean checkFolderNameExists(int workspaceId, String folderName, Integer parentFolderId) throws SQLException {
        try {
            // SQL equality with NULL never matches, so root folders (those with no parent) need an
            // explicit IS NULL test. Otherwise the check covers only siblings under one parent in
            // one workspace. Names are compared with plain equality, unlike doesDocNameExist,
            // which ignores case.
            Condition parentIdCondition = (parentFolderId == null) ? Folders.FOLDERS.PARENT_ID.isNull() : Folders.FOLDERS.PARENT_ID.eq(parentFolderId);
            return dslContext.fetchExists(
                    DSL.selectFrom(Folders.FOLDERS)
                            .where(Folders.FOLDERS.WORKSPACE_ID.eq(workspaceId))
                            .and(Folders.FOLDERS.NAME.eq(folderName))
                            .and(parentIdCondition)
            );
        } catch (Exception e) {
            throw new SQLException("Error checking if folder name already exists in workspace" + e.getMessage());
        }
    }

    /**
     * Throws FolderNotFoundException when no row has both ids, so a folder id from another
     * workspace is treated as missing; unlike most methods here, database errors are not wrapped.
     */
    public Folder getFolder(int workspaceId, int folderId) throws SQLException {
        FoldersRecord fr = dslContext.selectFrom(Folders.FOLDERS).where(Folders.FOLDERS.WORKSPACE_ID.equal(workspaceId)).and(Folders.FOLDERS.ID.equal(folderId)).fetchOne();

        if (fr == null) {
            throw new FolderNotFoundException(workspaceId, folderId);
        }
        return fr.into(Folder.class);
    }

    public List<Folder> getFolders(int workspaceId) throws SQLException {
        try {
            // Sorted by lower(name), so ordering ignores case; for example, "alpha" comes before
            // "Beta".
            return dslContext.selectFrom(Folders.FOLDERS).where(Folders.FOLDERS.WORKSPACE_ID.equal(workspaceId)).orderBy(lower(Folders.FOLDERS.NAME).asc()).fetch().into(Folder.class);
        } catch (Exception e) {
            throw new SQLException("Error getting folders");
        }
    }

    public int getFolderCount(int workspaceId) throws SQLException {
        try {
            // Counts every folder in the workspace, root and nested alike.
            return dslContext.fetchCount(DSL.selectFrom(Folders.FOLDERS).where(Folders.FOLDERS.WORKSPACE_ID.equal(workspaceId)));
        } catch (Exception e) {
            throw new SQLException("Error getting folders count");
        }
    }

    /**
     * Get Folders along with the Documents inside them
     */
    public Map<Folder, List<VTDocument>> getFoldersWithDocuments(int workspaceId) throws SQLException {
        Map<Folder, List<VTDocument>> finalMap = new HashMap<>();
        try {
            // The left join yields one row per document, plus one row with null document columns
            // for a folder that has none. Columns 0 to 7 are folder fields and 8 to 24 are
            // document fields, and the positional get(n) calls below depend on this select order.
            SelectSeekStep1<org.jooq.Record, String> results = dslContext
                    .select(FOLDERS.ID, FOLDERS.NAME, FOLDERS.PARENT_ID, FOLDERS.STATUS, FOLDERS.UPDATE_DISCOVERY,
                            FOLDERS.REANALYSE_DISCOVERY, FOLDERS.WORKSPACE_ID, FOLDERS.DICTIONARY_ID,
                            DOCUMENTS.ID, DOCUMENTS.NAME, DOCUMENTS.FOLDER_ID, DOCUMENTS.POSITION, DOCUMENTS.STATUS,
                            DOCUMENTS.ANALYSIS, DOCUMENTS.BAD_LANG_DICT_HASH, DOCUMENTS.GOOD_LANG_DICT_HASH,
                            DOCUMENTS.READABILITY_HASH, DOCUMENTS.READABILITY_WHITELIST_COUNT, DOCUMENTS.LANGUAGE_DETECTED, DOCUMENTS.MAX_WORD_TABLE_COLUMN, DOCUMENTS.ANALYSIS_VERSION, DOCUMENTS.WORKSPACE_ID, DOCUMENTS.DICTIONARY_ID, DOCUMENTS.WORD_COUNT, DOCUMENTS.PARAGRAPH_COUNT)
                    .from(FOLDERS)
                    .leftJoin(DOCUMENTS).on(DOCUMENTS.FOLDER_ID.eq(FOLDERS.ID))
                    .where(FOLDERS.WORKSPACE_ID.equal(workspaceId))
                    .orderBy(FOLDERS.NAME.asc());

            for (org.jooq.Record records : results.fetch()) {
                // A new Folder is built from every row, so rows of the same folder fall into one
                // map entry only through Folder's equals and hashCode; the fifth constructor
                // argument is passed as null.
                Folder folder = new Folder((Integer) records.get(0), (String) records.get(1),
                        (Integer) records.get(2), (String) records.get(3), null,
                        (boolean) records.get(4), (boolean) records.get(5),
                        (Integer) records.get(6), (Integer) records.get(7));

                VTDocument document = null;
                // A null document id marks the row that a folder gets from the left join when it
                // has no documents.
                if (records.get(8) != null) {
                    Short maxWordTableColumn = (records.get(19)) != null ? (Short) records.get(19) : null;
                    document = new VTDocument((Integer) records.get(8), (String) records.get(9),
                            (Integer) records.get(10), (Integer) records.get(11),
                            (String) records.get(12), (String) records.get(13),
                            (String) records.get(14), (String) records.get(15),
                            (String) records.get(16), (Integer) records.get(17),
                            (String) records.get(18), maxWordTableColumn,
                            (String) records.get(20), (Integer) records.get(21), (Integer) records.get(22), (Integer) records.get(23), (Integer) records.get(24));
                }

                // The first row of a folder starts its list and later rows append to it. For
                // example, folder A with documents 1 and 2 gives [1] and then [1, 2]; folder B
                // with no documents gets its single null-document row and an empty list.
                if (!finalMap.containsKey(folder) || document == null) {
                    List<VTDocument> documentList = new ArrayList<>();

                    if (document != null) {
                        documentList.add(document);
                    }
                    finalMap.put(folder, documentList);
                } else {
                    finalMap.get(folder).add(document);
                }
            }
            return finalMap;
        } catch (Exception e) {
            throw new SQLException("Error getting Folders with Documents for workspace: " + workspaceId);
        }
    }

    /**
     * Returns null instead of throwing when no row matches, unlike getFolder.
     */
    public FoldersRecord getFolderRecord(int workspaceId, int folderId) throws SQLException {
        try {
            return dslContext.selectFrom(Folders.FOLDERS)
                    .where(Folders.FOLDERS.WORKSPACE_ID.equal(workspaceId))
                    .and(Folders.FOLDERS.ID.equal(folderId))
                    .fetchOne();
        } catch (Exception e) {
            throw new SQLException("Error getting folder records for workspace: " + workspaceId);
        }
    }

    public List<FoldersRecord> getFoldersRecords(int workspaceId) throws SQLException {
        try {
            return dslContext.selectFrom(Folders.FOLDERS)
                    .where(Folders.FOLDERS.WORKSPACE_ID.equal(workspaceId))
                    .orderBy(lower(Folders.FOLDERS.NAME).asc()).fetch()
                    .into(FoldersRecord.class);
        } catch (Exception e) {
            throw new SQLException("Error getting folders records for workspace: " + workspaceId);
        }
    }


    /**
     * Root folders are those whose parent id is null.
     */
    public List<Folder> getRootFolders(int workspaceId) throws SQLException {
        try {
            return dslContext.selectFrom(Folders.FOLDERS)
                    .where(Folders.FOLDERS.WORKSPACE_ID.equal(workspaceId))
                    .and(Folders.FOLDERS.PARENT_ID.isNull())
                    .orderBy(lower(Folders.FOLDERS.NAME).asc()).fetch()
                    .into(Folder.class);
        } catch (Exception e) {
            throw new SQLException("Error getting root folders");
        }
    }

    /**
     * Returns only direct children and applies no workspace filter; the parent id alone selects
     * them.
     */
    public List<Folder> getSubFolders(int folderId) throws SQLException {
        try {
            return dslContext.selectFrom(Folders.FOLDERS)
                    .where(Folders.FOLDERS.PARENT_ID.eq(folderId))
                    .orderBy(lower(Folders.FOLDERS.NAME).asc()).fetch()
                    .into(Folder.class);
        } catch (Exception e) {
            throw new SQLException("Error getting subfolders");
        }
    }

    /**
     * Reads the current row and writes every column back through updateFolder, so the rename also
     * rewrites the other fields with the values just read. Duplicate names are not checked here;
     * checkFolderNameExists is the method for that.
     */
    public void renameFolder(int workspaceId, int folderId, String newFolderName) throws SQLException {
        Folder f = getFolder(workspaceId, folderId);
        f.setName(newFolderName);
        updateFolder(f);
    }

    public void updateFolder(Folder folder) throws SQLException {
        try {
            // The generated DAO updates the row matching the folder's primary key, writing all of
            // its mapped fields.
            FoldersDao dao = new FoldersDao(dslContext.configuration());
            dao.update(folder);
        } catch (Exception e) {
            throw new SQLException("Error updating folder");
        }
    }

    public void updateFolderStatus(int folderId, String status) throws SQLException {
        try {
            // Sets the folder status, then sets the status of every document in that folder to
            // null, using two separate statements.
            dslContext.update(FOLDERS).set(FOLDERS.STATUS, status).where(FOLDERS.ID.eq(folderId)).execute();
            dslContext.update(DOCUMENTS).setNull(DOCUMENTS.STATUS).where(DOCUMENTS.FOLDER_ID.eq(folderId)).execute();
        } catch (Exception e) {
            throw new SQLException("Error updating folder status");
        }
    }

    public void setFolderReanalyseDiscovery(int folderId, boolean reanalyseDiscovery) throws SQLException {
        try {
            // Sets only the REANALYSE_DISCOVERY flag; a folderId that matches no row changes
            // nothing.
            dslContext.update(FOLDERS).set(FOLDERS.REANALYSE_DISCOVERY, reanalyseDiscovery).where(FOLDERS.ID.eq(folderId)).execute();
        } catch (Exception e) {
            throw new SQLException("Error setting folder reanalysis flag");
        }
    }

    public void setUpdateDiscovery(int folderId, boolean updateDiscovery) throws SQLException {
        try {
            dslContext.update(FOLDERS).set(FOLDERS.UPDATE_DISCOVERY, updateDiscovery).where(FOLDERS.ID.eq(folderId)).execute();
        } catch (Exception e) {
            // Unlike most methods here, the original exception is logged and also kept as the
            // cause of the rethrown SQLException.
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error setting folder update-discovery flag", e);
        }
    }

    public void deleteFolder(int folderId) throws SQLException {
        try {
            // The deleteFolder database routine performs the whole deletion.
            Routines.deleteFolder(dslContext.configuration(), folderId);
        } catch (Exception e) {
            throw new SQLException("Error deleting folder");
        }
    }

    public void refreshFolderGroupView(int folderId) throws SQLException {
        PreparedStatement stmt = null;

        // The connection comes from the factory for this folder id, and the unqualified name
        // folder_group_view is resolved on that connection.
        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // Log how long the refresh takes
            long startTime = (Calendar.getInstance()).getTimeInMillis();
            stmt = con.prepareStatement("REFRESH MATERIALIZED VIEW folder_group_view");
            stmt.execute();
            // Logs the elapsed wall-clock milliseconds of the refresh, for example 1250 for a run
            // of 1.25 seconds.
            log.info("refreshFolderGroupView: {}", Calendar.getInstance().getTimeInMillis() - startTime);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error refreshing materialized view 'folder_group_view'");
        } finally {
            // Try-with-resources closes the connection before this finally block runs, so the
            // statement is closed after its connection; closeQuietly accepts null when
            // prepareStatement was never reached.
            DbUtils.closeQuietly(stmt);
        }
    }

    public boolean hasDiscoveryIgnoreListBeenUpdated(int folderId) throws SQLException {
        try {
            // Joins the folder to its workspace's discovery_ignore row and tests whether the
            // folder's DISCOVERY_IGNORE_LIST_UPDATED is later than that row's LAST_UPDATED. For
            // example, a folder stamped 10:05 with the list updated at 10:00 returns true, and
            // with the list updated at 10:10 returns false.
            final Record1<Boolean> result = dslContext
                    .select(DSL.field(Folders.FOLDERS.DISCOVERY_IGNORE_LIST_UPDATED.gt(DiscoveryIgnore.DISCOVERY_IGNORE.LAST_UPDATED)))
                    .from(Folders.FOLDERS)
                    .join(DiscoveryIgnore.DISCOVERY_IGNORE).on(Folders.FOLDERS.WORKSPACE_ID.equal(DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID))
                    .where(Folders.FOLDERS.ID.eq(folderId))
                    .fetchAny();

            // Both no row (folder missing, or a workspace with no ignore entry) and a NULL
            // comparison (either timestamp null) give false; fetchAny takes one row if the join
            // returns several.
            return result != null && Boolean.TRUE.equals(result.component1());
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error checking folder has discovery ignore list been updated");
        }
    }

    public void updateDiscoveryIgnoreListUpdated(int folderId) throws SQLException {
        try {
            // Stamps the folder with the database's current local time, the value that
            // hasDiscoveryIgnoreListBeenUpdated compares against.
            dslContext.update(Folders.FOLDERS)
                    .set(Folders.FOLDERS.DISCOVERY_IGNORE_LIST_UPDATED, currentLocalDateTime())
                    .where(Folders.FOLDERS.ID.eq(folderId))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating folder discovery ignore list last updated");
        }
    }

    /**
     * Check if folder_group_view has any data.
     * <p>
     * A view that has not been populated yet is reported as having no data.
     *
     * @param folderId The folderId to check.
     * @return True if the view has been populated and has data.
     * @throws SQLException If data retrieval fails.
     */
    public boolean hasFolderGroupViewData(int folderId) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // EXISTS always returns exactly one row, so the single rs.next() below always lands on
            // a value.
            stmt = con.prepareStatement("SELECT EXISTS (SELECT 1 FROM folder_group_view LIMIT 1)");
            rs = stmt.executeQuery();
            rs.next();
            return rs.getBoolean(1);
        } catch (SQLException e) {
            // PostgreSQL rejects reads of a materialized view that has never been refreshed with a
            // message containing this text; that case maps to false instead of an error.
            if (e.getMessage().contains("has not been populated")) {
                // The view exists but has not been refreshed yet
                return false;
            }
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_DATA_FROM_FOLDER_GROUP_VIEW);
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    public List<GroupViewItem> getFolderGroupView(int folderId) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // The result set goes to GroupViewItem.recordsIntoGroupViewItems and is closed in
            // finally after that method returns, so it must read every row it needs before
            // returning.
            stmt = con.prepareStatement("SELECT folder_theme, doc_id, doc_name, freq, position FROM folder_group_view");
            rs = stmt.executeQuery();
            return GroupViewItem.recordsIntoGroupViewItems(rs);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_DATA_FROM_FOLDER_GROUP_VIEW);
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Calls a database routine to get the size of all documents in the folder
     */
    public long getFolderDocumentsSize(int folderId, int workspaceId) throws SQLException {
        try {
            // Argument order differs: this method takes folderId first, but the routine receives
            // workspaceId first.
            return Routines.getFolderDocumentSize(dslContext.configuration(), workspaceId, folderId);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting folder size");
        }
    }

    public void updateDictionaryId(int folderId, int dictionaryId) throws SQLException {
        try {
            // Points the folder at another dictionary id; a folderId that matches no row changes
            // nothing.
            dslContext.update(FOLDERS).set(FOLDERS.DICTIONARY_ID, dictionaryId).where(FOLDERS.ID.eq(folderId)).execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating folder dictionary_id");
        }
    }

    public void deleteNounPhrases(int folderId, int documentId) {
        // Schema-qualified table names are built from the folder id; for example, folder 7 gives
        // folder7.noun_phrase and folder7.doc_noun_group. Both deletes filter on doc_id, and with
        // no try/catch, jOOQ's unchecked exceptions reach the caller directly.
        dslContext.deleteFrom(table(format("folder%s.noun_phrase", folderId)))
                .where(field("doc_id").eq(documentId))
                .execute();

        dslContext.deleteFrom(table(format("folder%s.doc_noun_group", folderId)))
                .where(field("doc_id").eq(documentId))
                .execute();
    }

    public void deleteBigFile(int folderId, int documentId) {
        // The bigfile table keys its rows by document id in the id column.
        dslContext.deleteFrom(table(format("folder%s.bigfile", folderId)))
                .where(field("id").eq(documentId))
                .execute();
    }

    public boolean doesDocNameExist(int folderId, String docName) {
        // equalIgnoreCase compares without regard to case, so "Report.docx" and "report.DOCX"
        // count as the same name within the folder.
        int count = dslContext.select(count(DOCUMENTS.ID))
                .from(DOCUMENTS)
                .where(DOCUMENTS.FOLDER_ID.equal(folderId))
                .and(DOCUMENTS.NAME.equalIgnoreCase(docName))
                .fetchOne(0, int.class);

        // Any matching document, even more than one, makes the name count as taken.
        return count > 0;
    }

    /**
     * Moves one document's discovery rows from schema folder<oldDocSetId> to folder<newDocSetId>.
     * Four temporary tables first snapshot the old rows, with their concept text, before anything
     * is deleted. noun_phrase is inserted first because inserted rows receive new ids; noun,
     * doc_noun_group and folder_noun_group are then re-linked by joining on doc_id and concept.
     * Old folder_noun_group rows are deleted before noun_phrase because their subquery needs those
     * ids. For example, new 5, old 3 and document 9 read folder3 tables and create
     * folder5newdocnoun_phrases.
     */
    public void moveDocumentDiscoveryInfo(int newDocSetId, int oldDocSetId, int documentId) {

        //Folder(newDocSetId) -> Doc at folder (oldDocSetId) table doc noun phrase
        dslContext.execute("create temporary table folder" + newDocSetId + "newdocnoun_phrases as Select folder"
                + oldDocSetId + ".noun_phrase.doc_id, concept, occurrences, lower_concept from folder" + oldDocSetId
                + ".noun_phrase where  folder" + oldDocSetId + ".noun_phrase.doc_id=" + documentId + "");

        //Folder(newDocSetId) -> Doc at folder (oldDocSetId) table doc noun
        dslContext.execute("create temporary table folder" + newDocSetId + "newdocnoun as Select folder"
                + oldDocSetId + ".noun_phrase.doc_id, concept, noun from "
                + "folder" + oldDocSetId + ".noun inner join  "
                + "folder" + oldDocSetId + ".noun_phrase on folder" + oldDocSetId
                + ".noun.noun_phrase_id = folder" + oldDocSetId
                + ".noun_phrase.id where folder" + oldDocSetId + ".noun_phrase.doc_id = " + documentId + "");

        //Folder(newDocSetId) -> Doc at folder (oldDocSetId) table doc noun group
        dslContext.execute("create temporary table folder" + newDocSetId + "newdocnoungroup as select dng.group_name"
                + ", dng.doc_id, np.concept from folder" + oldDocSetId + ".doc_noun_group dng " +
                "inner join folder" + oldDocSetId + ".noun_phrase np on np.id = dng.noun_phrase_id " +
                "where np.doc_id=" + documentId + "");

        //Folder(newDocSetId) -> Doc at folder (oldDocSetId) table folder noun group
        dslContext.execute("create temporary table folder" + newDocSetId + "newfoldernoungroup as select fng.group_name"
                + ", np.concept from folder" + oldDocSetId + ".folder_noun_group fng" +
                " inner join folder" + oldDocSetId + ".noun_phrase np on np.id = fng.noun_phrase_id " +
                "where np.doc_id=" + documentId + "");


        //Folder(newDocSetId) table noun phrase --> pull data from temp table
        dslContext.execute("insert into folder" + newDocSetId + ".noun_phrase (doc_id, concept, occurrences, lower_concept)"
                + "select folder" + newDocSetId + "newdocnoun_phrases.doc_id, concept, occurrences, lower_concept from "
                + "folder" + newDocSetId + "newdocnoun_phrases");

        //Folder(newDocSetId) table noun --> pull data from temp table
        dslContext.execute("insert into folder" + newDocSetId + ".noun (noun_phrase_id"
                + ", noun) select folder" + newDocSetId + ".noun_phrase.id"
                + ", noun from folder" + newDocSetId + "newdocnoun"
                + " inner join folder" + newDocSetId + ".noun_phrase on folder"
                + newDocSetId + "newdocnoun.doc_id = folder" + newDocSetId + ".noun_phrase.doc_id"
                + " and folder" + newDocSetId + "newdocnoun.concept = folder" + newDocSetId
                + ".noun_phrase.concept");

        //Folder(newDocSetId) table doc noun group --> pull data from temp table
        dslContext.execute("insert into folder" + newDocSetId + ".doc_noun_group (group_name, doc_id, noun_phrase_id)"
                + " select ndng.group_name , np.doc_id, np.id from folder" + newDocSetId + "newdocnoungroup ndng" +
                " inner join folder" + newDocSetId + ".noun_phrase np on np.concept = ndng.concept" +
                " and np.doc_id=" + documentId + "");

        //Folder(newDocSetId) table folder noun group --> pull data from temp table
        dslContext.execute("insert into folder" + newDocSetId + ".folder_noun_group (group_name"
                + ", folder_id, noun_phrase_id) select nfng.group_name , "
                + "(select folder_id from (values (" + newDocSetId + ")) s(folder_id)) , np.id from folder"
                + newDocSetId + "newfoldernoungroup nfng inner join folder" + newDocSetId
                + ".noun_phrase np on np.concept = nfng.concept and np.doc_id=" + documentId + "");


        //Folder(newDocSetId) table bigfile
        dslContext.execute("insert into folder" + newDocSetId + ".bigfile (id, content) select "
                + "id, content from folder" + oldDocSetId + ".bigfile where id = " + documentId + "");


        //Delete bigfile record
        dslContext.execute("delete from folder" + oldDocSetId + ".bigfile where id = "
                + documentId + "");

        //Delete folder noun group record(s)
        dslContext.execute("delete from folder" + oldDocSetId + ".folder_noun_group where "
                + "noun_phrase_id in ( select id from folder" + oldDocSetId + ".noun_phrase where "
                + "doc_id = " + documentId + ")");


        //Delete noun phrase record(s)
        dslContext.execute("delete from folder" + oldDocSetId + ".noun_phrase where doc_id = " + documentId + "");

        //Delete doc noun group record(s)
        dslContext.execute("delete from folder" + oldDocSetId + ".doc_noun_group where doc_id = " + documentId + "");

        //Delete temp tables
        dslContext.execute("drop table folder" + newDocSetId
                + "newdocnoun_phrases");
        // PostgreSQL temporary tables are visible only to the session that created them, so these
        // drops and the earlier inserts find them only when all the execute calls share one
        // session. The folder id prefix keeps the names of moves into different folders apart. The
        // final step refreshes doc_group_view in the destination schema.
        dslContext.execute("drop table folder" + newDocSetId
                + "newdocnoun");
        dslContext.execute("drop table folder" + newDocSetId
                + "newdocnoungroup");
        dslContext.execute("drop table folder" + newDocSetId
                + "newfoldernoungroup");

        //Refresh Docs group view for curr doc set
        dslContext.execute("refresh materialized view folder" + newDocSetId + ".doc_group_view");

    }

}

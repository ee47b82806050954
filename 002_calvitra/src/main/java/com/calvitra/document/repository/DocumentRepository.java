/*
 * Reads and writes document rows in the shared documents table, and reaches into per-folder
 * databases for document content, content sizes and the group-view materialized view. Most methods
 * run one jOOQ statement through the injected DSLContext. A few use plain JDBC, either on the
 * public DataSource or on a connection the folder connection factory opens for a given folder id.
 * Many methods catch any exception and rethrow a new SQLException with a fixed message; only
 * createDocument keeps the original as the cause. The discovery-ignore methods and the group-view
 * methods work in pairs: one stamps or refreshes, the other checks.
 */
package com.calvitra.document.repository;

import static com.calvitra.documentstore.db.Routines.moveDocPosition;
import static com.calvitra.documentstore.db.Tables.FOLDERS;
import static com.calvitra.documentstore.db.tables.DiscoveryIgnore.DISCOVERY_IGNORE;
import static com.calvitra.documentstore.db.tables.Documents.DOCUMENTS;
import static com.calvitra.dto.GroupViewItem.recordsIntoGroupViewItems;
import static org.jooq.impl.DSL.any;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.using;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.daos.DocumentsDao;
import com.calvitra.dto.GroupViewItem;
import com.calvitra.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record;
import org.jooq.Record1;
import org.jooq.SQLDialect;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

/**
 * Registered as the primary Spring bean under the given name, so it is chosen over other beans of
 * this type when injection would otherwise be ambiguous.
 */
@Slf4j
@Repository("commonDocumentRepository")
@Primary
public class DocumentRepository {

    /**
     * Runs the jOOQ queries against the documents, folders and discovery-ignore tables of the
     * shared schema.
     */
    private final DSLContext dslContext;
    /**
     * Column label read both through DSL.field lookups and through JDBC getString, so it must
     * match the analysis column's name in the select lists.
     */
    private static final String ANALYSIS ="analysis";
    /**
     * Opens a connection for one folder id, used for bigfile content, content sizes and
     * doc_group_view.
     */
    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;
    private static final String ERROR_GETTING_DOCUMENTS_IN_FOLDER = "Error getting documents in folder";
    /**
     * Plain JDBC source for the queries that read the documents table without jOOQ.
     */
    private final DataSource publicDataSource;


    /**
     * Spring supplies all three collaborators; the fields are final and set once here.
     */
    @Autowired
    public DocumentRepository(DataSource publicDataSource, DSLContext dslContext,
            VTDataSourceConnectionFactory vtDataSourceConnectionFactory) {
        this.publicDataSource = publicDataSource;
        this.dslContext = dslContext;
        this.vtDataSourceConnectionFactory = vtDataSourceConnectionFactory;
    }

    /**
     * Returns empty when no row has this id; a row whose analysis is null gives a stream over zero
     * bytes instead, so a missing document can be told apart from a missing analysis.
     */
    public Optional<InputStream> streamDocumentAnalysisById(int documentId) {
        InputStream analysisStream = null;

        // fetchOne returns null for no row and raises a jOOQ exception if more than one row
        // matches.
        Record1<String> records =
                dslContext
                        .select(DOCUMENTS.ANALYSIS)
                        .from(DOCUMENTS)
                        .where(DOCUMENTS.ID.eq(documentId))
                        .fetchOne();

        if (records != null) {
            // The value is looked up by the plain column name rather than the generated field;
            // both refer to the single selected column.
            String analysis = records.getValue(DSL.field(ANALYSIS, String.class));
            // The text is encoded as UTF-8 and wrapped in memory, so the whole analysis is held on
            // the heap.
            analysisStream =
                    new ByteArrayInputStream(
                            (analysis != null ? analysis : "")
                                    .getBytes(StandardCharsets.UTF_8));
        }
        return Optional.ofNullable(analysisStream);
    }

    /**
     * Finds the row by folder id and document name and returns its analysis as a UTF-8 byte
     * stream, or empty when no row matches.
     */
    public Optional<InputStream> streamDocumentAnalysisByFolderIdAndName(
            int folderId, String name) {
        InputStream analysisStream = null;
        // The name match is exact, so case and extension must agree with the stored name.
        Record records =
                dslContext
                        .select(DOCUMENTS.ANALYSIS)
                        .from(DOCUMENTS)
                        .where(DOCUMENTS.FOLDER_ID.eq(folderId))
                        .and(DOCUMENTS.NAME.eq(name))
                        .fetchOne();

        if (records != null) {
            analysisStream =
                    new ByteArrayInputStream(
                            records.getValue(DSL.field(ANALYSIS, String.class))
                                    .getBytes(StandardCharsets.UTF_8));
        }
        return Optional.ofNullable(analysisStream);

    }

    /**
     * Resolves a document id from its folder and stored name, using -1 as the not-found value.
     */
    public int getDocIdForFolderIdAndDocRef(int folderId, String docRef) {
        Record1<Integer> records =
                dslContext
                        .select(DOCUMENTS.ID)
                        .from(DOCUMENTS)
                        .where(DOCUMENTS.FOLDER_ID.eq(folderId))
                        .and(DOCUMENTS.NAME.eq(docRef))
                        .fetchOne();
        // For example, folder 7 with no document named "a.docx" returns -1, while a match returns
        // its id.
        return records != null ? records.getValue(DOCUMENTS.ID) : -1;
    }

    /**
     * Reads the stored maximum word-table column for one document. When no row matches, fetchOne
     * gives null and the chained into throws, which the catch turns into 0, as it does for any
     * other failure.
     */
    public Integer getMaximumWordTableColumn(int docId) {
        try {
            return dslContext
                .select(DOCUMENTS.MAX_WORD_TABLE_COLUMN)
                .from(DOCUMENTS)
                .where(DOCUMENTS.ID.eq(docId))
                .fetchOne().into(int.class);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes the largest stored value across the given ids with SQL MAX, which skips nulls. For
     * example, values 3, 5 and null over three ids give 5. Any exception yields 0.
     */
    public Integer getMaximumWordTableColumn(List<Integer> docIds) {
        try {
            return dslContext
                    .select(DSL.max(DOCUMENTS.MAX_WORD_TABLE_COLUMN))
                    .from(DOCUMENTS)
                    .where(DOCUMENTS.ID.in(docIds))
                    .fetchOne().into(int.class);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Create a document
     *
     * @param doc
     * @throws SQLException
     * @return document id
     */
    public int createDocument(VTDocument doc) throws SQLException {
        // Inserts only name, workspace, folder, detected language and dictionary id; every other
        // column is left to the database.
        try {
            // RETURNING hands back the generated id in the same round trip.
            return dslContext
                            .insertInto(
                                    DOCUMENTS,
                                    DOCUMENTS.NAME,
                                    DOCUMENTS.WORKSPACE_ID,
                                    DOCUMENTS.FOLDER_ID,
                                    DOCUMENTS.LANGUAGE_DETECTED,
                                    DOCUMENTS.DICTIONARY_ID)
                            .values(
                                    doc.getName(),
                                    doc.getWorkspaceId(),
                                    doc.getFolderId(),
                                    doc.getLanguageDetected(),
                                    doc.getDictionaryId())
                            .returning(DOCUMENTS.ID)
                            .fetchOne()
                            .getId();
        } catch (Exception e) {
            // Unlike most methods here, the original exception is attached as the cause.
            throw new SQLException("Error creating document", e);
        }
    }

    /**
     * Retrieve a document
     *
     * @param workspaceId
     * @param documentId
     * @throws SQLException
     */
    public VTDocument getDocument(int workspaceId, int documentId) throws SQLException {
        // Both workspace and id must match, so an id from another workspace is treated as absent.
        try {
            // fetchAny returns null when nothing matches; the following into then throws, and the
            // caller receives the generic SQLException rather than null.
            return dslContext
                            .selectFrom(DOCUMENTS)
                            .where(DOCUMENTS.WORKSPACE_ID.equal(workspaceId))
                            .and(DOCUMENTS.ID.equal(documentId))
                            .fetchAny()
                            .into(VTDocument.class);
        } catch (Exception e) {
            throw new SQLException("Error getting document");
        }
    }

    /**
     * Checks a document belongs to a folder
     *
     * @param workspaceId
     * @param folderId
     * @param documentId
     * @return true if belongs
     * @throws SQLException
     */
    public boolean documentExistsInFolder(int workspaceId, int folderId, int documentId)
            throws SQLException {
        // Requires workspace, folder and id to all match; fetchExists wraps the select in an
        // EXISTS query, so no row data is transferred.
        try {
            return dslContext.fetchExists(
                    dslContext
                            .selectFrom(DOCUMENTS)
                            .where(DOCUMENTS.ID.equal(documentId))
                            .and(DOCUMENTS.WORKSPACE_ID.equal(workspaceId))
                            .and(DOCUMENTS.FOLDER_ID.equal(folderId)));
        } catch (Exception e) {
            // The stack trace is logged here because the rethrown exception carries no cause.
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error checking document belongs to folder");
        }
    }

    /**
     * Retrieve document file name.
     *
     * @param documentId
     * @param workspaceId
     * @throws SQLException
     * @return document file name
     */
    public String getDocumentName(int workspaceId, int documentId) throws SQLException {
        // fetchOne(field) gives null when no row matches, so a missing document returns null here
        // rather than throwing.
        try {
            return dslContext
                    .select(DOCUMENTS.NAME)
                    .from(DOCUMENTS)
                    .where(DOCUMENTS.WORKSPACE_ID.equal(workspaceId))
                    .and(DOCUMENTS.ID.equal(documentId))
                    .fetchOne(DOCUMENTS.NAME);
        } catch (Exception e) {
            throw new SQLException("Error getting document");
        }
    }

    /**
     * Retrieves a list of documents in a workspace
     *
     * @param workspaceId
     * @throws SQLException
     * @return a list of documents
     */
    public List<VTDocument> getDocuments(int workspaceId) throws SQLException {
        // Returns the rows in database order, or an empty list when the workspace has no
        // documents.
        try {
            return dslContext
                    .selectFrom(DOCUMENTS)
                    .where(DOCUMENTS.WORKSPACE_ID.equal(workspaceId))
                    .fetch()
                    .into(VTDocument.class);

        } catch (Exception e) {
            throw new SQLException("Error getting documents for workspace");
        }
    }

    /**
     * Gets document count in a workspace
     *
     * @param workspaceId
     * @return count
     * @throws SQLException
     */
    public int getDocumentCount(int workspaceId) throws SQLException {
        // fetchCount wraps the select as a subquery and counts its rows.
        try {
            return dslContext.fetchCount(
                    DSL.selectFrom(DOCUMENTS).where(DOCUMENTS.WORKSPACE_ID.equal(workspaceId)));
        } catch (Exception e) {
            throw new SQLException("Error getting documents count");
        }
    }

    /**
     * Retrieves a document
     *
     * @param workspaceId
     * @param folderId
     * @param documentName
     * @throws SQLException
     * @return the document, or null if none matches
     */
    public VTDocument getDocument(int workspaceId, int folderId, String documentName) throws SQLException {
        try {
            // Fetches all matches and keeps the first in database order, since no ORDER BY is
            // applied; null when there are none.
            List<VTDocument> documents = dslContext
                    .selectFrom(DOCUMENTS)
                    .where(
                            DOCUMENTS
                                    .WORKSPACE_ID
                                    .equal(workspaceId)
                                    .and(DOCUMENTS.FOLDER_ID.equal(folderId))
                                    .and(DOCUMENTS.NAME.equal(documentName)))

                    .fetch()
                    .into(VTDocument.class);
            if (documents.isEmpty()) {
                return null;
            }
            return documents.get(0);


        } catch (Exception e) {
            throw new SQLException("Error getting document");
        }
    }

    /**
     * Retrieve the document with the highest name matching the LIKE filter.
     *
     * @param workspaceId
     * @param folderId
     * @param documentName
     * @return the matching document, if any
     */
    public Optional<VTDocument> getLatestDocumentWithNameLikeFilter(int workspaceId,
            int folderId, String documentName) {
        // The name is used as a LIKE pattern, so the caller supplies any wildcards. Descending
        // name order picks the lexicographically greatest match: pattern "report_%" over report_2
        // and report_10 returns report_2. Failures are not wrapped here.
        return Optional.ofNullable(dslContext
                .selectFrom(DOCUMENTS)
                .where(
                        DOCUMENTS
                                .WORKSPACE_ID
                                .equal(workspaceId)
                                .and(DOCUMENTS.FOLDER_ID.equal(folderId))
                                .and(DOCUMENTS.NAME.like(documentName))
                )
                .orderBy(DOCUMENTS.NAME.desc())
                .fetch()
                .into(VTDocument.class)
                .stream()
                .findFirst().orElse(null));
    }

    /**
     * Retrieve a document and its associated content
     *
     * @param folderId
     * @param documentId
     * @return map of document and documentContent
     * @throws SQLException
     */
    public Map<VTDocument, byte[]> getDocumentAndContent(int folderId, int documentId)
            throws SQLException {
        // Each matched row becomes a key whose value starts null and is replaced when bigfile
        // content is found, so a document with no content row keeps a null value. The map is empty
        // when the id is not in the folder.
        Map<VTDocument, byte[]> documentAndContent = new HashMap<>();

        // Only identity columns are read; other VTDocument fields stay unset.
        String sqlDocument =
                "select documents.id, documents.name, documents.folder_id, documents.workspace_id "
                        + "from documents "
                        + "where documents.id = ? "
                        + "and documents.folder_id = ?";
        // This connection is closed before the folder connection is opened, so the two are never
        // held at once.
        try (Connection con = publicDataSource.getConnection();
                PreparedStatement stmtDocument = con.prepareStatement(sqlDocument); ) {
            stmtDocument.setInt(1, documentId);
            stmtDocument.setInt(2, folderId);
            try (ResultSet rsDocument = stmtDocument.executeQuery(); ) {
                while (rsDocument.next()) {
                    VTDocument vtDocument = new VTDocument();
                    vtDocument.setId(rsDocument.getInt("id"));
                    vtDocument.setName(rsDocument.getString("name"));
                    vtDocument.setFolderId(rsDocument.getInt("folder_id"));
                    vtDocument.setWorkspaceId(rsDocument.getInt("workspace_id"));
                    documentAndContent.put(vtDocument, null);
                }
            }
        }
        // Content lives in a schema named after the folder: folder 42 reads from folder42.bigfile.
        // The folder id is an int, so the formatted name can hold only digits and a minus sign.
        String schemaName = "folder" + folderId;
        String contentSql = "select content from %s.bigfile where id = ?".formatted(schemaName);
        // One prepared statement is reused for every key by rebinding its parameter.
        try (Connection folderCon = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId); PreparedStatement stmtContent = folderCon.prepareStatement(
                contentSql)) {
            // A failure for one document is logged and the loop moves on, leaving that document's
            // value null.
            documentAndContent.keySet().forEach(vtDocument -> {
                try {
                    stmtContent.setInt(1, vtDocument.getId());
                    try (ResultSet rsContent = stmtContent.executeQuery()) {
                        while (rsContent.next()) {
                            // replace only changes an existing key; if several content rows
                            // matched, the last one read wins.
                            documentAndContent.replace(vtDocument, rsContent.getBytes("content"));
                        }
                    }
                } catch (SQLException e) {
                    log.error("Error retrieving content for document {}", CommonUtils.getStackTrace(e));
                }
            });
        }

        return documentAndContent;
    }

    /**
     * Maps each document id to the byte length of its bigfile content, computed in the database so
     * the content itself is never transferred. Ids without a content row are absent from the
     * result.
     */
    public Map<Integer, Integer> queryDocumentsContentSizes(int folderId, List<Integer> documentIds) throws SQLException {
        // An empty list returns at once without opening a folder connection.
        if (documentIds.isEmpty()) {
            return Collections.emptyMap();
        }

        // Schema-qualified quoted name: folder 9 becomes "folder9"."bigfile".
        Table<?> bigfile = DSL.table(DSL.name("folder" + folderId, "bigfile"));
        Field<Integer> id = DSL.field(DSL.name("id"), Integer.class);
        Field<byte[]> content = field(DSL.name("content"), byte[].class);
        try (Connection con = vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // A separate jOOQ context bound to the folder connection with the PostgreSQL dialect,
            // so the ANY array binding is rendered for that database.
            DSLContext dsl = using(con, SQLDialect.POSTGRES);
            // octet_length counts bytes, and the alias lets fetchMap read the size back by name.
            return dsl.select(id, DSL.function(OCTET_LENGTH_FUNCTION, Integer.class, content).as(CONTENT_SIZE))
                    .from(bigfile)
                    .where(id.eq(any(documentIds.toArray(new Integer[0]))))
                    .fetchMap(id, field(DSL.name(CONTENT_SIZE), Integer.class));
        }
    }
    /**
     * Alias shared by the select and the fetchMap lookup; both must use the same string.
     */
    public static final String CONTENT_SIZE = "content_size";
    /**
     * Database function name passed to DSL.function.
     */
    public static final String OCTET_LENGTH_FUNCTION = "octet_length";

    /**
     * @param analysis
     * @param folderId
     * @param documentName
     * @throws SQLException
     */
    public void updateAnalysis(String analysis, int folderId, String documentName)
            throws SQLException {
        // Matches on folder and name, so every row with that name in the folder is updated; zero
        // matches is not an error.
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.ANALYSIS, analysis)
                    .where(DOCUMENTS.FOLDER_ID.eq(folderId).and(DOCUMENTS.NAME.eq(documentName)))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating document analysis");
        }
    }

    /**
     * Get documents in folder
     *
     * @param folderId
     * @return list of documents ordered by position
     * @throws SQLException
     */
    public List<VTDocument> getDocumentsInFolder(Integer folderId) throws SQLException {
        // Ordering by position gives the folder's document order, the same order that
        // moveDocumentPosition changes.
        try {
            return dslContext
                    .selectFrom(DOCUMENTS)
                    .where(DOCUMENTS.FOLDER_ID.equal(folderId))
                    .orderBy(DOCUMENTS.POSITION)
                    .fetch()
                    .into(VTDocument.class);

        } catch (Exception e) {
            throw new SQLException(ERROR_GETTING_DOCUMENTS_IN_FOLDER);
        }
    }

    /**
     * Writes the analysis text and word count together in one statement. Exceptions propagate
     * unwrapped, and a missing id updates nothing.
     */
    public void updateDocumentAnalysis(int id, String stats, int wordCount) {
        dslContext
                .update(DOCUMENTS)
                .set(DOCUMENTS.ANALYSIS, stats)
                .set(DOCUMENTS.WORD_COUNT, wordCount)
                .where(DOCUMENTS.ID.equal(id))
                .execute();
    }

    /**
     * Gets a list of documents belonging to a folder
     *
     * @param workspaceId
     * @param folderId
     * @return list of documents
     * @throws SQLException
     */
    public List<VTDocument> getDocumentsInFolder(int workspaceId, int folderId)
            throws SQLException {
        // Same as the folder-only variant, but the workspace must match too.
        try {
            return dslContext
                    .selectFrom(DOCUMENTS)
                    .where(DOCUMENTS.WORKSPACE_ID.equal(workspaceId))
                    .and(DOCUMENTS.FOLDER_ID.equal(folderId))
                    .orderBy(DOCUMENTS.POSITION)
                    .fetch()
                    .into(VTDocument.class);

        } catch (Exception e) {
            throw new SQLException(ERROR_GETTING_DOCUMENTS_IN_FOLDER);
        }
    }

    /**
     * Gets a list of documents belonging to a folder
     *
     * @param workspaceId
     * @param folderId
     * @param documentIds
     * @return list of documents
     * @throws SQLException
     */
    public List<VTDocument> getDocumentsInFolder(int workspaceId, int folderId, List<Integer> documentIds)
            throws SQLException {
        // Restricts the result further to the given ids while keeping position order.
        try {
            return dslContext
                    .selectFrom(DOCUMENTS)
                    .where(DOCUMENTS.WORKSPACE_ID.equal(workspaceId))
                    .and(DOCUMENTS.FOLDER_ID.equal(folderId))
                    .and(DOCUMENTS.ID.in(documentIds))
                    .orderBy(DOCUMENTS.POSITION)
                    .fetch()
                    .into(VTDocument.class);

        } catch (Exception e) {
            throw new SQLException(ERROR_GETTING_DOCUMENTS_IN_FOLDER);
        }
    }

    /**
     * Move a document to before or after another document in the list
     *
     * @throws SQLException
     */
    public List<VTDocument> moveDocumentPosition(
            int folderId, int srcDocId, int destDocId, boolean moveBefore) throws SQLException {
        // The stored routine does the reordering in the database. The folder's documents are then
        // read back in their new position order, so the caller gets the result without a second
        // call.
        try {
            // Runs with dslContext's configuration, so it uses the same connection source as the
            // other queries.
            moveDocPosition(dslContext.configuration(), folderId, srcDocId, destDocId, moveBefore);
            return dslContext
                    .selectFrom(DOCUMENTS)
                    .where(DOCUMENTS.FOLDER_ID.equal(folderId))
                    .orderBy(DOCUMENTS.POSITION)
                    .fetch()
                    .into(VTDocument.class);

        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error moving document");
        }
    }

    /**
     * Save document status
     *
     * @param docId
     * @param status
     * @throws SQLException
     */
    public void updateDocumentStatus(int docId, String status) throws SQLException {
        // Status is stored as free text; a missing id updates nothing.
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.STATUS, status)
                    .where(DOCUMENTS.ID.eq(docId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating document status");
        }
    }

    /**
     * Stores the hash for one document; any exception is replaced by a fixed-message SQLException
     * with no cause.
     */
    public void updateReadabilityHash(int docId, String hash) throws SQLException {
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.READABILITY_HASH, hash)
                    .where(DOCUMENTS.ID.eq(docId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating document readability hash");
        }
    }

    /**
     * Update Documents bad_lang_dict_hash with specific hash. This also marks
     * bad lang dictionary as up to date.
     *
     * @param docId
     * @param hash
     * @throws SQLException
     */
    public void updateDocBadDictionaryHash(int docId, String hash) throws SQLException {
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.BAD_LANG_DICT_HASH, hash)
                    .where(DOCUMENTS.ID.eq(docId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating document bad lang dictionary hash");
        }
    }

    /**
     * Update Documents bad_lang_dict_hash with specific hash. This also marks
     * bad lang dictionary as up to date.
     *
     * @param workspaceId
     * @param folderId
     * @param docsToUpdate
     * @param hash
     * @throws SQLException
     */
    public void updateDocsBadDictionaryHash(int workspaceId, int folderId, List<String> docsToUpdate, String hash)
            throws SQLException {
        // Only documents whose names appear in the list are stamped; others in the folder keep
        // their previous hash.
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.BAD_LANG_DICT_HASH, hash)
                    .where(DOCUMENTS.FOLDER_ID.eq(folderId))
                    .and(DOCUMENTS.WORKSPACE_ID.eq(workspaceId))
                    .and(DOCUMENTS.NAME.in(docsToUpdate))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating documents bad lang dictionary hash");
        }
    }

    /**
     * Update Documents good_lang_dict_hash with specific hash. This also marks
     * good lang dictionary as up to date.
     *
     * @param workspaceId
     * @param folderId
     * @param hash
     * @throws SQLException
     */
    public void updateDocsGoodDictionaryHash(int workspaceId, int folderId, String hash)
            throws SQLException {
        // Unlike the bad-dictionary variant, every document in the folder and workspace is
        // stamped.
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.GOOD_LANG_DICT_HASH, hash)
                    .where(DOCUMENTS.FOLDER_ID.eq(folderId))
                    .and(DOCUMENTS.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating documents good lang dictionary hash");
        }
    }

    /**
     * Update Document good_lang_dict_hash with specific hash. This also marks
     * good lang dictionary as up to date.
     *
     * @param docId
     * @param hash
     * @throws SQLException
     */
    public void updateDocGoodDictionaryHash(int docId, String hash) throws SQLException {
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.GOOD_LANG_DICT_HASH, hash)
                    .where(DOCUMENTS.ID.eq(docId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating document good lang dictionary hash");
        }
    }

    /**
     * Update the specified document with the specified dictionary ID
     *
     * @param documentId
     * @param dictionaryId
     * @throws SQLException
     */
    public void updateDictionaryId(int documentId, int dictionaryId) throws SQLException {
        try {
            dslContext
                    .update(DOCUMENTS)
                    .set(DOCUMENTS.DICTIONARY_ID, dictionaryId)
                    .where(DOCUMENTS.ID.eq(documentId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating document dictionary_id");
        }
    }

    /**
     * Updates the document
     *
     * @param document
     * @throws SQLException
     */
    public void updateDocument(VTDocument document) throws SQLException {
        try {
            // The generated DAO updates by primary key, so the document's id selects the row and
            // its other fields overwrite the stored values.
            DocumentsDao dao = new DocumentsDao(dslContext.configuration());
            dao.update(document);
        } catch (Exception e) {
            throw new SQLException("Error updating document");
        }
    }

    /**
     * Stores the maximum word table column used by a document.
     *
     * @param documentId
     * @param maxColumnValue
     * @return the stored value
     * @throws SQLException
     */
    public int addMaxColumnValue(int documentId, int maxColumnValue) throws SQLException {
        try {
            // Plain SQL with bind values rather than the generated table.
            dslContext.execute("UPDATE documents SET max_word_table_column = ?  where id = ?",
                    maxColumnValue,
                    documentId);
        } catch (Exception e) {
            throw new SQLException("Error updating a max table column");
        }
        // Returns the argument unchanged, not a value read back from the database.
        return maxColumnValue;
    }

    /**
     * Loads the analysis text and parses it into a DocumentAnalysis through the entity's own
     * mapper.
     */
    public DocumentAnalysis getDocumentAnalysis(int workspaceId, int folderId,
            int documentId) throws SQLException {
        String content = getDocumentAnalysisString(workspaceId, folderId, documentId);
        return DocumentAnalysis.mapRecordToDocumentAnalysis(content);
    }

    /**
     * Folder, document and workspace must all match.
     */
    public String getDocumentAnalysisString(int workspaceId, int folderId,
            int documentId) throws SQLException {
        // Declared outside the try so the finally block can close them; only the connection is
        // managed by try-with-resources.
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try (Connection con = this.publicDataSource.getConnection();) {
            stmt = con.prepareStatement(
                    "SELECT analysis FROM documents d WHERE d.folder_id = ? "
                            + " AND id = ? AND d.workspace_id = ?");
            stmt.setInt(1, folderId);
            stmt.setInt(2, documentId);
            stmt.setInt(3, workspaceId);
            rs = stmt.executeQuery();
            // The result of next is not checked; with no row, getString throws, which surfaces as
            // the generic SQLException.
            rs.next();
            // Read by label, so the select list must expose the column as analysis.
            return rs.getString(ANALYSIS);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting document analysis");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Finds whether document groups view has been populated, catches exception
     * when it hasn't
     *
     * @param folderId
     * @return true if populated
     * @throws SQLException
     */
    public boolean hasDocumentGroupViewData(int folderId) throws SQLException {

        // Runs in the folder's database, where doc_group_view is a materialized view.
        ResultSet rs = null;
        PreparedStatement stmt = null;
        boolean exists = false;
        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // EXISTS over LIMIT 1 returns a single boolean row, true when the view has at least
            // one row.
            stmt = con.prepareStatement("SELECT EXISTS (SELECT 1 FROM doc_group_view LIMIT 1)");
            rs = stmt.executeQuery();
            rs.next();
            exists = rs.getBoolean(1);
        } catch (SQLException e) {
            // PostgreSQL refuses to read a materialized view that has no data yet, and its message
            // contains this phrase; that case is reported as false rather than as an error.
            if (e.getMessage().contains("has not been populated")) {
                return false;
            } else {
                log.error(CommonUtils.getStackTrace(e));
                throw new SQLException("Error getting data from 'doc_group_view'");
            }
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
        // Reached only when the query succeeded; false here means the view is populated but empty.
        return exists;
    }

    /**
     * get document group view item list
     *
     * @param folderId
     * @param docId
     * @return group view items of the document
     * @throws SQLException
     */
    public List<GroupViewItem> getDocGroupView(int folderId, int docId) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        // Reads group rows for one document from the folder's view.
        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {
            // DISTINCT removes repeated rows; the constant 0 fills a fifth column of the result
            // set.
            stmt = con.prepareStatement(
                    "SELECT DISTINCT doc_theme, doc_id, doc_name, freq, 0 "
                            + "FROM doc_group_view where doc_id = ?");
            stmt.setInt(1, docId);
            rs = stmt.executeQuery();
            // The result set is consumed here, before finally closes it.
            return recordsIntoGroupViewItems(rs);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting data from 'doc_group_view'");
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Refresh data in doc_group_view materialized view
     *
     * @param folderId
     * @throws SQLException
     */
    public void refreshDocGroupView(int folderId) throws SQLException {
        PreparedStatement stmt = null;
        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId)) {

            // Timing uses wall-clock milliseconds, and the elapsed time is logged at info level.
            long startTime = Calendar.getInstance().getTimeInMillis();
            // Rebuilds the view's contents for the whole folder, which hasDocumentGroupViewData
            // and getDocGroupView then read.
            stmt = con.prepareStatement("REFRESH MATERIALIZED VIEW doc_group_view");
            stmt.execute();
            log.info("refreshDocGroupView: {}",
                    Calendar.getInstance().getTimeInMillis() - startTime);
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error refreshing materialized view 'doc_group_view'");
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * check whether discovery ignore list has been updated
     *
     * @param folderId
     * @return true if the folder's documents were marked after the ignore list last changed
     * @throws SQLException
     */
    public boolean hasDiscoveryIgnoreListBeenUpdated(int folderId) throws SQLException {
        // Compares each folder document's stamp with its workspace's ignore-list timestamp, but
        // fetchAny takes just one joined row, so the answer reflects that row only.
        try {
            Record1<Boolean> result = dslContext
                    .select(
                            field(
                                    DOCUMENTS.DISCOVERY_IGNORE_LIST_UPDATED
                                            .gt(DISCOVERY_IGNORE.LAST_UPDATED)))
                    .from(DOCUMENTS)
                    .join(DISCOVERY_IGNORE)
                    .on(DOCUMENTS.WORKSPACE_ID.equal(DISCOVERY_IGNORE.WORKSPACE_ID))
                    .where(DOCUMENTS.FOLDER_ID.eq(folderId))
                    .fetchAny();

            // No rows, a null timestamp on either side (the comparison yields null) or a false
            // comparison all give false. For example, a stamp of 10:05 against last updated 10:00
            // gives true.
            return result != null && Boolean.TRUE.equals(result.component1());
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error checking document has discovery ignore list been updated");
        }
    }

    /**
     * Stamps every document in the folder with the database's current local time, the value
     * hasDiscoveryIgnoreListBeenUpdated compares against.
     */
    public void updateDiscoveryIgnoreListUpdated(int folderId) throws SQLException {
        try {
            dslContext.update(DOCUMENTS)
                    .set(DOCUMENTS.DISCOVERY_IGNORE_LIST_UPDATED, DSL.currentLocalDateTime())
                    .where(DOCUMENTS.FOLDER_ID.eq(folderId))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating document discovery ignore list last updated");
        }
    }

    /**
     * With no row, fetchOne gives null and into throws, which becomes the SQLException; a null
     * language on an existing row returns null.
     */
    public String getDocDetectedLanguage(int docId) throws SQLException {
        try {
            return dslContext.select(DOCUMENTS.LANGUAGE_DETECTED)
                    .from(DOCUMENTS)
                    .where(DOCUMENTS.ID.eq(docId))
                    .fetchOne()
                    .into(String.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting detected language from Documents table");
        }
    }

    /**
     * Returns null both when no row matches and when the stored count is null; the Optional only
     * avoids dereferencing a missing record.
     */
    public Integer getDocParagraphCount(int workspaceId, int docId) throws SQLException {
        try {
            return Optional.ofNullable(dslContext
                    .select(DOCUMENTS.PARAGRAPH_COUNT)
                    .from(DOCUMENTS)
                    .where(DOCUMENTS.ID.eq(docId))
                    .and(DOCUMENTS.WORKSPACE_ID.eq(workspaceId))
                    .fetchOne()).map(r -> r.into(Integer.class))
                    .orElse(null);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting paragraphs count from documents table");
        }
    }

    /**
     * Removes only the documents row; exceptions propagate unwrapped.
     */
    public void deleteDocument(int documentId) {
        dslContext.delete(DOCUMENTS).where(DOCUMENTS.ID.eq(documentId)).execute();
    }

    /**
     * Sets the folder and name of the row with the given id in one statement, so the move and the
     * rename happen together.
     */
    public void moveDocuments(int documentId, int newFolderId, String newName) {
        dslContext.update(DOCUMENTS)
                .set(DOCUMENTS.FOLDER_ID, newFolderId)
                .set(DOCUMENTS.NAME, newName)
                .where(DOCUMENTS.ID.equal(documentId))
                .execute();
    }

    /**
     * Lists documents in the workspace's folders whose status is exactly "Running", ordered by
     * document position across all those folders. Each array holds folder id, folder name,
     * document name and document status, in that order.
     */
    public List<Object[]> reanalysing(int workspaceId) {
        return dslContext.select(FOLDERS.ID, FOLDERS.NAME, DOCUMENTS.NAME, DOCUMENTS.STATUS)
                .from(FOLDERS)
                .innerJoin(DOCUMENTS)
                .on(DOCUMENTS.FOLDER_ID.eq(FOLDERS.ID))
                .where(FOLDERS.WORKSPACE_ID.equal(workspaceId))
                .and(FOLDERS.STATUS.eq("Running"))
                .orderBy(DOCUMENTS.POSITION.asc())
                .fetch()
                .into(Object[].class);
    }

}

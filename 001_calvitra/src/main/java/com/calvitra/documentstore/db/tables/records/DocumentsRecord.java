/*
 * Holds one row of the documents table as a mutable jOOQ record, with typed accessors that read
 * and write eighteen slots by their position in the table. Each setter stores into a slot and
 * marks it changed, and each getter casts the slot back to its column type. key() exposes a
 * one-column Integer primary key, which the record uses to find its row when it updates, deletes
 * or refreshes. The three constructors bind the record to Documents.DOCUMENTS but leave it
 * detached, so it must be attached to a jOOQ configuration before it can be stored. The two
 * constructors that copy values then clear the changed flag on every slot that is still null.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Documents;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression mainly covers the raw Record1 cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DocumentsRecord extends UpdatableRecordImpl<DocumentsRecord> {

    // jOOQ records are serializable, and a fixed id keeps a serialized record readable after this
    // class is recompiled, as long as its fields stay compatible.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>documents.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>documents.id</code>.
     */
    public Integer getId() {
        // Index 0 must match the position of documents.id in the table's field list. Each setter
        // and getter pair shares one index, so inserting a column means shifting every later
        // index.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>documents.name</code>.
     */
    public void setName(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>documents.name</code>.
     */
    public String getName() {
        // Returns null when the slot was never set, as on a record made by the no-argument
        // constructor. Casting null succeeds, so no exception is thrown here.
        return (String) get(1);
    }

    /**
     * Setter for <code>documents.folder_id</code>.
     */
    public void setFolderId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>documents.folder_id</code>.
     */
    public Integer getFolderId() {
        // A missing folder id comes back as null, not 0, so a caller that unboxes it into an int
        // must check for null first.
        return (Integer) get(2);
    }

    /**
     * Setter for <code>documents.position</code>.
     */
    public void setPosition(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>documents.position</code>.
     */
    public Integer getPosition() {
        // position is a boxed Integer like the other counts. The record places no range or
        // ordering rule on it.
        return (Integer) get(3);
    }

    /**
     * Setter for <code>documents.status</code>.
     */
    public void setStatus(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>documents.status</code>.
     */
    public String getStatus() {
        // Any string can be stored in status. The record checks nothing against a set of allowed
        // values.
        return (String) get(4);
    }

    /**
     * Setter for <code>documents.analysis</code>.
     */
    public void setAnalysis(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>documents.analysis</code>.
     */
    public String getAnalysis() {
        // analysis is held as plain String text, without parsing.
        return (String) get(5);
    }

    /**
     * Setter for <code>documents.bad_lang_dict_hash</code>.
     */
    public void setBadLangDictHash(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>documents.bad_lang_dict_hash</code>.
     */
    public String getBadLangDictHash() {
        // Each of the three hash slots at indices 6, 7 and 8 is an independent String. The record
        // neither computes nor compares them.
        return (String) get(6);
    }

    /**
     * Setter for <code>documents.good_lang_dict_hash</code>.
     */
    public void setGoodLangDictHash(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>documents.good_lang_dict_hash</code>.
     */
    public String getGoodLangDictHash() {
        return (String) get(7);
    }

    /**
     * Setter for <code>documents.readability_hash</code>.
     */
    public void setReadabilityHash(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>documents.readability_hash</code>.
     */
    public String getReadabilityHash() {
        return (String) get(8);
    }

    /**
     * Setter for <code>documents.readability_whitelist_count</code>.
     */
    public void setReadabilityWhitelistCount(Integer value) {
        set(9, value);
    }

    /**
     * Getter for <code>documents.readability_whitelist_count</code>.
     */
    public Integer getReadabilityWhitelistCount() {
        // The whitelist count is an Integer at index 9 and may be null, which is distinct from 0.
        return (Integer) get(9);
    }

    /**
     * Setter for <code>documents.language_detected</code>.
     */
    public void setLanguageDetected(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>documents.language_detected</code>.
     */
    public String getLanguageDetected() {
        return (String) get(10);
    }

    /**
     * Setter for <code>documents.max_word_table_column</code>.
     */
    public void setMaxWordTableColumn(Short value) {
        set(11, value);
    }

    /**
     * Getter for <code>documents.max_word_table_column</code>.
     */
    public Short getMaxWordTableColumn() {
        // Slot 11 holds a Short, so a caller with an int must narrow it. A value above 32767
        // wraps: for example, (short) 40000 yields -25536.
        return (Short) get(11);
    }

    /**
     * Setter for <code>documents.analysis_version</code>.
     */
    public void setAnalysisVersion(String value) {
        set(12, value);
    }

    /**
     * Getter for <code>documents.analysis_version</code>.
     */
    public String getAnalysisVersion() {
        // analysis_version is a String, so versions compare as text, not as numbers.
        return (String) get(12);
    }

    /**
     * Setter for <code>documents.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(13, value);
    }

    /**
     * Getter for <code>documents.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // workspace_id and dictionary_id are plain Integer references. The record does not check
        // that they point at existing rows.
        return (Integer) get(13);
    }

    /**
     * Setter for <code>documents.dictionary_id</code>.
     */
    public void setDictionaryId(Integer value) {
        set(14, value);
    }

    /**
     * Getter for <code>documents.dictionary_id</code>.
     */
    public Integer getDictionaryId() {
        return (Integer) get(14);
    }

    /**
     * Setter for <code>documents.word_count</code>.
     */
    public void setWordCount(Integer value) {
        set(15, value);
    }

    /**
     * Getter for <code>documents.word_count</code>.
     */
    public Integer getWordCount() {
        // word_count and paragraph_count are stored as given. The record does not derive them from
        // analysis.
        return (Integer) get(15);
    }

    /**
     * Setter for <code>documents.paragraph_count</code>.
     */
    public void setParagraphCount(Integer value) {
        set(16, value);
    }

    /**
     * Getter for <code>documents.paragraph_count</code>.
     */
    public Integer getParagraphCount() {
        return (Integer) get(16);
    }

    /**
     * Setter for <code>documents.discovery_ignore_list_updated</code>.
     */
    public void setDiscoveryIgnoreListUpdated(LocalDateTime value) {
        set(17, value);
    }

    /**
     * Getter for <code>documents.discovery_ignore_list_updated</code>.
     */
    public LocalDateTime getDiscoveryIgnoreListUpdated() {
        // LocalDateTime carries no zone or offset, so the value holds only a date and a wall-clock
        // time.
        return (LocalDateTime) get(17);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // super.key() builds a record of the primary key columns. The cast narrows it to a single
        // Integer column, which jOOQ uses to locate the row on update, delete and refresh.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached DocumentsRecord
     */
    public DocumentsRecord() {
        // Binds the record to the documents table with every slot null and none marked changed.
        super(Documents.DOCUMENTS);
    }

    /**
     * Create a detached, initialised DocumentsRecord
     */
    public DocumentsRecord(Integer id, String name, Integer folderId, Integer position, String status, String analysis, String badLangDictHash, String goodLangDictHash, String readabilityHash, Integer readabilityWhitelistCount, String languageDetected, Short maxWordTableColumn, String analysisVersion, Integer workspaceId, Integer dictionaryId, Integer wordCount, Integer paragraphCount, LocalDateTime discoveryIgnoreListUpdated) {
        // The parameter order matches the slot indices 0 to 17, so a caller swapping two
        // same-typed arguments, such as wordCount and paragraphCount, compiles without error.
        super(Documents.DOCUMENTS);

        // Each setter marks its slot changed even when the argument is null. The reset below then
        // clears those flags.
        setId(id);
        setName(name);
        setFolderId(folderId);
        setPosition(position);
        setStatus(status);
        setAnalysis(analysis);
        setBadLangDictHash(badLangDictHash);
        setGoodLangDictHash(goodLangDictHash);
        setReadabilityHash(readabilityHash);
        setReadabilityWhitelistCount(readabilityWhitelistCount);
        setLanguageDetected(languageDetected);
        setMaxWordTableColumn(maxWordTableColumn);
        setAnalysisVersion(analysisVersion);
        setWorkspaceId(workspaceId);
        setDictionaryId(dictionaryId);
        setWordCount(wordCount);
        setParagraphCount(paragraphCount);
        setDiscoveryIgnoreListUpdated(discoveryIgnoreListUpdated);
        // After this call, only slots with non-null values stay flagged as changed. For example,
        // with id 7, name "a" and the other sixteen arguments null, an insert lists just id and
        // name, and the database can apply its defaults to the rest.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised DocumentsRecord
     */
    public DocumentsRecord(com.calvitra.documentstore.db.tables.pojos.Documents value) {
        super(Documents.DOCUMENTS);

        // A null pojo leaves the record in the same state as the no-argument constructor: every
        // slot is null and none is changed.
        if (value != null) {
            // Copies each pojo field once into the slot with the same name, in table order.
            setId(value.getId());
            setName(value.getName());
            setFolderId(value.getFolderId());
            setPosition(value.getPosition());
            setStatus(value.getStatus());
            setAnalysis(value.getAnalysis());
            setBadLangDictHash(value.getBadLangDictHash());
            setGoodLangDictHash(value.getGoodLangDictHash());
            setReadabilityHash(value.getReadabilityHash());
            setReadabilityWhitelistCount(value.getReadabilityWhitelistCount());
            setLanguageDetected(value.getLanguageDetected());
            setMaxWordTableColumn(value.getMaxWordTableColumn());
            setAnalysisVersion(value.getAnalysisVersion());
            setWorkspaceId(value.getWorkspaceId());
            setDictionaryId(value.getDictionaryId());
            setWordCount(value.getWordCount());
            setParagraphCount(value.getParagraphCount());
            setDiscoveryIgnoreListUpdated(value.getDiscoveryIgnoreListUpdated());
            // The reset sits inside the null check, because it only has work to do after values
            // were copied.
            resetChangedOnNotNull();
        }
    }
}

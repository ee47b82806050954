/*
 * VTDocumentBuilder collects the seventeen values for a VTDocument through chained setters, and
 * createVTDocument passes them all to the long constructor. Nothing is validated, so any value
 * that was never set reaches the constructor as null.
 */
package com.calvitra.documentstore;

public class VTDocumentBuilder {
    private Integer id;
    private String name;
    private Integer folderId;
    private Integer position;
    private String status;
    private String analysis;
    private String badLangDictHash;
    private String goodLangDictHash;
    private String readabilityHash;
    private Integer readabilityWhitelistCount;
    private String languageDetected;
    /**
     * This is a Short, so integer literals must be cast when passed in, as in (short) 5.
     */
    private Short maxWordTableColumn;
    private String analysisVersion;
    private Integer workspaceId;
    private Integer dictionaryId;
    private Integer wordCount;
    private Integer paragraphCount;

    public VTDocumentBuilder setId(Integer id) {
        this.id = id;
        return this;
    }

    public VTDocumentBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public VTDocumentBuilder setFolderId(Integer folderId) {
        this.folderId = folderId;
        return this;
    }

    public VTDocumentBuilder setPosition(Integer position) {
        this.position = position;
        return this;
    }

    public VTDocumentBuilder setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot appear in a chain and must be
     * called as a separate statement on the builder variable.
     */
    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public VTDocumentBuilder setBadLangDictHash(String badLangDictHash) {
        this.badLangDictHash = badLangDictHash;
        return this;
    }

    public VTDocumentBuilder setGoodLangDictHash(String goodLangDictHash) {
        this.goodLangDictHash = goodLangDictHash;
        return this;
    }

    public VTDocumentBuilder setReadabilityHash(String readabilityHash) {
        this.readabilityHash = readabilityHash;
        return this;
    }

    public VTDocumentBuilder setReadabilityWhitelistCount(Integer readabilityWhitelistCount) {
        this.readabilityWhitelistCount = readabilityWhitelistCount;
        return this;
    }

    /**
     * If this is never called, languageDetected ends up null rather than "UNKNOWN", because
     * createVTDocument uses the full constructor and not the no-argument one.
     */
    public VTDocumentBuilder setLanguageDetected(String languageDetected) {
        this.languageDetected = languageDetected;
        return this;
    }

    public VTDocumentBuilder setMaxWordTableColumn(Short maxWordTableColumn) {
        this.maxWordTableColumn = maxWordTableColumn;
        return this;
    }

    public VTDocumentBuilder setAnalysisVersion(String analysisVersion) {
        this.analysisVersion = analysisVersion;
        return this;
    }

    public VTDocumentBuilder setWorkspaceId(Integer workspaceId) {
        this.workspaceId = workspaceId;
        return this;
    }

    public VTDocumentBuilder setDictionaryId(Integer dictionaryId) {
        this.dictionaryId = dictionaryId;
        return this;
    }

    public VTDocumentBuilder setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
        return this;
    }

    public VTDocumentBuilder setParagraphCount(Integer paragraphCount) {
        this.paragraphCount = paragraphCount;
        return this;
    }

    /**
     * Arguments are matched by position, so their order must follow the constructor's parameter
     * list. Several neighbouring parameters share the type String or Integer, so a swap would
     * still compile. Each call builds a new VTDocument from the current values with its own
     * construction timestamp, so the builder can be changed and reused between calls.
     */
    public VTDocument createVTDocument() {
        return new VTDocument(id, name, folderId, position, status, analysis,
                badLangDictHash, goodLangDictHash, readabilityHash,
                readabilityWhitelistCount, languageDetected, maxWordTableColumn,
                analysisVersion, workspaceId, dictionaryId, wordCount, paragraphCount);
    }
}

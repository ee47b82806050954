/*
 * Holds one row of TA_CONTRACT_HITS as a jOOQ updatable record. Each row links a taAnalysesId and
 * a taExtractedTermId to a place in a contract: hit source, searched text, contract document and
 * paragraph ids, paragraph index, position in the paragraph and a creation time. Setters write by
 * position and mark the column changed. The filled constructors copy all ten values and then reset
 * change flags. key() narrows the primary key to one Integer column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.TaContractHits;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaContractHitsRecord extends UpdatableRecordImpl<TaContractHitsRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setTaAnalysesId(Integer value) {
        set(1, value);
    }

    public Integer getTaAnalysesId() {
        return (Integer) get(1);
    }

    // taExtractedTermId is at index 2, between taAnalysesId and hitSource; every index must follow
    // the table's column order.
    public void setTaExtractedTermId(Integer value) {
        set(2, value);
    }

    public Integer getTaExtractedTermId() {
        return (Integer) get(2);
    }

    public void setHitSource(String value) {
        set(3, value);
    }

    public String getHitSource() {
        return (String) get(3);
    }

    // searchedText holds the text that was looked for; it is stored as given, with no trimming or
    // case change.
    public void setSearchedText(String value) {
        set(4, value);
    }

    public String getSearchedText() {
        return (String) get(4);
    }

    public void setContractDocumentId(Integer value) {
        set(5, value);
    }

    public Integer getContractDocumentId() {
        return (Integer) get(5);
    }

    public void setContractParagraphId(Integer value) {
        set(6, value);
    }

    public Integer getContractParagraphId() {
        return (Integer) get(6);
    }

    // paragraphIndex and positionInParagraph are boxed Integers with no range check here, so
    // negative or null values pass through to the database unchanged.
    public void setParagraphIndex(Integer value) {
        set(7, value);
    }

    public Integer getParagraphIndex() {
        return (Integer) get(7);
    }

    public void setPositionInParagraph(Integer value) {
        set(8, value);
    }

    public Integer getPositionInParagraph() {
        return (Integer) get(8);
    }

    public void setCreatedAt(OffsetDateTime value) {
        set(9, value);
    }

    public OffsetDateTime getCreatedAt() {
        return (OffsetDateTime) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast yields Record1<Integer>, matching a primary key of a single Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached TaContractHitsRecord
     */
    public TaContractHitsRecord() {
        super(TaContractHits.TA_CONTRACT_HITS);
    }

    /**
     * Create a detached, initialised TaContractHitsRecord
     */
    public TaContractHitsRecord(Integer id, Integer taAnalysesId, Integer taExtractedTermId, String hitSource, String searchedText, Integer contractDocumentId, Integer contractParagraphId, Integer paragraphIndex, Integer positionInParagraph, OffsetDateTime createdAt) {
        // Five Integer parameters run from contractDocumentId to positionInParagraph, with
        // taAnalysesId and taExtractedTermId before them, so a swapped argument compiles and is
        // stored in the wrong column.
        super(TaContractHits.TA_CONTRACT_HITS);

        setId(id);
        setTaAnalysesId(taAnalysesId);
        setTaExtractedTermId(taExtractedTermId);
        setHitSource(hitSource);
        setSearchedText(searchedText);
        setContractDocumentId(contractDocumentId);
        setContractParagraphId(contractParagraphId);
        setParagraphIndex(paragraphIndex);
        setPositionInParagraph(positionInParagraph);
        setCreatedAt(createdAt);
        // Runs after all setters so that null values in non-nullable columns are not marked
        // changed and are not sent on insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised TaContractHitsRecord
     */
    public TaContractHitsRecord(com.calvitra.documentstore.db.tables.pojos.TaContractHits value) {
        super(TaContractHits.TA_CONTRACT_HITS);

        // A null POJO leaves every column unset and unchanged.
        if (value != null) {
            setId(value.getId());
            setTaAnalysesId(value.getTaAnalysesId());
            setTaExtractedTermId(value.getTaExtractedTermId());
            setHitSource(value.getHitSource());
            setSearchedText(value.getSearchedText());
            setContractDocumentId(value.getContractDocumentId());
            setContractParagraphId(value.getContractParagraphId());
            setParagraphIndex(value.getParagraphIndex());
            setPositionInParagraph(value.getPositionInParagraph());
            setCreatedAt(value.getCreatedAt());
            resetChangedOnNotNull();
        }
    }
}

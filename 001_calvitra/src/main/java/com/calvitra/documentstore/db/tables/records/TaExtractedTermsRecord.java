/*
 * Holds one row of TA_EXTRACTED_TERMS as a jOOQ updatable record. Each row has the term text and
 * its category, a frequency count under a taAnalysesId, and four JSONB columns for synonyms, hit
 * details, noun phrases and bi-words. Setters write by position through set, which marks the
 * column changed. The filled constructors copy all nine values and then reset change flags. key()
 * narrows the primary key to one Integer column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.TaExtractedTerms;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaExtractedTermsRecord extends UpdatableRecordImpl<TaExtractedTermsRecord> {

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

    // term is at index 2 and category at index 3; both are Strings, so a swapped index would go
    // unnoticed by the compiler.
    public void setTerm(String value) {
        set(2, value);
    }

    public String getTerm() {
        return (String) get(2);
    }

    public void setCategory(String value) {
        set(3, value);
    }

    public String getCategory() {
        return (String) get(3);
    }

    // frequencyCount is a boxed Integer, so an unset count reads as null rather than 0.
    public void setFrequencyCount(Integer value) {
        set(4, value);
    }

    public Integer getFrequencyCount() {
        return (Integer) get(4);
    }

    // Indices 5 to 8 are JSONB columns kept as raw JSON text; this record neither parses nor
    // validates them.
    public void setSynonyms(JSONB value) {
        set(5, value);
    }

    public JSONB getSynonyms() {
        return (JSONB) get(5);
    }

    public void setHitDetails(JSONB value) {
        set(6, value);
    }

    public JSONB getHitDetails() {
        return (JSONB) get(6);
    }

    public void setNounPhrases(JSONB value) {
        set(7, value);
    }

    public JSONB getNounPhrases() {
        return (JSONB) get(7);
    }

    public void setBiWords(JSONB value) {
        set(8, value);
    }

    public JSONB getBiWords() {
        return (JSONB) get(8);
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
     * Create a detached TaExtractedTermsRecord
     */
    public TaExtractedTermsRecord() {
        super(TaExtractedTerms.TA_EXTRACTED_TERMS);
    }

    /**
     * Create a detached, initialised TaExtractedTermsRecord
     */
    public TaExtractedTermsRecord(Integer id, Integer taAnalysesId, String term, String category, Integer frequencyCount, JSONB synonyms, JSONB hitDetails, JSONB nounPhrases, JSONB biWords) {
        // Four JSONB arguments sit next to each other, so passing synonyms and hitDetails in
        // swapped order compiles but fills the wrong columns.
        super(TaExtractedTerms.TA_EXTRACTED_TERMS);

        setId(id);
        setTaAnalysesId(taAnalysesId);
        setTerm(term);
        setCategory(category);
        setFrequencyCount(frequencyCount);
        setSynonyms(synonyms);
        setHitDetails(hitDetails);
        setNounPhrases(nounPhrases);
        setBiWords(biWords);
        // Clears the changed flag of non-nullable columns still holding null, so an insert omits
        // them.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised TaExtractedTermsRecord
     */
    public TaExtractedTermsRecord(com.calvitra.documentstore.db.tables.pojos.TaExtractedTerms value) {
        super(TaExtractedTerms.TA_EXTRACTED_TERMS);

        // A null POJO skips copying and leaves the record empty and unchanged.
        if (value != null) {
            setId(value.getId());
            setTaAnalysesId(value.getTaAnalysesId());
            setTerm(value.getTerm());
            setCategory(value.getCategory());
            setFrequencyCount(value.getFrequencyCount());
            setSynonyms(value.getSynonyms());
            setHitDetails(value.getHitDetails());
            setNounPhrases(value.getNounPhrases());
            setBiWords(value.getBiWords());
            resetChangedOnNotNull();
        }
    }
}

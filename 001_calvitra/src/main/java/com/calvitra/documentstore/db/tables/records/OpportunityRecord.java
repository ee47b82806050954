/*
 * Holds one row of documentstore.opportunity as a jOOQ updatable record: 15 columns at indices 0
 * to 14, from id through estimated_value_currency. Each getter casts its slot to the column's Java
 * type, including the enum types EntitySource and EntityType and BigDecimal for the estimated
 * value. Values are written through the setters, directly or from the two filling constructors,
 * which then call resetChangedOnNotNull. The jOOQ base class keeps values and changed flags for
 * later store or update, and key() returns a single Integer primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Opportunity;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Opportunity belonging to a workspace
 */
public class OpportunityRecord extends UpdatableRecordImpl<OpportunityRecord> {

    /**
     * Serialization version; changing it breaks deserialization of earlier serialized records.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>documentstore.opportunity.id</code>.
     */
    public void setId(java.lang.Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.id</code>.
     */
    public java.lang.Integer getId() {
        // Boxed Integer, null when unset; unboxing it into an int throws NullPointerException in
        // that case.
        return (java.lang.Integer) get(0);
    }

    /**
     * Setter for <code>documentstore.opportunity.workspace_id</code>.
     */
    public void setWorkspaceId(java.lang.Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.workspace_id</code>.
     */
    public java.lang.Integer getWorkspaceId() {
        // workspace_id is a plain Integer slot; the record does not check that the workspace
        // exists.
        return (java.lang.Integer) get(1);
    }

    /**
     * Setter for <code>documentstore.opportunity.title</code>.
     */
    public void setTitle(java.lang.String value) {
        set(2, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.title</code>.
     */
    public java.lang.String getTitle() {
        return (java.lang.String) get(2);
    }

    /**
     * Setter for <code>documentstore.opportunity.description</code>.
     */
    public void setDescription(java.lang.String value) {
        set(3, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.description</code>.
     */
    public java.lang.String getDescription() {
        return (java.lang.String) get(3);
    }

    /**
     * Setter for <code>documentstore.opportunity.tracked</code>.
     */
    public void setTracked(java.lang.Boolean value) {
        set(4, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.tracked</code>.
     */
    public java.lang.Boolean getTracked() {
        // tracked is a boxed Boolean that can be null, so if (rec.getTracked()) throws
        // NullPointerException when unset; Boolean.TRUE.equals(rec.getTracked()) treats null as
        // false.
        return (java.lang.Boolean) get(4);
    }

    /**
     * Setter for <code>documentstore.opportunity.bestfit</code>.
     */
    public void setBestfit(java.lang.Boolean value) {
        set(5, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.bestfit</code>.
     */
    public java.lang.Boolean getBestfit() {
        // bestfit follows the same null rule as tracked and is independent of it.
        return (java.lang.Boolean) get(5);
    }

    /**
     * Setter for <code>documentstore.opportunity.tracked_by</code>.
     */
    public void setTrackedBy(java.lang.String value) {
        set(6, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.tracked_by</code>.
     */
    public java.lang.String getTrackedBy() {
        // tracked_by (6) and tracked_date (7) are written separately from tracked (4); nothing in
        // this record keeps the three in step, so setting tracked to false leaves the other two as
        // they were.
        return (java.lang.String) get(6);
    }

    /**
     * Setter for <code>documentstore.opportunity.tracked_date</code>.
     */
    public void setTrackedDate(java.time.OffsetDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.tracked_date</code>.
     */
    public java.time.OffsetDateTime getTrackedDate() {
        return (java.time.OffsetDateTime) get(7);
    }

    /**
     * Setter for <code>documentstore.opportunity.opportunity_source</code>.
     */
    public void setOpportunitySource(com.calvitra.documentstore.db.enums.EntitySource value) {
        set(8, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.opportunity_source</code>.
     */
    public com.calvitra.documentstore.db.enums.EntitySource getOpportunitySource() {
        // The cast assumes only EntitySource values are ever stored at index 8; returns null when
        // unset.
        return (com.calvitra.documentstore.db.enums.EntitySource) get(8);
    }

    /**
     * Setter for <code>documentstore.opportunity.opportunity_type</code>.
     */
    public void setOpportunityType(com.calvitra.documentstore.db.enums.EntityType value) {
        set(9, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.opportunity_type</code>.
     */
    public com.calvitra.documentstore.db.enums.EntityType getOpportunityType() {
        // Cast to EntityType; index 9 is next to the source column, so swapping the two indices
        // would fail at the cast, not silently.
        return (com.calvitra.documentstore.db.enums.EntityType) get(9);
    }

    /**
     * Setter for <code>documentstore.opportunity.archived_at</code>.
     */
    public void setArchivedAt(java.time.OffsetDateTime value) {
        set(10, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.archived_at</code>.
     */
    public java.time.OffsetDateTime getArchivedAt() {
        // archived_at and archived_by (11) are independent slots; an archived row is recognised
        // only by code that reads them, not by this record.
        return (java.time.OffsetDateTime) get(10);
    }

    /**
     * Setter for <code>documentstore.opportunity.archived_by</code>.
     */
    public void setArchivedBy(java.lang.String value) {
        set(11, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.archived_by</code>.
     */
    public java.lang.String getArchivedBy() {
        return (java.lang.String) get(11);
    }

    /**
     * Setter for <code>documentstore.opportunity.estimated_value</code>.
     */
    public void setEstimatedValue(java.math.BigDecimal value) {
        set(12, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.estimated_value</code>.
     */
    public java.math.BigDecimal getEstimatedValue() {
        // BigDecimal.equals checks scale, so 5000.0 and 5000.00 differ while compareTo returns 0.
        // The currency is held apart at index 14 and is never applied to the amount here.
        return (java.math.BigDecimal) get(12);
    }

    /**
     * Setter for <code>documentstore.opportunity.external_link</code>.
     */
    public void setExternalLink(java.lang.String value) {
        set(13, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.external_link</code>.
     */
    public java.lang.String getExternalLink() {
        // external_link is stored as given, with no URL check.
        return (java.lang.String) get(13);
    }

    /**
     * Setter for <code>documentstore.opportunity.estimated_value_currency</code>.
     */
    public void setEstimatedValueCurrency(java.lang.String value) {
        set(14, value);
    }

    /**
     * Getter for <code>documentstore.opportunity.estimated_value_currency</code>.
     */
    public java.lang.String getEstimatedValueCurrency() {
        // Last column, index 14, giving 15 slots, which matches the 15 constructor parameters.
        return (java.lang.String) get(14);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record1<Integer> key() {
        // Raw cast to a one-Integer key; it must agree with the primary key the table declares.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OpportunityRecord
     */
    public OpportunityRecord() {
        // Bound to the OPPORTUNITY table constant, whose field order fixes indices 0 to 14; the
        // record starts detached and needs attaching before store, update or delete.
        super(Opportunity.OPPORTUNITY);
    }

    /**
     * Create a detached, initialised OpportunityRecord
     */
    public OpportunityRecord(java.lang.Integer id, java.lang.Integer workspaceId, java.lang.String title, java.lang.String description, java.lang.Boolean tracked, java.lang.Boolean bestfit, java.lang.String trackedBy, java.time.OffsetDateTime trackedDate, com.calvitra.documentstore.db.enums.EntitySource opportunitySource, com.calvitra.documentstore.db.enums.EntityType opportunityType, java.time.OffsetDateTime archivedAt, java.lang.String archivedBy, java.math.BigDecimal estimatedValue, java.lang.String externalLink, java.lang.String estimatedValueCurrency) {
        // Parameters follow index order. Adjacent String or Boolean arguments, such as tracked and
        // bestfit, can be swapped without a compile error.
        super(Opportunity.OPPORTUNITY);

        setId(id);
        setWorkspaceId(workspaceId);
        setTitle(title);
        setDescription(description);
        setTracked(tracked);
        setBestfit(bestfit);
        setTrackedBy(trackedBy);
        setTrackedDate(trackedDate);
        setOpportunitySource(opportunitySource);
        setOpportunityType(opportunityType);
        setArchivedAt(archivedAt);
        setArchivedBy(archivedBy);
        setEstimatedValue(estimatedValue);
        setExternalLink(externalLink);
        setEstimatedValueCurrency(estimatedValueCurrency);
        // Runs after all 15 setters; it clears the changed flags on null values in NOT NULL
        // columns, so an insert with a null id does not send an explicit null for it.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityRecord
     */
    public OpportunityRecord(com.calvitra.documentstore.db.tables.pojos.Opportunity value) {
        super(Opportunity.OPPORTUNITY);

        // A null POJO skips all copying and the flag reset, leaving every column null.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setTitle(value.getTitle());
            setDescription(value.getDescription());
            setTracked(value.getTracked());
            setBestfit(value.getBestfit());
            setTrackedBy(value.getTrackedBy());
            setTrackedDate(value.getTrackedDate());
            setOpportunitySource(value.getOpportunitySource());
            setOpportunityType(value.getOpportunityType());
            setArchivedAt(value.getArchivedAt());
            setArchivedBy(value.getArchivedBy());
            setEstimatedValue(value.getEstimatedValue());
            setExternalLink(value.getExternalLink());
            setEstimatedValueCurrency(value.getEstimatedValueCurrency());
            // Same cleanup as in the full constructor, run only after a POJO was copied.
            resetChangedOnNotNull();
        }
    }
}

/*
 * Represents one row of the Opportunity table as an updatable jOOQ record with seventeen columns
 * addressed by position 0 to 16. Two columns hold the generated enum types EntitySource and
 * EntityType, and the estimated amount is a BigDecimal whose currency sits in a separate String
 * slot. The no-argument constructor leaves a blank record. The other two copy values through the
 * setters in slot order and then trim the changed flags, so a later insert does not send nulls for
 * NOT NULL columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.Opportunity;

import java.math.BigDecimal;
import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityRecord extends UpdatableRecordImpl<OpportunityRecord> {

    private static final long serialVersionUID = 1L;

    // Index 0 must match the first field of Opportunity.OPPORTUNITY; reordering the table's fields
    // means renumbering every get and set here.
    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    public void setTitle(String value) {
        set(2, value);
    }

    public String getTitle() {
        return (String) get(2);
    }

    public void setDescription(String value) {
        set(3, value);
    }

    public String getDescription() {
        return (String) get(3);
    }

    public void setTracked(Boolean value) {
        set(4, value);
    }

    public Boolean getTracked() {
        return (Boolean) get(4);
    }

    public void setBestfit(Boolean value) {
        set(5, value);
    }

    public Boolean getBestfit() {
        return (Boolean) get(5);
    }

    public void setTrackedBy(String value) {
        set(6, value);
    }

    public String getTrackedBy() {
        return (String) get(6);
    }

    public void setTrackedDate(OffsetDateTime value) {
        set(7, value);
    }

    public OffsetDateTime getTrackedDate() {
        return (OffsetDateTime) get(7);
    }

    // Slots 8 and 9 hold generated enum constants rather than strings, so only the values those
    // enums declare can be set.
    public void setOpportunitySource(EntitySource value) {
        set(8, value);
    }

    public EntitySource getOpportunitySource() {
        return (EntitySource) get(8);
    }

    public void setOpportunityType(EntityType value) {
        set(9, value);
    }

    public EntityType getOpportunityType() {
        return (EntityType) get(9);
    }

    public void setArchivedAt(OffsetDateTime value) {
        set(10, value);
    }

    public OffsetDateTime getArchivedAt() {
        return (OffsetDateTime) get(10);
    }

    public void setArchivedBy(String value) {
        set(11, value);
    }

    public String getArchivedBy() {
        return (String) get(11);
    }

    // Amount and currency live in slots 12 and 14 with nothing here linking them, so a caller that
    // changes one must decide whether the other changes too.
    public void setEstimatedValue(BigDecimal value) {
        set(12, value);
    }

    // BigDecimal keeps the scale it was set with, so equals on amounts such as 10.0 and 10.00 is
    // false while compareTo returns 0 for them.
    public BigDecimal getEstimatedValue() {
        return (BigDecimal) get(12);
    }

    public void setExternalLink(String value) {
        set(13, value);
    }

    public String getExternalLink() {
        return (String) get(13);
    }

    public void setEstimatedValueCurrency(String value) {
        set(14, value);
    }

    public String getEstimatedValueCurrency() {
        return (String) get(14);
    }

    public void setArchiveStatusId(Integer value) {
        set(15, value);
    }

    public Integer getArchiveStatusId() {
        return (Integer) get(15);
    }

    public void setArchiveNote(String value) {
        set(16, value);
    }

    public String getArchiveNote() {
        return (String) get(16);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record1<Integer> key() {
        // Exposes the primary key as a one-column Integer record so callers can read it with
        // value1() without their own cast.
        return (Record1) super.key();
    }

    /**
     * Create a detached OpportunityRecord
     */
    public OpportunityRecord() {
        // Bound to the table but not to a configuration, so it needs attaching before store or
        // delete.
        super(Opportunity.OPPORTUNITY);
    }

    /**
     * Create a detached, initialised OpportunityRecord
     */
    public OpportunityRecord(Integer id, Integer workspaceId, String title, String description, Boolean tracked,
            Boolean bestfit, String trackedBy, OffsetDateTime trackedDate, EntitySource opportunitySource,
            EntityType opportunityType, OffsetDateTime archivedAt, String archivedBy, BigDecimal estimatedValue,
            String externalLink, String estimatedValueCurrency, Integer archiveStatusId, String archiveNote) {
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
        setArchiveStatusId(archiveStatusId);
        setArchiveNote(archiveNote);
        // Runs last, after all seventeen setters: it drops the changed flag from any NOT NULL
        // column set to null, so an insert falls back to the column default instead of sending a
        // null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityRecord
     */
    public OpportunityRecord(com.calvitra.documentstore.db.tables.pojos.Opportunity value) {
        super(Opportunity.OPPORTUNITY);

        // A null POJO yields a blank record; otherwise every POJO getter is copied, nulls
        // included, before the same flag reset.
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
            setArchiveStatusId(value.getArchiveStatusId());
            setArchiveNote(value.getArchiveNote());
            resetChangedOnNotNull();
        }
    }
}

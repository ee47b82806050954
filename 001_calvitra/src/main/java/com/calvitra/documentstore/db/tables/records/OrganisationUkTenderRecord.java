/*
 * Holds one row of organisation_uk_tender as a mutable jOOQ record whose fields are reached by
 * position. Each setter writes slot n through set(n, value) and the matching getter reads slot n
 * back with a cast to the column's Java type. The fifteen slots run from workspace_id at 0 to
 * updated_by at 14, and the setters, getters and both initialising constructors rely on that one
 * order. A write marks its slot as changed, and the UpdatableRecordImpl base uses those flags to
 * choose which columns a later store or update sends. The constructors build a detached record
 * that is blank, filled from fifteen values, or copied from the matching POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OrganisationUkTender;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The constructors call public setters on an object that is not fully built, which javac's
 * this-escape lint would flag. The other entries silence the raw Record1 cast in key() and the
 * unchecked warnings around it.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OrganisationUkTenderRecord extends UpdatableRecordImpl<OrganisationUkTenderRecord> {

    // jOOQ records are Serializable. A fixed UID lets a serialized record be read back after
    // recompiling, as long as the slot layout stays the same.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>organisation_uk_tender.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // Slot 0 is workspace_id. The cast holds because setWorkspaceId accepts only Integer, and
        // the getter returns null when the slot was never set or holds SQL NULL.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>organisation_uk_tender.contracting_authorities</code>.
     */
    public void setContractingAuthorities(String[] value) {
        set(1, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.contracting_authorities</code>.
     */
    public String[] getContractingAuthorities() {
        // Returns the array held in slot 1 as it is. A null array and an empty array are different
        // values here, and nothing turns one into the other.
        return (String[]) get(1);
    }

    /**
     * Setter for <code>organisation_uk_tender.cpv_codes</code>.
     */
    public void setCpvCodes(String[] value) {
        set(2, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.cpv_codes</code>.
     */
    public String[] getCpvCodes() {
        return (String[]) get(2);
    }

    /**
     * Setter for <code>organisation_uk_tender.notice_types</code>.
     */
    public void setNoticeTypes(String[] value) {
        set(3, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.notice_types</code>.
     */
    public String[] getNoticeTypes() {
        return (String[]) get(3);
    }

    /**
     * Setter for <code>organisation_uk_tender.suitabilities</code>.
     */
    public void setSuitabilities(String[] value) {
        set(4, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.suitabilities</code>.
     */
    public String[] getSuitabilities() {
        return (String[]) get(4);
    }

    /**
     * Setter for <code>organisation_uk_tender.estimated_value_min</code>.
     */
    public void setEstimatedValueMin(Integer value) {
        set(5, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.estimated_value_min</code>.
     */
    public Integer getEstimatedValueMin() {
        // The minimum and maximum sit in slots 5 and 6 as separate nullable Integers. Nothing ties
        // them together, so a min of 50000 with a max of 10000 is kept exactly as set.
        return (Integer) get(5);
    }

    /**
     * Setter for <code>organisation_uk_tender.estimated_value_max</code>.
     */
    public void setEstimatedValueMax(Integer value) {
        set(6, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.estimated_value_max</code>.
     */
    public Integer getEstimatedValueMax() {
        return (Integer) get(6);
    }

    /**
     * Setter for <code>organisation_uk_tender.delivery_regions</code>.
     */
    public void setDeliveryRegions(String[] value) {
        set(7, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.delivery_regions</code>.
     */
    public String[] getDeliveryRegions() {
        return (String[]) get(7);
    }

    /**
     * Setter for <code>organisation_uk_tender.localities</code>.
     */
    public void setLocalities(String[] value) {
        set(8, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.localities</code>.
     */
    public String[] getLocalities() {
        return (String[]) get(8);
    }

    /**
     * Setter for <code>organisation_uk_tender.countries</code>.
     */
    public void setCountries(String[] value) {
        set(9, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.countries</code>.
     */
    public String[] getCountries() {
        return (String[]) get(9);
    }

    /**
     * Setter for <code>organisation_uk_tender.buyer_types</code>.
     */
    public void setBuyerTypes(String[] value) {
        set(10, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.buyer_types</code>.
     */
    public String[] getBuyerTypes() {
        return (String[]) get(10);
    }

    /**
     * Setter for <code>organisation_uk_tender.procedure_types</code>.
     */
    public void setProcedureTypes(String[] value) {
        set(11, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.procedure_types</code>.
     */
    public String[] getProcedureTypes() {
        return (String[]) get(11);
    }

    /**
     * Setter for <code>organisation_uk_tender.enabled_fields</code>.
     */
    public void setEnabledFields(JSONB value) {
        set(12, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.enabled_fields</code>.
     */
    public JSONB getEnabledFields() {
        // enabled_fields is held as a JSONB wrapper around raw JSON text. The record never parses
        // or checks its shape, so that is left to the caller.
        return (JSONB) get(12);
    }

    /**
     * Setter for <code>organisation_uk_tender.last_updated</code>.
     */
    public void setLastUpdated(OffsetDateTime value) {
        set(13, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.last_updated</code>.
     */
    public OffsetDateTime getLastUpdated() {
        // The OffsetDateTime keeps whatever offset the caller supplied. This record never fills
        // last_updated or updated_by on its own; only the setters and constructors write them.
        return (OffsetDateTime) get(13);
    }

    /**
     * Setter for <code>organisation_uk_tender.updated_by</code>.
     */
    public void setUpdatedBy(String value) {
        set(14, value);
    }

    /**
     * Getter for <code>organisation_uk_tender.updated_by</code>.
     */
    public String getUpdatedBy() {
        return (String) get(14);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The raw cast narrows the base key() result to a Record1<Integer>. It holds only while
        // the table's primary key is a single Integer column, and the key is read from the
        // record's current values.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OrganisationUkTenderRecord
     */
    public OrganisationUkTenderRecord() {
        // Creates a blank, detached record in which every slot is null and unchanged. It must be
        // attached to a jOOQ Configuration before store, update or delete can reach the database.
        super(OrganisationUkTender.ORGANISATION_UK_TENDER);
    }

    /**
     * Create a detached, initialised OrganisationUkTenderRecord
     */
    public OrganisationUkTenderRecord(Integer workspaceId, String[] contractingAuthorities, String[] cpvCodes, String[] noticeTypes, String[] suitabilities, Integer estimatedValueMin, Integer estimatedValueMax, String[] deliveryRegions, String[] localities, String[] countries, String[] buyerTypes, String[] procedureTypes, JSONB enabledFields, OffsetDateTime lastUpdated, String updatedBy) {
        super(OrganisationUkTender.ORGANISATION_UK_TENDER);

        // Arguments follow slot order 0 to 14. Nine of them are String[] and three are Integer, so
        // swapping two of the same type, such as localities and countries, compiles and writes the
        // wrong columns.
        setWorkspaceId(workspaceId);
        setContractingAuthorities(contractingAuthorities);
        setCpvCodes(cpvCodes);
        setNoticeTypes(noticeTypes);
        setSuitabilities(suitabilities);
        setEstimatedValueMin(estimatedValueMin);
        setEstimatedValueMax(estimatedValueMax);
        setDeliveryRegions(deliveryRegions);
        setLocalities(localities);
        setCountries(countries);
        setBuyerTypes(buyerTypes);
        setProcedureTypes(procedureTypes);
        setEnabledFields(enabledFields);
        setLastUpdated(lastUpdated);
        setUpdatedBy(updatedBy);
        // Each setter above marked its slot as changed, even when the value was null. This call
        // clears the flag on slots left null whose column is NOT NULL, so a later insert leaves
        // them to the database default instead of sending an explicit null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OrganisationUkTenderRecord
     */
    public OrganisationUkTenderRecord(com.calvitra.documentstore.db.tables.pojos.OrganisationUkTender value) {
        super(OrganisationUkTender.ORGANISATION_UK_TENDER);

        // A null POJO gives the same blank record as the no-argument constructor: no slot is set
        // and no changed flag is raised.
        if (value != null) {
            setWorkspaceId(value.getWorkspaceId());
            setContractingAuthorities(value.getContractingAuthorities());
            setCpvCodes(value.getCpvCodes());
            setNoticeTypes(value.getNoticeTypes());
            setSuitabilities(value.getSuitabilities());
            setEstimatedValueMin(value.getEstimatedValueMin());
            setEstimatedValueMax(value.getEstimatedValueMax());
            setDeliveryRegions(value.getDeliveryRegions());
            setLocalities(value.getLocalities());
            setCountries(value.getCountries());
            setBuyerTypes(value.getBuyerTypes());
            setProcedureTypes(value.getProcedureTypes());
            setEnabledFields(value.getEnabledFields());
            setLastUpdated(value.getLastUpdated());
            setUpdatedBy(value.getUpdatedBy());
            // This is the same flag cleanup as in the value constructor, so both routes leave
            // identical flags for identical input.
            resetChangedOnNotNull();
        }
    }
}

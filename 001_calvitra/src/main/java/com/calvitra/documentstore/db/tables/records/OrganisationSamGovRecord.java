/*
 * Holds one row of organisation_sam_gov, keyed by workspace_id. The row carries seven String[]
 * value lists, two single String values (pop and office_location), an enabled_fields JSONB
 * document, and last_updated and updated_by values. Because the class extends UpdatableRecordImpl,
 * an attached record can be stored, updated, deleted or refreshed through its single Integer key.
 * Each getter and setter pair reads and writes one index from 0 to 12 in the table's column order.
 * The constructors fill the record in one of three ways: not at all, one argument per column, or
 * from the POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OrganisationSamGov;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression covers the raw casts in the getters and key(), and the constructors calling
 * overridable setters during construction.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OrganisationSamGovRecord extends UpdatableRecordImpl<OrganisationSamGovRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>organisation_sam_gov.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // workspace_id is the only Integer column, and key() returns a one-Integer key, so this
        // value identifies the row for update, delete and refresh.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>organisation_sam_gov.department_agencies</code>.
     */
    public void setDepartmentAgencies(String[] value) {
        set(1, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.department_agencies</code>.
     */
    public String[] getDepartmentAgencies() {
        // A null array leaves the column without a value, while new String[0] stores an empty one;
        // code that reads this should handle both.
        return (String[]) get(1);
    }

    /**
     * Setter for <code>organisation_sam_gov.naics_codes</code>.
     */
    public void setNaicsCodes(String[] value) {
        set(2, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.naics_codes</code>.
     */
    public String[] getNaicsCodes() {
        return (String[]) get(2);
    }

    /**
     * Setter for <code>organisation_sam_gov.classification_codes</code>.
     */
    public void setClassificationCodes(String[] value) {
        set(3, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.classification_codes</code>.
     */
    public String[] getClassificationCodes() {
        // classification_codes is the array form of the single classification_code String in the
        // opportunity search record; no link between the two is kept here.
        return (String[]) get(3);
    }

    /**
     * Setter for <code>organisation_sam_gov.types</code>.
     */
    public void setTypes(String[] value) {
        set(4, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.types</code>.
     */
    public String[] getTypes() {
        return (String[]) get(4);
    }

    /**
     * Setter for <code>organisation_sam_gov.set_aside_codes</code>.
     */
    public void setSetAsideCodes(String[] value) {
        set(5, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.set_aside_codes</code>.
     */
    public String[] getSetAsideCodes() {
        return (String[]) get(5);
    }

    /**
     * Setter for <code>organisation_sam_gov.sub_tiers</code>.
     */
    public void setSubTiers(String[] value) {
        set(6, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.sub_tiers</code>.
     */
    public String[] getSubTiers() {
        return (String[]) get(6);
    }

    /**
     * Setter for <code>organisation_sam_gov.offices</code>.
     */
    public void setOffices(String[] value) {
        set(7, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.offices</code>.
     */
    public String[] getOffices() {
        return (String[]) get(7);
    }

    /**
     * Setter for <code>organisation_sam_gov.pop</code>.
     */
    public void setPop(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.pop</code>.
     */
    public String getPop() {
        // pop is a single String, not an array like the fields at indexes 1 to 7, so it holds one
        // value.
        return (String) get(8);
    }

    /**
     * Setter for <code>organisation_sam_gov.office_location</code>.
     */
    public void setOfficeLocation(String value) {
        set(9, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.office_location</code>.
     */
    public String getOfficeLocation() {
        // office_location is also one String, stored and returned without any parsing.
        return (String) get(9);
    }

    /**
     * Setter for <code>organisation_sam_gov.enabled_fields</code>.
     */
    public void setEnabledFields(JSONB value) {
        set(10, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.enabled_fields</code>.
     */
    public JSONB getEnabledFields() {
        // JSONB wraps JSON text, readable through data(); this record neither parses nor checks
        // it.
        return (JSONB) get(10);
    }

    /**
     * Setter for <code>organisation_sam_gov.last_updated</code>.
     */
    public void setLastUpdated(OffsetDateTime value) {
        set(11, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.last_updated</code>.
     */
    public OffsetDateTime getLastUpdated() {
        // No setter here updates last_updated or updated_by, so callers that change other fields
        // must set these themselves if they are to change.
        return (OffsetDateTime) get(11);
    }

    /**
     * Setter for <code>organisation_sam_gov.updated_by</code>.
     */
    public void setUpdatedBy(String value) {
        set(12, value);
    }

    /**
     * Getter for <code>organisation_sam_gov.updated_by</code>.
     */
    public String getUpdatedBy() {
        return (String) get(12);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the superclass key to Record1<Integer>, whose single value is workspace_id.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OrganisationSamGovRecord
     */
    public OrganisationSamGovRecord() {
        // Creates a detached record with all thirteen values null; it needs a Configuration before
        // it can run store, update, delete or refresh.
        super(OrganisationSamGov.ORGANISATION_SAM_GOV);
    }

    /**
     * Create a detached, initialised OrganisationSamGovRecord
     */
    public OrganisationSamGovRecord(Integer workspaceId, String[] departmentAgencies, String[] naicsCodes, String[] classificationCodes, String[] types, String[] setAsideCodes, String[] subTiers, String[] offices, String pop, String officeLocation, JSONB enabledFields, OffsetDateTime lastUpdated, String updatedBy) {
        // The table binding must come first, because each set(index, ...) below looks up its field
        // in this table.
        super(OrganisationSamGov.ORGANISATION_SAM_GOV);

        // Setting each argument in column order marks all thirteen fields as changed, including
        // those passed as null.
        setWorkspaceId(workspaceId);
        setDepartmentAgencies(departmentAgencies);
        setNaicsCodes(naicsCodes);
        setClassificationCodes(classificationCodes);
        setTypes(types);
        setSetAsideCodes(setAsideCodes);
        setSubTiers(subTiers);
        setOffices(offices);
        setPop(pop);
        setOfficeLocation(officeLocation);
        setEnabledFields(enabledFields);
        setLastUpdated(lastUpdated);
        setUpdatedBy(updatedBy);
        // Clears the changed flag for null values in NOT NULL columns, so an insert leaves those
        // columns to database defaults instead of sending null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OrganisationSamGovRecord
     */
    public OrganisationSamGovRecord(com.calvitra.documentstore.db.tables.pojos.OrganisationSamGov value) {
        super(OrganisationSamGov.ORGANISATION_SAM_GOV);

        // A null POJO leaves every value null and none marked changed.
        if (value != null) {
            // Copies in the same column order as the per-column constructor; a POJO property with
            // no matching line here would stay null in the record.
            setWorkspaceId(value.getWorkspaceId());
            setDepartmentAgencies(value.getDepartmentAgencies());
            setNaicsCodes(value.getNaicsCodes());
            setClassificationCodes(value.getClassificationCodes());
            setTypes(value.getTypes());
            setSetAsideCodes(value.getSetAsideCodes());
            setSubTiers(value.getSubTiers());
            setOffices(value.getOffices());
            setPop(value.getPop());
            setOfficeLocation(value.getOfficeLocation());
            setEnabledFields(value.getEnabledFields());
            setLastUpdated(value.getLastUpdated());
            setUpdatedBy(value.getUpdatedBy());
            // Applies the same flag adjustment as the per-column constructor, and only when a POJO
            // was given.
            resetChangedOnNotNull();
        }
    }
}

/*
 * Holds one row of organisation_ebuy, keyed by workspace_id. The row carries seven String[] value
 * lists, an enabled_fields JSONB document, and last_updated and updated_by values. Because the
 * class extends UpdatableRecordImpl, an attached record can be stored, updated, deleted or
 * refreshed through its single Integer key. Values are read and written by index 0 to 10 in the
 * table's column order, and the three constructors fill them in one of three ways: not at all, one
 * argument per column, or from the POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OrganisationEbuy;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OrganisationEbuyRecord extends UpdatableRecordImpl<OrganisationEbuyRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>organisation_ebuy.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>organisation_ebuy.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // workspace_id is the only Integer column, and key() returns a one-Integer key, so this
        // value is the primary key that jOOQ uses to address the row on update, delete and
        // refresh.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>organisation_ebuy.agencies</code>.
     */
    public void setAgencies(String[] value) {
        set(1, value);
    }

    /**
     * Getter for <code>organisation_ebuy.agencies</code>.
     */
    public String[] getAgencies() {
        // A null array and an empty array are different values here: null leaves the column
        // without a value, while new String[0] stores an empty array.
        return (String[]) get(1);
    }

    /**
     * Setter for <code>organisation_ebuy.contract_vehicles</code>.
     */
    public void setContractVehicles(String[] value) {
        set(2, value);
    }

    /**
     * Getter for <code>organisation_ebuy.contract_vehicles</code>.
     */
    public String[] getContractVehicles() {
        return (String[]) get(2);
    }

    /**
     * Setter for <code>organisation_ebuy.contract_types</code>.
     */
    public void setContractTypes(String[] value) {
        set(3, value);
    }

    /**
     * Getter for <code>organisation_ebuy.contract_types</code>.
     */
    public String[] getContractTypes() {
        return (String[]) get(3);
    }

    /**
     * Setter for <code>organisation_ebuy.naics_codes</code>.
     */
    public void setNaicsCodes(String[] value) {
        set(4, value);
    }

    /**
     * Getter for <code>organisation_ebuy.naics_codes</code>.
     */
    public String[] getNaicsCodes() {
        // naics_codes holds several codes as an array, unlike the single naics_code String in the
        // opportunity search record.
        return (String[]) get(4);
    }

    /**
     * Setter for <code>organisation_ebuy.categories</code>.
     */
    public void setCategories(String[] value) {
        set(5, value);
    }

    /**
     * Getter for <code>organisation_ebuy.categories</code>.
     */
    public String[] getCategories() {
        return (String[]) get(5);
    }

    /**
     * Setter for <code>organisation_ebuy.sub_agencies</code>.
     */
    public void setSubAgencies(String[] value) {
        set(6, value);
    }

    /**
     * Getter for <code>organisation_ebuy.sub_agencies</code>.
     */
    public String[] getSubAgencies() {
        return (String[]) get(6);
    }

    /**
     * Setter for <code>organisation_ebuy.deliveries</code>.
     */
    public void setDeliveries(String[] value) {
        set(7, value);
    }

    /**
     * Getter for <code>organisation_ebuy.deliveries</code>.
     */
    public String[] getDeliveries() {
        return (String[]) get(7);
    }

    /**
     * Setter for <code>organisation_ebuy.enabled_fields</code>.
     */
    public void setEnabledFields(JSONB value) {
        set(8, value);
    }

    /**
     * Getter for <code>organisation_ebuy.enabled_fields</code>.
     */
    public JSONB getEnabledFields() {
        // JSONB wraps JSON text, readable through data(); this record neither parses nor checks
        // it.
        return (JSONB) get(8);
    }

    /**
     * Setter for <code>organisation_ebuy.last_updated</code>.
     */
    public void setLastUpdated(OffsetDateTime value) {
        set(9, value);
    }

    /**
     * Getter for <code>organisation_ebuy.last_updated</code>.
     */
    public OffsetDateTime getLastUpdated() {
        // No setter here updates last_updated or updated_by, so a caller that changes other fields
        // must set these itself if they are to change.
        return (OffsetDateTime) get(9);
    }

    /**
     * Setter for <code>organisation_ebuy.updated_by</code>.
     */
    public void setUpdatedBy(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>organisation_ebuy.updated_by</code>.
     */
    public String getUpdatedBy() {
        return (String) get(10);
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
     * Create a detached OrganisationEbuyRecord
     */
    public OrganisationEbuyRecord() {
        // Creates a detached record with every value null; it has to be attached to a
        // Configuration before store, update, delete or refresh can run.
        super(OrganisationEbuy.ORGANISATION_EBUY);
    }

    /**
     * Create a detached, initialised OrganisationEbuyRecord
     */
    public OrganisationEbuyRecord(Integer workspaceId, String[] agencies, String[] contractVehicles, String[] contractTypes, String[] naicsCodes, String[] categories, String[] subAgencies, String[] deliveries, JSONB enabledFields, OffsetDateTime lastUpdated, String updatedBy) {
        super(OrganisationEbuy.ORGANISATION_EBUY);

        // Each setter marks its field as changed, so all eleven fields start out changed,
        // including those passed as null.
        setWorkspaceId(workspaceId);
        setAgencies(agencies);
        setContractVehicles(contractVehicles);
        setContractTypes(contractTypes);
        setNaicsCodes(naicsCodes);
        setCategories(categories);
        setSubAgencies(subAgencies);
        setDeliveries(deliveries);
        setEnabledFields(enabledFields);
        setLastUpdated(lastUpdated);
        setUpdatedBy(updatedBy);
        // Clears the changed flag for null values in NOT NULL columns, so an insert leaves those
        // columns to database defaults instead of sending null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OrganisationEbuyRecord
     */
    public OrganisationEbuyRecord(com.calvitra.documentstore.db.tables.pojos.OrganisationEbuy value) {
        super(OrganisationEbuy.ORGANISATION_EBUY);

        // A null POJO leaves all eleven values null and none marked changed.
        if (value != null) {
            setWorkspaceId(value.getWorkspaceId());
            setAgencies(value.getAgencies());
            setContractVehicles(value.getContractVehicles());
            setContractTypes(value.getContractTypes());
            setNaicsCodes(value.getNaicsCodes());
            setCategories(value.getCategories());
            setSubAgencies(value.getSubAgencies());
            setDeliveries(value.getDeliveries());
            setEnabledFields(value.getEnabledFields());
            setLastUpdated(value.getLastUpdated());
            setUpdatedBy(value.getUpdatedBy());
            resetChangedOnNotNull();
        }
    }
}

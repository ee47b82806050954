/*
 * Holds one row of documentstore.opportunity_details_sam_gov as a jOOQ updatable record: every
 * typed getter and setter reads or writes one slot by a fixed column index, 0 for external_id up
 * to 47 for award_amount_currency. Values come in through the setters, the 48-argument constructor
 * or the POJO-copy constructor, and both constructors route through the same setters before
 * calling resetChangedOnNotNull. The jOOQ base class keeps the values and their changed flags,
 * which later store or update calls use. key() exposes the primary key as a single Integer.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityDetailsSamGov;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * SAM.gov opportunity details
 */
public class OpportunityDetailsSamGovRecord extends UpdatableRecordImpl<OpportunityDetailsSamGovRecord> {

    /**
     * Fixed serialization version for the record; jOOQ records are Serializable through their base
     * class, so changing this number makes earlier serialized instances fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.external_id</code>.
     */
    public void setExternalId(java.lang.String value) {
        set(0, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.external_id</code>.
     */
    public java.lang.String getExternalId() {
        // Index 0 must match external_id's position in the table's field list. get(int) returns
        // Object, so this cast throws ClassCastException if a value of another type ever lands in
        // the slot, and a slot that was never set returns null.
        return (java.lang.String) get(0);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.department_agency</code>.
     */
    public void setDepartmentAgency(java.lang.String value) {
        set(1, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.department_agency</code>.
     */
    public java.lang.String getDepartmentAgency() {
        // The setter and getter of each pair share one hard-coded index. Indices 1 to 6 all hold
        // Strings, so if a pair were given a neighbouring number, the cast would not catch it and
        // the getter would quietly return another column's value.
        return (java.lang.String) get(1);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.cgac</code>.
     */
    public void setCgac(java.lang.String value) {
        set(2, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.cgac</code>.
     */
    public java.lang.String getCgac() {
        // Like every String column here, the value is returned exactly as it was stored; this
        // record does no trimming, case folding or format check on codes.
        return (java.lang.String) get(2);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.sub_tier</code>.
     */
    public void setSubTier(java.lang.String value) {
        set(3, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.sub_tier</code>.
     */
    public java.lang.String getSubTier() {
        return (java.lang.String) get(3);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.fpds_code</code>.
     */
    public void setFpdsCode(java.lang.String value) {
        set(4, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.fpds_code</code>.
     */
    public java.lang.String getFpdsCode() {
        // fpds_code and aac_code (index 6) are separate slots from cgac (index 2); the record
        // keeps no link between the agency codes, so each must be set on its own.
        return (java.lang.String) get(4);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.office</code>.
     */
    public void setOffice(java.lang.String value) {
        set(5, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.office</code>.
     */
    public java.lang.String getOffice() {
        return (java.lang.String) get(5);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.aac_code</code>.
     */
    public void setAacCode(java.lang.String value) {
        set(6, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.aac_code</code>.
     */
    public java.lang.String getAacCode() {
        return (java.lang.String) get(6);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.posted_date</code>.
     */
    public void setPostedDate(java.time.OffsetDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.posted_date</code>.
     */
    public java.time.OffsetDateTime getPostedDate() {
        // posted_date is an OffsetDateTime and keeps its offset, unlike archive_date at index 11,
        // which is a LocalDate with no time or zone. Comparing the two needs an explicit
        // conversion, for example posted.toLocalDate() against the archive date.
        return (java.time.OffsetDateTime) get(7);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.type</code>.
     */
    public void setType(java.lang.String value) {
        set(8, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.type</code>.
     */
    public java.lang.String getType() {
        // type and base_type (index 9) are independent Strings; setting one never updates the
        // other.
        return (java.lang.String) get(8);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.base_type</code>.
     */
    public void setBaseType(java.lang.String value) {
        set(9, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.base_type</code>.
     */
    public java.lang.String getBaseType() {
        return (java.lang.String) get(9);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.archive_type</code>.
     */
    public void setArchiveType(java.lang.String value) {
        set(10, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.archive_type</code>.
     */
    public java.lang.String getArchiveType() {
        // archive_type is a String here, while its partner archive_date is a LocalDate; either can
        // be null without the other.
        return (java.lang.String) get(10);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.archive_date</code>.
     */
    public void setArchiveDate(java.time.LocalDate value) {
        set(11, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.archive_date</code>.
     */
    public java.time.LocalDate getArchiveDate() {
        // A LocalDate has no time part, so 2024-03-01 read back from this slot carries no offset
        // information; mixing it with the OffsetDateTime columns needs a chosen zone.
        return (java.time.LocalDate) get(11);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.set_aside_code</code>.
     */
    public void setSetAsideCode(java.lang.String value) {
        set(12, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.set_aside_code</code>.
     */
    public java.lang.String getSetAsideCode() {
        // set_aside_code (12) and set_aside (13) are stored side by side but set separately, so
        // nothing here keeps a code and its text in step.
        return (java.lang.String) get(12);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.set_aside</code>.
     */
    public void setSetAside(java.lang.String value) {
        set(13, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.set_aside</code>.
     */
    public java.lang.String getSetAside() {
        return (java.lang.String) get(13);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.response_deadline</code>.
     */
    public void setResponseDeadline(java.time.OffsetDateTime value) {
        set(14, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.response_deadline</code>.
     */
    public java.time.OffsetDateTime getResponseDeadline() {
        // response_deadline keeps its offset; two deadlines at the same instant but with different
        // offsets are not equals() but do compare as equal with isEqual().
        return (java.time.OffsetDateTime) get(14);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.naics_code</code>.
     */
    public void setNaicsCode(java.lang.String value) {
        set(15, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.naics_code</code>.
     */
    public java.lang.String getNaicsCode() {
        // naics_code is stored as a String, not a number, so leading zeros survive a round trip.
        return (java.lang.String) get(15);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.classification_code</code>.
     */
    public void setClassificationCode(java.lang.String value) {
        set(16, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.classification_code</code>.
     */
    public java.lang.String getClassificationCode() {
        return (java.lang.String) get(16);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.pop_street_address</code>.
     */
    public void setPopStreetAddress(java.lang.String value) {
        set(17, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.pop_street_address</code>.
     */
    public java.lang.String getPopStreetAddress() {
        // Indices 17 to 21 form the pop_ address group. A second address group, state, city,
        // zip_code and country_code, sits at 38 to 41, so getPopState (19) and getState (38) read
        // different slots.
        return (java.lang.String) get(17);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.pop_city</code>.
     */
    public void setPopCity(java.lang.String value) {
        set(18, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.pop_city</code>.
     */
    public java.lang.String getPopCity() {
        return (java.lang.String) get(18);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.pop_state</code>.
     */
    public void setPopState(java.lang.String value) {
        set(19, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.pop_state</code>.
     */
    public java.lang.String getPopState() {
        return (java.lang.String) get(19);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.pop_zip</code>.
     */
    public void setPopZip(java.lang.String value) {
        set(20, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.pop_zip</code>.
     */
    public java.lang.String getPopZip() {
        return (java.lang.String) get(20);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.pop_country</code>.
     */
    public void setPopCountry(java.lang.String value) {
        set(21, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.pop_country</code>.
     */
    public java.lang.String getPopCountry() {
        return (java.lang.String) get(21);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.active</code>.
     */
    public void setActive(java.lang.Boolean value) {
        set(22, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.active</code>.
     */
    public java.lang.Boolean getActive() {
        // active is a boxed Boolean and returns null when unset; unboxing it straight into a
        // boolean, as in if (rec.getActive()), throws NullPointerException in that case.
        return (java.lang.Boolean) get(22);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.award_number</code>.
     */
    public void setAwardNumber(java.lang.String value) {
        set(23, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.award_number</code>.
     */
    public java.lang.String getAwardNumber() {
        return (java.lang.String) get(23);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.award_date</code>.
     */
    public void setAwardDate(java.time.LocalDate value) {
        set(24, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.award_date</code>.
     */
    public java.time.LocalDate getAwardDate() {
        return (java.time.LocalDate) get(24);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.award_amount</code>.
     */
    public void setAwardAmount(java.math.BigDecimal value) {
        set(25, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.award_amount</code>.
     */
    public java.math.BigDecimal getAwardAmount() {
        // award_amount is a BigDecimal, and its currency lives apart at index 47.
        // BigDecimal.equals checks scale, so 1000.0 and 1000.00 are not equal though compareTo
        // returns 0; use compareTo when testing amounts.
        return (java.math.BigDecimal) get(25);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.awardee</code>.
     */
    public void setAwardee(java.lang.String value) {
        set(26, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.awardee</code>.
     */
    public java.lang.String getAwardee() {
        return (java.lang.String) get(26);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.primary_contact_title</code>.
     */
    public void setPrimaryContactTitle(java.lang.String value) {
        set(27, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.primary_contact_title</code>.
     */
    public java.lang.String getPrimaryContactTitle() {
        // Indices 27 to 31 hold the primary contact and 32 to 36 the secondary contact in the same
        // field order, so each secondary index is its primary counterpart plus 5; for example
        // primary email is 29 and secondary email is 34.
        return (java.lang.String) get(27);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.primary_contact_fullname</code>.
     */
    public void setPrimaryContactFullname(java.lang.String value) {
        set(28, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.primary_contact_fullname</code>.
     */
    public java.lang.String getPrimaryContactFullname() {
        return (java.lang.String) get(28);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.primary_contact_email</code>.
     */
    public void setPrimaryContactEmail(java.lang.String value) {
        set(29, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.primary_contact_email</code>.
     */
    public java.lang.String getPrimaryContactEmail() {
        return (java.lang.String) get(29);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.primary_contact_phone</code>.
     */
    public void setPrimaryContactPhone(java.lang.String value) {
        set(30, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.primary_contact_phone</code>.
     */
    public java.lang.String getPrimaryContactPhone() {
        return (java.lang.String) get(30);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.primary_contact_fax</code>.
     */
    public void setPrimaryContactFax(java.lang.String value) {
        set(31, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.primary_contact_fax</code>.
     */
    public java.lang.String getPrimaryContactFax() {
        return (java.lang.String) get(31);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_title</code>.
     */
    public void setSecondaryContactTitle(java.lang.String value) {
        set(32, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_title</code>.
     */
    public java.lang.String getSecondaryContactTitle() {
        // Start of the secondary contact group, 32 to 36, which mirrors the primary group
        // one-for-one.
        return (java.lang.String) get(32);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_fullname</code>.
     */
    public void setSecondaryContactFullname(java.lang.String value) {
        set(33, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_fullname</code>.
     */
    public java.lang.String getSecondaryContactFullname() {
        return (java.lang.String) get(33);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_email</code>.
     */
    public void setSecondaryContactEmail(java.lang.String value) {
        set(34, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_email</code>.
     */
    public java.lang.String getSecondaryContactEmail() {
        return (java.lang.String) get(34);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_phone</code>.
     */
    public void setSecondaryContactPhone(java.lang.String value) {
        set(35, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_phone</code>.
     */
    public java.lang.String getSecondaryContactPhone() {
        return (java.lang.String) get(35);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_fax</code>.
     */
    public void setSecondaryContactFax(java.lang.String value) {
        set(36, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.secondary_contact_fax</code>.
     */
    public java.lang.String getSecondaryContactFax() {
        return (java.lang.String) get(36);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.organization_type</code>.
     */
    public void setOrganizationType(java.lang.String value) {
        set(37, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.organization_type</code>.
     */
    public java.lang.String getOrganizationType() {
        return (java.lang.String) get(37);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.state</code>.
     */
    public void setState(java.lang.String value) {
        set(38, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.state</code>.
     */
    public java.lang.String getState() {
        // state at index 38 belongs to the second address group, not to the pop_ group at 17 to
        // 21.
        return (java.lang.String) get(38);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.city</code>.
     */
    public void setCity(java.lang.String value) {
        set(39, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.city</code>.
     */
    public java.lang.String getCity() {
        return (java.lang.String) get(39);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.zip_code</code>.
     */
    public void setZipCode(java.lang.String value) {
        set(40, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.zip_code</code>.
     */
    public java.lang.String getZipCode() {
        return (java.lang.String) get(40);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.country_code</code>.
     */
    public void setCountryCode(java.lang.String value) {
        set(41, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.country_code</code>.
     */
    public java.lang.String getCountryCode() {
        return (java.lang.String) get(41);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.additional_info_link</code>.
     */
    public void setAdditionalInfoLink(java.lang.String value) {
        set(42, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.additional_info_link</code>.
     */
    public java.lang.String getAdditionalInfoLink() {
        // additional_info_link (42) and link (43) are separate String slots with no URL check at
        // this level.
        return (java.lang.String) get(42);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.link</code>.
     */
    public void setLink(java.lang.String value) {
        set(43, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.link</code>.
     */
    public java.lang.String getLink() {
        return (java.lang.String) get(43);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.opportunity_id</code>.
     */
    public void setOpportunityId(java.lang.Integer value) {
        set(44, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.opportunity_id</code>.
     */
    public java.lang.Integer getOpportunityId() {
        // opportunity_id is a boxed Integer and returns null when unset, so unboxing it into an
        // int throws NullPointerException in that case.
        return (java.lang.Integer) get(44);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.id</code>.
     */
    public void setId(java.lang.Integer value) {
        set(45, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.id</code>.
     */
    public java.lang.Integer getId() {
        // id sits near the end, at index 45, not at 0, so positional code such as get(0) reads
        // external_id rather than id.
        return (java.lang.Integer) get(45);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.created_date</code>.
     */
    public void setCreatedDate(java.time.OffsetDateTime value) {
        set(46, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.created_date</code>.
     */
    public java.time.OffsetDateTime getCreatedDate() {
        // created_date is settable like any other column; this record fills no value on its own.
        return (java.time.OffsetDateTime) get(46);
    }

    /**
     * Setter for <code>documentstore.opportunity_details_sam_gov.award_amount_currency</code>.
     */
    public void setAwardAmountCurrency(java.lang.String value) {
        set(47, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_details_sam_gov.award_amount_currency</code>.
     */
    public java.lang.String getAwardAmountCurrency() {
        // Last column, index 47, giving 48 slots in all (0 to 47), which matches the 48 parameters
        // of the full constructor.
        return (java.lang.String) get(47);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record1<Integer> key() {
        // super.key() returns the primary key values as an untyped Record; the raw cast narrows it
        // to a single Integer column, which must agree with the key the table declares.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OpportunityDetailsSamGovRecord
     */
    public OpportunityDetailsSamGovRecord() {
        // The record is bound to the OPPORTUNITY_DETAILS_SAM_GOV table constant, which fixes the
        // field list that all the indices above refer to. It starts detached, so it must be
        // attached to a jOOQ configuration before store, update or delete can run.
        super(OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV);
    }

    /**
     * Create a detached, initialised OpportunityDetailsSamGovRecord
     */
    public OpportunityDetailsSamGovRecord(java.lang.String externalId, java.lang.String departmentAgency, java.lang.String cgac, java.lang.String subTier, java.lang.String fpdsCode, java.lang.String office, java.lang.String aacCode, java.time.OffsetDateTime postedDate, java.lang.String type, java.lang.String baseType, java.lang.String archiveType, java.time.LocalDate archiveDate, java.lang.String setAsideCode, java.lang.String setAside, java.time.OffsetDateTime responseDeadline, java.lang.String naicsCode, java.lang.String classificationCode, java.lang.String popStreetAddress, java.lang.String popCity, java.lang.String popState, java.lang.String popZip, java.lang.String popCountry, java.lang.Boolean active, java.lang.String awardNumber, java.time.LocalDate awardDate, java.math.BigDecimal awardAmount, java.lang.String awardee, java.lang.String primaryContactTitle, java.lang.String primaryContactFullname, java.lang.String primaryContactEmail, java.lang.String primaryContactPhone, java.lang.String primaryContactFax, java.lang.String secondaryContactTitle, java.lang.String secondaryContactFullname, java.lang.String secondaryContactEmail, java.lang.String secondaryContactPhone, java.lang.String secondaryContactFax, java.lang.String organizationType, java.lang.String state, java.lang.String city, java.lang.String zipCode, java.lang.String countryCode, java.lang.String additionalInfoLink, java.lang.String link, java.lang.Integer opportunityId, java.lang.Integer id, java.time.OffsetDateTime createdDate, java.lang.String awardAmountCurrency) {
        // Parameters follow column index order, 0 to 47; swapping two String arguments compiles
        // without error but stores each value in the other column.
        super(OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV);

        // Each setter writes its slot and marks that field changed, so after this run every column
        // is flagged, null ones included.
        setExternalId(externalId);
        setDepartmentAgency(departmentAgency);
        setCgac(cgac);
        setSubTier(subTier);
        setFpdsCode(fpdsCode);
        setOffice(office);
        setAacCode(aacCode);
        setPostedDate(postedDate);
        setType(type);
        setBaseType(baseType);
        setArchiveType(archiveType);
        setArchiveDate(archiveDate);
        setSetAsideCode(setAsideCode);
        setSetAside(setAside);
        setResponseDeadline(responseDeadline);
        setNaicsCode(naicsCode);
        setClassificationCode(classificationCode);
        setPopStreetAddress(popStreetAddress);
        setPopCity(popCity);
        setPopState(popState);
        setPopZip(popZip);
        setPopCountry(popCountry);
        // active takes a boxed Boolean, so a null argument is stored as null, not as false.
        setActive(active);
        setAwardNumber(awardNumber);
        setAwardDate(awardDate);
        // The amount is stored as given; scale and currency are not adjusted, and the currency is
        // set separately at the end.
        setAwardAmount(awardAmount);
        setAwardee(awardee);
        setPrimaryContactTitle(primaryContactTitle);
        setPrimaryContactFullname(primaryContactFullname);
        setPrimaryContactEmail(primaryContactEmail);
        setPrimaryContactPhone(primaryContactPhone);
        setPrimaryContactFax(primaryContactFax);
        setSecondaryContactTitle(secondaryContactTitle);
        setSecondaryContactFullname(secondaryContactFullname);
        setSecondaryContactEmail(secondaryContactEmail);
        setSecondaryContactPhone(secondaryContactPhone);
        setSecondaryContactFax(secondaryContactFax);
        setOrganizationType(organizationType);
        setState(state);
        setCity(city);
        setZipCode(zipCode);
        setCountryCode(countryCode);
        setAdditionalInfoLink(additionalInfoLink);
        setLink(link);
        setOpportunityId(opportunityId);
        // id is set like any other column; passing null leaves the key empty until something else
        // fills it.
        setId(id);
        setCreatedDate(createdDate);
        setAwardAmountCurrency(awardAmountCurrency);
        // Runs after every setter because it acts on the changed flags they just raised. It clears
        // the flag for null values in NOT NULL columns, so a later insert can leave those columns
        // to database defaults instead of sending null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityDetailsSamGovRecord
     */
    public OpportunityDetailsSamGovRecord(com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsSamGov value) {
        // Copies field by field from the generated POJO of the same table through the typed
        // setters, so the POJO's getters must line up with the columns here.
        super(OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV);

        // A null POJO skips every setter and the flag reset, leaving an empty detached record with
        // all 48 values null.
        if (value != null) {
            setExternalId(value.getExternalId());
            setDepartmentAgency(value.getDepartmentAgency());
            setCgac(value.getCgac());
            setSubTier(value.getSubTier());
            setFpdsCode(value.getFpdsCode());
            setOffice(value.getOffice());
            setAacCode(value.getAacCode());
            setPostedDate(value.getPostedDate());
            setType(value.getType());
            setBaseType(value.getBaseType());
            setArchiveType(value.getArchiveType());
            setArchiveDate(value.getArchiveDate());
            setSetAsideCode(value.getSetAsideCode());
            setSetAside(value.getSetAside());
            setResponseDeadline(value.getResponseDeadline());
            setNaicsCode(value.getNaicsCode());
            setClassificationCode(value.getClassificationCode());
            setPopStreetAddress(value.getPopStreetAddress());
            setPopCity(value.getPopCity());
            setPopState(value.getPopState());
            setPopZip(value.getPopZip());
            setPopCountry(value.getPopCountry());
            setActive(value.getActive());
            setAwardNumber(value.getAwardNumber());
            setAwardDate(value.getAwardDate());
            setAwardAmount(value.getAwardAmount());
            setAwardee(value.getAwardee());
            setPrimaryContactTitle(value.getPrimaryContactTitle());
            setPrimaryContactFullname(value.getPrimaryContactFullname());
            setPrimaryContactEmail(value.getPrimaryContactEmail());
            setPrimaryContactPhone(value.getPrimaryContactPhone());
            setPrimaryContactFax(value.getPrimaryContactFax());
            setSecondaryContactTitle(value.getSecondaryContactTitle());
            setSecondaryContactFullname(value.getSecondaryContactFullname());
            setSecondaryContactEmail(value.getSecondaryContactEmail());
            setSecondaryContactPhone(value.getSecondaryContactPhone());
            setSecondaryContactFax(value.getSecondaryContactFax());
            setOrganizationType(value.getOrganizationType());
            setState(value.getState());
            setCity(value.getCity());
            setZipCode(value.getZipCode());
            setCountryCode(value.getCountryCode());
            setAdditionalInfoLink(value.getAdditionalInfoLink());
            setLink(value.getLink());
            setOpportunityId(value.getOpportunityId());
            setId(value.getId());
            setCreatedDate(value.getCreatedDate());
            setAwardAmountCurrency(value.getAwardAmountCurrency());
            // Same flag cleanup as in the full constructor, run only when a POJO was copied.
            resetChangedOnNotNull();
        }
    }
}

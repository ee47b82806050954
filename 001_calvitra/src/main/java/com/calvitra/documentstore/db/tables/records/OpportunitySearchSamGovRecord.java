/*
 * Holds one row of the opportunity_search_sam_gov table as a mutable jOOQ record of fifty values,
 * indexed 0 to 49 in the column order of the OpportunitySearchSamGov table definition. Each setter
 * writes its value with set(index, value), which also marks that field as changed. Each getter
 * reads the same index back and casts it to the column's Java type. The three constructors bind
 * the record to the table and then fill it in one of three ways: not at all, from one argument per
 * column, or from every getter of the matching POJO. The two filling constructors finish by
 * adjusting the changed flags before the record is used.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunitySearchSamGov;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;

import org.jooq.impl.TableRecordImpl;

/**
 * Extends TableRecordImpl rather than UpdatableRecordImpl and has no key() override, so the record
 * can be inserted and read but has no primary key that jOOQ could use to update, delete or refresh
 * a row. The warning suppression covers the raw casts in the getters and the constructors calling
 * overridable setters while the object is still being built.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunitySearchSamGovRecord extends TableRecordImpl<OpportunitySearchSamGovRecord> {

    // Fixed serialization version for the Serializable record; changing it makes instances
    // serialized under the old value unreadable.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>opportunity_search_sam_gov.notice_id</code>.
     */
    public void setNoticeId(String value) {
        set(0, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.notice_id</code>.
     */
    public String getNoticeId() {
        // Index 0 here must match the index in setNoticeId. Every getter and setter pair shares
        // one index, and these indexes follow the column order of the OpportunitySearchSamGov
        // table, so inserting or reordering a column means shifting every later index. A column
        // that was never set, or that held SQL NULL, returns null.
        return (String) get(0);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.title</code>.
     */
    public void setTitle(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.title</code>.
     */
    public String getTitle() {
        // get reads the in-memory value, not the database: right after setTitle("x") this returns
        // "x" even though nothing has been stored yet.
        return (String) get(1);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.sol_number</code>.
     */
    public void setSolNumber(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.sol_number</code>.
     */
    public String getSolNumber() {
        return (String) get(2);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.department_agency</code>.
     */
    public void setDepartmentAgency(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.department_agency</code>.
     */
    public String getDepartmentAgency() {
        return (String) get(3);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.cgac</code>.
     */
    public void setCgac(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.cgac</code>.
     */
    public String getCgac() {
        // cgac, like every String column in this record, passes through unchanged in both
        // directions, with no trimming, length check or format rule; any constraint is left to the
        // database.
        return (String) get(4);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.sub_tier</code>.
     */
    public void setSubTier(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.sub_tier</code>.
     */
    public String getSubTier() {
        return (String) get(5);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.fpds_code</code>.
     */
    public void setFpdsCode(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.fpds_code</code>.
     */
    public String getFpdsCode() {
        return (String) get(6);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.office</code>.
     */
    public void setOffice(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.office</code>.
     */
    public String getOffice() {
        return (String) get(7);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.aac_code</code>.
     */
    public void setAacCode(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.aac_code</code>.
     */
    public String getAacCode() {
        return (String) get(8);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.posted_date</code>.
     */
    public void setPostedDate(OffsetDateTime value) {
        set(9, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.posted_date</code>.
     */
    public OffsetDateTime getPostedDate() {
        // posted_date keeps its offset as an OffsetDateTime, while archive_date at index 13 is a
        // date-only LocalDate. Comparing the two needs an explicit conversion, for example
        // getPostedDate().toLocalDate().
        return (OffsetDateTime) get(9);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.type</code>.
     */
    public void setType(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.type</code>.
     */
    public String getType() {
        // type and base_type at index 11 are independent columns; setting one leaves the other
        // unchanged.
        return (String) get(10);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.base_type</code>.
     */
    public void setBaseType(String value) {
        set(11, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.base_type</code>.
     */
    public String getBaseType() {
        return (String) get(11);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.archive_type</code>.
     */
    public void setArchiveType(String value) {
        set(12, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.archive_type</code>.
     */
    public String getArchiveType() {
        return (String) get(12);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.archive_date</code>.
     */
    public void setArchiveDate(LocalDate value) {
        set(13, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.archive_date</code>.
     */
    public LocalDate getArchiveDate() {
        // A LocalDate has no time or offset, so it cannot be compared directly with the
        // OffsetDateTime of response_deadline at index 16.
        return (LocalDate) get(13);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.set_aside_code</code>.
     */
    public void setSetAsideCode(String value) {
        set(14, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.set_aside_code</code>.
     */
    public String getSetAsideCode() {
        // set_aside_code and set_aside at index 15 are stored separately; nothing here keeps a
        // code and its text in step.
        return (String) get(14);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.set_aside</code>.
     */
    public void setSetAside(String value) {
        set(15, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.set_aside</code>.
     */
    public String getSetAside() {
        return (String) get(15);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.response_deadline</code>.
     */
    public void setResponseDeadline(OffsetDateTime value) {
        set(16, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.response_deadline</code>.
     */
    public OffsetDateTime getResponseDeadline() {
        // Two deadlines at the same instant but with different offsets, for example 12:00+00:00
        // and 13:00+01:00, are equal under isEqual but not under equals, because equals also
        // compares the offset.
        return (OffsetDateTime) get(16);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.naics_code</code>.
     */
    public void setNaicsCode(String value) {
        set(17, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.naics_code</code>.
     */
    public String getNaicsCode() {
        return (String) get(17);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.classification_code</code>.
     */
    public void setClassificationCode(String value) {
        set(18, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.classification_code</code>.
     */
    public String getClassificationCode() {
        return (String) get(18);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.pop_street_address</code>.
     */
    public void setPopStreetAddress(String value) {
        set(19, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.pop_street_address</code>.
     */
    public String getPopStreetAddress() {
        // The pop_ columns at indexes 19 to 23 form one address, and state, city, zip_code and
        // country_code at indexes 40 to 43 form another. They are separate fields, and neither
        // group is derived from the other.
        return (String) get(19);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.pop_city</code>.
     */
    public void setPopCity(String value) {
        set(20, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.pop_city</code>.
     */
    public String getPopCity() {
        return (String) get(20);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.pop_state</code>.
     */
    public void setPopState(String value) {
        set(21, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.pop_state</code>.
     */
    public String getPopState() {
        return (String) get(21);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.pop_zip</code>.
     */
    public void setPopZip(String value) {
        set(22, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.pop_zip</code>.
     */
    public String getPopZip() {
        return (String) get(22);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.pop_country</code>.
     */
    public void setPopCountry(String value) {
        set(23, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.pop_country</code>.
     */
    public String getPopCountry() {
        return (String) get(23);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.active</code>.
     */
    public void setActive(Boolean value) {
        set(24, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.active</code>.
     */
    public Boolean getActive() {
        // Boolean has three states here: TRUE, FALSE, and null for a missing value. Unboxing the
        // result into a boolean throws NullPointerException when the column is null, whereas
        // Boolean.TRUE.equals(getActive()) treats null as false.
        return (Boolean) get(24);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.award_number</code>.
     */
    public void setAwardNumber(String value) {
        set(25, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.award_number</code>.
     */
    public String getAwardNumber() {
        return (String) get(25);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.award_date</code>.
     */
    public void setAwardDate(LocalDate value) {
        set(26, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.award_date</code>.
     */
    public LocalDate getAwardDate() {
        return (LocalDate) get(26);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.award_amount</code>.
     */
    public void setAwardAmount(BigDecimal value) {
        set(27, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.award_amount</code>.
     */
    public BigDecimal getAwardAmount() {
        // BigDecimal keeps its scale, so 1.50 and 1.5 are unequal under equals but compareTo
        // returns 0 for them; use compareTo for amount comparisons.
        return (BigDecimal) get(27);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.awardee</code>.
     */
    public void setAwardee(String value) {
        set(28, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.awardee</code>.
     */
    public String getAwardee() {
        return (String) get(28);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.primary_contact_title</code>.
     */
    public void setPrimaryContactTitle(String value) {
        set(29, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.primary_contact_title</code>.
     */
    public String getPrimaryContactTitle() {
        return (String) get(29);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.primary_contact_fullname</code>.
     */
    public void setPrimaryContactFullname(String value) {
        set(30, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.primary_contact_fullname</code>.
     */
    public String getPrimaryContactFullname() {
        return (String) get(30);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.primary_contact_email</code>.
     */
    public void setPrimaryContactEmail(String value) {
        set(31, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.primary_contact_email</code>.
     */
    public String getPrimaryContactEmail() {
        return (String) get(31);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.primary_contact_phone</code>.
     */
    public void setPrimaryContactPhone(String value) {
        set(32, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.primary_contact_phone</code>.
     */
    public String getPrimaryContactPhone() {
        return (String) get(32);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.primary_contact_fax</code>.
     */
    public void setPrimaryContactFax(String value) {
        set(33, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.primary_contact_fax</code>.
     */
    public String getPrimaryContactFax() {
        return (String) get(33);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.secondary_contact_title</code>.
     */
    public void setSecondaryContactTitle(String value) {
        set(34, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.secondary_contact_title</code>.
     */
    public String getSecondaryContactTitle() {
        return (String) get(34);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.secondary_contact_fullname</code>.
     */
    public void setSecondaryContactFullname(String value) {
        set(35, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.secondary_contact_fullname</code>.
     */
    public String getSecondaryContactFullname() {
        // The secondary contact fields at indexes 34 to 38 each sit exactly five indexes after
        // their primary counterparts at 29 to 33; for example, the primary email is at 31 and the
        // secondary email at 36.
        return (String) get(35);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.secondary_contact_email</code>.
     */
    public void setSecondaryContactEmail(String value) {
        set(36, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.secondary_contact_email</code>.
     */
    public String getSecondaryContactEmail() {
        return (String) get(36);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.secondary_contact_phone</code>.
     */
    public void setSecondaryContactPhone(String value) {
        set(37, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.secondary_contact_phone</code>.
     */
    public String getSecondaryContactPhone() {
        return (String) get(37);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.secondary_contact_fax</code>.
     */
    public void setSecondaryContactFax(String value) {
        set(38, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.secondary_contact_fax</code>.
     */
    public String getSecondaryContactFax() {
        return (String) get(38);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.organization_type</code>.
     */
    public void setOrganizationType(String value) {
        set(39, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.organization_type</code>.
     */
    public String getOrganizationType() {
        return (String) get(39);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.state</code>.
     */
    public void setState(String value) {
        set(40, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.state</code>.
     */
    public String getState() {
        return (String) get(40);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.city</code>.
     */
    public void setCity(String value) {
        set(41, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.city</code>.
     */
    public String getCity() {
        return (String) get(41);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.zip_code</code>.
     */
    public void setZipCode(String value) {
        set(42, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.zip_code</code>.
     */
    public String getZipCode() {
        return (String) get(42);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.country_code</code>.
     */
    public void setCountryCode(String value) {
        set(43, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.country_code</code>.
     */
    public String getCountryCode() {
        return (String) get(43);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.additional_info_link</code>.
     */
    public void setAdditionalInfoLink(String value) {
        set(44, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.additional_info_link</code>.
     */
    public String getAdditionalInfoLink() {
        return (String) get(44);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.link</code>.
     */
    public void setLink(String value) {
        set(45, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.link</code>.
     */
    public String getLink() {
        // link and additional_info_link are plain Strings; no URL parsing or validation happens in
        // this record.
        return (String) get(45);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.description</code>.
     */
    public void setDescription(String value) {
        set(46, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.description</code>.
     */
    public String getDescription() {
        return (String) get(46);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.created_date</code>.
     */
    public void setCreatedDate(OffsetDateTime value) {
        set(47, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.created_date</code>.
     */
    public OffsetDateTime getCreatedDate() {
        // The record fills in no timestamp of its own; created_date holds whatever the caller or a
        // database read supplied, including null.
        return (OffsetDateTime) get(47);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.search_vector</code>.
     */
    @Deprecated
    public void setSearchVector(Object value) {
        set(48, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.search_vector</code>.
     */
    @Deprecated
    public Object getSearchVector() {
        // Returns the raw value without a cast because the column is exposed only as Object, so
        // callers must check or cast the runtime type themselves. Each use of this deprecated pair
        // produces a deprecation warning.
        return get(48);
    }

    /**
     * Setter for <code>opportunity_search_sam_gov.source_file</code>.
     */
    public void setSourceFile(String value) {
        set(49, value);
    }

    /**
     * Getter for <code>opportunity_search_sam_gov.source_file</code>.
     */
    public String getSourceFile() {
        // source_file is the last column, at index 49, which is why the record has fifty values.
        return (String) get(49);
    }

    /**
     * Create a detached OpportunitySearchSamGovRecord
     */
    public OpportunitySearchSamGovRecord() {
        // Binds the record to the OPPORTUNITY_SEARCH_SAM_GOV table, which fixes its fields and
        // their order, but attaches no Configuration. The record therefore cannot run SQL until it
        // is attached, for example with DSLContext.attach. Every value starts as null with no
        // field marked changed.
        super(OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV);
    }

    /**
     * Create a detached, initialised OpportunitySearchSamGovRecord
     */
    public OpportunitySearchSamGovRecord(String noticeId, String title, String solNumber, String departmentAgency, String cgac, String subTier, String fpdsCode, String office, String aacCode, OffsetDateTime postedDate, String type, String baseType, String archiveType, LocalDate archiveDate, String setAsideCode, String setAside, OffsetDateTime responseDeadline, String naicsCode, String classificationCode, String popStreetAddress, String popCity, String popState, String popZip, String popCountry, Boolean active, String awardNumber, LocalDate awardDate, BigDecimal awardAmount, String awardee, String primaryContactTitle, String primaryContactFullname, String primaryContactEmail, String primaryContactPhone, String primaryContactFax, String secondaryContactTitle, String secondaryContactFullname, String secondaryContactEmail, String secondaryContactPhone, String secondaryContactFax, String organizationType, String state, String city, String zipCode, String countryCode, String additionalInfoLink, String link, String description, OffsetDateTime createdDate, Object searchVector, String sourceFile) {
        // The table binding must come first, because each setter's set(index, ...) looks up the
        // field at that index in this table.
        super(OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV);

        // Each argument goes to its setter in column order, and every call marks its field as
        // changed, including calls that pass null.
        setNoticeId(noticeId);
        setTitle(title);
        setSolNumber(solNumber);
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
        setActive(active);
        setAwardNumber(awardNumber);
        setAwardDate(awardDate);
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
        setDescription(description);
        setCreatedDate(createdDate);
        // searchVector is accepted as a plain Object and stored without a type check, so whatever
        // runtime type the caller passes is what the record holds.
        setSearchVector(searchVector);
        setSourceFile(sourceFile);
        // Clears the changed flag on each field that is null while its column is NOT NULL. An
        // insert built from this record then leaves those columns out, so the database can apply
        // its defaults instead of rejecting an explicit null. Non-null values, and nulls in
        // nullable columns, stay marked as changed.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunitySearchSamGovRecord
     */
    public OpportunitySearchSamGovRecord(com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov value) {
        super(OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV);

        // With a null POJO, the record stays exactly as the no-argument constructor leaves it: all
        // values null and none marked changed.
        if (value != null) {
            // Copies in the same column order as the per-column constructor; a POJO property with
            // no matching line here would stay null in the record.
            setNoticeId(value.getNoticeId());
            setTitle(value.getTitle());
            setSolNumber(value.getSolNumber());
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
            setDescription(value.getDescription());
            setCreatedDate(value.getCreatedDate());
            // The POJO's search vector is also an Object and is passed through uncast.
            setSearchVector(value.getSearchVector());
            setSourceFile(value.getSourceFile());
            // Applies the same flag adjustment as the per-column constructor, and only when a POJO
            // was given.
            resetChangedOnNotNull();
        }
    }
}

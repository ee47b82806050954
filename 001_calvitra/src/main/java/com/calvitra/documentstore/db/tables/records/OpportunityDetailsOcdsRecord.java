/*
 * Holds one row of the public.opportunity_details_ocds table as a jOOQ updatable record. Its 64
 * column values sit in positional slots 0 to 63: each typed setter writes a slot through
 * set(index, value) and each getter reads it back through get(index) with a cast. The slot order
 * is the field order of the OpportunityDetailsOcds table handed to every constructor. The three
 * constructors differ only in how the slots are first filled: left empty, taken from 64 arguments,
 * or copied from the matching POJO. key() exposes the table's primary key as a one-column Integer
 * record for store, update and delete.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityDetailsOcds;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Suppresses the unchecked and raw-type warnings from the raw Record1 cast in key() and the Object
 * casts in every getter. Because those casts are not checked ahead of run time, a wrong index or
 * type shows up only as a ClassCastException when the getter runs.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityDetailsOcdsRecord extends UpdatableRecordImpl<OpportunityDetailsOcdsRecord> {

    // UpdatableRecordImpl is Serializable, and this fixed number is what a serialized record is
    // matched against when read back. It stays meaningful only while the slot layout stays
    // compatible.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.opportunity_details_ocds.external_id</code>.
     */
    public void setExternalId(String value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.external_id</code>.
     */
    public String getExternalId() {
        // Every getter casts the raw slot value, so this index must agree with setExternalId and
        // with the field position in OpportunityDetailsOcds. If slot 4 were read here as String,
        // it would throw ClassCastException as soon as an OffsetDateTime is stored there. A slot
        // that was never set or fetched returns null.
        return (String) get(0);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.ocid</code>.
     */
    public void setOcid(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.ocid</code>.
     */
    public String getOcid() {
        // The ocid is returned exactly as stored, because this class applies no trimming, case
        // change or format check to any String slot.
        return (String) get(1);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.source_code</code>.
     */
    public void setSourceCode(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.source_code</code>.
     */
    public String getSourceCode() {
        return (String) get(2);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.latest_release_id</code>.
     */
    public void setLatestReleaseId(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.latest_release_id</code>.
     */
    public String getLatestReleaseId() {
        // Slot 3 and slot 4 are independent columns, and nothing in this record requires the
        // release id and release date to be set together.
        return (String) get(3);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.latest_release_date</code>.
     */
    public void setLatestReleaseDate(OffsetDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.latest_release_date</code>.
     */
    public OffsetDateTime getLatestReleaseDate() {
        // OffsetDateTime keeps the offset it was stored with. Two values naming the same instant
        // with different offsets are unequal under equals but equal under isEqual, so compare
        // instants with isBefore, isAfter or isEqual.
        return (OffsetDateTime) get(4);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.tender_reference</code>.
     */
    public void setTenderReference(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.tender_reference</code>.
     */
    public String getTenderReference() {
        return (String) get(5);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.status</code>.
     */
    public void setStatus(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.status</code>.
     */
    public String getStatus() {
        return (String) get(6);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.published_date</code>.
     */
    public void setPublishedDate(OffsetDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.published_date</code>.
     */
    public OffsetDateTime getPublishedDate() {
        // Like every object-typed slot, this may be null when the column was empty or never set,
        // so date arithmetic on it needs a null check first.
        return (OffsetDateTime) get(7);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.submission_deadline</code>.
     */
    public void setSubmissionDeadline(OffsetDateTime value) {
        set(8, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.submission_deadline</code>.
     */
    public OffsetDateTime getSubmissionDeadline() {
        // The submission deadline is a nullable OffsetDateTime, so code that filters open
        // opportunities by comparing it with the current time must decide what a null deadline
        // means.
        return (OffsetDateTime) get(8);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.enquiry_deadline</code>.
     */
    public void setEnquiryDeadline(OffsetDateTime value) {
        set(9, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.enquiry_deadline</code>.
     */
    public OffsetDateTime getEnquiryDeadline() {
        // The enquiry deadline in slot 9 and the submission deadline in slot 8 are separate
        // columns, and this class does not enforce any ordering between them.
        return (OffsetDateTime) get(9);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.procurement_category</code>.
     */
    public void setProcurementCategory(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.procurement_category</code>.
     */
    public String getProcurementCategory() {
        return (String) get(10);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.procedure_type</code>.
     */
    public void setProcedureType(String value) {
        set(11, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.procedure_type</code>.
     */
    public String getProcedureType() {
        return (String) get(11);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.procurement_method</code>.
     */
    public void setProcurementMethod(String value) {
        set(12, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.procurement_method</code>.
     */
    public String getProcurementMethod() {
        return (String) get(12);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.legal_basis</code>.
     */
    public void setLegalBasis(String value) {
        set(13, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.legal_basis</code>.
     */
    public String getLegalBasis() {
        return (String) get(13);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.above_threshold</code>.
     */
    public void setAboveThreshold(Boolean value) {
        set(14, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.above_threshold</code>.
     */
    public Boolean getAboveThreshold() {
        // Boolean here has three states: true, false and null. Writing if (r.getAboveThreshold())
        // auto-unboxes the value and throws NullPointerException for a row whose column is null,
        // so use Boolean.TRUE.equals(...) when null should count as false.
        return (Boolean) get(14);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.framework_agreement</code>.
     */
    public void setFrameworkAgreement(Boolean value) {
        set(15, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.framework_agreement</code>.
     */
    public Boolean getFrameworkAgreement() {
        // Returns a nullable Boolean, just like slot 14, with the same unboxing risk when tested
        // directly in a condition.
        return (Boolean) get(15);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.estimated_value</code>.
     */
    public void setEstimatedValue(BigDecimal value) {
        set(16, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.estimated_value</code>.
     */
    public BigDecimal getEstimatedValue() {
        // BigDecimal keeps the scale it came with, so 10.0 and 10.00 are unequal under equals but
        // equal under compareTo. Use compareTo for amount checks. The amount carries no unit by
        // itself; the currency lives in slot 17.
        return (BigDecimal) get(16);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.currency</code>.
     */
    public void setCurrency(String value) {
        set(17, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.currency</code>.
     */
    public String getCurrency() {
        // The currency is stored as a plain String beside the amount in slot 16, and nothing here
        // checks that a currency is present whenever an estimated value is.
        return (String) get(17);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.classification_scheme</code>.
     */
    public void setClassificationScheme(String value) {
        set(18, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.classification_scheme</code>.
     */
    public String getClassificationScheme() {
        return (String) get(18);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.classification_id</code>.
     */
    public void setClassificationId(String value) {
        set(19, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.classification_id</code>.
     */
    public String getClassificationId() {
        // The classification scheme, id, description and uri occupy four separate slots (18 to
        // 21), and they are not validated as a group.
        return (String) get(19);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.classification_description</code>.
     */
    public void setClassificationDescription(String value) {
        set(20, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.classification_description</code>.
     */
    public String getClassificationDescription() {
        return (String) get(20);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.classification_uri</code>.
     */
    public void setClassificationUri(String value) {
        set(21, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.classification_uri</code>.
     */
    public String getClassificationUri() {
        return (String) get(21);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.cpv_code</code>.
     */
    public void setCpvCode(String value) {
        set(22, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.cpv_code</code>.
     */
    public String getCpvCode() {
        // The main CPV code in slot 22 and the extra codes in slot 24 are distinct columns, so a
        // search over all codes has to read both.
        return (String) get(22);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.cpv_description</code>.
     */
    public void setCpvDescription(String value) {
        set(23, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.cpv_description</code>.
     */
    public String getCpvDescription() {
        return (String) get(23);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.additional_cpv_codes</code>.
     */
    public void setAdditionalCpvCodes(String[] value) {
        set(24, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.additional_cpv_codes</code>.
     */
    public String[] getAdditionalCpvCodes() {
        // This array column can be null or an empty array, and the two are different values, so
        // callers iterating it need a null check as well as a length check.
        return (String[]) get(24);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_name</code>.
     */
    public void setBuyerName(String value) {
        set(25, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_name</code>.
     */
    public String getBuyerName() {
        return (String) get(25);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_id</code>.
     */
    public void setBuyerId(String value) {
        set(26, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_id</code>.
     */
    public String getBuyerId() {
        // The buyer fields occupy slots 25 to 33, each set and read on its own, so a partly filled
        // buyer address is a valid state for this record.
        return (String) get(26);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_street_address</code>.
     */
    public void setBuyerStreetAddress(String value) {
        set(27, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_street_address</code>.
     */
    public String getBuyerStreetAddress() {
        return (String) get(27);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_locality</code>.
     */
    public void setBuyerLocality(String value) {
        set(28, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_locality</code>.
     */
    public String getBuyerLocality() {
        return (String) get(28);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_postal_code</code>.
     */
    public void setBuyerPostalCode(String value) {
        set(29, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_postal_code</code>.
     */
    public String getBuyerPostalCode() {
        return (String) get(29);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_region</code>.
     */
    public void setBuyerRegion(String value) {
        set(30, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_region</code>.
     */
    public String getBuyerRegion() {
        return (String) get(30);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_country</code>.
     */
    public void setBuyerCountry(String value) {
        set(31, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_country</code>.
     */
    public String getBuyerCountry() {
        return (String) get(31);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_type</code>.
     */
    public void setBuyerType(String value) {
        set(32, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_type</code>.
     */
    public String getBuyerType() {
        return (String) get(32);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.buyer_website</code>.
     */
    public void setBuyerWebsite(String value) {
        set(33, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.buyer_website</code>.
     */
    public String getBuyerWebsite() {
        return (String) get(33);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.contact_name</code>.
     */
    public void setContactName(String value) {
        set(34, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.contact_name</code>.
     */
    public String getContactName() {
        return (String) get(34);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.contact_email</code>.
     */
    public void setContactEmail(String value) {
        set(35, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.contact_email</code>.
     */
    public String getContactEmail() {
        // Contact email is held as an unvalidated String, like the other contact slots 34 and 36.
        return (String) get(35);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.contact_telephone</code>.
     */
    public void setContactTelephone(String value) {
        set(36, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.contact_telephone</code>.
     */
    public String getContactTelephone() {
        return (String) get(36);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.delivery_region</code>.
     */
    public void setDeliveryRegion(String[] value) {
        set(37, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.delivery_region</code>.
     */
    public String[] getDeliveryRegion() {
        // The delivery region, country and location description are three separate array slots (37
        // to 39). Nothing here requires them to have equal length or to line up position by
        // position.
        return (String[]) get(37);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.delivery_country</code>.
     */
    public void setDeliveryCountry(String[] value) {
        set(38, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.delivery_country</code>.
     */
    public String[] getDeliveryCountry() {
        return (String[]) get(38);
    }

    /**
     * Setter for
     * <code>public.opportunity_details_ocds.delivery_location_description</code>.
     */
    public void setDeliveryLocationDescription(String[] value) {
        set(39, value);
    }

    /**
     * Getter for
     * <code>public.opportunity_details_ocds.delivery_location_description</code>.
     */
    public String[] getDeliveryLocationDescription() {
        return (String[]) get(39);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.number_of_lots</code>.
     */
    public void setNumberOfLots(Integer value) {
        set(40, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.number_of_lots</code>.
     */
    public Integer getNumberOfLots() {
        // Integer may be null, so unboxing it into an int, for example for a loop bound, throws
        // NullPointerException when the column is empty.
        return (Integer) get(40);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.award_date</code>.
     */
    public void setAwardDate(LocalDate value) {
        set(41, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.award_date</code>.
     */
    public LocalDate getAwardDate() {
        // Award date is a LocalDate, so unlike the OffsetDateTime slots it carries no time of day
        // or offset. Comparing it with a deadline means choosing a zone to convert in.
        return (LocalDate) get(41);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.supplier_name</code>.
     */
    public void setSupplierName(String[] value) {
        set(42, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.supplier_name</code>.
     */
    public String[] getSupplierName() {
        // Supplier names in slot 42 and supplier ids in slot 43 are separate arrays, and the
        // record does not check that index i in one matches index i in the other.
        return (String[]) get(42);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.supplier_id</code>.
     */
    public void setSupplierId(String[] value) {
        set(43, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.supplier_id</code>.
     */
    public String[] getSupplierId() {
        return (String[]) get(43);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.active</code>.
     */
    public void setActive(Boolean value) {
        set(44, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.active</code>.
     */
    public Boolean getActive() {
        // Returns a nullable Boolean, so a filter on active rows must treat null explicitly rather
        // than unboxing it.
        return (Boolean) get(44);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.link</code>.
     */
    public void setLink(String value) {
        set(45, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.link</code>.
     */
    public String getLink() {
        return (String) get(45);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.created_date</code>.
     */
    public void setCreatedDate(OffsetDateTime value) {
        set(46, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.created_date</code>.
     */
    public OffsetDateTime getCreatedDate() {
        return (OffsetDateTime) get(46);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.documents</code>.
     */
    public void setDocuments(JSONB value) {
        set(47, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.documents</code>.
     */
    public JSONB getDocuments() {
        // JSONB wraps JSON text without parsing it in this record. data() gives the raw string,
        // which the caller must parse; a null column yields null rather than an empty JSONB.
        return (JSONB) get(47);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.contracts</code>.
     */
    public void setContracts(JSONB value) {
        set(48, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.contracts</code>.
     */
    public JSONB getContracts() {
        // Contracts, lots, related processes, planning, awards, tender and parties are all JSONB
        // slots handled exactly like documents, with no structure enforced by this class.
        return (JSONB) get(48);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.lots</code>.
     */
    public void setLots(JSONB value) {
        set(49, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.lots</code>.
     */
    public JSONB getLots() {
        return (JSONB) get(49);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.related_processes</code>.
     */
    public void setRelatedProcesses(JSONB value) {
        set(50, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.related_processes</code>.
     */
    public JSONB getRelatedProcesses() {
        return (JSONB) get(50);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.opportunity_id</code>.
     */
    public void setOpportunityId(Integer value) {
        set(51, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.opportunity_id</code>.
     */
    public Integer getOpportunityId() {
        // The opportunity id in slot 51 and the id in slot 52 are both Integers and sit next to
        // each other. Both setters accept any Integer, so a swap at a call site is not caught by
        // types.
        return (Integer) get(51);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.id</code>.
     */
    public void setId(Integer value) {
        set(52, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.id</code>.
     */
    public Integer getId() {
        // The id lives in slot 52, not slot 0. Any positional construction, such as the
        // 64-argument constructor, must therefore supply it as the 53rd value.
        return (Integer) get(52);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.planning</code>.
     */
    public void setPlanning(JSONB value) {
        set(53, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.planning</code>.
     */
    public JSONB getPlanning() {
        return (JSONB) get(53);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.awards</code>.
     */
    public void setAwards(JSONB value) {
        set(54, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.awards</code>.
     */
    public JSONB getAwards() {
        return (JSONB) get(54);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.tender</code>.
     */
    public void setTender(JSONB value) {
        set(55, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.tender</code>.
     */
    public JSONB getTender() {
        return (JSONB) get(55);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.parties</code>.
     */
    public void setParties(JSONB value) {
        set(56, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.parties</code>.
     */
    public JSONB getParties() {
        return (JSONB) get(56);
    }

    /**
     * Setter for
     * <code>public.opportunity_details_ocds.all_tender_references</code>.
     */
    public void setAllTenderReferences(String[] value) {
        set(57, value);
    }

    /**
     * Getter for
     * <code>public.opportunity_details_ocds.all_tender_references</code>.
     */
    public String[] getAllTenderReferences() {
        // This array and the single tender reference in slot 5 are separate columns, and this
        // class does not keep the single value in sync with the array.
        return (String[]) get(57);
    }

    /**
     * Setter for
     * <code>public.opportunity_details_ocds.all_notice_types</code>.
     */
    public void setAllNoticeTypes(String[] value) {
        set(58, value);
    }

    /**
     * Getter for
     * <code>public.opportunity_details_ocds.all_notice_types</code>.
     */
    public String[] getAllNoticeTypes() {
        return (String[]) get(58);
    }

    /**
     * Setter for
     * <code>public.opportunity_details_ocds.all_notice_type_descriptions</code>.
     */
    public void setAllNoticeTypeDescriptions(String[] value) {
        set(59, value);
    }

    /**
     * Getter for
     * <code>public.opportunity_details_ocds.all_notice_type_descriptions</code>.
     */
    public String[] getAllNoticeTypeDescriptions() {
        // Notice types and their descriptions are parallel arrays in slots 58 and 59, with no
        // length or alignment check here. The current notice type and its description sit
        // separately in slots 60 and 61.
        return (String[]) get(59);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.notice_type</code>.
     */
    public void setNoticeType(String value) {
        set(60, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.notice_type</code>.
     */
    public String getNoticeType() {
        return (String) get(60);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.notice_type_description</code>
     * .
     */
    public void setNoticeTypeDescription(String value) {
        set(61, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.notice_type_description</code>
     * .
     */
    public String getNoticeTypeDescription() {
        return (String) get(61);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.procurement_stage</code>.
     */
    public void setProcurementStage(String value) {
        set(62, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.procurement_stage</code>.
     */
    public String getProcurementStage() {
        return (String) get(62);
    }

    /**
     * Setter for <code>public.opportunity_details_ocds.suitability</code>.
     */
    public void setSuitability(String[] value) {
        set(63, value);
    }

    /**
     * Getter for <code>public.opportunity_details_ocds.suitability</code>.
     */
    public String[] getSuitability() {
        // Slot 63 is the highest index. A new column would need a new slot number plus updates to
        // both filling constructors so that every slot keeps matching the table's field order.
        return (String[]) get(63);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // super.key() builds a record from the table's primary key fields. The raw cast to Record1
        // checks nothing, so the Record1<Integer> type is correct only while the table declares
        // exactly one Integer key column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OpportunityDetailsOcdsRecord
     */
    public OpportunityDetailsOcdsRecord() {
        // Creates a record with every slot null and no changed flags. Being detached, it has no
        // configuration, so store, update, delete or refresh need it attached first.
        super(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS);
    }

    /**
     * Create a detached, initialised OpportunityDetailsOcdsRecord
     */
    public OpportunityDetailsOcdsRecord(String externalId, String ocid, String sourceCode, String latestReleaseId,
            OffsetDateTime latestReleaseDate, String tenderReference, String status, OffsetDateTime publishedDate,
            OffsetDateTime submissionDeadline, OffsetDateTime enquiryDeadline, String procurementCategory,
            String procedureType, String procurementMethod, String legalBasis, Boolean aboveThreshold,
            Boolean frameworkAgreement, BigDecimal estimatedValue, String currency, String classificationScheme,
            String classificationId, String classificationDescription, String classificationUri, String cpvCode,
            String cpvDescription, String[] additionalCpvCodes, String buyerName, String buyerId,
            String buyerStreetAddress, String buyerLocality, String buyerPostalCode, String buyerRegion,
            String buyerCountry, String buyerType, String buyerWebsite, String contactName, String contactEmail,
            String contactTelephone, String[] deliveryRegion, String[] deliveryCountry,
            String[] deliveryLocationDescription, Integer numberOfLots, LocalDate awardDate, String[] supplierName,
            String[] supplierId, Boolean active, String link, OffsetDateTime createdDate, JSONB documents,
            JSONB contracts, JSONB lots, JSONB relatedProcesses, Integer opportunityId, Integer id, JSONB planning,
            JSONB awards, JSONB tender, JSONB parties, String[] allTenderReferences, String[] allNoticeTypes,
            String[] allNoticeTypeDescriptions, String noticeType, String noticeTypeDescription,
            String procurementStage, String[] suitability) {
        // The super call gives the record one slot per field of OpportunityDetailsOcds, so each
        // set(index) below depends on that table keeping these 64 fields in this order.
        super(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS);

        // Each setter marks its slot changed even when the argument is null, so after these calls
        // all 64 slots are flagged. Argument order equals slot order, from externalId at 0 to
        // suitability at 63. Because many parameters are Strings, swapping two of them at a call
        // site compiles and silently stores them in the wrong columns.
        setExternalId(externalId);
        setOcid(ocid);
        setSourceCode(sourceCode);
        setLatestReleaseId(latestReleaseId);
        setLatestReleaseDate(latestReleaseDate);
        setTenderReference(tenderReference);
        setStatus(status);
        setPublishedDate(publishedDate);
        setSubmissionDeadline(submissionDeadline);
        setEnquiryDeadline(enquiryDeadline);
        setProcurementCategory(procurementCategory);
        setProcedureType(procedureType);
        setProcurementMethod(procurementMethod);
        setLegalBasis(legalBasis);
        setAboveThreshold(aboveThreshold);
        setFrameworkAgreement(frameworkAgreement);
        setEstimatedValue(estimatedValue);
        setCurrency(currency);
        setClassificationScheme(classificationScheme);
        setClassificationId(classificationId);
        setClassificationDescription(classificationDescription);
        setClassificationUri(classificationUri);
        setCpvCode(cpvCode);
        setCpvDescription(cpvDescription);
        setAdditionalCpvCodes(additionalCpvCodes);
        setBuyerName(buyerName);
        setBuyerId(buyerId);
        setBuyerStreetAddress(buyerStreetAddress);
        setBuyerLocality(buyerLocality);
        setBuyerPostalCode(buyerPostalCode);
        setBuyerRegion(buyerRegion);
        setBuyerCountry(buyerCountry);
        setBuyerType(buyerType);
        setBuyerWebsite(buyerWebsite);
        setContactName(contactName);
        setContactEmail(contactEmail);
        setContactTelephone(contactTelephone);
        // The three delivery arrays are stored as given, with no check that their lengths agree.
        setDeliveryRegion(deliveryRegion);
        setDeliveryCountry(deliveryCountry);
        setDeliveryLocationDescription(deliveryLocationDescription);
        setNumberOfLots(numberOfLots);
        setAwardDate(awardDate);
        setSupplierName(supplierName);
        setSupplierId(supplierId);
        setActive(active);
        setLink(link);
        setCreatedDate(createdDate);
        setDocuments(documents);
        setContracts(contracts);
        setLots(lots);
        setRelatedProcesses(relatedProcesses);
        // The opportunity id goes to slot 51 and the id to slot 52, matching the getters above.
        setOpportunityId(opportunityId);
        setId(id);
        setPlanning(planning);
        setAwards(awards);
        setTender(tender);
        setParties(parties);
        setAllTenderReferences(allTenderReferences);
        setAllNoticeTypes(allNoticeTypes);
        setAllNoticeTypeDescriptions(allNoticeTypeDescriptions);
        setNoticeType(noticeType);
        setNoticeTypeDescription(noticeTypeDescription);
        setProcurementStage(procurementStage);
        setSuitability(suitability);
        // This runs after every setter because each setter raises the changed flag for its slot.
        // Adjusting the flags earlier would let later setters raise them again. Without this call,
        // a later store would treat all 64 slots as changed, including those given null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityDetailsOcdsRecord
     */
    public OpportunityDetailsOcdsRecord(
            com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsOcds value) {
        // Same table binding as the other constructors, so the POJO's values map to the same 64
        // slots.
        super(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS);

        // A null POJO leaves the record exactly as the no-argument constructor would: every slot
        // null, no changed flags, and no reset needed.
        if (value != null) {
            // Values are copied through the POJO getters in slot order, 0 to 63, with the same
            // changed-flag effect as the 64-argument constructor.
            setExternalId(value.getExternalId());
            setOcid(value.getOcid());
            setSourceCode(value.getSourceCode());
            setLatestReleaseId(value.getLatestReleaseId());
            setLatestReleaseDate(value.getLatestReleaseDate());
            setTenderReference(value.getTenderReference());
            setStatus(value.getStatus());
            setPublishedDate(value.getPublishedDate());
            setSubmissionDeadline(value.getSubmissionDeadline());
            setEnquiryDeadline(value.getEnquiryDeadline());
            setProcurementCategory(value.getProcurementCategory());
            setProcedureType(value.getProcedureType());
            setProcurementMethod(value.getProcurementMethod());
            setLegalBasis(value.getLegalBasis());
            setAboveThreshold(value.getAboveThreshold());
            setFrameworkAgreement(value.getFrameworkAgreement());
            setEstimatedValue(value.getEstimatedValue());
            setCurrency(value.getCurrency());
            setClassificationScheme(value.getClassificationScheme());
            setClassificationId(value.getClassificationId());
            setClassificationDescription(value.getClassificationDescription());
            setClassificationUri(value.getClassificationUri());
            setCpvCode(value.getCpvCode());
            setCpvDescription(value.getCpvDescription());
            setAdditionalCpvCodes(value.getAdditionalCpvCodes());
            setBuyerName(value.getBuyerName());
            setBuyerId(value.getBuyerId());
            setBuyerStreetAddress(value.getBuyerStreetAddress());
            setBuyerLocality(value.getBuyerLocality());
            setBuyerPostalCode(value.getBuyerPostalCode());
            setBuyerRegion(value.getBuyerRegion());
            setBuyerCountry(value.getBuyerCountry());
            setBuyerType(value.getBuyerType());
            setBuyerWebsite(value.getBuyerWebsite());
            setContactName(value.getContactName());
            setContactEmail(value.getContactEmail());
            setContactTelephone(value.getContactTelephone());
            setDeliveryRegion(value.getDeliveryRegion());
            setDeliveryCountry(value.getDeliveryCountry());
            setDeliveryLocationDescription(value.getDeliveryLocationDescription());
            setNumberOfLots(value.getNumberOfLots());
            setAwardDate(value.getAwardDate());
            setSupplierName(value.getSupplierName());
            setSupplierId(value.getSupplierId());
            setActive(value.getActive());
            setLink(value.getLink());
            setCreatedDate(value.getCreatedDate());
            setDocuments(value.getDocuments());
            setContracts(value.getContracts());
            setLots(value.getLots());
            setRelatedProcesses(value.getRelatedProcesses());
            setOpportunityId(value.getOpportunityId());
            // The id is copied like every other field, so a record built from a POJO carries that
            // POJO's key value, or null if the POJO has none.
            setId(value.getId());
            setPlanning(value.getPlanning());
            setAwards(value.getAwards());
            setTender(value.getTender());
            setParties(value.getParties());
            setAllTenderReferences(value.getAllTenderReferences());
            setAllNoticeTypes(value.getAllNoticeTypes());
            setAllNoticeTypeDescriptions(value.getAllNoticeTypeDescriptions());
            setNoticeType(value.getNoticeType());
            setNoticeTypeDescription(value.getNoticeTypeDescription());
            setProcurementStage(value.getProcurementStage());
            setSuitability(value.getSuitability());
            // Inside the null check, this adjusts the flags that all 64 setters just raised,
            // exactly as at the end of the 64-argument constructor.
            resetChangedOnNotNull();
        }
    }
}

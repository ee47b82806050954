/*
 * Holds one row of public.proposal_details_ebuy as a jOOQ updatable record. Each setter writes a
 * column by its position, from 0 for proposal_id to 23 for naics_code, and marks it changed. Each
 * getter reads the same position back, cast to the column's Java type. All three constructors bind
 * the record to the ProposalDetailsEbuy table, and two of them fill it from separate arguments or
 * from a POJO of the same name through the setters, then adjust change flags. key() gives the
 * single Integer primary key that jOOQ uses to find the row on update, delete or refresh.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalDetailsEbuy;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * E-Buy specific information for a proposal.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalDetailsEbuyRecord extends UpdatableRecordImpl<ProposalDetailsEbuyRecord> {

    // Fixed version id for Java serialization of the record; changing it stops instances
    // serialized under the old id from being read back.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.proposal_details_ebuy.proposal_id</code>.
     */
    public void setProposalId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.proposal_id</code>.
     */
    public Integer getProposalId() {
        // Index 0 is the first field of the table passed to the constructor; the cast throws
        // ClassCastException if anything other than an Integer sits there, and null comes back
        // when the column was never set or holds SQL NULL.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.request_id</code>.
     */
    public void setRequestId(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.request_id</code>.
     */
    public String getRequestId() {
        // Text columns such as request_id come back as the stored String with no trimming or
        // conversion; null means unset or SQL NULL.
        return (String) get(1);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.vehicle_name</code>.
     */
    public void setVehicleName(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.vehicle_name</code>.
     */
    public String getVehicleName() {
        return (String) get(2);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.request_title</code>.
     */
    public void setRequestTitle(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.request_title</code>.
     */
    public String getRequestTitle() {
        return (String) get(3);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.posted_date</code>.
     */
    public void setPostedDate(OffsetDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.posted_date</code>.
     */
    public OffsetDateTime getPostedDate() {
        // The date columns at indices 4, 5, 20 and 22 are typed OffsetDateTime, so callers get a
        // date-time with an explicit offset rather than a LocalDateTime.
        return (OffsetDateTime) get(4);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.due_date</code>.
     */
    public void setDueDate(OffsetDateTime value) {
        set(5, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.due_date</code>.
     */
    public OffsetDateTime getDueDate() {
        return (OffsetDateTime) get(5);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.contact_name</code>.
     */
    public void setContactName(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.contact_name</code>.
     */
    public String getContactName() {
        return (String) get(6);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.department_agency</code>.
     */
    public void setDepartmentAgency(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.department_agency</code>.
     */
    public String getDepartmentAgency() {
        return (String) get(7);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.sub_tier</code>.
     */
    public void setSubTier(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.sub_tier</code>.
     */
    public String getSubTier() {
        return (String) get(8);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.u_piid</code>.
     */
    public void setUPiid(String value) {
        set(9, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.u_piid</code>.
     */
    public String getUPiid() {
        return (String) get(9);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.follow_on_requirement</code>
     * .
     */
    public void setFollowOnRequirement(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.follow_on_requirement</code>
     * .
     */
    public String getFollowOnRequirement() {
        return (String) get(10);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.previous_rfi_info</code>.
     */
    public void setPreviousRfiInfo(String value) {
        set(11, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.previous_rfi_info</code>.
     */
    public String getPreviousRfiInfo() {
        return (String) get(11);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.contract_type</code>.
     */
    public void setContractType(String value) {
        set(12, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.contract_type</code>.
     */
    public String getContractType() {
        return (String) get(12);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.delivery</code>.
     */
    public void setDelivery(String value) {
        set(13, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.delivery</code>.
     */
    public String getDelivery() {
        return (String) get(13);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.award_method</code>.
     */
    public void setAwardMethod(String value) {
        set(14, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.award_method</code>.
     */
    public String getAwardMethod() {
        return (String) get(14);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.category</code>.
     */
    public void setCategory(String value) {
        set(15, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.category</code>.
     */
    public String getCategory() {
        return (String) get(15);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.contact_email</code>.
     */
    public void setContactEmail(String value) {
        set(16, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.contact_email</code>.
     */
    public String getContactEmail() {
        return (String) get(16);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.contact_phone</code>.
     */
    public void setContactPhone(String value) {
        set(17, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.contact_phone</code>.
     */
    public String getContactPhone() {
        return (String) get(17);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.contract_vehicle</code>.
     */
    public void setContractVehicle(String value) {
        set(18, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.contract_vehicle</code>.
     */
    public String getContractVehicle() {
        return (String) get(18);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.competition_type</code>.
     */
    public void setCompetitionType(String value) {
        set(19, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.competition_type</code>.
     */
    public String getCompetitionType() {
        return (String) get(19);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.qa_deadline</code>.
     */
    public void setQaDeadline(OffsetDateTime value) {
        set(20, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.qa_deadline</code>.
     */
    public OffsetDateTime getQaDeadline() {
        return (OffsetDateTime) get(20);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.value</code>.
     */
    public void setValue(String value) {
        set(21, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.value</code>.
     */
    public String getValue() {
        // The value column is text, so this returns whatever string was stored at index 21; any
        // numeric meaning has to be parsed by the caller.
        return (String) get(21);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.created_date</code>.
     */
    public void setCreatedDate(OffsetDateTime value) {
        set(22, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.created_date</code>.
     */
    public OffsetDateTime getCreatedDate() {
        return (OffsetDateTime) get(22);
    }

    /**
     * Setter for <code>public.proposal_details_ebuy.naics_code</code>.
     */
    public void setNaicsCode(String value) {
        set(23, value);
    }

    /**
     * Getter for <code>public.proposal_details_ebuy.naics_code</code>.
     */
    public String getNaicsCode() {
        // naics_code at index 23 is the last of the 24 positions, which matches the 24 arguments
        // taken by the full constructor.
        return (String) get(23);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // super.key() returns the primary key values as a generic Record; the raw cast narrows it
        // to Record1<Integer> because the key is one Integer column, and store, update, delete and
        // refresh locate the row by it.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalDetailsEbuyRecord
     */
    public ProposalDetailsEbuyRecord() {
        // Creates an empty record with every field null; it is detached, so it has to be attached
        // to a jOOQ configuration before store or refresh can reach the database.
        super(ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY);
    }

    /**
     * Create a detached, initialised ProposalDetailsEbuyRecord
     */
    public ProposalDetailsEbuyRecord(Integer proposalId, String requestId, String vehicleName, String requestTitle,
            OffsetDateTime postedDate, OffsetDateTime dueDate, String contactName, String departmentAgency,
            String subTier, String uPiid, String followOnRequirement, String previousRfiInfo, String contractType,
            String delivery, String awardMethod, String category, String contactEmail, String contactPhone,
            String contractVehicle, String competitionType, OffsetDateTime qaDeadline, String value,
            OffsetDateTime createdDate, String naicsCode) {
        // Passing the table binds the record to its 24 fields, giving each setter index a column.
        super(ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY);

        // Each setter writes by its fixed index, so the order of these calls does not change where
        // a value lands; only resetChangedOnNotNull has to come after all of them.
        setProposalId(proposalId);
        setRequestId(requestId);
        setVehicleName(vehicleName);
        setRequestTitle(requestTitle);
        setPostedDate(postedDate);
        setDueDate(dueDate);
        setContactName(contactName);
        setDepartmentAgency(departmentAgency);
        setSubTier(subTier);
        setUPiid(uPiid);
        setFollowOnRequirement(followOnRequirement);
        setPreviousRfiInfo(previousRfiInfo);
        setContractType(contractType);
        setDelivery(delivery);
        setAwardMethod(awardMethod);
        setCategory(category);
        setContactEmail(contactEmail);
        setContactPhone(contactPhone);
        setContractVehicle(contractVehicle);
        setCompetitionType(competitionType);
        setQaDeadline(qaDeadline);
        setValue(value);
        setCreatedDate(createdDate);
        setNaicsCode(naicsCode);
        // Clears the changed flag of each field that is still null while its column is declared
        // NOT NULL, so an insert from this record leaves those columns out and lets the database
        // default fill them instead of sending an explicit null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalDetailsEbuyRecord
     */
    public ProposalDetailsEbuyRecord(com.calvitra.documentstore.db.tables.pojos.ProposalDetailsEbuy value) {
        // Binds to the same table as the other constructors, so records built from a POJO and from
        // arguments are interchangeable.
        super(ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY);

        // A null POJO yields the same empty, unchanged record as the no-argument constructor, and
        // the flag reset is skipped.
        if (value != null) {
            // Each POJO getter feeds the setter of the same column, so a POJO holding proposalId 7
            // produces a record whose getProposalId() returns 7, and likewise for the other 23
            // fields.
            setProposalId(value.getProposalId());
            setRequestId(value.getRequestId());
            setVehicleName(value.getVehicleName());
            setRequestTitle(value.getRequestTitle());
            setPostedDate(value.getPostedDate());
            setDueDate(value.getDueDate());
            setContactName(value.getContactName());
            setDepartmentAgency(value.getDepartmentAgency());
            setSubTier(value.getSubTier());
            setUPiid(value.getUPiid());
            setFollowOnRequirement(value.getFollowOnRequirement());
            setPreviousRfiInfo(value.getPreviousRfiInfo());
            setContractType(value.getContractType());
            setDelivery(value.getDelivery());
            setAwardMethod(value.getAwardMethod());
            setCategory(value.getCategory());
            setContactEmail(value.getContactEmail());
            setContactPhone(value.getContactPhone());
            setContractVehicle(value.getContractVehicle());
            setCompetitionType(value.getCompetitionType());
            setQaDeadline(value.getQaDeadline());
            setValue(value.getValue());
            setCreatedDate(value.getCreatedDate());
            setNaicsCode(value.getNaicsCode());
            // Sits inside the null check after the last setter, for the same reason as in the
            // argument constructor.
            resetChangedOnNotNull();
        }
    }
}

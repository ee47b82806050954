/*
 * Holds one row of the opportunity search table as a jOOQ updatable record, with 61 columns
 * addressed by position from 0 to 60. Each typed getter and setter reads or writes one fixed slot
 * through the inherited get(int) and set(int, Object), so callers work with typed values while
 * jOOQ tracks values and changed flags per slot. Instances come empty from the no-argument
 * constructor, or filled from a full argument list or from the matching POJO. Both filling
 * constructors run every setter in slot order and then call resetChangedOnNotNull, which decides
 * which values a later store sees as changed.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The table constant passed to every constructor fixes the field list, so each slot index used
 * below must keep matching that field order; moving an index would read and write the wrong column
 * without any compile error.
 */
public class OpportunitySearchOcdsRecordRecord extends UpdatableRecordImpl<OpportunitySearchOcdsRecordRecord> {

	/**
	 * Fixed serialization version for the record, so its serialized form stays stable while the
	 * class is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Slot 0 holds the Long that key() returns as the record's single-column primary key; setting
	 * it marks the slot changed like any other setter.
	 */
	public void setId(Long value) { set(0, value); }
	/**
	 * The getter casts the stored Object, so a value of another type put in through set(int,
	 * Object) fails here with ClassCastException; a missing value returns null.
	 */
	public Long getId() { return (Long) get(0); }
	public void setSourceCode(String value) { set(1, value); }
	public String getSourceCode() { return (String) get(1); }
	public void setOcid(String value) { set(2, value); }
	public String getOcid() { return (String) get(2); }
	public void setLatestReleaseId(String value) { set(3, value); }
	public String getLatestReleaseId() { return (String) get(3); }
	/**
	 * Timestamps in this record are OffsetDateTime, so the offset is kept with each value instead
	 * of being reduced to a local time.
	 */
	public void setLatestReleaseDate(OffsetDateTime value) { set(4, value); }
	public OffsetDateTime getLatestReleaseDate() { return (OffsetDateTime) get(4); }
	/**
	 * JSONB values are jOOQ wrappers around JSON text; this record does not parse or check them,
	 * and callers read the content from the wrapper.
	 */
	public void setTags(JSONB value) { set(5, value); }
	public JSONB getTags() { return (JSONB) get(5); }
	public void setPublishedDate(OffsetDateTime value) { set(6, value); }
	public OffsetDateTime getPublishedDate() { return (OffsetDateTime) get(6); }
	public void setTitle(String value) { set(7, value); }
	public String getTitle() { return (String) get(7); }
	public void setDescription(String value) { set(8, value); }
	public String getDescription() { return (String) get(8); }
	public void setTenderReference(String value) { set(9, value); }
	public String getTenderReference() { return (String) get(9); }
	public void setStatus(String value) { set(10, value); }
	public String getStatus() { return (String) get(10); }
	public void setSubmissionDeadline(OffsetDateTime value) { set(11, value); }
	public OffsetDateTime getSubmissionDeadline() { return (OffsetDateTime) get(11); }
	public void setEnquiryDeadline(OffsetDateTime value) { set(12, value); }
	public OffsetDateTime getEnquiryDeadline() { return (OffsetDateTime) get(12); }
	public void setProcurementCategory(String value) { set(13, value); }
	public String getProcurementCategory() { return (String) get(13); }
	public void setProcurementMethod(String value) { set(14, value); }
	public String getProcurementMethod() { return (String) get(14); }
	/**
	 * BigDecimal keeps the exact decimal value with its scale, so amounts such as 1250.50 are not
	 * rounded the way a double could round them.
	 */
	public void setEstimatedValue(BigDecimal value) { set(15, value); }
	public BigDecimal getEstimatedValue() { return (BigDecimal) get(15); }
	public void setCurrency(String value) { set(16, value); }
	public String getCurrency() { return (String) get(16); }
	public void setBuyerName(String value) { set(17, value); }
	public String getBuyerName() { return (String) get(17); }
	public void setBuyerId(String value) { set(18, value); }
	public String getBuyerId() { return (String) get(18); }
	public void setBuyerStreetAddress(String value) { set(19, value); }
	public String getBuyerStreetAddress() { return (String) get(19); }
	public void setBuyerLocality(String value) { set(20, value); }
	public String getBuyerLocality() { return (String) get(20); }
	public void setBuyerPostalCode(String value) { set(21, value); }
	public String getBuyerPostalCode() { return (String) get(21); }
	public void setBuyerRegion(String value) { set(22, value); }
	public String getBuyerRegion() { return (String) get(22); }
	public void setBuyerCountry(String value) { set(23, value); }
	public String getBuyerCountry() { return (String) get(23); }
	public void setBuyerType(String value) { set(24, value); }
	public String getBuyerType() { return (String) get(24); }
	public void setBuyerWebsite(String value) { set(25, value); }
	public String getBuyerWebsite() { return (String) get(25); }
	public void setContactName(String value) { set(26, value); }
	public String getContactName() { return (String) get(26); }
	public void setContactEmail(String value) { set(27, value); }
	public String getContactEmail() { return (String) get(27); }
	public void setContactTelephone(String value) { set(28, value); }
	public String getContactTelephone() { return (String) get(28); }
	/**
	 * Array-valued slots store and return the String[] as given, with the same cast rules as the
	 * scalar getters; a null array and an empty array are two distinct values.
	 */
	@SuppressWarnings("unchecked")
	public void setDeliveryRegion(String[] value) { set(29, value); }
	public String[] getDeliveryRegion() { return (String[]) get(29); }
	@SuppressWarnings("unchecked")
	public void setDeliveryCountry(String[] value) { set(30, value); }
	public String[] getDeliveryCountry() { return (String[]) get(30); }
	@SuppressWarnings("unchecked")
	public void setDeliveryLocationDescription(String[] value) { set(31, value); }
	public String[] getDeliveryLocationDescription() { return (String[]) get(31); }
	/**
	 * Integer, not int, so the number of lots can be null and the getter returns null instead of
	 * throwing on unboxing.
	 */
	public void setNumberOfLots(Integer value) { set(32, value); }
	public Integer getNumberOfLots() { return (Integer) get(32); }
	public void setRelatedProcesses(JSONB value) { set(33, value); }
	public JSONB getRelatedProcesses() { return (JSONB) get(33); }
	public void setLots(JSONB value) { set(34, value); }
	public JSONB getLots() { return (JSONB) get(34); }
	@SuppressWarnings("unchecked")
	public void setRelatedProcessOcids(String[] value) { set(35, value); }
	public String[] getRelatedProcessOcids() { return (String[]) get(35); }
	public void setDocuments(JSONB value) { set(36, value); }
	public JSONB getDocuments() { return (JSONB) get(36); }
	public void setCpvCode(String value) { set(37, value); }
	public String getCpvCode() { return (String) get(37); }
	public void setCpvDescription(String value) { set(38, value); }
	public String getCpvDescription() { return (String) get(38); }
	@SuppressWarnings("unchecked")
	public void setAdditionalCpvCodes(String[] value) { set(39, value); }
	public String[] getAdditionalCpvCodes() { return (String[]) get(39); }
	public void setProcedureType(String value) { set(40, value); }
	public String getProcedureType() { return (String) get(40); }
	public void setLegalBasis(String value) { set(41, value); }
	public String getLegalBasis() { return (String) get(41); }
	/**
	 * Boolean flags are boxed, so they have three states: true, false, and null when the value is
	 * absent.
	 */
	public void setAboveThreshold(Boolean value) { set(42, value); }
	public Boolean getAboveThreshold() { return (Boolean) get(42); }
	public void setIsFrameworkAgreement(Boolean value) { set(43, value); }
	public Boolean getIsFrameworkAgreement() { return (Boolean) get(43); }
	public void setCoveredBy(JSONB value) { set(44, value); }
	public JSONB getCoveredBy() { return (JSONB) get(44); }
	/**
	 * The value is typed as a plain Object, so the setter accepts anything and the getter returns
	 * it without a cast; callers must know the runtime type they expect.
	 */
	@Deprecated
	public void setSearchVector(Object value) { set(45, value); }
	@Deprecated
	public Object getSearchVector() { return get(45); }
	/**
	 * The bookkeeping timestamps in slots 46 to 48 are plain values here; nothing in this class
	 * fills them in, so they hold only what a caller or a fetch puts there.
	 */
	public void setLastRefreshedAt(OffsetDateTime value) { set(46, value); }
	public OffsetDateTime getLastRefreshedAt() { return (OffsetDateTime) get(46); }
	public void setUpdatedAt(OffsetDateTime value) { set(47, value); }
	public OffsetDateTime getUpdatedAt() { return (OffsetDateTime) get(47); }
	public void setCreatedAt(OffsetDateTime value) { set(48, value); }
	public OffsetDateTime getCreatedAt() { return (OffsetDateTime) get(48); }
	public void setPlanning(JSONB value) { set(49, value); }
	public JSONB getPlanning() { return (JSONB) get(49); }
	public void setAwards(JSONB value) { set(50, value); }
	public JSONB getAwards() { return (JSONB) get(50); }
	public void setContracts(JSONB value) { set(51, value); }
	public JSONB getContracts() { return (JSONB) get(51); }
	public void setNoticeType(String value) { set(52, value); }
	public String getNoticeType() { return (String) get(52); }
	public void setNoticeTypeDescription(String value) { set(53, value); }
	public String getNoticeTypeDescription() { return (String) get(53); }
	@SuppressWarnings("unchecked")
	public void setAllTenderReferences(String[] value) { set(54, value); }
	public String[] getAllTenderReferences() { return (String[]) get(54); }
	@SuppressWarnings("unchecked")
	public void setAllNoticeTypes(String[] value) { set(55, value); }
	public String[] getAllNoticeTypes() { return (String[]) get(55); }
	@SuppressWarnings("unchecked")
	public void setAllNoticeTypeDescriptions(String[] value) { set(56, value); }
	public String[] getAllNoticeTypeDescriptions() { return (String[]) get(56); }
	public void setTender(JSONB value) { set(57, value); }
	public JSONB getTender() { return (JSONB) get(57); }
	public void setParties(JSONB value) { set(58, value); }
	public JSONB getParties() { return (JSONB) get(58); }
	public void setProcurementStage(String value) { set(59, value); }
	public String getProcurementStage() { return (String) get(59); }
	@SuppressWarnings("unchecked")
	public void setSuitability(String[] value) { set(60, value); }
	public String[] getSuitability() { return (String[]) get(60); }

	/**
	 * The parent returns a generic key record, and the raw cast narrows it to Record1<Long>
	 * because the primary key is the single Long in slot 0.
	 */
	@Override
	public Record1<Long> key() {
		return (Record1) super.key();
	}

	/**
	 * Leaves every slot unset, so only fields set afterwards count as changed when the record is
	 * stored.
	 */
	public OpportunitySearchOcdsRecordRecord() {
		super(OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD);
	}

	/**
	 * The 61 parameters follow slot order 0 to 60 exactly; adding or moving a column means
	 * changing this list, the setter calls and the indices together.
	 */
	@SuppressWarnings("unchecked")
	public OpportunitySearchOcdsRecordRecord(Long id, String sourceCode, String ocid, String latestReleaseId, OffsetDateTime latestReleaseDate, JSONB tags, OffsetDateTime publishedDate, String title, String description, String tenderReference, String status, OffsetDateTime submissionDeadline, OffsetDateTime enquiryDeadline, String procurementCategory, String procurementMethod, BigDecimal estimatedValue, String currency, String buyerName, String buyerId, String buyerStreetAddress, String buyerLocality, String buyerPostalCode, String buyerRegion, String buyerCountry, String buyerType, String buyerWebsite, String contactName, String contactEmail, String contactTelephone, String[] deliveryRegion, String[] deliveryCountry, String[] deliveryLocationDescription, Integer numberOfLots, JSONB relatedProcesses, JSONB lots, String[] relatedProcessOcids, JSONB documents, String cpvCode, String cpvDescription, String[] additionalCpvCodes, String procedureType, String legalBasis, Boolean aboveThreshold, Boolean isFrameworkAgreement, JSONB coveredBy, Object searchVector, OffsetDateTime lastRefreshedAt, OffsetDateTime updatedAt, OffsetDateTime createdAt, JSONB planning, JSONB awards, JSONB contracts, String noticeType, String noticeTypeDescription, String[] allTenderReferences, String[] allNoticeTypes, String[] allNoticeTypeDescriptions, JSONB tender, JSONB parties, String procurementStage, String[] suitability) {
		super(OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD);

		// Every setter runs, including for null arguments, so each slot starts out marked changed
		// until the reset at the end of the constructor adjusts the flags.
		setId(id);
		setSourceCode(sourceCode);
		setOcid(ocid);
		setLatestReleaseId(latestReleaseId);
		setLatestReleaseDate(latestReleaseDate);
		setTags(tags);
		setPublishedDate(publishedDate);
		setTitle(title);
		setDescription(description);
		setTenderReference(tenderReference);
		setStatus(status);
		setSubmissionDeadline(submissionDeadline);
		setEnquiryDeadline(enquiryDeadline);
		setProcurementCategory(procurementCategory);
		setProcurementMethod(procurementMethod);
		setEstimatedValue(estimatedValue);
		setCurrency(currency);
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
		setDeliveryRegion(deliveryRegion);
		setDeliveryCountry(deliveryCountry);
		setDeliveryLocationDescription(deliveryLocationDescription);
		setNumberOfLots(numberOfLots);
		setRelatedProcesses(relatedProcesses);
		setLots(lots);
		setRelatedProcessOcids(relatedProcessOcids);
		setDocuments(documents);
		setCpvCode(cpvCode);
		setCpvDescription(cpvDescription);
		setAdditionalCpvCodes(additionalCpvCodes);
		setProcedureType(procedureType);
		setLegalBasis(legalBasis);
		setAboveThreshold(aboveThreshold);
		setIsFrameworkAgreement(isFrameworkAgreement);
		setCoveredBy(coveredBy);
		// The Object-typed value is passed through unchanged, so whatever runtime type the caller
		// supplies is what the record holds.
		setSearchVector(searchVector);
		setLastRefreshedAt(lastRefreshedAt);
		setUpdatedAt(updatedAt);
		setCreatedAt(createdAt);
		setPlanning(planning);
		setAwards(awards);
		setContracts(contracts);
		setNoticeType(noticeType);
		setNoticeTypeDescription(noticeTypeDescription);
		setAllTenderReferences(allTenderReferences);
		setAllNoticeTypes(allNoticeTypes);
		setAllNoticeTypeDescriptions(allNoticeTypeDescriptions);
		setTender(tender);
		setParties(parties);
		setProcurementStage(procurementStage);
		setSuitability(suitability);
		// Runs after all 61 setters, because a reset before the last setter would leave that
		// slot's flag as the setter left it; it adjusts the changed flags by whether each value is
		// null, which governs the columns a later store writes.
		resetChangedOnNotNull();
	}

	/**
	 * Copies a POJO field by field through its getters into the same slots, so the POJO getters
	 * and the record setters must keep the same pairing when columns change.
	 */
	public OpportunitySearchOcdsRecordRecord(com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord value) {
		super(OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD);

		// A null POJO is allowed and yields the same empty record as the no-argument constructor,
		// with no setter and no flag reset run.
		if (value != null) {
			setId(value.getId());
			setSourceCode(value.getSourceCode());
			setOcid(value.getOcid());
			setLatestReleaseId(value.getLatestReleaseId());
			setLatestReleaseDate(value.getLatestReleaseDate());
			setTags(value.getTags());
			setPublishedDate(value.getPublishedDate());
			setTitle(value.getTitle());
			setDescription(value.getDescription());
			setTenderReference(value.getTenderReference());
			setStatus(value.getStatus());
			setSubmissionDeadline(value.getSubmissionDeadline());
			setEnquiryDeadline(value.getEnquiryDeadline());
			setProcurementCategory(value.getProcurementCategory());
			setProcurementMethod(value.getProcurementMethod());
			setEstimatedValue(value.getEstimatedValue());
			setCurrency(value.getCurrency());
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
			setRelatedProcesses(value.getRelatedProcesses());
			setLots(value.getLots());
			setRelatedProcessOcids(value.getRelatedProcessOcids());
			setDocuments(value.getDocuments());
			setCpvCode(value.getCpvCode());
			setCpvDescription(value.getCpvDescription());
			setAdditionalCpvCodes(value.getAdditionalCpvCodes());
			setProcedureType(value.getProcedureType());
			setLegalBasis(value.getLegalBasis());
			setAboveThreshold(value.getAboveThreshold());
			setIsFrameworkAgreement(value.getIsFrameworkAgreement());
			setCoveredBy(value.getCoveredBy());
			setSearchVector(value.getSearchVector());
			setLastRefreshedAt(value.getLastRefreshedAt());
			setUpdatedAt(value.getUpdatedAt());
			setCreatedAt(value.getCreatedAt());
			setPlanning(value.getPlanning());
			setAwards(value.getAwards());
			setContracts(value.getContracts());
			setNoticeType(value.getNoticeType());
			setNoticeTypeDescription(value.getNoticeTypeDescription());
			setAllTenderReferences(value.getAllTenderReferences());
			setAllNoticeTypes(value.getAllNoticeTypes());
			setAllNoticeTypeDescriptions(value.getAllNoticeTypeDescriptions());
			setTender(value.getTender());
			setParties(value.getParties());
			setProcurementStage(value.getProcurementStage());
			setSuitability(value.getSuitability());
			// The reset sits inside the null check, so it only runs after a full copy; the flag
			// handling then matches the argument constructor for the same values.
			resetChangedOnNotNull();
		}
	}
}

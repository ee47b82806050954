/*
 * Holds one procurement-style record as a mutable bean of 63 nullable fields: strings,
 * OffsetDateTime timestamps, a LocalDate, a BigDecimal amount, Boolean flags, an Integer count,
 * String arrays and jOOQ JSONB values. An instance is filled in one of three ways: the empty
 * constructor followed by setters, the positional constructor that takes every field, or the copy
 * constructor. No setter depends on another, so calls can come in any order. equals, hashCode and
 * toString all walk the fields in declaration order and read arrays by content. Arrays and JSONB
 * values are held by reference, so callers and copies share them.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Arrays;

import org.jooq.JSONB;

/**
 * The annotation turns off every compiler warning for the whole class, so a warning introduced by
 * a later edit inside it will not show up at build time.
 */
@java.lang.SuppressWarnings("all")
public class ProposalDetailsOcds implements Serializable {

	/**
	 * The serialization version is pinned at 1L and is not derived from the field list, so a
	 * stream written before a field was added still deserializes without a version error. The
	 * added field then reads back as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a reference type, so each one can be null and nothing requires a value. An
	 * instance made with the empty constructor starts with all 63 fields null. Integer is used
	 * rather than int, so an absent identifier stays distinguishable from 0.
	 */
	private Integer               proposalId;
	private String                externalId;
	private String                ocid;
	private String                sourceCode;
	private String                latestReleaseId;
	/**
	 * The timestamp fields keep their offset. Under the equals method below, 10:00+01:00 and
	 * 09:00Z are the same instant, but they are not equal because both the local time and the
	 * offset must match.
	 */
	private OffsetDateTime        latestReleaseDate;
	private String                tenderReference;
	private String                status;
	private OffsetDateTime        publishedDate;
	private OffsetDateTime        submissionDeadline;
	private OffsetDateTime        enquiryDeadline;
	private String                procurementCategory;
	private String                procedureType;
	private String                procurementMethod;
	private String                legalBasis;
	/**
	 * The Boolean flags have three states: TRUE, FALSE, or null for unset. Unboxing a null getter
	 * result into a primitive boolean in calling code throws NullPointerException.
	 */
	private Boolean               aboveThreshold;
	private Boolean               frameworkAgreement;
	/**
	 * BigDecimal equality is scale-sensitive, and equals and hashCode below use it directly. An
	 * amount stored as 100.0 and another stored as 100.00 therefore make two otherwise identical
	 * beans unequal.
	 */
	private BigDecimal            estimatedValue;
	private String                currency;
	private String                classificationScheme;
	private String                classificationId;
	private String                classificationDescription;
	private String                classificationUri;
	private String                cpvCode;
	private String                cpvDescription;
	/**
	 * String-array fields store whatever array reference they are given. Comparison, hashing and
	 * printing go through the Arrays deep helpers, so they look at the elements rather than at
	 * array identity.
	 */
	private String[]              additionalCpvCodes;
	private String                buyerName;
	private String                buyerId;
	private String                buyerStreetAddress;
	private String                buyerLocality;
	private String                buyerPostalCode;
	private String                buyerRegion;
	private String                buyerCountry;
	private String                buyerType;
	private String                buyerWebsite;
	private String                contactName;
	private String                contactEmail;
	private String                contactTelephone;
	private String[]              deliveryRegion;
	private String[]              deliveryCountry;
	private String[]              deliveryLocationDescription;
	/**
	 * Because this is an Integer, null (no count) and 0 (zero lots) are different values: equals
	 * tells them apart. hashCode maps both to 0, which the hashCode contract allows.
	 */
	private Integer               numberOfLots;
	/**
	 * Unlike the OffsetDateTime timestamps around it, awardDate is a calendar day with no time of
	 * day and no offset.
	 */
	private LocalDate             awardDate;
	private String[]              supplierName;
	private String[]              supplierId;
	private Boolean               active;
	private String                link;
	private OffsetDateTime        createdDate;
	/**
	 * The JSONB fields carry nested data that this class never parses or checks. Equality, hashing
	 * and printing are all delegated to JSONB's own methods.
	 */
	private JSONB                 documents;
	private JSONB                 contracts;
	private JSONB                 lots;
	private JSONB                 relatedProcesses;
	private JSONB                 planning;
	private JSONB                 awards;
	private JSONB                 tender;
	private JSONB                 parties;
	/**
	 * These arrays sit beside the single noticeType and noticeTypeDescription strings further
	 * down. No code here links them, so setting one side leaves the other unchanged and the two
	 * may disagree.
	 */
	private String[]              allTenderReferences;
	private String[]              allNoticeTypes;
	private String[]              allNoticeTypeDescriptions;
	private String                noticeType;
	private String                noticeTypeDescription;
	private String                procurementStage;
	private String[]              suitability;

	/**
	 * This constructor assigns nothing, so every field stays null until a setter or direct field
	 * copy fills it.
	 */
	public ProposalDetailsOcds() {}

	/**
	 * The copy is shallow: each field reference moves across as-is. The new object shares its
	 * String[] and JSONB instances with value, so writing an element of value's supplierName array
	 * afterwards also changes the copy. A null argument throws NullPointerException on the first
	 * field read.
	 */
	public ProposalDetailsOcds(ProposalDetailsOcds value) {
		this.proposalId = value.proposalId;
		this.externalId = value.externalId;
		this.ocid = value.ocid;
		this.sourceCode = value.sourceCode;
		this.latestReleaseId = value.latestReleaseId;
		this.latestReleaseDate = value.latestReleaseDate;
		this.tenderReference = value.tenderReference;
		this.status = value.status;
		this.publishedDate = value.publishedDate;
		this.submissionDeadline = value.submissionDeadline;
		this.enquiryDeadline = value.enquiryDeadline;
		this.procurementCategory = value.procurementCategory;
		this.procedureType = value.procedureType;
		this.procurementMethod = value.procurementMethod;
		this.legalBasis = value.legalBasis;
		this.aboveThreshold = value.aboveThreshold;
		this.frameworkAgreement = value.frameworkAgreement;
		this.estimatedValue = value.estimatedValue;
		this.currency = value.currency;
		this.classificationScheme = value.classificationScheme;
		this.classificationId = value.classificationId;
		this.classificationDescription = value.classificationDescription;
		this.classificationUri = value.classificationUri;
		this.cpvCode = value.cpvCode;
		this.cpvDescription = value.cpvDescription;
		// Here, as at every other array field below, only the reference is copied. Both objects
		// see later element writes, and both their hashCodes change together.
		this.additionalCpvCodes = value.additionalCpvCodes;
		this.buyerName = value.buyerName;
		this.buyerId = value.buyerId;
		this.buyerStreetAddress = value.buyerStreetAddress;
		this.buyerLocality = value.buyerLocality;
		this.buyerPostalCode = value.buyerPostalCode;
		this.buyerRegion = value.buyerRegion;
		this.buyerCountry = value.buyerCountry;
		this.buyerType = value.buyerType;
		this.buyerWebsite = value.buyerWebsite;
		this.contactName = value.contactName;
		this.contactEmail = value.contactEmail;
		this.contactTelephone = value.contactTelephone;
		this.deliveryRegion = value.deliveryRegion;
		this.deliveryCountry = value.deliveryCountry;
		this.deliveryLocationDescription = value.deliveryLocationDescription;
		this.numberOfLots = value.numberOfLots;
		this.awardDate = value.awardDate;
		this.supplierName = value.supplierName;
		this.supplierId = value.supplierId;
		this.active = value.active;
		this.link = value.link;
		this.createdDate = value.createdDate;
		// JSONB values are shared between the copy and the original in the same way as the arrays.
		this.documents = value.documents;
		this.contracts = value.contracts;
		this.lots = value.lots;
		this.relatedProcesses = value.relatedProcesses;
		this.planning = value.planning;
		this.awards = value.awards;
		this.tender = value.tender;
		this.parties = value.parties;
		this.allTenderReferences = value.allTenderReferences;
		this.allNoticeTypes = value.allNoticeTypes;
		this.allNoticeTypeDescriptions = value.allNoticeTypeDescriptions;
		this.noticeType = value.noticeType;
		this.noticeTypeDescription = value.noticeTypeDescription;
		this.procurementStage = value.procurementStage;
		this.suitability = value.suitability;
	}

	/**
	 * Takes all 63 values in field declaration order. Long runs of parameters share the type
	 * String, for example buyerName through contactTelephone. Swapping two adjacent arguments
	 * therefore compiles without complaint and silently stores each value in the other's field, so
	 * this order must stay in step with the field list and with every caller.
	 */
	public ProposalDetailsOcds(
		Integer               proposalId,
		String                externalId,
		String                ocid,
		String                sourceCode,
		String                latestReleaseId,
		OffsetDateTime        latestReleaseDate,
		String                tenderReference,
		String                status,
		OffsetDateTime        publishedDate,
		OffsetDateTime        submissionDeadline,
		OffsetDateTime        enquiryDeadline,
		String                procurementCategory,
		String                procedureType,
		String                procurementMethod,
		String                legalBasis,
		Boolean               aboveThreshold,
		Boolean               frameworkAgreement,
		BigDecimal            estimatedValue,
		String                currency,
		String                classificationScheme,
		String                classificationId,
		String                classificationDescription,
		String                classificationUri,
		String                cpvCode,
		String                cpvDescription,
		String[]              additionalCpvCodes,
		String                buyerName,
		String                buyerId,
		String                buyerStreetAddress,
		String                buyerLocality,
		String                buyerPostalCode,
		String                buyerRegion,
		String                buyerCountry,
		String                buyerType,
		String                buyerWebsite,
		String                contactName,
		String                contactEmail,
		String                contactTelephone,
		String[]              deliveryRegion,
		String[]              deliveryCountry,
		String[]              deliveryLocationDescription,
		Integer               numberOfLots,
		LocalDate             awardDate,
		String[]              supplierName,
		String[]              supplierId,
		Boolean               active,
		String                link,
		OffsetDateTime        createdDate,
		JSONB                 documents,
		JSONB                 contracts,
		JSONB                 lots,
		JSONB                 relatedProcesses,
		JSONB                 planning,
		JSONB                 awards,
		JSONB                 tender,
		JSONB                 parties,
		String[]              allTenderReferences,
		String[]              allNoticeTypes,
		String[]              allNoticeTypeDescriptions,
		String                noticeType,
		String                noticeTypeDescription,
		String                procurementStage,
		String[]              suitability
	) {
		// These are plain stores with no validation, trimming or copying. Null values, empty
		// strings and empty arrays are kept exactly as passed.
		this.proposalId = proposalId;
		this.externalId = externalId;
		this.ocid = ocid;
		this.sourceCode = sourceCode;
		this.latestReleaseId = latestReleaseId;
		this.latestReleaseDate = latestReleaseDate;
		this.tenderReference = tenderReference;
		this.status = status;
		this.publishedDate = publishedDate;
		this.submissionDeadline = submissionDeadline;
		this.enquiryDeadline = enquiryDeadline;
		this.procurementCategory = procurementCategory;
		this.procedureType = procedureType;
		this.procurementMethod = procurementMethod;
		this.legalBasis = legalBasis;
		this.aboveThreshold = aboveThreshold;
		this.frameworkAgreement = frameworkAgreement;
		this.estimatedValue = estimatedValue;
		this.currency = currency;
		this.classificationScheme = classificationScheme;
		this.classificationId = classificationId;
		this.classificationDescription = classificationDescription;
		this.classificationUri = classificationUri;
		this.cpvCode = cpvCode;
		this.cpvDescription = cpvDescription;
		this.additionalCpvCodes = additionalCpvCodes;
		this.buyerName = buyerName;
		this.buyerId = buyerId;
		this.buyerStreetAddress = buyerStreetAddress;
		this.buyerLocality = buyerLocality;
		this.buyerPostalCode = buyerPostalCode;
		this.buyerRegion = buyerRegion;
		this.buyerCountry = buyerCountry;
		this.buyerType = buyerType;
		this.buyerWebsite = buyerWebsite;
		this.contactName = contactName;
		this.contactEmail = contactEmail;
		this.contactTelephone = contactTelephone;
		this.deliveryRegion = deliveryRegion;
		this.deliveryCountry = deliveryCountry;
		this.deliveryLocationDescription = deliveryLocationDescription;
		this.numberOfLots = numberOfLots;
		this.awardDate = awardDate;
		this.supplierName = supplierName;
		this.supplierId = supplierId;
		this.active = active;
		this.link = link;
		this.createdDate = createdDate;
		this.documents = documents;
		this.contracts = contracts;
		this.lots = lots;
		this.relatedProcesses = relatedProcesses;
		this.planning = planning;
		this.awards = awards;
		this.tender = tender;
		this.parties = parties;
		this.allTenderReferences = allTenderReferences;
		this.allNoticeTypes = allNoticeTypes;
		this.allNoticeTypeDescriptions = allNoticeTypeDescriptions;
		this.noticeType = noticeType;
		this.noticeTypeDescription = noticeTypeDescription;
		this.procurementStage = procurementStage;
		this.suitability = suitability;
	}

	/**
	 * Each getter returns the stored reference and each setter replaces it with no checks. No
	 * setter touches any other field, so an instance built from the empty constructor can be
	 * filled in any order.
	 */
	public Integer getProposalId() {
		return this.proposalId;
	}

	public void setProposalId(Integer proposalId) {
		this.proposalId = proposalId;
	}

	public String getExternalId() {
		return this.externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getOcid() {
		return this.ocid;
	}

	public void setOcid(String ocid) {
		this.ocid = ocid;
	}

	public String getSourceCode() {
		return this.sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getLatestReleaseId() {
		return this.latestReleaseId;
	}

	public void setLatestReleaseId(String latestReleaseId) {
		this.latestReleaseId = latestReleaseId;
	}

	public OffsetDateTime getLatestReleaseDate() {
		return this.latestReleaseDate;
	}

	public void setLatestReleaseDate(OffsetDateTime latestReleaseDate) {
		this.latestReleaseDate = latestReleaseDate;
	}

	public String getTenderReference() {
		return this.tenderReference;
	}

	public void setTenderReference(String tenderReference) {
		this.tenderReference = tenderReference;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public OffsetDateTime getPublishedDate() {
		return this.publishedDate;
	}

	public void setPublishedDate(OffsetDateTime publishedDate) {
		this.publishedDate = publishedDate;
	}

	public OffsetDateTime getSubmissionDeadline() {
		return this.submissionDeadline;
	}

	public void setSubmissionDeadline(OffsetDateTime submissionDeadline) {
		this.submissionDeadline = submissionDeadline;
	}

	public OffsetDateTime getEnquiryDeadline() {
		return this.enquiryDeadline;
	}

	public void setEnquiryDeadline(OffsetDateTime enquiryDeadline) {
		this.enquiryDeadline = enquiryDeadline;
	}

	public String getProcurementCategory() {
		return this.procurementCategory;
	}

	public void setProcurementCategory(String procurementCategory) {
		this.procurementCategory = procurementCategory;
	}

	public String getProcedureType() {
		return this.procedureType;
	}

	public void setProcedureType(String procedureType) {
		this.procedureType = procedureType;
	}

	public String getProcurementMethod() {
		return this.procurementMethod;
	}

	public void setProcurementMethod(String procurementMethod) {
		this.procurementMethod = procurementMethod;
	}

	public String getLegalBasis() {
		return this.legalBasis;
	}

	public void setLegalBasis(String legalBasis) {
		this.legalBasis = legalBasis;
	}

	/**
	 * Returns the raw Boolean, which may be null. A caller that needs a definite answer must
	 * decide itself what null means.
	 */
	public Boolean getAboveThreshold() {
		return this.aboveThreshold;
	}

	public void setAboveThreshold(Boolean aboveThreshold) {
		this.aboveThreshold = aboveThreshold;
	}

	public Boolean getFrameworkAgreement() {
		return this.frameworkAgreement;
	}

	public void setFrameworkAgreement(Boolean frameworkAgreement) {
		this.frameworkAgreement = frameworkAgreement;
	}

	public BigDecimal getEstimatedValue() {
		return this.estimatedValue;
	}

	/**
	 * The BigDecimal's scale is stored as given. Setting 5.0 on one bean and 5.00 on another makes
	 * them unequal under equals and usually gives different hashCodes.
	 */
	public void setEstimatedValue(BigDecimal estimatedValue) {
		this.estimatedValue = estimatedValue;
	}

	public String getCurrency() {
		return this.currency;
	}

	/**
	 * currency is a free-form string stored next to estimatedValue. Nothing ties the two together,
	 * so either can be set, cleared or left null independently.
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getClassificationScheme() {
		return this.classificationScheme;
	}

	public void setClassificationScheme(String classificationScheme) {
		this.classificationScheme = classificationScheme;
	}

	public String getClassificationId() {
		return this.classificationId;
	}

	public void setClassificationId(String classificationId) {
		this.classificationId = classificationId;
	}

	public String getClassificationDescription() {
		return this.classificationDescription;
	}

	public void setClassificationDescription(String classificationDescription) {
		this.classificationDescription = classificationDescription;
	}

	public String getClassificationUri() {
		return this.classificationUri;
	}

	public void setClassificationUri(String classificationUri) {
		this.classificationUri = classificationUri;
	}

	public String getCpvCode() {
		return this.cpvCode;
	}

	public void setCpvCode(String cpvCode) {
		this.cpvCode = cpvCode;
	}

	public String getCpvDescription() {
		return this.cpvDescription;
	}

	public void setCpvDescription(String cpvDescription) {
		this.cpvDescription = cpvDescription;
	}

	/**
	 * Returns the internal array itself. Changing its elements changes this object's equals and
	 * hashCode results, which can make the object unreachable if it is already a key in a HashMap
	 * or HashSet.
	 */
	public String[] getAdditionalCpvCodes() {
		return this.additionalCpvCodes;
	}

	/**
	 * Stores the caller's array without copying, so later writes the caller makes to that array
	 * show up in this object.
	 */
	public void setAdditionalCpvCodes(String[] additionalCpvCodes) {
		this.additionalCpvCodes = additionalCpvCodes;
	}

	public String getBuyerName() {
		return this.buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerId() {
		return this.buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerStreetAddress() {
		return this.buyerStreetAddress;
	}

	public void setBuyerStreetAddress(String buyerStreetAddress) {
		this.buyerStreetAddress = buyerStreetAddress;
	}

	public String getBuyerLocality() {
		return this.buyerLocality;
	}

	public void setBuyerLocality(String buyerLocality) {
		this.buyerLocality = buyerLocality;
	}

	public String getBuyerPostalCode() {
		return this.buyerPostalCode;
	}

	public void setBuyerPostalCode(String buyerPostalCode) {
		this.buyerPostalCode = buyerPostalCode;
	}

	public String getBuyerRegion() {
		return this.buyerRegion;
	}

	public void setBuyerRegion(String buyerRegion) {
		this.buyerRegion = buyerRegion;
	}

	public String getBuyerCountry() {
		return this.buyerCountry;
	}

	public void setBuyerCountry(String buyerCountry) {
		this.buyerCountry = buyerCountry;
	}

	public String getBuyerType() {
		return this.buyerType;
	}

	public void setBuyerType(String buyerType) {
		this.buyerType = buyerType;
	}

	public String getBuyerWebsite() {
		return this.buyerWebsite;
	}

	public void setBuyerWebsite(String buyerWebsite) {
		this.buyerWebsite = buyerWebsite;
	}

	public String getContactName() {
		return this.contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactEmail() {
		return this.contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactTelephone() {
		return this.contactTelephone;
	}

	public void setContactTelephone(String contactTelephone) {
		this.contactTelephone = contactTelephone;
	}

	public String[] getDeliveryRegion() {
		return this.deliveryRegion;
	}

	public void setDeliveryRegion(String[] deliveryRegion) {
		this.deliveryRegion = deliveryRegion;
	}

	public String[] getDeliveryCountry() {
		return this.deliveryCountry;
	}

	public void setDeliveryCountry(String[] deliveryCountry) {
		this.deliveryCountry = deliveryCountry;
	}

	public String[] getDeliveryLocationDescription() {
		return this.deliveryLocationDescription;
	}

	public void setDeliveryLocationDescription(String[] deliveryLocationDescription) {
		this.deliveryLocationDescription = deliveryLocationDescription;
	}

	public Integer getNumberOfLots() {
		return this.numberOfLots;
	}

	public void setNumberOfLots(Integer numberOfLots) {
		this.numberOfLots = numberOfLots;
	}

	/**
	 * Returns a LocalDate. Comparing it with the OffsetDateTime deadlines needs an explicit
	 * conversion in calling code, because the types are not directly comparable.
	 */
	public LocalDate getAwardDate() {
		return this.awardDate;
	}

	public void setAwardDate(LocalDate awardDate) {
		this.awardDate = awardDate;
	}

	/**
	 * supplierName and supplierId are independent arrays. The class checks neither that their
	 * lengths match nor that index i in one refers to the same supplier as index i in the other.
	 */
	public String[] getSupplierName() {
		return this.supplierName;
	}

	public void setSupplierName(String[] supplierName) {
		this.supplierName = supplierName;
	}

	public String[] getSupplierId() {
		return this.supplierId;
	}

	public void setSupplierId(String[] supplierId) {
		this.supplierId = supplierId;
	}

	/**
	 * active has no default here, so an instance that was never set reports null rather than true
	 * or false.
	 */
	public Boolean getActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getLink() {
		return this.link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public OffsetDateTime getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(OffsetDateTime createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Returns the stored JSONB instance unchanged. Any reading or validation of its contents
	 * happens outside this class.
	 */
	public JSONB getDocuments() {
		return this.documents;
	}

	public void setDocuments(JSONB documents) {
		this.documents = documents;
	}

	public JSONB getContracts() {
		return this.contracts;
	}

	public void setContracts(JSONB contracts) {
		this.contracts = contracts;
	}

	public JSONB getLots() {
		return this.lots;
	}

	public void setLots(JSONB lots) {
		this.lots = lots;
	}

	public JSONB getRelatedProcesses() {
		return this.relatedProcesses;
	}

	public void setRelatedProcesses(JSONB relatedProcesses) {
		this.relatedProcesses = relatedProcesses;
	}

	public JSONB getPlanning() {
		return this.planning;
	}

	public void setPlanning(JSONB planning) {
		this.planning = planning;
	}

	public JSONB getAwards() {
		return this.awards;
	}

	public void setAwards(JSONB awards) {
		this.awards = awards;
	}

	public JSONB getTender() {
		return this.tender;
	}

	public void setTender(JSONB tender) {
		this.tender = tender;
	}

	public JSONB getParties() {
		return this.parties;
	}

	public void setParties(JSONB parties) {
		this.parties = parties;
	}

	public String[] getAllTenderReferences() {
		return this.allTenderReferences;
	}

	public void setAllTenderReferences(String[] allTenderReferences) {
		this.allTenderReferences = allTenderReferences;
	}

	/**
	 * Replacing allNoticeTypes does not update noticeType or allNoticeTypeDescriptions. Keeping
	 * those fields consistent is left to the code that fills this bean.
	 */
	public String[] getAllNoticeTypes() {
		return this.allNoticeTypes;
	}

	public void setAllNoticeTypes(String[] allNoticeTypes) {
		this.allNoticeTypes = allNoticeTypes;
	}

	public String[] getAllNoticeTypeDescriptions() {
		return this.allNoticeTypeDescriptions;
	}

	public void setAllNoticeTypeDescriptions(String[] allNoticeTypeDescriptions) {
		this.allNoticeTypeDescriptions = allNoticeTypeDescriptions;
	}

	public String getNoticeType() {
		return this.noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getNoticeTypeDescription() {
		return this.noticeTypeDescription;
	}

	public void setNoticeTypeDescription(String noticeTypeDescription) {
		this.noticeTypeDescription = noticeTypeDescription;
	}

	public String getProcurementStage() {
		return this.procurementStage;
	}

	public void setProcurementStage(String procurementStage) {
		this.procurementStage = procurementStage;
	}

	public String[] getSuitability() {
		return this.suitability;
	}

	public void setSuitability(String[] suitability) {
		this.suitability = suitability;
	}

	/**
	 * Starts with an identity shortcut, then rejects null. It then requires the exact same runtime
	 * class via getClass, so a subclass instance never equals an instance of this class even with
	 * identical fields, which keeps the relation symmetric. After that it compares fields in
	 * declaration order and returns false at the first difference.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ProposalDetailsOcds other = (ProposalDetailsOcds) obj;
		// Every non-array field uses the same pattern: a null field matches only a null field, and
		// a non-null field delegates to its own type's equals. Two beans whose proposalId are both
		// null pass this step.
		if (this.proposalId == null) {
			if (other.proposalId != null)
				return false;
		}
		else if (!this.proposalId.equals(other.proposalId))
			return false;
		if (this.externalId == null) {
			if (other.externalId != null)
				return false;
		}
		else if (!this.externalId.equals(other.externalId))
			return false;
		if (this.ocid == null) {
			if (other.ocid != null)
				return false;
		}
		else if (!this.ocid.equals(other.ocid))
			return false;
		if (this.sourceCode == null) {
			if (other.sourceCode != null)
				return false;
		}
		else if (!this.sourceCode.equals(other.sourceCode))
			return false;
		if (this.latestReleaseId == null) {
			if (other.latestReleaseId != null)
				return false;
		}
		else if (!this.latestReleaseId.equals(other.latestReleaseId))
			return false;
		// OffsetDateTime.equals compares local date-time and offset. A release date of 12:00+02:00
		// and one of 10:00Z mark the same instant but fail here.
		if (this.latestReleaseDate == null) {
			if (other.latestReleaseDate != null)
				return false;
		}
		else if (!this.latestReleaseDate.equals(other.latestReleaseDate))
			return false;
		if (this.tenderReference == null) {
			if (other.tenderReference != null)
				return false;
		}
		else if (!this.tenderReference.equals(other.tenderReference))
			return false;
		if (this.status == null) {
			if (other.status != null)
				return false;
		}
		else if (!this.status.equals(other.status))
			return false;
		if (this.publishedDate == null) {
			if (other.publishedDate != null)
				return false;
		}
		else if (!this.publishedDate.equals(other.publishedDate))
			return false;
		if (this.submissionDeadline == null) {
			if (other.submissionDeadline != null)
				return false;
		}
		else if (!this.submissionDeadline.equals(other.submissionDeadline))
			return false;
		if (this.enquiryDeadline == null) {
			if (other.enquiryDeadline != null)
				return false;
		}
		else if (!this.enquiryDeadline.equals(other.enquiryDeadline))
			return false;
		if (this.procurementCategory == null) {
			if (other.procurementCategory != null)
				return false;
		}
		else if (!this.procurementCategory.equals(other.procurementCategory))
			return false;
		if (this.procedureType == null) {
			if (other.procedureType != null)
				return false;
		}
		else if (!this.procedureType.equals(other.procedureType))
			return false;
		if (this.procurementMethod == null) {
			if (other.procurementMethod != null)
				return false;
		}
		else if (!this.procurementMethod.equals(other.procurementMethod))
			return false;
		if (this.legalBasis == null) {
			if (other.legalBasis != null)
				return false;
		}
		else if (!this.legalBasis.equals(other.legalBasis))
			return false;
		if (this.aboveThreshold == null) {
			if (other.aboveThreshold != null)
				return false;
		}
		else if (!this.aboveThreshold.equals(other.aboveThreshold))
			return false;
		if (this.frameworkAgreement == null) {
			if (other.frameworkAgreement != null)
				return false;
		}
		else if (!this.frameworkAgreement.equals(other.frameworkAgreement))
			return false;
		// BigDecimal.equals requires equal value and equal scale. 1.5 and 1.50 fail here, even
		// though compareTo would report them as equal.
		if (this.estimatedValue == null) {
			if (other.estimatedValue != null)
				return false;
		}
		else if (!this.estimatedValue.equals(other.estimatedValue))
			return false;
		if (this.currency == null) {
			if (other.currency != null)
				return false;
		}
		else if (!this.currency.equals(other.currency))
			return false;
		if (this.classificationScheme == null) {
			if (other.classificationScheme != null)
				return false;
		}
		else if (!this.classificationScheme.equals(other.classificationScheme))
			return false;
		if (this.classificationId == null) {
			if (other.classificationId != null)
				return false;
		}
		else if (!this.classificationId.equals(other.classificationId))
			return false;
		if (this.classificationDescription == null) {
			if (other.classificationDescription != null)
				return false;
		}
		else if (!this.classificationDescription.equals(other.classificationDescription))
			return false;
		if (this.classificationUri == null) {
			if (other.classificationUri != null)
				return false;
		}
		else if (!this.classificationUri.equals(other.classificationUri))
			return false;
		if (this.cpvCode == null) {
			if (other.cpvCode != null)
				return false;
		}
		else if (!this.cpvCode.equals(other.cpvCode))
			return false;
		if (this.cpvDescription == null) {
			if (other.cpvDescription != null)
				return false;
		}
		else if (!this.cpvDescription.equals(other.cpvDescription))
			return false;
		// Arrays use deepEquals, which compares elements in order. ["a","b"] equals a separate
		// ["a","b"] array, but ["b","a"] does not. An empty array never equals null, because the
		// null branch is taken before deepEquals is reached.
		if (this.additionalCpvCodes == null) {
			if (other.additionalCpvCodes != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.additionalCpvCodes, other.additionalCpvCodes))
			return false;
		if (this.buyerName == null) {
			if (other.buyerName != null)
				return false;
		}
		else if (!this.buyerName.equals(other.buyerName))
			return false;
		if (this.buyerId == null) {
			if (other.buyerId != null)
				return false;
		}
		else if (!this.buyerId.equals(other.buyerId))
			return false;
		if (this.buyerStreetAddress == null) {
			if (other.buyerStreetAddress != null)
				return false;
		}
		else if (!this.buyerStreetAddress.equals(other.buyerStreetAddress))
			return false;
		if (this.buyerLocality == null) {
			if (other.buyerLocality != null)
				return false;
		}
		else if (!this.buyerLocality.equals(other.buyerLocality))
			return false;
		if (this.buyerPostalCode == null) {
			if (other.buyerPostalCode != null)
				return false;
		}
		else if (!this.buyerPostalCode.equals(other.buyerPostalCode))
			return false;
		if (this.buyerRegion == null) {
			if (other.buyerRegion != null)
				return false;
		}
		else if (!this.buyerRegion.equals(other.buyerRegion))
			return false;
		if (this.buyerCountry == null) {
			if (other.buyerCountry != null)
				return false;
		}
		else if (!this.buyerCountry.equals(other.buyerCountry))
			return false;
		if (this.buyerType == null) {
			if (other.buyerType != null)
				return false;
		}
		else if (!this.buyerType.equals(other.buyerType))
			return false;
		if (this.buyerWebsite == null) {
			if (other.buyerWebsite != null)
				return false;
		}
		else if (!this.buyerWebsite.equals(other.buyerWebsite))
			return false;
		if (this.contactName == null) {
			if (other.contactName != null)
				return false;
		}
		else if (!this.contactName.equals(other.contactName))
			return false;
		if (this.contactEmail == null) {
			if (other.contactEmail != null)
				return false;
		}
		else if (!this.contactEmail.equals(other.contactEmail))
			return false;
		if (this.contactTelephone == null) {
			if (other.contactTelephone != null)
				return false;
		}
		else if (!this.contactTelephone.equals(other.contactTelephone))
			return false;
		if (this.deliveryRegion == null) {
			if (other.deliveryRegion != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.deliveryRegion, other.deliveryRegion))
			return false;
		if (this.deliveryCountry == null) {
			if (other.deliveryCountry != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.deliveryCountry, other.deliveryCountry))
			return false;
		if (this.deliveryLocationDescription == null) {
			if (other.deliveryLocationDescription != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.deliveryLocationDescription, other.deliveryLocationDescription))
			return false;
		// A null count and a count of 0 are unequal here, even though hashCode gives both the same
		// contribution.
		if (this.numberOfLots == null) {
			if (other.numberOfLots != null)
				return false;
		}
		else if (!this.numberOfLots.equals(other.numberOfLots))
			return false;
		if (this.awardDate == null) {
			if (other.awardDate != null)
				return false;
		}
		else if (!this.awardDate.equals(other.awardDate))
			return false;
		if (this.supplierName == null) {
			if (other.supplierName != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.supplierName, other.supplierName))
			return false;
		if (this.supplierId == null) {
			if (other.supplierId != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.supplierId, other.supplierId))
			return false;
		if (this.active == null) {
			if (other.active != null)
				return false;
		}
		else if (!this.active.equals(other.active))
			return false;
		if (this.link == null) {
			if (other.link != null)
				return false;
		}
		else if (!this.link.equals(other.link))
			return false;
		if (this.createdDate == null) {
			if (other.createdDate != null)
				return false;
		}
		else if (!this.createdDate.equals(other.createdDate))
			return false;
		// JSONB comparison is delegated to JSONB.equals. What counts as equal for two JSON values
		// is therefore decided by that class, not here.
		if (this.documents == null) {
			if (other.documents != null)
				return false;
		}
		else if (!this.documents.equals(other.documents))
			return false;
		if (this.contracts == null) {
			if (other.contracts != null)
				return false;
		}
		else if (!this.contracts.equals(other.contracts))
			return false;
		if (this.lots == null) {
			if (other.lots != null)
				return false;
		}
		else if (!this.lots.equals(other.lots))
			return false;
		if (this.relatedProcesses == null) {
			if (other.relatedProcesses != null)
				return false;
		}
		else if (!this.relatedProcesses.equals(other.relatedProcesses))
			return false;
		if (this.planning == null) {
			if (other.planning != null)
				return false;
		}
		else if (!this.planning.equals(other.planning))
			return false;
		if (this.awards == null) {
			if (other.awards != null)
				return false;
		}
		else if (!this.awards.equals(other.awards))
			return false;
		if (this.tender == null) {
			if (other.tender != null)
				return false;
		}
		else if (!this.tender.equals(other.tender))
			return false;
		if (this.parties == null) {
			if (other.parties != null)
				return false;
		}
		else if (!this.parties.equals(other.parties))
			return false;
		if (this.allTenderReferences == null) {
			if (other.allTenderReferences != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.allTenderReferences, other.allTenderReferences))
			return false;
		if (this.allNoticeTypes == null) {
			if (other.allNoticeTypes != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.allNoticeTypes, other.allNoticeTypes))
			return false;
		if (this.allNoticeTypeDescriptions == null) {
			if (other.allNoticeTypeDescriptions != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.allNoticeTypeDescriptions, other.allNoticeTypeDescriptions))
			return false;
		if (this.noticeType == null) {
			if (other.noticeType != null)
				return false;
		}
		else if (!this.noticeType.equals(other.noticeType))
			return false;
		if (this.noticeTypeDescription == null) {
			if (other.noticeTypeDescription != null)
				return false;
		}
		else if (!this.noticeTypeDescription.equals(other.noticeTypeDescription))
			return false;
		if (this.procurementStage == null) {
			if (other.procurementStage != null)
				return false;
		}
		else if (!this.procurementStage.equals(other.procurementStage))
			return false;
		// suitability is the last of the 63 fields. A field added to the class must be added to
		// this chain, to hashCode, to toString and to all three constructors, or equal-looking
		// beans will compare or hash inconsistently.
		if (this.suitability == null) {
			if (other.suitability != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.suitability, other.suitability))
			return false;
		// This is reached only when every field pair has matched.
		return true;
	}

	/**
	 * Folds the same 63 fields, in the same order as equals, into an int, and reads arrays by
	 * element just as equals does. This keeps the contract that equal beans have equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Worked trace: starting from 1, a proposalId of 5 gives 31 * 1 + 5 = 36. A null
		// externalId then gives 36 * 31 + 0 = 1116. Each later field multiplies by 31 again.
		int result = 1;
		// A null field contributes 0 at its position. Because the running result is still
		// multiplied by 31, the position of each field still changes the result.
		result = prime * result + ((this.proposalId == null) ? 0 : this.proposalId.hashCode());
		result = prime * result + ((this.externalId == null) ? 0 : this.externalId.hashCode());
		result = prime * result + ((this.ocid == null) ? 0 : this.ocid.hashCode());
		result = prime * result + ((this.sourceCode == null) ? 0 : this.sourceCode.hashCode());
		result = prime * result + ((this.latestReleaseId == null) ? 0 : this.latestReleaseId.hashCode());
		result = prime * result + ((this.latestReleaseDate == null) ? 0 : this.latestReleaseDate.hashCode());
		result = prime * result + ((this.tenderReference == null) ? 0 : this.tenderReference.hashCode());
		result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
		result = prime * result + ((this.publishedDate == null) ? 0 : this.publishedDate.hashCode());
		result = prime * result + ((this.submissionDeadline == null) ? 0 : this.submissionDeadline.hashCode());
		result = prime * result + ((this.enquiryDeadline == null) ? 0 : this.enquiryDeadline.hashCode());
		result = prime * result + ((this.procurementCategory == null) ? 0 : this.procurementCategory.hashCode());
		result = prime * result + ((this.procedureType == null) ? 0 : this.procedureType.hashCode());
		result = prime * result + ((this.procurementMethod == null) ? 0 : this.procurementMethod.hashCode());
		result = prime * result + ((this.legalBasis == null) ? 0 : this.legalBasis.hashCode());
		result = prime * result + ((this.aboveThreshold == null) ? 0 : this.aboveThreshold.hashCode());
		result = prime * result + ((this.frameworkAgreement == null) ? 0 : this.frameworkAgreement.hashCode());
		// BigDecimal.hashCode depends on scale, matching the scale-sensitive equals above. 2.0 and
		// 2.00 normally hash differently.
		result = prime * result + ((this.estimatedValue == null) ? 0 : this.estimatedValue.hashCode());
		result = prime * result + ((this.currency == null) ? 0 : this.currency.hashCode());
		result = prime * result + ((this.classificationScheme == null) ? 0 : this.classificationScheme.hashCode());
		result = prime * result + ((this.classificationId == null) ? 0 : this.classificationId.hashCode());
		result = prime * result + ((this.classificationDescription == null) ? 0 : this.classificationDescription.hashCode());
		result = prime * result + ((this.classificationUri == null) ? 0 : this.classificationUri.hashCode());
		result = prime * result + ((this.cpvCode == null) ? 0 : this.cpvCode.hashCode());
		result = prime * result + ((this.cpvDescription == null) ? 0 : this.cpvDescription.hashCode());
		// deepHashCode returns 0 for null and 1 for an empty array. Null and empty therefore hash
		// differently here, just as they compare unequal in equals.
		result = prime * result + ((this.additionalCpvCodes == null) ? 0 : Arrays.deepHashCode(this.additionalCpvCodes));
		result = prime * result + ((this.buyerName == null) ? 0 : this.buyerName.hashCode());
		result = prime * result + ((this.buyerId == null) ? 0 : this.buyerId.hashCode());
		result = prime * result + ((this.buyerStreetAddress == null) ? 0 : this.buyerStreetAddress.hashCode());
		result = prime * result + ((this.buyerLocality == null) ? 0 : this.buyerLocality.hashCode());
		result = prime * result + ((this.buyerPostalCode == null) ? 0 : this.buyerPostalCode.hashCode());
		result = prime * result + ((this.buyerRegion == null) ? 0 : this.buyerRegion.hashCode());
		result = prime * result + ((this.buyerCountry == null) ? 0 : this.buyerCountry.hashCode());
		result = prime * result + ((this.buyerType == null) ? 0 : this.buyerType.hashCode());
		result = prime * result + ((this.buyerWebsite == null) ? 0 : this.buyerWebsite.hashCode());
		result = prime * result + ((this.contactName == null) ? 0 : this.contactName.hashCode());
		result = prime * result + ((this.contactEmail == null) ? 0 : this.contactEmail.hashCode());
		result = prime * result + ((this.contactTelephone == null) ? 0 : this.contactTelephone.hashCode());
		result = prime * result + ((this.deliveryRegion == null) ? 0 : Arrays.deepHashCode(this.deliveryRegion));
		result = prime * result + ((this.deliveryCountry == null) ? 0 : Arrays.deepHashCode(this.deliveryCountry));
		result = prime * result + ((this.deliveryLocationDescription == null) ? 0 : Arrays.deepHashCode(this.deliveryLocationDescription));
		// Integer.hashCode(0) is 0, the same contribution as null. This collision is allowed
		// because equals still separates the two values.
		result = prime * result + ((this.numberOfLots == null) ? 0 : this.numberOfLots.hashCode());
		result = prime * result + ((this.awardDate == null) ? 0 : this.awardDate.hashCode());
		result = prime * result + ((this.supplierName == null) ? 0 : Arrays.deepHashCode(this.supplierName));
		result = prime * result + ((this.supplierId == null) ? 0 : Arrays.deepHashCode(this.supplierId));
		result = prime * result + ((this.active == null) ? 0 : this.active.hashCode());
		result = prime * result + ((this.link == null) ? 0 : this.link.hashCode());
		result = prime * result + ((this.createdDate == null) ? 0 : this.createdDate.hashCode());
		result = prime * result + ((this.documents == null) ? 0 : this.documents.hashCode());
		result = prime * result + ((this.contracts == null) ? 0 : this.contracts.hashCode());
		result = prime * result + ((this.lots == null) ? 0 : this.lots.hashCode());
		result = prime * result + ((this.relatedProcesses == null) ? 0 : this.relatedProcesses.hashCode());
		result = prime * result + ((this.planning == null) ? 0 : this.planning.hashCode());
		result = prime * result + ((this.awards == null) ? 0 : this.awards.hashCode());
		result = prime * result + ((this.tender == null) ? 0 : this.tender.hashCode());
		result = prime * result + ((this.parties == null) ? 0 : this.parties.hashCode());
		result = prime * result + ((this.allTenderReferences == null) ? 0 : Arrays.deepHashCode(this.allTenderReferences));
		result = prime * result + ((this.allNoticeTypes == null) ? 0 : Arrays.deepHashCode(this.allNoticeTypes));
		result = prime * result + ((this.allNoticeTypeDescriptions == null) ? 0 : Arrays.deepHashCode(this.allNoticeTypeDescriptions));
		result = prime * result + ((this.noticeType == null) ? 0 : this.noticeType.hashCode());
		result = prime * result + ((this.noticeTypeDescription == null) ? 0 : this.noticeTypeDescription.hashCode());
		result = prime * result + ((this.procurementStage == null) ? 0 : this.procurementStage.hashCode());
		result = prime * result + ((this.suitability == null) ? 0 : Arrays.deepHashCode(this.suitability));
		// After 63 rounds of multiplying by 31, the int has wrapped around many times. Negative
		// results are normal and carry no meaning.
		return result;
	}

	/**
	 * Prints every field value in declaration order without field names. Output must be read by
	 * position, and a null field cannot be told apart from a String field that holds the text
	 * null.
	 */
	@Override
	public String toString() {
		// The output always opens with the class name and a parenthesis. A bean with every field
		// null prints that prefix followed by null 63 times, separated by ", ".
		StringBuilder sb = new StringBuilder("ProposalDetailsOcds (");

		// The first value has no leading separator. Each later value is preceded by ", ", so the
		// number of values stays 63.
		sb.append(proposalId);
		sb.append(", ").append(externalId);
		sb.append(", ").append(ocid);
		sb.append(", ").append(sourceCode);
		sb.append(", ").append(latestReleaseId);
		sb.append(", ").append(latestReleaseDate);
		sb.append(", ").append(tenderReference);
		sb.append(", ").append(status);
		sb.append(", ").append(publishedDate);
		sb.append(", ").append(submissionDeadline);
		sb.append(", ").append(enquiryDeadline);
		sb.append(", ").append(procurementCategory);
		sb.append(", ").append(procedureType);
		sb.append(", ").append(procurementMethod);
		sb.append(", ").append(legalBasis);
		sb.append(", ").append(aboveThreshold);
		sb.append(", ").append(frameworkAgreement);
		sb.append(", ").append(estimatedValue);
		sb.append(", ").append(currency);
		sb.append(", ").append(classificationScheme);
		sb.append(", ").append(classificationId);
		sb.append(", ").append(classificationDescription);
		sb.append(", ").append(classificationUri);
		sb.append(", ").append(cpvCode);
		sb.append(", ").append(cpvDescription);
		// Arrays go through deepToString so their contents are printed rather than an identity
		// string. ["x","y"] prints as [x, y], and a null array prints as null. The array's own ",
		// " separators sit inside the brackets.
		sb.append(", ").append(Arrays.deepToString(additionalCpvCodes));
		sb.append(", ").append(buyerName);
		sb.append(", ").append(buyerId);
		sb.append(", ").append(buyerStreetAddress);
		sb.append(", ").append(buyerLocality);
		sb.append(", ").append(buyerPostalCode);
		sb.append(", ").append(buyerRegion);
		sb.append(", ").append(buyerCountry);
		sb.append(", ").append(buyerType);
		sb.append(", ").append(buyerWebsite);
		sb.append(", ").append(contactName);
		sb.append(", ").append(contactEmail);
		sb.append(", ").append(contactTelephone);
		sb.append(", ").append(Arrays.deepToString(deliveryRegion));
		sb.append(", ").append(Arrays.deepToString(deliveryCountry));
		sb.append(", ").append(Arrays.deepToString(deliveryLocationDescription));
		sb.append(", ").append(numberOfLots);
		sb.append(", ").append(awardDate);
		sb.append(", ").append(Arrays.deepToString(supplierName));
		sb.append(", ").append(Arrays.deepToString(supplierId));
		sb.append(", ").append(active);
		sb.append(", ").append(link);
		sb.append(", ").append(createdDate);
		// JSONB values are appended via their own toString, so their printed form comes from that
		// class.
		sb.append(", ").append(documents);
		sb.append(", ").append(contracts);
		sb.append(", ").append(lots);
		sb.append(", ").append(relatedProcesses);
		sb.append(", ").append(planning);
		sb.append(", ").append(awards);
		sb.append(", ").append(tender);
		sb.append(", ").append(parties);
		sb.append(", ").append(Arrays.deepToString(allTenderReferences));
		sb.append(", ").append(Arrays.deepToString(allNoticeTypes));
		sb.append(", ").append(Arrays.deepToString(allNoticeTypeDescriptions));
		sb.append(", ").append(noticeType);
		sb.append(", ").append(noticeTypeDescription);
		sb.append(", ").append(procurementStage);
		// suitability closes the list. A field added to the class needs its own append here to
		// appear in the output.
		sb.append(", ").append(Arrays.deepToString(suitability));

		// The closing parenthesis is appended only after all 63 values, so an exception while
		// building the string leaves no partial result returned.
		sb.append(")");
		return sb.toString();
	}
}

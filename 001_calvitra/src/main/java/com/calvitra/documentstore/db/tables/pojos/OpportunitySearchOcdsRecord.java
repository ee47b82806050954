/*
 * Holds one row of opportunity search data as a mutable bean. Its fields are all nullable
 * references: strings, timestamps, String arrays, jOOQ JSONB values and one plain Object. Each
 * field has a getter and a setter with no validation and no derived state. An instance is filled
 * in one of three ways: the no-argument constructor followed by setters, the positional
 * all-arguments constructor, or a copy of another instance, which shares every referenced object
 * with its source. Equality, hashing and the string form all walk the same 61 fields in
 * declaration order, so a new field has to be added to both filling constructors, equals, hashCode
 * and toString to keep them in step.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Arrays;

import org.jooq.JSONB;

/**
 * Materialized view for fast search and filtering.
 * All fields are nullable.
 */
public class OpportunitySearchOcdsRecord implements Serializable {

    /**
     * Fixed version stamp for Java serialization. A stream written under 1L is read against
     * whatever field layout the class has at that time. Fields added since then come back null and
     * fields removed are skipped, unless this number is changed to reject such streams.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID of the opportunity in the ocds_record table. From ID in URL for data opportunities.
     */
    private Long   id;
    /**
     * The data source, e.g. F for Find a tender
     */
    private String sourceCode;
    /**
     * The OCDS OCID (OCDS Contracting process ID) opportunity identifier in the form:
     * &lt;prefix&gt;-&lt;unique_id&gt;.
     */
    private String ocid;
    /**
     * Kept beside latestReleaseDate, but nothing here ties the two together, so one can be set
     * while the other stays null or refers to a different release.
     */
    private String latestReleaseId;
    /**
     * The offset given is kept as part of the value, and equals later compares it too, not just
     * the instant.
     */
    private OffsetDateTime latestReleaseDate;
    /**
     * JSONB carries JSON text as given; nothing in this class parses, checks or normalises it, and
     * the same holds for every other JSONB field below.
     */
    private JSONB tags;
    /**
     * Independent of latestReleaseDate; no ordering between the two timestamps is enforced by any
     * setter.
     */
    private OffsetDateTime publishedDate;
    /**
     * Free text with no length or emptiness check; an empty string and null are different values
     * for equals.
     */
    private String title;
    private String description;
    /**
     * Single reference, distinct from the allTenderReferences array further down; nothing keeps
     * this value inside that array.
     */
    private String tenderReference;
    /**
     * Plain string, so any status text is accepted; no set of allowed values is checked here.
     */
    private String status;
    /**
     * As an OffsetDateTime, 12:00+01:00 and 11:00Z name the same instant but are unequal under
     * equals and give different hash codes.
     */
    private OffsetDateTime submissionDeadline;
    /**
     * Nothing checks that this deadline falls before or after submissionDeadline; either may be
     * null while the other is set.
     */
    private OffsetDateTime enquiryDeadline;
    private String procurementCategory;
    private String procurementMethod;
    /**
     * BigDecimal keeps its scale, so 100.0 and 100.00 stored here make two otherwise equal records
     * unequal, because equals below uses BigDecimal.equals rather than compareTo.
     */
    private BigDecimal estimatedValue;
    /**
     * Not linked to estimatedValue; a value with a null currency, or a currency with a null value,
     * is accepted as is.
     */
    private String currency;
    /**
     * Buyer's legal name
     */
    private String buyerName;
    /**
     * Composite ID from OCDS buyer identifier (e.g., "gb-coh-12345678")
     */
    private String buyerId;
    /**
     * The buyer address is stored as separate parts; no combined address string exists in this
     * class.
     */
    private String buyerStreetAddress;
    private String buyerLocality;
    private String buyerPostalCode;
    private String buyerRegion;
    /**
     * Buyer's country
     */
    private String buyerCountry;
    /**
     * Plain string with no fixed set of values checked here.
     */
    private String buyerType;
    private String buyerWebsite;
    /**
     * Contact point name
     */
    private String contactName;
    /**
     * Contact point email address
     */
    private String contactEmail;
    /**
     * Contact point telephone number
     */
    private String contactTelephone;
    /**
     * Delivery location regions. Array since tenders can span multiple regions.
     */
    private String[] deliveryRegion;
    /**
     * Delivery locations solely by country. Array since tenders can span multiple countries.
     */
    private String[] deliveryCountry;
    /**
     * Delivery location descriptions. Array for multiple locations.
     */
    private String[] deliveryLocationDescription;
    /**
     * Integer rather than int, so null (unknown) is distinct from 0; nothing compares it with the
     * number of entries in the lots JSON.
     */
    private Integer numberOfLots;
    /**
     * Held apart from relatedProcessOcids; the class does not keep the JSON and the array
     * consistent with each other.
     */
    private JSONB relatedProcesses;
    private JSONB lots;
    /**
     * String array whose element order matters for equals, because arrays are compared position by
     * position.
     */
    private String[] relatedProcessOcids;
    private JSONB documents;
    /**
     * A single main code; any further codes go in additionalCpvCodes, and nothing stops the main
     * code from also appearing there.
     */
    private String cpvCode;
    private String cpvDescription;
    /**
     * Null and an empty array are different states: equals treats a null array as matching only
     * another null.
     */
    private String[] additionalCpvCodes;
    private String procedureType;
    private String legalBasis;
    /**
     * Boolean with three states: true, false and null for unknown. equals keeps all three apart.
     */
    private Boolean aboveThreshold;
    /**
     * Also three-state, and its getter is getIsFrameworkAgreement, following the field name as it
     * stands.
     */
    private Boolean isFrameworkAgreement;
    /**
     * Stored as raw JSONB like the other structured parts of the record.
     */
    private JSONB coveredBy;
    /**
     * Full-text search vector combining title (weight A), title+description (weight B), organization name (weight
     * C)
     */
    private Object searchVector;
    /**
     * Timestamp of the most recent OCDS release ingested for this tender. Corresponds to ocds_record.updated_at from
     * the latest ingestion.
     */
    private OffsetDateTime lastRefreshedAt;
    /**
     * Record last updated timestamp
     */
    private OffsetDateTime updatedAt;
    /**
     * Record created timestamp
     */
    private OffsetDateTime createdAt;
    /**
     * Planning, awards and contracts below are each kept as one JSONB value, not broken into typed
     * fields.
     */
    private JSONB planning;
    private JSONB awards;
    private JSONB contracts;
    /**
     * Single notice type beside the allNoticeTypes array; the two are not kept consistent by this
     * class.
     */
    private String noticeType;
    private String noticeTypeDescription;
    /**
     * The three all* arrays are independent; nothing makes them the same length or pairs their
     * elements by position.
     */
    private String[] allTenderReferences;
    private String[] allNoticeTypes;
    private String[] allNoticeTypeDescriptions;
    /**
     * Whole tender section as JSONB, stored alongside the flattened tender fields above without
     * any check that they agree.
     */
    private JSONB tender;
    private JSONB parties;
    /**
     * Plain string with no allowed-value check.
     */
    private String procurementStage;
    /**
     * String array, compared, hashed and printed by content like the other arrays.
     */
    private String[] suitability;

    /**
     * Leaves all 61 fields null; an instance made this way equals any other instance made this
     * way, and both share one hash code.
     */
    public OpportunitySearchOcdsRecord() {}

    /**
     * Shallow copy: each field takes the same reference held by value. Two records built this way
     * share their String arrays and JSONB objects. Writing into an element of, say, deliveryRegion
     * through one record changes what the other sees, while calling a setter on one record
     * replaces only that record's reference. Passing null throws a NullPointerException at the
     * first field read.
     */
    public OpportunitySearchOcdsRecord(OpportunitySearchOcdsRecord value) {
        this.id = value.id;
        this.sourceCode = value.sourceCode;
        this.ocid = value.ocid;
        this.latestReleaseId = value.latestReleaseId;
        this.latestReleaseDate = value.latestReleaseDate;
        this.tags = value.tags;
        this.publishedDate = value.publishedDate;
        this.title = value.title;
        this.description = value.description;
        this.tenderReference = value.tenderReference;
        this.status = value.status;
        this.submissionDeadline = value.submissionDeadline;
        this.enquiryDeadline = value.enquiryDeadline;
        this.procurementCategory = value.procurementCategory;
        this.procurementMethod = value.procurementMethod;
        this.estimatedValue = value.estimatedValue;
        this.currency = value.currency;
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
        this.relatedProcesses = value.relatedProcesses;
        this.lots = value.lots;
        this.relatedProcessOcids = value.relatedProcessOcids;
        this.documents = value.documents;
        this.cpvCode = value.cpvCode;
        this.cpvDescription = value.cpvDescription;
        this.additionalCpvCodes = value.additionalCpvCodes;
        this.procedureType = value.procedureType;
        this.legalBasis = value.legalBasis;
        this.aboveThreshold = value.aboveThreshold;
        this.isFrameworkAgreement = value.isFrameworkAgreement;
        this.coveredBy = value.coveredBy;
        this.searchVector = value.searchVector;
        this.lastRefreshedAt = value.lastRefreshedAt;
        this.updatedAt = value.updatedAt;
        this.createdAt = value.createdAt;
        this.planning = value.planning;
        this.awards = value.awards;
        this.contracts = value.contracts;
        this.noticeType = value.noticeType;
        this.noticeTypeDescription = value.noticeTypeDescription;
        this.allTenderReferences = value.allTenderReferences;
        this.allNoticeTypes = value.allNoticeTypes;
        this.allNoticeTypeDescriptions = value.allNoticeTypeDescriptions;
        this.tender = value.tender;
        this.parties = value.parties;
        this.procurementStage = value.procurementStage;
        this.suitability = value.suitability;
    }

    /**
     * Parameters follow field declaration order exactly, 61 in all. Many neighbours share a type
     * (title and description are both String), so swapping two arguments compiles without
     * complaint and stores each value in the wrong field. Arrays and JSONB values are stored as
     * passed, not copied.
     */
    public OpportunitySearchOcdsRecord(Long id, String sourceCode, String ocid, String latestReleaseId, OffsetDateTime latestReleaseDate, JSONB tags, OffsetDateTime publishedDate, String title, String description, String tenderReference, String status, OffsetDateTime submissionDeadline, OffsetDateTime enquiryDeadline, String procurementCategory, String procurementMethod, BigDecimal estimatedValue, String currency, String buyerName, String buyerId, String buyerStreetAddress, String buyerLocality, String buyerPostalCode, String buyerRegion, String buyerCountry, String buyerType, String buyerWebsite, String contactName, String contactEmail, String contactTelephone, String[] deliveryRegion, String[] deliveryCountry, String[] deliveryLocationDescription, Integer numberOfLots, JSONB relatedProcesses, JSONB lots, String[] relatedProcessOcids, JSONB documents, String cpvCode, String cpvDescription, String[] additionalCpvCodes, String procedureType, String legalBasis, Boolean aboveThreshold, Boolean isFrameworkAgreement, JSONB coveredBy, Object searchVector, OffsetDateTime lastRefreshedAt, OffsetDateTime updatedAt, OffsetDateTime createdAt, JSONB planning, JSONB awards, JSONB contracts, String noticeType, String noticeTypeDescription, String[] allTenderReferences, String[] allNoticeTypes, String[] allNoticeTypeDescriptions, JSONB tender, JSONB parties, String procurementStage, String[] suitability) {
        this.id = id;
        this.sourceCode = sourceCode;
        this.ocid = ocid;
        this.latestReleaseId = latestReleaseId;
        this.latestReleaseDate = latestReleaseDate;
        this.tags = tags;
        this.publishedDate = publishedDate;
        this.title = title;
        this.description = description;
        this.tenderReference = tenderReference;
        this.status = status;
        this.submissionDeadline = submissionDeadline;
        this.enquiryDeadline = enquiryDeadline;
        this.procurementCategory = procurementCategory;
        this.procurementMethod = procurementMethod;
        this.estimatedValue = estimatedValue;
        this.currency = currency;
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
        this.relatedProcesses = relatedProcesses;
        this.lots = lots;
        this.relatedProcessOcids = relatedProcessOcids;
        this.documents = documents;
        this.cpvCode = cpvCode;
        this.cpvDescription = cpvDescription;
        this.additionalCpvCodes = additionalCpvCodes;
        this.procedureType = procedureType;
        this.legalBasis = legalBasis;
        this.aboveThreshold = aboveThreshold;
        this.isFrameworkAgreement = isFrameworkAgreement;
        this.coveredBy = coveredBy;
        this.searchVector = searchVector;
        this.lastRefreshedAt = lastRefreshedAt;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.planning = planning;
        this.awards = awards;
        this.contracts = contracts;
        this.noticeType = noticeType;
        this.noticeTypeDescription = noticeTypeDescription;
        this.allTenderReferences = allTenderReferences;
        this.allNoticeTypes = allNoticeTypes;
        this.allNoticeTypeDescriptions = allNoticeTypeDescriptions;
        this.tender = tender;
        this.parties = parties;
        this.procurementStage = procurementStage;
        this.suitability = suitability;
    }

    /**
     * ID of the opportunity in the ocds_record table. From ID in URL for data opportunities.
     */
    public Long getId() {
        // Returns the boxed Long as stored; it is null when unset, so unboxing it to long without
        // a check throws.
        return this.id;
    }

    /**
     * ID of the opportunity in the ocds_record table. From ID in URL for data opportunities.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The data source, e.g. F for Find a tender
     */
    public String getSourceCode() {
        return this.sourceCode;
    }

    /**
     * The data source, e.g. F for Find a tender
     */
    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /**
     * The OCDS OCID (OCDS Contracting process ID) opportunity identifier in the form: &lt;prefix&gt;-&lt;unique_id&gt;.
     */
    public String getOcid() {
        return this.ocid;
    }

    /**
     * The OCDS OCID (OCDS Contracting process ID) opportunity identifier in the form: &lt;prefix&gt;-&lt;unique_id&gt;.
     */
    public void setOcid(String ocid) {
        this.ocid = ocid;
    }

    /**
     * Simple accessors follow from here; none of them copies, converts or defaults the stored
     * value.
     */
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

    public JSONB getTags() {
        return this.tags;
    }

    public void setTags(JSONB tags) {
        this.tags = tags;
    }

    public OffsetDateTime getPublishedDate() {
        return this.publishedDate;
    }

    public void setPublishedDate(OffsetDateTime publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getProcurementMethod() {
        return this.procurementMethod;
    }

    public void setProcurementMethod(String procurementMethod) {
        this.procurementMethod = procurementMethod;
    }

    /**
     * Returns the BigDecimal as stored, with its original scale.
     */
    public BigDecimal getEstimatedValue() {
        return this.estimatedValue;
    }

    public void setEstimatedValue(BigDecimal estimatedValue) {
        this.estimatedValue = estimatedValue;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Buyer's legal name
     */
    public String getBuyerName() {
        return this.buyerName;
    }

    /**
     * Buyer's legal name
     */
    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    /**
     * Composite ID from OCDS buyer identifier (e.g., "gb-coh-12345678")
     */
    public String getBuyerId() {
        return this.buyerId;
    }

    /**
     * Composite ID from OCDS buyer identifier (e.g., "gb-coh-12345678")
     */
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

    /**
     * Buyer's country
     */
    public String getBuyerCountry() {
        return this.buyerCountry;
    }

    /**
     * Buyer's country
     */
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

    /**
     * Contact point name
     */
    public String getContactName() {
        return this.contactName;
    }

    /**
     * Contact point name
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Contact point email address
     */
    public String getContactEmail() {
        return this.contactEmail;
    }

    /**
     * Contact point email address
     */
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    /**
     * Contact point telephone number
     */
    public String getContactTelephone() {
        return this.contactTelephone;
    }

    /**
     * Contact point telephone number
     */
    public void setContactTelephone(String contactTelephone) {
        this.contactTelephone = contactTelephone;
    }

    /**
     * Delivery location regions. Array since tenders can span multiple regions.
     */
    public String[] getDeliveryRegion() {
        // Returns the stored array itself, not a copy, so changing an element through the result
        // changes this record and its equals and hashCode results.
        return this.deliveryRegion;
    }

    /**
     * Delivery location regions. Array since tenders can span multiple regions.
     */
    public void setDeliveryRegion(String[] deliveryRegion) {
        // Keeps the caller's array reference; later edits the caller makes to that array show up
        // in this record.
        this.deliveryRegion = deliveryRegion;
    }

    /**
     * Delivery locations solely by country. Array since tenders can span multiple countries.
     */
    public String[] getDeliveryCountry() {
        // Same sharing as the other array getters: the caller receives the live array.
        return this.deliveryCountry;
    }

    /**
     * Delivery locations solely by country. Array since tenders can span multiple countries.
     */
    public void setDeliveryCountry(String[] deliveryCountry) {
        // Stores the given array reference as is; null and an empty array stay distinct.
        this.deliveryCountry = deliveryCountry;
    }

    /**
     * Delivery location descriptions. Array for multiple locations.
     */
    public String[] getDeliveryLocationDescription() {
        // Live array, not a copy.
        return this.deliveryLocationDescription;
    }

    /**
     * Delivery location descriptions. Array for multiple locations.
     */
    public void setDeliveryLocationDescription(String[] deliveryLocationDescription) {
        // Stores the reference as given; no copy is taken.
        this.deliveryLocationDescription = deliveryLocationDescription;
    }

    /**
     * May return null, which is distinct from zero.
     */
    public Integer getNumberOfLots() {
        return this.numberOfLots;
    }

    public void setNumberOfLots(Integer numberOfLots) {
        this.numberOfLots = numberOfLots;
    }

    public JSONB getRelatedProcesses() {
        return this.relatedProcesses;
    }

    public void setRelatedProcesses(JSONB relatedProcesses) {
        this.relatedProcesses = relatedProcesses;
    }

    public JSONB getLots() {
        return this.lots;
    }

    public void setLots(JSONB lots) {
        this.lots = lots;
    }

    /**
     * Returns the live array held by this record.
     */
    public String[] getRelatedProcessOcids() {
        return this.relatedProcessOcids;
    }

    /**
     * Keeps the caller's array reference, so later edits by the caller are visible here.
     */
    public void setRelatedProcessOcids(String[] relatedProcessOcids) {
        this.relatedProcessOcids = relatedProcessOcids;
    }

    public JSONB getDocuments() {
        return this.documents;
    }

    public void setDocuments(JSONB documents) {
        this.documents = documents;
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
     * Returns the live array; edits alter this record's equality and hash.
     */
    public String[] getAdditionalCpvCodes() {
        return this.additionalCpvCodes;
    }

    /**
     * Keeps the caller's array reference.
     */
    public void setAdditionalCpvCodes(String[] additionalCpvCodes) {
        this.additionalCpvCodes = additionalCpvCodes;
    }

    public String getProcedureType() {
        return this.procedureType;
    }

    public void setProcedureType(String procedureType) {
        this.procedureType = procedureType;
    }

    public String getLegalBasis() {
        return this.legalBasis;
    }

    public void setLegalBasis(String legalBasis) {
        this.legalBasis = legalBasis;
    }

    /**
     * Returns null when unknown; callers unboxing to boolean must handle that case.
     */
    public Boolean getAboveThreshold() {
        return this.aboveThreshold;
    }

    public void setAboveThreshold(Boolean aboveThreshold) {
        this.aboveThreshold = aboveThreshold;
    }

    /**
     * May be null, so an unchecked unboxing to boolean throws.
     */
    public Boolean getIsFrameworkAgreement() {
        return this.isFrameworkAgreement;
    }

    public void setIsFrameworkAgreement(Boolean isFrameworkAgreement) {
        this.isFrameworkAgreement = isFrameworkAgreement;
    }

    public JSONB getCoveredBy() {
        return this.coveredBy;
    }

    public void setCoveredBy(JSONB coveredBy) {
        this.coveredBy = coveredBy;
    }

    /**
     * Full-text search vector combining title (weight A), title+description (weight B), organization name (weight C)
     */
    @Deprecated
    public Object getSearchVector() {
        // Typed as Object, so callers must cast to whatever runtime type was stored. Marked
        // deprecated, so callers get deprecation warnings at compile time.
        return this.searchVector;
    }

    /**
     * Full-text search vector combining title (weight A), title+description (weight B), organization name (weight C)
     */
    @Deprecated
    public void setSearchVector(Object searchVector) {
        // Accepts any object. Java serialization of the record only succeeds if the object stored
        // here is itself serializable.
        this.searchVector = searchVector;
    }

    /**
     * Timestamp of the most recent OCDS release ingested for this tender. Corresponds to ocds_record.updated_at from
     * the latest ingestion.
     */
    public OffsetDateTime getLastRefreshedAt() {
        // Returns the stored timestamp; no ordering against createdAt or updatedAt is enforced
        // anywhere in this class.
        return this.lastRefreshedAt;
    }

    /**
     * Timestamp of the most recent OCDS release ingested for this tender. Corresponds to ocds_record.updated_at from
     * the latest ingestion.
     */
    public void setLastRefreshedAt(OffsetDateTime lastRefreshedAt) {
        this.lastRefreshedAt = lastRefreshedAt;
    }

    /**
     * Record last updated timestamp
     */
    public OffsetDateTime getUpdatedAt() {
        // No setter checks that updatedAt is not earlier than createdAt.
        return this.updatedAt;
    }

    /**
     * Record last updated timestamp
     */
    public void setUpdatedAt(OffsetDateTime updatedAt) {
        // Any value, including null, is accepted.
        this.updatedAt = updatedAt;
    }

    /**
     * Record created timestamp
     */
    public OffsetDateTime getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Record created timestamp
     */
    public void setCreatedAt(OffsetDateTime createdAt) {
        // Accepts any timestamp, including null.
        this.createdAt = createdAt;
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

    public JSONB getContracts() {
        return this.contracts;
    }

    public void setContracts(JSONB contracts) {
        this.contracts = contracts;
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

    public String[] getAllTenderReferences() {
        // Returns the live array shared with any copies made by the copy constructor.
        return this.allTenderReferences;
    }

    public void setAllTenderReferences(String[] allTenderReferences) {
        // Keeps the caller's array; nothing keeps tenderReference among its elements.
        this.allTenderReferences = allTenderReferences;
    }

    public String[] getAllNoticeTypes() {
        return this.allNoticeTypes;
    }

    public void setAllNoticeTypes(String[] allNoticeTypes) {
        // Stores the array reference without copying or checking its length against
        // allNoticeTypeDescriptions.
        this.allNoticeTypes = allNoticeTypes;
    }

    public String[] getAllNoticeTypeDescriptions() {
        return this.allNoticeTypeDescriptions;
    }

    public void setAllNoticeTypeDescriptions(String[] allNoticeTypeDescriptions) {
        // Stores the reference as given.
        this.allNoticeTypeDescriptions = allNoticeTypeDescriptions;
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

    public String getProcurementStage() {
        return this.procurementStage;
    }

    public void setProcurementStage(String procurementStage) {
        this.procurementStage = procurementStage;
    }

    public String[] getSuitability() {
        // Returns the live array; an element change here changes equals and hashCode for this
        // record.
        return this.suitability;
    }

    public void setSuitability(String[] suitability) {
        // Keeps the caller's array reference.
        this.suitability = suitability;
    }

    @Override
    public boolean equals(Object obj) {
        // The same object is always equal to itself, so the field walk is skipped.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match: an instance of a subclass never equals a plain instance even with
        // identical fields. This keeps equals symmetric in both directions.
        if (getClass() != obj.getClass())
            return false;
        // The cast cannot fail, because the class check above has already passed.
        final OpportunitySearchOcdsRecord other = (OpportunitySearchOcdsRecord) obj;
        // Each field follows one pattern: two nulls match, exactly one null is a mismatch, and
        // otherwise the field's own equals decides. The first mismatch returns false, so field
        // order affects only speed.
        if (this.id == null) {
            if (other.id != null)
                return false;
        }
        else if (!this.id.equals(other.id))
            return false;
        if (this.sourceCode == null) {
            if (other.sourceCode != null)
                return false;
        }
        else if (!this.sourceCode.equals(other.sourceCode))
            return false;
        if (this.ocid == null) {
            if (other.ocid != null)
                return false;
        }
        else if (!this.ocid.equals(other.ocid))
            return false;
        if (this.latestReleaseId == null) {
            if (other.latestReleaseId != null)
                return false;
        }
        else if (!this.latestReleaseId.equals(other.latestReleaseId))
            return false;
        if (this.latestReleaseDate == null) {
            if (other.latestReleaseDate != null)
                return false;
        }
        else if (!this.latestReleaseDate.equals(other.latestReleaseDate))
            return false;
        if (this.tags == null) {
            if (other.tags != null)
                return false;
        }
        else if (!this.tags.equals(other.tags))
            return false;
        if (this.publishedDate == null) {
            if (other.publishedDate != null)
                return false;
        }
        else if (!this.publishedDate.equals(other.publishedDate))
            return false;
        if (this.title == null) {
            if (other.title != null)
                return false;
        }
        else if (!this.title.equals(other.title))
            return false;
        if (this.description == null) {
            if (other.description != null)
                return false;
        }
        else if (!this.description.equals(other.description))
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
        // OffsetDateTime equality includes the offset, so the same instant written with two
        // different offsets is a mismatch here.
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
        if (this.procurementMethod == null) {
            if (other.procurementMethod != null)
                return false;
        }
        else if (!this.procurementMethod.equals(other.procurementMethod))
            return false;
        // BigDecimal equality includes scale: 5.0 against 5.00 returns false at this point.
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
        // deepEquals compares arrays element by element. {"A","B"} against a separate {"A","B"}
        // matches, {"A","B"} against {"B","A"} does not, and an empty array never matches null
        // because of the null branch.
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
        // Integer equality compares values, so two separately boxed 3s match.
        if (this.numberOfLots == null) {
            if (other.numberOfLots != null)
                return false;
        }
        else if (!this.numberOfLots.equals(other.numberOfLots))
            return false;
        if (this.relatedProcesses == null) {
            if (other.relatedProcesses != null)
                return false;
        }
        else if (!this.relatedProcesses.equals(other.relatedProcesses))
            return false;
        if (this.lots == null) {
            if (other.lots != null)
                return false;
        }
        else if (!this.lots.equals(other.lots))
            return false;
        if (this.relatedProcessOcids == null) {
            if (other.relatedProcessOcids != null)
                return false;
        }
        else if (!Arrays.deepEquals(this.relatedProcessOcids, other.relatedProcessOcids))
            return false;
        if (this.documents == null) {
            if (other.documents != null)
                return false;
        }
        else if (!this.documents.equals(other.documents))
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
        if (this.additionalCpvCodes == null) {
            if (other.additionalCpvCodes != null)
                return false;
        }
        else if (!Arrays.deepEquals(this.additionalCpvCodes, other.additionalCpvCodes))
            return false;
        if (this.procedureType == null) {
            if (other.procedureType != null)
                return false;
        }
        else if (!this.procedureType.equals(other.procedureType))
            return false;
        if (this.legalBasis == null) {
            if (other.legalBasis != null)
                return false;
        }
        else if (!this.legalBasis.equals(other.legalBasis))
            return false;
        // Boolean equality keeps true, false and null as three distinct states.
        if (this.aboveThreshold == null) {
            if (other.aboveThreshold != null)
                return false;
        }
        else if (!this.aboveThreshold.equals(other.aboveThreshold))
            return false;
        if (this.isFrameworkAgreement == null) {
            if (other.isFrameworkAgreement != null)
                return false;
        }
        else if (!this.isFrameworkAgreement.equals(other.isFrameworkAgreement))
            return false;
        if (this.coveredBy == null) {
            if (other.coveredBy != null)
                return false;
        }
        else if (!this.coveredBy.equals(other.coveredBy))
            return false;
        // Delegates to the runtime type's own equals. If that type does not override it, two
        // records match here only when they hold the very same object.
        if (this.searchVector == null) {
            if (other.searchVector != null)
                return false;
        }
        else if (!this.searchVector.equals(other.searchVector))
            return false;
        if (this.lastRefreshedAt == null) {
            if (other.lastRefreshedAt != null)
                return false;
        }
        else if (!this.lastRefreshedAt.equals(other.lastRefreshedAt))
            return false;
        if (this.updatedAt == null) {
            if (other.updatedAt != null)
                return false;
        }
        else if (!this.updatedAt.equals(other.updatedAt))
            return false;
        if (this.createdAt == null) {
            if (other.createdAt != null)
                return false;
        }
        else if (!this.createdAt.equals(other.createdAt))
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
        if (this.contracts == null) {
            if (other.contracts != null)
                return false;
        }
        else if (!this.contracts.equals(other.contracts))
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
        if (this.procurementStage == null) {
            if (other.procurementStage != null)
                return false;
        }
        else if (!this.procurementStage.equals(other.procurementStage))
            return false;
        // Last field checked; arrays throughout use content comparison, matching the deepHashCode
        // used below.
        if (this.suitability == null) {
            if (other.suitability != null)
                return false;
        }
        else if (!Arrays.deepEquals(this.suitability, other.suitability))
            return false;
        // Reached only when all 61 fields have matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Each field's hash is folded in with a multiply by 31, so the same values in different
        // fields give different totals.
        final int prime = 31;
        // Starting at 1 rather than 0 keeps a record whose leading fields are all null from
        // hashing to 0.
        int result = 1;
        // A null field adds 0. For example, with id 5 the result after this step is 31 * 1 + 5 =
        // 36. With id null it is 31, and a null sourceCode next gives 961.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.sourceCode == null) ? 0 : this.sourceCode.hashCode());
        result = prime * result + ((this.ocid == null) ? 0 : this.ocid.hashCode());
        result = prime * result + ((this.latestReleaseId == null) ? 0 : this.latestReleaseId.hashCode());
        result = prime * result + ((this.latestReleaseDate == null) ? 0 : this.latestReleaseDate.hashCode());
        result = prime * result + ((this.tags == null) ? 0 : this.tags.hashCode());
        result = prime * result + ((this.publishedDate == null) ? 0 : this.publishedDate.hashCode());
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
        result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
        result = prime * result + ((this.tenderReference == null) ? 0 : this.tenderReference.hashCode());
        result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
        // Uses OffsetDateTime's hash, which includes the offset, matching the offset-sensitive
        // equals.
        result = prime * result + ((this.submissionDeadline == null) ? 0 : this.submissionDeadline.hashCode());
        result = prime * result + ((this.enquiryDeadline == null) ? 0 : this.enquiryDeadline.hashCode());
        result = prime * result + ((this.procurementCategory == null) ? 0 : this.procurementCategory.hashCode());
        result = prime * result + ((this.procurementMethod == null) ? 0 : this.procurementMethod.hashCode());
        // BigDecimal's hash also depends on scale, so 5.0 and 5.00 hash differently, consistent
        // with equals treating them as different.
        result = prime * result + ((this.estimatedValue == null) ? 0 : this.estimatedValue.hashCode());
        result = prime * result + ((this.currency == null) ? 0 : this.currency.hashCode());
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
        // deepHashCode hashes array contents, so two distinct arrays with equal elements give the
        // same value, as deepEquals requires.
        result = prime * result + ((this.deliveryRegion == null) ? 0 : Arrays.deepHashCode(this.deliveryRegion));
        result = prime * result + ((this.deliveryCountry == null) ? 0 : Arrays.deepHashCode(this.deliveryCountry));
        result = prime * result + ((this.deliveryLocationDescription == null) ? 0 : Arrays.deepHashCode(this.deliveryLocationDescription));
        result = prime * result + ((this.numberOfLots == null) ? 0 : this.numberOfLots.hashCode());
        result = prime * result + ((this.relatedProcesses == null) ? 0 : this.relatedProcesses.hashCode());
        result = prime * result + ((this.lots == null) ? 0 : this.lots.hashCode());
        result = prime * result + ((this.relatedProcessOcids == null) ? 0 : Arrays.deepHashCode(this.relatedProcessOcids));
        result = prime * result + ((this.documents == null) ? 0 : this.documents.hashCode());
        result = prime * result + ((this.cpvCode == null) ? 0 : this.cpvCode.hashCode());
        result = prime * result + ((this.cpvDescription == null) ? 0 : this.cpvDescription.hashCode());
        result = prime * result + ((this.additionalCpvCodes == null) ? 0 : Arrays.deepHashCode(this.additionalCpvCodes));
        result = prime * result + ((this.procedureType == null) ? 0 : this.procedureType.hashCode());
        result = prime * result + ((this.legalBasis == null) ? 0 : this.legalBasis.hashCode());
        result = prime * result + ((this.aboveThreshold == null) ? 0 : this.aboveThreshold.hashCode());
        result = prime * result + ((this.isFrameworkAgreement == null) ? 0 : this.isFrameworkAgreement.hashCode());
        result = prime * result + ((this.coveredBy == null) ? 0 : this.coveredBy.hashCode());
        // Relies on the runtime type's hashCode, which stays consistent with the equals branch
        // above because both use that same type's methods.
        result = prime * result + ((this.searchVector == null) ? 0 : this.searchVector.hashCode());
        result = prime * result + ((this.lastRefreshedAt == null) ? 0 : this.lastRefreshedAt.hashCode());
        result = prime * result + ((this.updatedAt == null) ? 0 : this.updatedAt.hashCode());
        result = prime * result + ((this.createdAt == null) ? 0 : this.createdAt.hashCode());
        result = prime * result + ((this.planning == null) ? 0 : this.planning.hashCode());
        result = prime * result + ((this.awards == null) ? 0 : this.awards.hashCode());
        result = prime * result + ((this.contracts == null) ? 0 : this.contracts.hashCode());
        result = prime * result + ((this.noticeType == null) ? 0 : this.noticeType.hashCode());
        result = prime * result + ((this.noticeTypeDescription == null) ? 0 : this.noticeTypeDescription.hashCode());
        result = prime * result + ((this.allTenderReferences == null) ? 0 : Arrays.deepHashCode(this.allTenderReferences));
        result = prime * result + ((this.allNoticeTypes == null) ? 0 : Arrays.deepHashCode(this.allNoticeTypes));
        result = prime * result + ((this.allNoticeTypeDescriptions == null) ? 0 : Arrays.deepHashCode(this.allNoticeTypeDescriptions));
        result = prime * result + ((this.tender == null) ? 0 : this.tender.hashCode());
        result = prime * result + ((this.parties == null) ? 0 : this.parties.hashCode());
        result = prime * result + ((this.procurementStage == null) ? 0 : this.procurementStage.hashCode());
        // Arithmetic overflows silently as int math wraps around; only consistency with equals
        // matters, and it holds because the same 61 fields feed both.
        result = prime * result + ((this.suitability == null) ? 0 : Arrays.deepHashCode(this.suitability));
        // Any change to an array element or a setter call changes this value, so a record must not
        // be mutated while it is a key in a hash-based map or set.
        return result;
    }

    @Override
    public String toString() {
        // Output lists values only, without field names, in declaration order. A reader must count
        // positions to tell which value belongs to which field.
        final StringBuilder sb = new StringBuilder("OpportunitySearchOcdsRecord (");

        // The first value has no leading separator; StringBuilder prints a null field as the text
        // null.
        sb.append(id);
        sb.append(", ").append(sourceCode);
        sb.append(", ").append(ocid);
        sb.append(", ").append(latestReleaseId);
        sb.append(", ").append(latestReleaseDate);
        sb.append(", ").append(tags);
        sb.append(", ").append(publishedDate);
        sb.append(", ").append(title);
        sb.append(", ").append(description);
        sb.append(", ").append(tenderReference);
        sb.append(", ").append(status);
        sb.append(", ").append(submissionDeadline);
        sb.append(", ").append(enquiryDeadline);
        sb.append(", ").append(procurementCategory);
        sb.append(", ").append(procurementMethod);
        sb.append(", ").append(estimatedValue);
        sb.append(", ").append(currency);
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
        // deepToString prints array contents, such as [North, South], instead of the array's
        // identity string; a null array prints as null.
        sb.append(", ").append(Arrays.deepToString(deliveryRegion));
        sb.append(", ").append(Arrays.deepToString(deliveryCountry));
        sb.append(", ").append(Arrays.deepToString(deliveryLocationDescription));
        sb.append(", ").append(numberOfLots);
        sb.append(", ").append(relatedProcesses);
        sb.append(", ").append(lots);
        sb.append(", ").append(Arrays.deepToString(relatedProcessOcids));
        sb.append(", ").append(documents);
        sb.append(", ").append(cpvCode);
        sb.append(", ").append(cpvDescription);
        sb.append(", ").append(Arrays.deepToString(additionalCpvCodes));
        sb.append(", ").append(procedureType);
        sb.append(", ").append(legalBasis);
        sb.append(", ").append(aboveThreshold);
        sb.append(", ").append(isFrameworkAgreement);
        sb.append(", ").append(coveredBy);
        // Printed through the stored object's own toString, whatever its runtime type is.
        sb.append(", ").append(searchVector);
        sb.append(", ").append(lastRefreshedAt);
        sb.append(", ").append(updatedAt);
        sb.append(", ").append(createdAt);
        sb.append(", ").append(planning);
        sb.append(", ").append(awards);
        sb.append(", ").append(contracts);
        sb.append(", ").append(noticeType);
        sb.append(", ").append(noticeTypeDescription);
        sb.append(", ").append(Arrays.deepToString(allTenderReferences));
        sb.append(", ").append(Arrays.deepToString(allNoticeTypes));
        sb.append(", ").append(Arrays.deepToString(allNoticeTypeDescriptions));
        sb.append(", ").append(tender);
        sb.append(", ").append(parties);
        sb.append(", ").append(procurementStage);
        sb.append(", ").append(Arrays.deepToString(suitability));

        // The closing parenthesis ends the list, giving for example OpportunitySearchOcdsRecord
        // (5, null, ...) when only id is set.
        sb.append(")");
        return sb.toString();
    }
}

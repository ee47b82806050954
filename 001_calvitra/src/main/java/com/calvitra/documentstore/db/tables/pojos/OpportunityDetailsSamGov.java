/*
 * A mutable, serializable holder for 48 nullable fields: text codes and names,
 * place-of-performance parts, two contact blocks, award data, links and integer ids. The fields
 * use String, OffsetDateTime, LocalDate, BigDecimal, Boolean and Integer. Instances are filled
 * either through the all-arguments constructor or the no-argument constructor followed by setters,
 * and can be duplicated with the copy constructor. The equals, hashCode and toString methods all
 * walk every field in the same declaration order, so two objects compare equal only when all 48
 * values match. That also means any setter call can change both the hash and the printed form.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;


/**
 * Turns off every warning category for the whole class, so adding or changing a field here
 * produces no compiler or IDE warnings to catch a slip in the long repeated blocks below.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })

public class OpportunityDetailsSamGov implements Serializable {

	// Fixed at 1, so Java serialization treats every shape of this class as the same version; with
	// default serialization, a field added later reads back as null from older streams rather than
	// failing.
	private static final long serialVersionUID = 1L;

	// Text field held as given, with no trimming or case folding, so equals treats values
	// differing only in case or whitespace as different.
	private String externalId;
	private String departmentAgency;
	private String cgac;
	private String subTier;
	private String fpdsCode;
	private String office;
	private String aacCode;
	// Keeps its zone offset; OffsetDateTime.equals compares both the local date-time and the
	// offset, so 12:00Z and 13:00+01:00 are the same instant yet make two otherwise identical
	// objects unequal.
	private OffsetDateTime postedDate;
	private String type;
	private String baseType;
	private String archiveType;
	// Date without time or offset, unlike postedDate and responseDeadline, so it carries no zone
	// information.
	private LocalDate archiveDate;
	private String setAsideCode;
	private String setAside;
	// Same offset-sensitive equality as postedDate: two objects whose deadlines name the same
	// instant in different offsets are not equal.
	private OffsetDateTime responseDeadline;
	private String naicsCode;
	private String classificationCode;
	private String popStreetAddress;
	private String popCity;
	private String popState;
	private String popZip;
	private String popCountry;
	// Boxed, so it has three states: null, TRUE and FALSE. Unboxing a null here into a boolean
	// throws NullPointerException.
	private Boolean active;
	private String awardNumber;
	private LocalDate awardDate;
	// BigDecimal keeps its scale, and BigDecimal.equals and hashCode are scale-sensitive, so an
	// amount of 10.0 and one of 10.00 make otherwise identical objects unequal.
	private BigDecimal awardAmount;
	private String awardee;
	private String primaryContactTitle;
	private String primaryContactFullname;
	private String primaryContactEmail;
	private String primaryContactPhone;
	private String primaryContactFax;
	private String secondaryContactTitle;
	private String secondaryContactFullname;
	private String secondaryContactEmail;
	private String secondaryContactPhone;
	private String secondaryContactFax;
	private String organizationType;
	private String state;
	private String city;
	private String zipCode;
	private String countryCode;
	private String additionalInfoLink;
	private String link;
	// Boxed and nullable; equality uses Integer.equals, so values compare by number, not by
	// reference.
	private Integer opportunityId;
	// Nullable like every other field; nothing in this class assigns it except the constructors
	// and setId.
	private Integer id;
	private OffsetDateTime createdDate;
	// Stored separately from awardAmount; nothing here checks that the two are set together or
	// agree.
	private String awardAmountCurrency;

	// Leaves all 48 fields null, including active, the two Integer ids and the amount; callers
	// then fill in what they need through the setters.
	public OpportunityDetailsSamGov() {
	}

	// Copies each field reference from value. Every field type here is an immutable JDK value
	// type, so a later setter call on either object does not change the other. Passing null throws
	// NullPointerException on the first read of value.externalId.
	public OpportunityDetailsSamGov(OpportunityDetailsSamGov value) {
		this.externalId = value.externalId;
		this.departmentAgency = value.departmentAgency;
		this.cgac = value.cgac;
		this.subTier = value.subTier;
		this.fpdsCode = value.fpdsCode;
		this.office = value.office;
		this.aacCode = value.aacCode;
		this.postedDate = value.postedDate;
		this.type = value.type;
		this.baseType = value.baseType;
		this.archiveType = value.archiveType;
		this.archiveDate = value.archiveDate;
		this.setAsideCode = value.setAsideCode;
		this.setAside = value.setAside;
		this.responseDeadline = value.responseDeadline;
		this.naicsCode = value.naicsCode;
		this.classificationCode = value.classificationCode;
		this.popStreetAddress = value.popStreetAddress;
		this.popCity = value.popCity;
		this.popState = value.popState;
		this.popZip = value.popZip;
		this.popCountry = value.popCountry;
		this.active = value.active;
		this.awardNumber = value.awardNumber;
		this.awardDate = value.awardDate;
		this.awardAmount = value.awardAmount;
		this.awardee = value.awardee;
		this.primaryContactTitle = value.primaryContactTitle;
		this.primaryContactFullname = value.primaryContactFullname;
		this.primaryContactEmail = value.primaryContactEmail;
		this.primaryContactPhone = value.primaryContactPhone;
		this.primaryContactFax = value.primaryContactFax;
		this.secondaryContactTitle = value.secondaryContactTitle;
		this.secondaryContactFullname = value.secondaryContactFullname;
		this.secondaryContactEmail = value.secondaryContactEmail;
		this.secondaryContactPhone = value.secondaryContactPhone;
		this.secondaryContactFax = value.secondaryContactFax;
		this.organizationType = value.organizationType;
		this.state = value.state;
		this.city = value.city;
		this.zipCode = value.zipCode;
		this.countryCode = value.countryCode;
		this.additionalInfoLink = value.additionalInfoLink;
		this.link = value.link;
		this.opportunityId = value.opportunityId;
		this.id = value.id;
		this.createdDate = value.createdDate;
		this.awardAmountCurrency = value.awardAmountCurrency;
	}

	// Parameters follow the field declaration order exactly. Many neighbouring parameters are
	// Strings, so passing two of them in swapped positions still compiles and silently stores each
	// value in the wrong field.
	public OpportunityDetailsSamGov(String externalId, String departmentAgency, String cgac, String subTier,
			String fpdsCode, String office, String aacCode, OffsetDateTime postedDate, String type, String baseType,
			String archiveType, LocalDate archiveDate, String setAsideCode, String setAside,
			OffsetDateTime responseDeadline, String naicsCode, String classificationCode, String popStreetAddress,
			String popCity, String popState, String popZip, String popCountry, Boolean active, String awardNumber,
			LocalDate awardDate, BigDecimal awardAmount, String awardee, String primaryContactTitle,
			String primaryContactFullname, String primaryContactEmail, String primaryContactPhone,
			String primaryContactFax, String secondaryContactTitle, String secondaryContactFullname,
			String secondaryContactEmail, String secondaryContactPhone, String secondaryContactFax,
			String organizationType, String state, String city, String zipCode, String countryCode,
			String additionalInfoLink, String link, Integer opportunityId, Integer id, OffsetDateTime createdDate,
			String awardAmountCurrency) {
		// Stores each argument without checks, so nulls and empty strings go in as given.
		this.externalId = externalId;
		this.departmentAgency = departmentAgency;
		this.cgac = cgac;
		this.subTier = subTier;
		this.fpdsCode = fpdsCode;
		this.office = office;
		this.aacCode = aacCode;
		this.postedDate = postedDate;
		this.type = type;
		this.baseType = baseType;
		this.archiveType = archiveType;
		this.archiveDate = archiveDate;
		this.setAsideCode = setAsideCode;
		this.setAside = setAside;
		this.responseDeadline = responseDeadline;
		this.naicsCode = naicsCode;
		this.classificationCode = classificationCode;
		this.popStreetAddress = popStreetAddress;
		this.popCity = popCity;
		this.popState = popState;
		this.popZip = popZip;
		this.popCountry = popCountry;
		this.active = active;
		this.awardNumber = awardNumber;
		this.awardDate = awardDate;
		this.awardAmount = awardAmount;
		this.awardee = awardee;
		this.primaryContactTitle = primaryContactTitle;
		this.primaryContactFullname = primaryContactFullname;
		this.primaryContactEmail = primaryContactEmail;
		this.primaryContactPhone = primaryContactPhone;
		this.primaryContactFax = primaryContactFax;
		this.secondaryContactTitle = secondaryContactTitle;
		this.secondaryContactFullname = secondaryContactFullname;
		this.secondaryContactEmail = secondaryContactEmail;
		this.secondaryContactPhone = secondaryContactPhone;
		this.secondaryContactFax = secondaryContactFax;
		this.organizationType = organizationType;
		this.state = state;
		this.city = city;
		this.zipCode = zipCode;
		this.countryCode = countryCode;
		this.additionalInfoLink = additionalInfoLink;
		this.link = link;
		this.opportunityId = opportunityId;
		this.id = id;
		this.createdDate = createdDate;
		this.awardAmountCurrency = awardAmountCurrency;
	}

	// Returns the stored reference, which may be null; the same holds for every getter below.
	public String getExternalId() {
		return this.externalId;
	}

	// Plain assignment with no validation. Like every setter, it changes the values that equals
	// and hashCode read.
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getDepartmentAgency() {
		return this.departmentAgency;
	}

	public void setDepartmentAgency(String departmentAgency) {
		this.departmentAgency = departmentAgency;
	}

	public String getCgac() {
		return this.cgac;
	}

	public void setCgac(String cgac) {
		this.cgac = cgac;
	}

	public String getSubTier() {
		return this.subTier;
	}

	public void setSubTier(String subTier) {
		this.subTier = subTier;
	}

	public String getFpdsCode() {
		return this.fpdsCode;
	}

	public void setFpdsCode(String fpdsCode) {
		this.fpdsCode = fpdsCode;
	}

	public String getOffice() {
		return this.office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getAacCode() {
		return this.aacCode;
	}

	public void setAacCode(String aacCode) {
		this.aacCode = aacCode;
	}

	// The returned OffsetDateTime keeps whatever offset it was set with; it is not converted to
	// any zone.
	public OffsetDateTime getPostedDate() {
		return this.postedDate;
	}

	// Stores the value with its own offset, which then takes part in equality as described on the
	// field.
	public void setPostedDate(OffsetDateTime postedDate) {
		this.postedDate = postedDate;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBaseType() {
		return this.baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	public String getArchiveType() {
		return this.archiveType;
	}

	public void setArchiveType(String archiveType) {
		this.archiveType = archiveType;
	}

	public LocalDate getArchiveDate() {
		return this.archiveDate;
	}

	public void setArchiveDate(LocalDate archiveDate) {
		this.archiveDate = archiveDate;
	}

	public String getSetAsideCode() {
		return this.setAsideCode;
	}

	public void setSetAsideCode(String setAsideCode) {
		this.setAsideCode = setAsideCode;
	}

	public String getSetAside() {
		return this.setAside;
	}

	public void setSetAside(String setAside) {
		this.setAside = setAside;
	}

	public OffsetDateTime getResponseDeadline() {
		return this.responseDeadline;
	}

	public void setResponseDeadline(OffsetDateTime responseDeadline) {
		this.responseDeadline = responseDeadline;
	}

	public String getNaicsCode() {
		return this.naicsCode;
	}

	public void setNaicsCode(String naicsCode) {
		this.naicsCode = naicsCode;
	}

	public String getClassificationCode() {
		return this.classificationCode;
	}

	public void setClassificationCode(String classificationCode) {
		this.classificationCode = classificationCode;
	}

	public String getPopStreetAddress() {
		return this.popStreetAddress;
	}

	public void setPopStreetAddress(String popStreetAddress) {
		this.popStreetAddress = popStreetAddress;
	}

	public String getPopCity() {
		return this.popCity;
	}

	public void setPopCity(String popCity) {
		this.popCity = popCity;
	}

	public String getPopState() {
		return this.popState;
	}

	public void setPopState(String popState) {
		this.popState = popState;
	}

	public String getPopZip() {
		return this.popZip;
	}

	public void setPopZip(String popZip) {
		this.popZip = popZip;
	}

	public String getPopCountry() {
		return this.popCountry;
	}

	public void setPopCountry(String popCountry) {
		this.popCountry = popCountry;
	}

	// May return null; a caller testing it in a plain if statement unboxes it and gets
	// NullPointerException when it is null.
	public Boolean getActive() {
		return this.active;
	}

	// Accepts null as a third state distinct from FALSE; equals treats null only as equal to null.
	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getAwardNumber() {
		return this.awardNumber;
	}

	public void setAwardNumber(String awardNumber) {
		this.awardNumber = awardNumber;
	}

	public LocalDate getAwardDate() {
		return this.awardDate;
	}

	public void setAwardDate(LocalDate awardDate) {
		this.awardDate = awardDate;
	}

	public BigDecimal getAwardAmount() {
		return this.awardAmount;
	}

	// Stores the BigDecimal with its scale unchanged, so setting 5 and then 5.00 on two copies
	// leaves them unequal.
	public void setAwardAmount(BigDecimal awardAmount) {
		this.awardAmount = awardAmount;
	}

	public String getAwardee() {
		return this.awardee;
	}

	public void setAwardee(String awardee) {
		this.awardee = awardee;
	}

	public String getPrimaryContactTitle() {
		return this.primaryContactTitle;
	}

	public void setPrimaryContactTitle(String primaryContactTitle) {
		this.primaryContactTitle = primaryContactTitle;
	}

	public String getPrimaryContactFullname() {
		return this.primaryContactFullname;
	}

	public void setPrimaryContactFullname(String primaryContactFullname) {
		this.primaryContactFullname = primaryContactFullname;
	}

	public String getPrimaryContactEmail() {
		return this.primaryContactEmail;
	}

	public void setPrimaryContactEmail(String primaryContactEmail) {
		this.primaryContactEmail = primaryContactEmail;
	}

	public String getPrimaryContactPhone() {
		return this.primaryContactPhone;
	}

	public void setPrimaryContactPhone(String primaryContactPhone) {
		this.primaryContactPhone = primaryContactPhone;
	}

	public String getPrimaryContactFax() {
		return this.primaryContactFax;
	}

	public void setPrimaryContactFax(String primaryContactFax) {
		this.primaryContactFax = primaryContactFax;
	}

	public String getSecondaryContactTitle() {
		return this.secondaryContactTitle;
	}

	public void setSecondaryContactTitle(String secondaryContactTitle) {
		this.secondaryContactTitle = secondaryContactTitle;
	}

	public String getSecondaryContactFullname() {
		return this.secondaryContactFullname;
	}

	public void setSecondaryContactFullname(String secondaryContactFullname) {
		this.secondaryContactFullname = secondaryContactFullname;
	}

	public String getSecondaryContactEmail() {
		return this.secondaryContactEmail;
	}

	public void setSecondaryContactEmail(String secondaryContactEmail) {
		this.secondaryContactEmail = secondaryContactEmail;
	}

	public String getSecondaryContactPhone() {
		return this.secondaryContactPhone;
	}

	public void setSecondaryContactPhone(String secondaryContactPhone) {
		this.secondaryContactPhone = secondaryContactPhone;
	}

	public String getSecondaryContactFax() {
		return this.secondaryContactFax;
	}

	public void setSecondaryContactFax(String secondaryContactFax) {
		this.secondaryContactFax = secondaryContactFax;
	}

	public String getOrganizationType() {
		return this.organizationType;
	}

	public void setOrganizationType(String organizationType) {
		this.organizationType = organizationType;
	}

	public String getState() {
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return this.city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return this.zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAdditionalInfoLink() {
		return this.additionalInfoLink;
	}

	public void setAdditionalInfoLink(String additionalInfoLink) {
		this.additionalInfoLink = additionalInfoLink;
	}

	public String getLink() {
		return this.link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Integer getOpportunityId() {
		return this.opportunityId;
	}

	public void setOpportunityId(Integer opportunityId) {
		this.opportunityId = opportunityId;
	}

	public Integer getId() {
		return this.id;
	}

	// Reassigning this changes the hash code, so an instance held in a hash-based set or map key
	// should not be changed through this setter while stored there.
	public void setId(Integer id) {
		this.id = id;
	}

	public OffsetDateTime getCreatedDate() {
		return this.createdDate;
	}

	// Stored with its offset, like postedDate, and compared the same way in equals.
	public void setCreatedDate(OffsetDateTime createdDate) {
		this.createdDate = createdDate;
	}

	public String getAwardAmountCurrency() {
		return this.awardAmountCurrency;
	}

	// Accepts any string, or null, with no link to awardAmount.
	public void setAwardAmountCurrency(String awardAmountCurrency) {
		this.awardAmountCurrency = awardAmountCurrency;
	}

	// Value equality over all 48 fields. It returns false at the first field that differs and true
	// only if every pair matches, treating two nulls as equal.
	@Override
	public boolean equals(Object obj) {
		// Identity shortcut: the same instance is equal to itself without comparing any field.
		if (this == obj)
			return true;
		// Required by the equals contract: nothing equals null, so this returns false instead of
		// reaching the getClass call on obj.
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of any subclass is never equal to a
		// plain instance, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here, because the class check above has already matched exactly.
		final OpportunityDetailsSamGov other = (OpportunityDetailsSamGov) obj;
		// Null-safe comparison used for every field below: if this side is null the other must be
		// null too; otherwise the field's own equals decides. The order of these blocks only sets
		// which difference is found first; the result does not depend on it.
		if (this.externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!this.externalId.equals(other.externalId))
			return false;
		if (this.departmentAgency == null) {
			if (other.departmentAgency != null)
				return false;
		} else if (!this.departmentAgency.equals(other.departmentAgency))
			return false;
		if (this.cgac == null) {
			if (other.cgac != null)
				return false;
		} else if (!this.cgac.equals(other.cgac))
			return false;
		if (this.subTier == null) {
			if (other.subTier != null)
				return false;
		} else if (!this.subTier.equals(other.subTier))
			return false;
		if (this.fpdsCode == null) {
			if (other.fpdsCode != null)
				return false;
		} else if (!this.fpdsCode.equals(other.fpdsCode))
			return false;
		if (this.office == null) {
			if (other.office != null)
				return false;
		} else if (!this.office.equals(other.office))
			return false;
		if (this.aacCode == null) {
			if (other.aacCode != null)
				return false;
		} else if (!this.aacCode.equals(other.aacCode))
			return false;
		// OffsetDateTime equality here includes the offset, so the same instant written with
		// different offsets fails this check.
		if (this.postedDate == null) {
			if (other.postedDate != null)
				return false;
		} else if (!this.postedDate.equals(other.postedDate))
			return false;
		if (this.type == null) {
			if (other.type != null)
				return false;
		} else if (!this.type.equals(other.type))
			return false;
		if (this.baseType == null) {
			if (other.baseType != null)
				return false;
		} else if (!this.baseType.equals(other.baseType))
			return false;
		if (this.archiveType == null) {
			if (other.archiveType != null)
				return false;
		} else if (!this.archiveType.equals(other.archiveType))
			return false;
		if (this.archiveDate == null) {
			if (other.archiveDate != null)
				return false;
		} else if (!this.archiveDate.equals(other.archiveDate))
			return false;
		if (this.setAsideCode == null) {
			if (other.setAsideCode != null)
				return false;
		} else if (!this.setAsideCode.equals(other.setAsideCode))
			return false;
		if (this.setAside == null) {
			if (other.setAside != null)
				return false;
		} else if (!this.setAside.equals(other.setAside))
			return false;
		if (this.responseDeadline == null) {
			if (other.responseDeadline != null)
				return false;
		} else if (!this.responseDeadline.equals(other.responseDeadline))
			return false;
		if (this.naicsCode == null) {
			if (other.naicsCode != null)
				return false;
		} else if (!this.naicsCode.equals(other.naicsCode))
			return false;
		if (this.classificationCode == null) {
			if (other.classificationCode != null)
				return false;
		} else if (!this.classificationCode.equals(other.classificationCode))
			return false;
		if (this.popStreetAddress == null) {
			if (other.popStreetAddress != null)
				return false;
		} else if (!this.popStreetAddress.equals(other.popStreetAddress))
			return false;
		if (this.popCity == null) {
			if (other.popCity != null)
				return false;
		} else if (!this.popCity.equals(other.popCity))
			return false;
		if (this.popState == null) {
			if (other.popState != null)
				return false;
		} else if (!this.popState.equals(other.popState))
			return false;
		if (this.popZip == null) {
			if (other.popZip != null)
				return false;
		} else if (!this.popZip.equals(other.popZip))
			return false;
		if (this.popCountry == null) {
			if (other.popCountry != null)
				return false;
		} else if (!this.popCountry.equals(other.popCountry))
			return false;
		// Boolean.equals: TRUE equals TRUE, FALSE equals FALSE, and a null on one side only fails
		// the null branch.
		if (this.active == null) {
			if (other.active != null)
				return false;
		} else if (!this.active.equals(other.active))
			return false;
		if (this.awardNumber == null) {
			if (other.awardNumber != null)
				return false;
		} else if (!this.awardNumber.equals(other.awardNumber))
			return false;
		if (this.awardDate == null) {
			if (other.awardDate != null)
				return false;
		} else if (!this.awardDate.equals(other.awardDate))
			return false;
		// Scale-sensitive: 1.5 and 1.50 fail this check, although compareTo would report them as
		// the same amount.
		if (this.awardAmount == null) {
			if (other.awardAmount != null)
				return false;
		} else if (!this.awardAmount.equals(other.awardAmount))
			return false;
		if (this.awardee == null) {
			if (other.awardee != null)
				return false;
		} else if (!this.awardee.equals(other.awardee))
			return false;
		if (this.primaryContactTitle == null) {
			if (other.primaryContactTitle != null)
				return false;
		} else if (!this.primaryContactTitle.equals(other.primaryContactTitle))
			return false;
		if (this.primaryContactFullname == null) {
			if (other.primaryContactFullname != null)
				return false;
		} else if (!this.primaryContactFullname.equals(other.primaryContactFullname))
			return false;
		if (this.primaryContactEmail == null) {
			if (other.primaryContactEmail != null)
				return false;
		} else if (!this.primaryContactEmail.equals(other.primaryContactEmail))
			return false;
		if (this.primaryContactPhone == null) {
			if (other.primaryContactPhone != null)
				return false;
		} else if (!this.primaryContactPhone.equals(other.primaryContactPhone))
			return false;
		if (this.primaryContactFax == null) {
			if (other.primaryContactFax != null)
				return false;
		} else if (!this.primaryContactFax.equals(other.primaryContactFax))
			return false;
		if (this.secondaryContactTitle == null) {
			if (other.secondaryContactTitle != null)
				return false;
		} else if (!this.secondaryContactTitle.equals(other.secondaryContactTitle))
			return false;
		if (this.secondaryContactFullname == null) {
			if (other.secondaryContactFullname != null)
				return false;
		} else if (!this.secondaryContactFullname.equals(other.secondaryContactFullname))
			return false;
		if (this.secondaryContactEmail == null) {
			if (other.secondaryContactEmail != null)
				return false;
		} else if (!this.secondaryContactEmail.equals(other.secondaryContactEmail))
			return false;
		if (this.secondaryContactPhone == null) {
			if (other.secondaryContactPhone != null)
				return false;
		} else if (!this.secondaryContactPhone.equals(other.secondaryContactPhone))
			return false;
		if (this.secondaryContactFax == null) {
			if (other.secondaryContactFax != null)
				return false;
		} else if (!this.secondaryContactFax.equals(other.secondaryContactFax))
			return false;
		if (this.organizationType == null) {
			if (other.organizationType != null)
				return false;
		} else if (!this.organizationType.equals(other.organizationType))
			return false;
		if (this.state == null) {
			if (other.state != null)
				return false;
		} else if (!this.state.equals(other.state))
			return false;
		if (this.city == null) {
			if (other.city != null)
				return false;
		} else if (!this.city.equals(other.city))
			return false;
		if (this.zipCode == null) {
			if (other.zipCode != null)
				return false;
		} else if (!this.zipCode.equals(other.zipCode))
			return false;
		if (this.countryCode == null) {
			if (other.countryCode != null)
				return false;
		} else if (!this.countryCode.equals(other.countryCode))
			return false;
		if (this.additionalInfoLink == null) {
			if (other.additionalInfoLink != null)
				return false;
		} else if (!this.additionalInfoLink.equals(other.additionalInfoLink))
			return false;
		if (this.link == null) {
			if (other.link != null)
				return false;
		} else if (!this.link.equals(other.link))
			return false;
		// Integer.equals compares numeric values, so two separately boxed ids of the same number
		// pass.
		if (this.opportunityId == null) {
			if (other.opportunityId != null)
				return false;
		} else if (!this.opportunityId.equals(other.opportunityId))
			return false;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		if (this.createdDate == null) {
			if (other.createdDate != null)
				return false;
		} else if (!this.createdDate.equals(other.createdDate))
			return false;
		if (this.awardAmountCurrency == null) {
			if (other.awardAmountCurrency != null)
				return false;
		} else if (!this.awardAmountCurrency.equals(other.awardAmountCurrency))
			return false;
		// Reached only when every field matched, so this line means all 48 pairs agreed.
		return true;
	}

	// Combines the hash codes of the same 48 fields, in the same order that equals compares them,
	// which keeps equal objects at equal hash codes. Since it reads mutable fields, the result
	// changes after any setter call that alters a value.
	@Override
	public int hashCode() {
		// Each step computes 31 times the running result plus the field's hash. For two fields a
		// and b this gives 31 * (31 * 1 + hash(a)) + hash(b), so field order matters.
		final int prime = 31;
		// Start value 1. With all fields null each step adds 0, leaving 31 raised to the 48th
		// power, wrapped to int.
		int result = 1;
		// Null contributes 0, matching equals, where two nulls count as equal. Int arithmetic
		// wraps on overflow without error, so negative results are normal.
		result = prime * result + ((this.externalId == null) ? 0 : this.externalId.hashCode());
		result = prime * result + ((this.departmentAgency == null) ? 0 : this.departmentAgency.hashCode());
		result = prime * result + ((this.cgac == null) ? 0 : this.cgac.hashCode());
		result = prime * result + ((this.subTier == null) ? 0 : this.subTier.hashCode());
		result = prime * result + ((this.fpdsCode == null) ? 0 : this.fpdsCode.hashCode());
		result = prime * result + ((this.office == null) ? 0 : this.office.hashCode());
		result = prime * result + ((this.aacCode == null) ? 0 : this.aacCode.hashCode());
		// OffsetDateTime.hashCode includes the offset, consistent with equals treating different
		// offsets as different.
		result = prime * result + ((this.postedDate == null) ? 0 : this.postedDate.hashCode());
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
		result = prime * result + ((this.baseType == null) ? 0 : this.baseType.hashCode());
		result = prime * result + ((this.archiveType == null) ? 0 : this.archiveType.hashCode());
		result = prime * result + ((this.archiveDate == null) ? 0 : this.archiveDate.hashCode());
		result = prime * result + ((this.setAsideCode == null) ? 0 : this.setAsideCode.hashCode());
		result = prime * result + ((this.setAside == null) ? 0 : this.setAside.hashCode());
		result = prime * result + ((this.responseDeadline == null) ? 0 : this.responseDeadline.hashCode());
		result = prime * result + ((this.naicsCode == null) ? 0 : this.naicsCode.hashCode());
		result = prime * result + ((this.classificationCode == null) ? 0 : this.classificationCode.hashCode());
		result = prime * result + ((this.popStreetAddress == null) ? 0 : this.popStreetAddress.hashCode());
		result = prime * result + ((this.popCity == null) ? 0 : this.popCity.hashCode());
		result = prime * result + ((this.popState == null) ? 0 : this.popState.hashCode());
		result = prime * result + ((this.popZip == null) ? 0 : this.popZip.hashCode());
		result = prime * result + ((this.popCountry == null) ? 0 : this.popCountry.hashCode());
		result = prime * result + ((this.active == null) ? 0 : this.active.hashCode());
		result = prime * result + ((this.awardNumber == null) ? 0 : this.awardNumber.hashCode());
		result = prime * result + ((this.awardDate == null) ? 0 : this.awardDate.hashCode());
		// BigDecimal.hashCode depends on scale, so 2.0 and 2.00 usually hash differently; this
		// agrees with equals rejecting them.
		result = prime * result + ((this.awardAmount == null) ? 0 : this.awardAmount.hashCode());
		result = prime * result + ((this.awardee == null) ? 0 : this.awardee.hashCode());
		result = prime * result + ((this.primaryContactTitle == null) ? 0 : this.primaryContactTitle.hashCode());
		result = prime * result + ((this.primaryContactFullname == null) ? 0 : this.primaryContactFullname.hashCode());
		result = prime * result + ((this.primaryContactEmail == null) ? 0 : this.primaryContactEmail.hashCode());
		result = prime * result + ((this.primaryContactPhone == null) ? 0 : this.primaryContactPhone.hashCode());
		result = prime * result + ((this.primaryContactFax == null) ? 0 : this.primaryContactFax.hashCode());
		result = prime * result + ((this.secondaryContactTitle == null) ? 0 : this.secondaryContactTitle.hashCode());
		result = prime * result
				+ ((this.secondaryContactFullname == null) ? 0 : this.secondaryContactFullname.hashCode());
		result = prime * result + ((this.secondaryContactEmail == null) ? 0 : this.secondaryContactEmail.hashCode());
		result = prime * result + ((this.secondaryContactPhone == null) ? 0 : this.secondaryContactPhone.hashCode());
		result = prime * result + ((this.secondaryContactFax == null) ? 0 : this.secondaryContactFax.hashCode());
		result = prime * result + ((this.organizationType == null) ? 0 : this.organizationType.hashCode());
		result = prime * result + ((this.state == null) ? 0 : this.state.hashCode());
		result = prime * result + ((this.city == null) ? 0 : this.city.hashCode());
		result = prime * result + ((this.zipCode == null) ? 0 : this.zipCode.hashCode());
		result = prime * result + ((this.countryCode == null) ? 0 : this.countryCode.hashCode());
		result = prime * result + ((this.additionalInfoLink == null) ? 0 : this.additionalInfoLink.hashCode());
		result = prime * result + ((this.link == null) ? 0 : this.link.hashCode());
		// Integer.hashCode is the int value itself, so id 7 adds exactly 7 at this step before
		// later steps multiply it.
		result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		result = prime * result + ((this.createdDate == null) ? 0 : this.createdDate.hashCode());
		result = prime * result + ((this.awardAmountCurrency == null) ? 0 : this.awardAmountCurrency.hashCode());
		// May be any int, including negative, because of the wrapping multiplications above.
		return result;
	}

	// Lists every field value in declaration order, separated by ", ", with no field names. Values
	// must be matched to fields by position, and null prints as the word null.
	@Override
	public String toString() {
		// Opens with the class name and a parenthesis. Example: with only externalId set to X, the
		// text begins "OpportunityDetailsSamGov (X, null, null".
		StringBuilder sb = new StringBuilder("OpportunityDetailsSamGov (");

		// The first value is appended without a leading separator, so each later field adds ", "
		// before its value and the list has no trailing comma.
		sb.append(externalId);
		sb.append(", ").append(departmentAgency);
		sb.append(", ").append(cgac);
		sb.append(", ").append(subTier);
		sb.append(", ").append(fpdsCode);
		sb.append(", ").append(office);
		sb.append(", ").append(aacCode);
		// OffsetDateTime prints in ISO form including its offset, so the same instant can print
		// differently depending on the offset it was stored with.
		sb.append(", ").append(postedDate);
		sb.append(", ").append(type);
		sb.append(", ").append(baseType);
		sb.append(", ").append(archiveType);
		sb.append(", ").append(archiveDate);
		sb.append(", ").append(setAsideCode);
		sb.append(", ").append(setAside);
		sb.append(", ").append(responseDeadline);
		sb.append(", ").append(naicsCode);
		sb.append(", ").append(classificationCode);
		sb.append(", ").append(popStreetAddress);
		sb.append(", ").append(popCity);
		sb.append(", ").append(popState);
		sb.append(", ").append(popZip);
		sb.append(", ").append(popCountry);
		sb.append(", ").append(active);
		sb.append(", ").append(awardNumber);
		sb.append(", ").append(awardDate);
		// BigDecimal.toString may use scientific notation for some scales, so the printed amount
		// can differ in form from how it was entered.
		sb.append(", ").append(awardAmount);
		sb.append(", ").append(awardee);
		sb.append(", ").append(primaryContactTitle);
		sb.append(", ").append(primaryContactFullname);
		// Contact fields print in full, so wherever this string is logged, those values appear in
		// the log as stored.
		sb.append(", ").append(primaryContactEmail);
		sb.append(", ").append(primaryContactPhone);
		sb.append(", ").append(primaryContactFax);
		sb.append(", ").append(secondaryContactTitle);
		sb.append(", ").append(secondaryContactFullname);
		sb.append(", ").append(secondaryContactEmail);
		sb.append(", ").append(secondaryContactPhone);
		sb.append(", ").append(secondaryContactFax);
		sb.append(", ").append(organizationType);
		sb.append(", ").append(state);
		sb.append(", ").append(city);
		sb.append(", ").append(zipCode);
		sb.append(", ").append(countryCode);
		sb.append(", ").append(additionalInfoLink);
		sb.append(", ").append(link);
		sb.append(", ").append(opportunityId);
		sb.append(", ").append(id);
		sb.append(", ").append(createdDate);
		sb.append(", ").append(awardAmountCurrency);

		// Closes the parenthesis opened in the builder's start text; the result is never empty
		// because the class-name prefix is always present.
		sb.append(")");
		return sb.toString();
	}
}

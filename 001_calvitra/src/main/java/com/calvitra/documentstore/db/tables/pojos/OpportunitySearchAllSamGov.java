/*
 * A mutable, serializable value holder for one opportunity-search record, with thirty-six nullable
 * fields: text fields, three timestamps, a Boolean flag and an untyped search-vector object.
 * Callers either use the no-argument constructor plus setters, or fill every field at once through
 * the all-arguments constructor; the copy constructor clones another instance field by field.
 * Equality, hashing and the string form all walk the same thirty-six fields in the same
 * declaration order, so two instances are interchangeable as map keys exactly when every field
 * matches. No method validates, trims or normalises a value, so whatever the caller stores is what
 * gets compared and printed.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

/**
 * Holds values only, with no behaviour beyond copying, comparing, hashing and printing. Any field
 * may be null at any time, and every getter can return null.
 */
public class OpportunitySearchAllSamGov implements Serializable {

	/**
	 * The fixed stream identifier lets Java serialization read streams written before fields were
	 * added or removed; fields absent from a stream are left at their defaults, which is null for
	 * every field here.
	 */
	private static final long serialVersionUID = 1L;

	private String title;

	private String solNumber;

	/**
	 * A plain string with no uniqueness or format check here, so two instances that differ only in
	 * this field are still distinct under equals.
	 */
	private String noticeId;

	private String naicsCode;

	private String departmentAgency;

	private String subTier;

	private String office;

	private String baseType;

	/**
	 * The three timestamps keep their UTC offset, and equals compares that offset as well as the
	 * local date-time, so the same instant stored with different offsets counts as different.
	 */
	private OffsetDateTime postedDate;

	private OffsetDateTime createdDate;

	private OffsetDateTime responseDeadline;

	private String setAside;

	private String classificationCode;

	private String type;

	/**
	 * The wrapper type gives three states, null, true and false. Equals treats null as different
	 * from false, and unboxing a null value into a primitive boolean throws a
	 * NullPointerException.
	 */
	private Boolean active;

	/**
	 * These five place-of-performance fields are independent of the state, city, zip and country
	 * fields further down; nothing keeps the two groups in step.
	 */
	private String popStreetAddress;

	private String popCity;

	private String popState;

	private String popZip;

	private String popCountry;

	private String awardee;

	/**
	 * The primary and secondary contacts are each stored as three loose strings, and any of them
	 * may be filled while the others stay null.
	 */
	private String primaryContactTitle;

	private String primaryContactFullname;

	private String primaryContactEmail;

	private String secondaryContactTitle;

	private String secondaryContactFullname;

	private String secondaryContactEmail;

	private String organizationType;

	private String state;

	private String city;

	private String zipCode;

	private String countryCode;

	/**
	 * Both link fields are raw strings with no URL parsing, so malformed values are stored and
	 * compared as they are.
	 */
	private String additionalInfoLink;

	private String link;

	private String description;

	/**
	 * Declared as Object, so the type stored decides how this field behaves in equals, hashCode
	 * and toString. Two records compare equal here only if that object's own equals says so.
	 */
	private Object searchVector;

	/**
	 * Leaves all thirty-six fields null; callers are expected to fill the ones they need through
	 * the setters.
	 */
	public OpportunitySearchAllSamGov() {}

	/**
	 * Copies field by field, so a null argument fails with a NullPointerException on its first
	 * field access. Strings, OffsetDateTime and Boolean values are immutable, so sharing them
	 * between the two instances has no side effects.
	 */
	public OpportunitySearchAllSamGov(OpportunitySearchAllSamGov value) {
		this.title = value.title;
		this.solNumber = value.solNumber;
		this.noticeId = value.noticeId;
		this.naicsCode = value.naicsCode;
		this.departmentAgency = value.departmentAgency;
		this.subTier = value.subTier;
		this.office = value.office;
		this.baseType = value.baseType;
		this.postedDate = value.postedDate;
		this.createdDate = value.createdDate;
		this.responseDeadline = value.responseDeadline;
		this.setAside = value.setAside;
		this.classificationCode = value.classificationCode;
		this.type = value.type;
		this.active = value.active;
		this.popStreetAddress = value.popStreetAddress;
		this.popCity = value.popCity;
		this.popState = value.popState;
		this.popZip = value.popZip;
		this.popCountry = value.popCountry;
		this.awardee = value.awardee;
		this.primaryContactTitle = value.primaryContactTitle;
		this.primaryContactFullname = value.primaryContactFullname;
		this.primaryContactEmail = value.primaryContactEmail;
		this.secondaryContactTitle = value.secondaryContactTitle;
		this.secondaryContactFullname = value.secondaryContactFullname;
		this.secondaryContactEmail = value.secondaryContactEmail;
		this.organizationType = value.organizationType;
		this.state = value.state;
		this.city = value.city;
		this.zipCode = value.zipCode;
		this.countryCode = value.countryCode;
		this.additionalInfoLink = value.additionalInfoLink;
		this.link = value.link;
		this.description = value.description;
		// Only the reference is copied, so both instances point to the same search-vector object,
		// and a change made to that object through one is visible through the other.
		this.searchVector = value.searchVector;
	}

	/**
	 * The parameters are positional and follow the field declaration order exactly. Thirty-one of
	 * them are String, so swapping two adjacent text arguments still compiles and silently stores
	 * values in the wrong fields.
	 */
	public OpportunitySearchAllSamGov(
		String title,
		String solNumber,
		String noticeId,
		String naicsCode,
		String departmentAgency,
		String subTier,
		String office,
		String baseType,
		OffsetDateTime postedDate,
		OffsetDateTime createdDate,
		OffsetDateTime responseDeadline,
		String setAside,
		String classificationCode,
		String type,
		Boolean active,
		String popStreetAddress,
		String popCity,
		String popState,
		String popZip,
		String popCountry,
		String awardee,
		String primaryContactTitle,
		String primaryContactFullname,
		String primaryContactEmail,
		String secondaryContactTitle,
		String secondaryContactFullname,
		String secondaryContactEmail,
		String organizationType,
		String state,
		String city,
		String zipCode,
		String countryCode,
		String additionalInfoLink,
		String link,
		String description,
		Object searchVector
	) {
		// Every argument is stored as given, with no null checks or validation, so a partly filled
		// record is allowed.
		this.title = title;
		this.solNumber = solNumber;
		this.noticeId = noticeId;
		this.naicsCode = naicsCode;
		this.departmentAgency = departmentAgency;
		this.subTier = subTier;
		this.office = office;
		this.baseType = baseType;
		this.postedDate = postedDate;
		this.createdDate = createdDate;
		this.responseDeadline = responseDeadline;
		this.setAside = setAside;
		this.classificationCode = classificationCode;
		this.type = type;
		this.active = active;
		this.popStreetAddress = popStreetAddress;
		this.popCity = popCity;
		this.popState = popState;
		this.popZip = popZip;
		this.popCountry = popCountry;
		this.awardee = awardee;
		this.primaryContactTitle = primaryContactTitle;
		this.primaryContactFullname = primaryContactFullname;
		this.primaryContactEmail = primaryContactEmail;
		this.secondaryContactTitle = secondaryContactTitle;
		this.secondaryContactFullname = secondaryContactFullname;
		this.secondaryContactEmail = secondaryContactEmail;
		this.organizationType = organizationType;
		this.state = state;
		this.city = city;
		this.zipCode = zipCode;
		this.countryCode = countryCode;
		this.additionalInfoLink = additionalInfoLink;
		this.link = link;
		this.description = description;
		this.searchVector = searchVector;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSolNumber() {
		return this.solNumber;
	}

	public void setSolNumber(String solNumber) {
		this.solNumber = solNumber;
	}

	public String getNoticeId() {
		return this.noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNaicsCode() {
		return this.naicsCode;
	}

	public void setNaicsCode(String naicsCode) {
		this.naicsCode = naicsCode;
	}

	public String getDepartmentAgency() {
		return this.departmentAgency;
	}

	public void setDepartmentAgency(String departmentAgency) {
		this.departmentAgency = departmentAgency;
	}

	public String getSubTier() {
		return this.subTier;
	}

	public void setSubTier(String subTier) {
		this.subTier = subTier;
	}

	public String getOffice() {
		return this.office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getBaseType() {
		return this.baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	/**
	 * Returns the stored instance itself, whose offset is whatever the caller or the data source
	 * supplied; no conversion to a common zone happens here.
	 */
	public OffsetDateTime getPostedDate() {
		return this.postedDate;
	}

	public void setPostedDate(OffsetDateTime postedDate) {
		this.postedDate = postedDate;
	}

	public OffsetDateTime getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(OffsetDateTime createdDate) {
		this.createdDate = createdDate;
	}

	public OffsetDateTime getResponseDeadline() {
		return this.responseDeadline;
	}

	public void setResponseDeadline(OffsetDateTime responseDeadline) {
		this.responseDeadline = responseDeadline;
	}

	public String getSetAside() {
		return this.setAside;
	}

	public void setSetAside(String setAside) {
		this.setAside = setAside;
	}

	public String getClassificationCode() {
		return this.classificationCode;
	}

	public void setClassificationCode(String classificationCode) {
		this.classificationCode = classificationCode;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * May return null, so callers testing it directly in a condition need a null check before
	 * unboxing.
	 */
	public Boolean getActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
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

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Marked deprecated and typed as Object, so callers must cast the result themselves, and a
	 * wrong cast fails only at run time with a ClassCastException.
	 */
	@Deprecated
	public Object getSearchVector() {
		return this.searchVector;
	}

	/**
	 * Accepts any object without a type check. Whatever is stored here becomes part of equality,
	 * the hash code and the printed form.
	 */
	@Deprecated
	public void setSearchVector(Object searchVector) {
		this.searchVector = searchVector;
	}

	/**
	 * Value equality over all thirty-six fields. Two fields that are both null count as equal, and
	 * the method returns false at the first field that differs, checking fields in declaration
	 * order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact runtime classes rather than using instanceof means a subclass instance
		// never equals a base instance. This keeps equals symmetric if a subclass adds fields of
		// its own.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail, because the class check just above has already confirmed the exact
		// type.
		final OpportunitySearchAllSamGov other = (OpportunitySearchAllSamGov) obj;
		if (this.title == null) {
			if (other.title != null)
				return false;
		}
		else if (!this.title.equals(other.title))
			return false;
		if (this.solNumber == null) {
			if (other.solNumber != null)
				return false;
		}
		else if (!this.solNumber.equals(other.solNumber))
			return false;
		if (this.noticeId == null) {
			if (other.noticeId != null)
				return false;
		}
		else if (!this.noticeId.equals(other.noticeId))
			return false;
		if (this.naicsCode == null) {
			if (other.naicsCode != null)
				return false;
		}
		else if (!this.naicsCode.equals(other.naicsCode))
			return false;
		if (this.departmentAgency == null) {
			if (other.departmentAgency != null)
				return false;
		}
		else if (!this.departmentAgency.equals(other.departmentAgency))
			return false;
		if (this.subTier == null) {
			if (other.subTier != null)
				return false;
		}
		else if (!this.subTier.equals(other.subTier))
			return false;
		if (this.office == null) {
			if (other.office != null)
				return false;
		}
		else if (!this.office.equals(other.office))
			return false;
		if (this.baseType == null) {
			if (other.baseType != null)
				return false;
		}
		else if (!this.baseType.equals(other.baseType))
			return false;
		// OffsetDateTime equality includes the offset. For example, 10:00 at offset +00:00 and
		// 11:00 at offset +01:00 are the same instant, yet this check returns false for them.
		if (this.postedDate == null) {
			if (other.postedDate != null)
				return false;
		}
		else if (!this.postedDate.equals(other.postedDate))
			return false;
		if (this.createdDate == null) {
			if (other.createdDate != null)
				return false;
		}
		else if (!this.createdDate.equals(other.createdDate))
			return false;
		if (this.responseDeadline == null) {
			if (other.responseDeadline != null)
				return false;
		}
		else if (!this.responseDeadline.equals(other.responseDeadline))
			return false;
		if (this.setAside == null) {
			if (other.setAside != null)
				return false;
		}
		else if (!this.setAside.equals(other.setAside))
			return false;
		if (this.classificationCode == null) {
			if (other.classificationCode != null)
				return false;
		}
		else if (!this.classificationCode.equals(other.classificationCode))
			return false;
		if (this.type == null) {
			if (other.type != null)
				return false;
		}
		else if (!this.type.equals(other.type))
			return false;
		// Boolean.equals compares the wrapped values, so two separate Boolean objects that both
		// hold true pass this check.
		if (this.active == null) {
			if (other.active != null)
				return false;
		}
		else if (!this.active.equals(other.active))
			return false;
		if (this.popStreetAddress == null) {
			if (other.popStreetAddress != null)
				return false;
		}
		else if (!this.popStreetAddress.equals(other.popStreetAddress))
			return false;
		if (this.popCity == null) {
			if (other.popCity != null)
				return false;
		}
		else if (!this.popCity.equals(other.popCity))
			return false;
		if (this.popState == null) {
			if (other.popState != null)
				return false;
		}
		else if (!this.popState.equals(other.popState))
			return false;
		if (this.popZip == null) {
			if (other.popZip != null)
				return false;
		}
		else if (!this.popZip.equals(other.popZip))
			return false;
		if (this.popCountry == null) {
			if (other.popCountry != null)
				return false;
		}
		else if (!this.popCountry.equals(other.popCountry))
			return false;
		if (this.awardee == null) {
			if (other.awardee != null)
				return false;
		}
		else if (!this.awardee.equals(other.awardee))
			return false;
		if (this.primaryContactTitle == null) {
			if (other.primaryContactTitle != null)
				return false;
		}
		else if (!this.primaryContactTitle.equals(other.primaryContactTitle))
			return false;
		if (this.primaryContactFullname == null) {
			if (other.primaryContactFullname != null)
				return false;
		}
		else if (!this.primaryContactFullname.equals(other.primaryContactFullname))
			return false;
		if (this.primaryContactEmail == null) {
			if (other.primaryContactEmail != null)
				return false;
		}
		else if (!this.primaryContactEmail.equals(other.primaryContactEmail))
			return false;
		if (this.secondaryContactTitle == null) {
			if (other.secondaryContactTitle != null)
				return false;
		}
		else if (!this.secondaryContactTitle.equals(other.secondaryContactTitle))
			return false;
		if (this.secondaryContactFullname == null) {
			if (other.secondaryContactFullname != null)
				return false;
		}
		else if (!this.secondaryContactFullname.equals(other.secondaryContactFullname))
			return false;
		if (this.secondaryContactEmail == null) {
			if (other.secondaryContactEmail != null)
				return false;
		}
		else if (!this.secondaryContactEmail.equals(other.secondaryContactEmail))
			return false;
		if (this.organizationType == null) {
			if (other.organizationType != null)
				return false;
		}
		else if (!this.organizationType.equals(other.organizationType))
			return false;
		if (this.state == null) {
			if (other.state != null)
				return false;
		}
		else if (!this.state.equals(other.state))
			return false;
		if (this.city == null) {
			if (other.city != null)
				return false;
		}
		else if (!this.city.equals(other.city))
			return false;
		if (this.zipCode == null) {
			if (other.zipCode != null)
				return false;
		}
		else if (!this.zipCode.equals(other.zipCode))
			return false;
		if (this.countryCode == null) {
			if (other.countryCode != null)
				return false;
		}
		else if (!this.countryCode.equals(other.countryCode))
			return false;
		if (this.additionalInfoLink == null) {
			if (other.additionalInfoLink != null)
				return false;
		}
		else if (!this.additionalInfoLink.equals(other.additionalInfoLink))
			return false;
		if (this.link == null) {
			if (other.link != null)
				return false;
		}
		else if (!this.link.equals(other.link))
			return false;
		if (this.description == null) {
			if (other.description != null)
				return false;
		}
		else if (!this.description.equals(other.description))
			return false;
		// Delegates to the stored object's own equals. If that type does not override it, only the
		// very same reference matches, which still happens after the copy constructor because it
		// shares the reference.
		if (this.searchVector == null) {
			if (other.searchVector != null)
				return false;
		}
		else if (!this.searchVector.equals(other.searchVector))
			return false;
		// Reached only when every one of the thirty-six fields matched, either as two nulls or as
		// equal values.
		return true;
	}

	/**
	 * Uses the same thirty-six fields as equals, so equal records always produce equal hashes.
	 * Field order matters: the same values placed in different fields usually hash differently.
	 */
	@Override
	public int hashCode() {
		// Each step multiplies the running result by 31 and adds the next field's hash, with null
		// adding 0. For example, a title of "a" (hash 97) gives 31 × 1 + 97 = 128, and a null
		// solNumber after it gives 31 × 128 + 0 = 3968. Intermediate results overflow and wrap
		// silently, which is harmless for hashing.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
		result = prime * result + ((this.solNumber == null) ? 0 : this.solNumber.hashCode());
		result = prime * result + ((this.noticeId == null) ? 0 : this.noticeId.hashCode());
		result = prime * result + ((this.naicsCode == null) ? 0 : this.naicsCode.hashCode());
		result = prime * result + ((this.departmentAgency == null) ? 0 : this.departmentAgency.hashCode());
		result = prime * result + ((this.subTier == null) ? 0 : this.subTier.hashCode());
		result = prime * result + ((this.office == null) ? 0 : this.office.hashCode());
		result = prime * result + ((this.baseType == null) ? 0 : this.baseType.hashCode());
		result = prime * result + ((this.postedDate == null) ? 0 : this.postedDate.hashCode());
		result = prime * result + ((this.createdDate == null) ? 0 : this.createdDate.hashCode());
		result = prime * result + ((this.responseDeadline == null) ? 0 : this.responseDeadline.hashCode());
		result = prime * result + ((this.setAside == null) ? 0 : this.setAside.hashCode());
		result = prime * result + ((this.classificationCode == null) ? 0 : this.classificationCode.hashCode());
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
		result = prime * result + ((this.active == null) ? 0 : this.active.hashCode());
		result = prime * result + ((this.popStreetAddress == null) ? 0 : this.popStreetAddress.hashCode());
		result = prime * result + ((this.popCity == null) ? 0 : this.popCity.hashCode());
		result = prime * result + ((this.popState == null) ? 0 : this.popState.hashCode());
		result = prime * result + ((this.popZip == null) ? 0 : this.popZip.hashCode());
		result = prime * result + ((this.popCountry == null) ? 0 : this.popCountry.hashCode());
		result = prime * result + ((this.awardee == null) ? 0 : this.awardee.hashCode());
		result = prime * result + ((this.primaryContactTitle == null) ? 0 : this.primaryContactTitle.hashCode());
		result = prime * result + ((this.primaryContactFullname == null) ? 0 : this.primaryContactFullname.hashCode());
		result = prime * result + ((this.primaryContactEmail == null) ? 0 : this.primaryContactEmail.hashCode());
		result = prime * result + ((this.secondaryContactTitle == null) ? 0 : this.secondaryContactTitle.hashCode());
		result = prime * result + ((this.secondaryContactFullname == null) ? 0 : this.secondaryContactFullname.hashCode());
		result = prime * result + ((this.secondaryContactEmail == null) ? 0 : this.secondaryContactEmail.hashCode());
		result = prime * result + ((this.organizationType == null) ? 0 : this.organizationType.hashCode());
		result = prime * result + ((this.state == null) ? 0 : this.state.hashCode());
		result = prime * result + ((this.city == null) ? 0 : this.city.hashCode());
		result = prime * result + ((this.zipCode == null) ? 0 : this.zipCode.hashCode());
		result = prime * result + ((this.countryCode == null) ? 0 : this.countryCode.hashCode());
		result = prime * result + ((this.additionalInfoLink == null) ? 0 : this.additionalInfoLink.hashCode());
		result = prime * result + ((this.link == null) ? 0 : this.link.hashCode());
		result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
		// The hash of the search vector comes from the stored object itself, so it is stable only
		// while that object is not mutated. Mutating it after the record is used as a hash key
		// makes the key unreachable.
		result = prime * result + ((this.searchVector == null) ? 0 : this.searchVector.hashCode());
		return result;
	}

	/**
	 * Prints every field value in declaration order, separated by commas and without field names,
	 * so readers must count positions to tell which value is which. Null fields print as the word
	 * null.
	 */
	@Override
	public String toString() {
		// The prefix opens the parenthesis, and the last step closes it. A record whose fields are
		// all null prints as the class name followed by thirty-six comma-separated nulls inside
		// parentheses.
		StringBuilder sb = new StringBuilder("OpportunitySearchAllSamGov (");

		// The first value is appended without a separator, so the output has no leading comma.
		// Each later field adds its own ", " prefix.
		sb.append(title);
		sb.append(", ").append(solNumber);
		sb.append(", ").append(noticeId);
		sb.append(", ").append(naicsCode);
		sb.append(", ").append(departmentAgency);
		sb.append(", ").append(subTier);
		sb.append(", ").append(office);
		sb.append(", ").append(baseType);
		// StringBuilder formats an OffsetDateTime through its toString, so the ISO-style form with
		// the offset appears in the output.
		sb.append(", ").append(postedDate);
		sb.append(", ").append(createdDate);
		sb.append(", ").append(responseDeadline);
		sb.append(", ").append(setAside);
		sb.append(", ").append(classificationCode);
		sb.append(", ").append(type);
		sb.append(", ").append(active);
		sb.append(", ").append(popStreetAddress);
		sb.append(", ").append(popCity);
		sb.append(", ").append(popState);
		sb.append(", ").append(popZip);
		sb.append(", ").append(popCountry);
		sb.append(", ").append(awardee);
		sb.append(", ").append(primaryContactTitle);
		sb.append(", ").append(primaryContactFullname);
		sb.append(", ").append(primaryContactEmail);
		sb.append(", ").append(secondaryContactTitle);
		sb.append(", ").append(secondaryContactFullname);
		sb.append(", ").append(secondaryContactEmail);
		sb.append(", ").append(organizationType);
		sb.append(", ").append(state);
		sb.append(", ").append(city);
		sb.append(", ").append(zipCode);
		sb.append(", ").append(countryCode);
		sb.append(", ").append(additionalInfoLink);
		sb.append(", ").append(link);
		sb.append(", ").append(description);
		// A non-null search vector is printed through its own toString. For a type that does not
		// override it, this is the class name followed by a hash, not its contents.
		sb.append(", ").append(searchVector);

		// Closes the parenthesis opened in the prefix, giving a single-line result however many
		// fields are null.
		sb.append(")");
		return sb.toString();
	}
}

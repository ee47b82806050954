/*
 * Holds one record of fifty nullable values (text codes, dates and timestamps, a flag, an award
 * amount, contact and address strings, links, a description and an untyped search vector) as a
 * mutable, serializable bean. Values come in through the empty constructor plus setters, through
 * the all-arguments constructor, or through the copy constructor, and leave through the getters.
 * equals, hashCode and toString walk the same fields in the same declaration order. As a result,
 * two instances are equal only when every field matches, and equal instances hash alike. No method
 * validates, trims or converts a value; each accessor reads or writes its field directly.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;

/**
 * Plain state holder with no invariants of its own: any field may be null at any time, and nothing
 * ties one field's value to another's. Instances are mutable and carry no synchronization, so an
 * object shared across threads needs outside locking. Because hashCode reads every field, an
 * instance that is changed while it sits in a HashSet or is used as a HashMap key can no longer be
 * found there.
 */
public class OpportunitySearchSamGov implements Serializable
{
    /**
     * Fixed at 1 so the serialized form keeps its identity across recompiles. If this number
     * changes, bytes written under the old value fail with InvalidClassException when read back.
     * If fields change but the number stays, old streams still load, and fields missing from the
     * stream take their default values.
     */
    private static final long serialVersionUID = 1L;

    /**
     * First of the fifty fields. Its position fixes its place in the all-arguments constructor, in
     * the equals checks, in the hashCode fold and in the toString output, and all four follow this
     * same order.
     */
    private String             noticeId;
    private String             title;
    private String             solNumber;
    private String             departmentAgency;
    private String             cgac;
    private String             subTier;
    private String             fpdsCode;
    private String             office;
    private String             aacCode;
    /**
     * OffsetDateTime keeps the zone offset along with the instant, which matters for equals
     * further down.
     */
    private OffsetDateTime     postedDate;
    private String             type;
    private String             baseType;
    private String             archiveType;
    /**
     * LocalDate has no time or zone, unlike postedDate and responseDeadline, so it compares purely
     * by calendar day.
     */
    private LocalDate          archiveDate;
    private String             setAsideCode;
    private String             setAside;
    private OffsetDateTime     responseDeadline;
    private String             naicsCode;
    private String             classificationCode;
    private String             popStreetAddress;
    private String             popCity;
    private String             popState;
    private String             popZip;
    private String             popCountry;
    /**
     * Boxed Boolean, so it has three states: null, TRUE and FALSE. A caller that writes if
     * (getActive()) throws NullPointerException when the value was never set.
     */
    private Boolean            active;
    private String             awardNumber;
    private LocalDate          awardDate;
    /**
     * BigDecimal keeps its scale, and both equals and hashCode here depend on it; see the award
     * amount check in equals.
     */
    private BigDecimal         awardAmount;
    private String             awardee;
    private String             primaryContactTitle;
    private String             primaryContactFullname;
    private String             primaryContactEmail;
    private String             primaryContactPhone;
    private String             primaryContactFax;
    private String             secondaryContactTitle;
    private String             secondaryContactFullname;
    private String             secondaryContactEmail;
    private String             secondaryContactPhone;
    private String             secondaryContactFax;
    private String             organizationType;
    private String             state;
    private String             city;
    private String             zipCode;
    private String             countryCode;
    private String             additionalInfoLink;
    private String             link;
    private String             description;
    private OffsetDateTime     createdDate;
    /**
     * Declared as Object, so this class knows nothing about the value's type. Equality, hashing
     * and printing all delegate to whatever runtime class the stored object has.
     */
    private Object             searchVector;
    private String             sourceFile;

    /**
     * Leaves every field null. It suits frameworks that build the object and then fill it through
     * setters. An instance built this way equals any other all-null instance.
     */
    public OpportunitySearchSamGov() {}

    /**
     * Field-by-field reference copy, so it is shallow. The Strings, dates, BigDecimal and Boolean
     * are immutable, so sharing them is harmless. searchVector, however, ends up as the same
     * object in both instances, and a change to that object shows through both. A null argument
     * throws NullPointerException on the first read of value.noticeId. The new instance equals the
     * source until either one is changed.
     */
    public OpportunitySearchSamGov(OpportunitySearchSamGov value) {
        this.noticeId = value.noticeId;
        this.title = value.title;
        this.solNumber = value.solNumber;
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
        this.description = value.description;
        this.createdDate = value.createdDate;
        this.searchVector = value.searchVector;
        this.sourceFile = value.sourceFile;
    }

    /**
     * Parameters follow the field declaration order exactly. Since most neighbours are Strings,
     * passing two of them in swapped order still compiles and silently puts values into the wrong
     * fields. When fields are added or moved, this list, the copy constructor, equals, hashCode
     * and toString must all change together.
     */
    public OpportunitySearchSamGov(
        String             noticeId,
        String             title,
        String             solNumber,
        String             departmentAgency,
        String             cgac,
        String             subTier,
        String             fpdsCode,
        String             office,
        String             aacCode,
        OffsetDateTime     postedDate,
        String             type,
        String             baseType,
        String             archiveType,
        LocalDate          archiveDate,
        String             setAsideCode,
        String             setAside,
        OffsetDateTime     responseDeadline,
        String             naicsCode,
        String             classificationCode,
        String             popStreetAddress,
        String             popCity,
        String             popState,
        String             popZip,
        String             popCountry,
        Boolean            active,
        String             awardNumber,
        LocalDate          awardDate,
        BigDecimal         awardAmount,
        String             awardee,
        String             primaryContactTitle,
        String             primaryContactFullname,
        String             primaryContactEmail,
        String             primaryContactPhone,
        String             primaryContactFax,
        String             secondaryContactTitle,
        String             secondaryContactFullname,
        String             secondaryContactEmail,
        String             secondaryContactPhone,
        String             secondaryContactFax,
        String             organizationType,
        String             state,
        String             city,
        String             zipCode,
        String             countryCode,
        String             additionalInfoLink,
        String             link,
        String             description,
        OffsetDateTime     createdDate,
        Object             searchVector,
        String             sourceFile
    ) {
        // Stores each argument as given, with no null checks or defensive copies.
        this.noticeId = noticeId;
        this.title = title;
        this.solNumber = solNumber;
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
        this.description = description;
        this.createdDate = createdDate;
        this.searchVector = searchVector;
        this.sourceFile = sourceFile;
    }

    /**
     * Each getter returns the stored reference, or null when the field was never set. Because the
     * field types other than searchVector are immutable, a caller cannot change this object
     * through a returned value.
     */
    public String getNoticeId() {
        return this.noticeId;
    }

    /**
     * Each setter overwrites the field, and null is accepted. Calling a setter changes the result
     * of equals and hashCode, which is why this object should not be mutated while it is held as a
     * hash key.
     */
    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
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

    /**
     * Returns the timestamp with its original offset. Two values for the same instant written with
     * different offsets print differently and are unequal here.
     */
    public OffsetDateTime getPostedDate() {
        return this.postedDate;
    }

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

    /**
     * Same offset-aware OffsetDateTime type as postedDate, so the comparison rules noted in equals
     * apply to it too.
     */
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

    /**
     * May return null as well as TRUE or FALSE. Compare with Boolean.TRUE.equals(getActive()) to
     * treat null as false without risking unboxing.
     */
    public Boolean getActive() {
        return this.active;
    }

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

    /**
     * The returned value keeps its scale. Callers who want numeric equality should use compareTo,
     * because equals on BigDecimal treats 5.0 and 5.00 as different.
     */
    public BigDecimal getAwardAmount() {
        return this.awardAmount;
    }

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

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public OffsetDateTime getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(OffsetDateTime createdDate) {
        this.createdDate = createdDate;
    }

    @Deprecated
    public Object getSearchVector() {
        return this.searchVector;
    }

    @Deprecated
    public void setSearchVector(Object searchVector) {
        this.searchVector = searchVector;
    }

    public String getSourceFile() {
        return this.sourceFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    /**
     * Returns true only when obj is this same class and all fifty fields match. The check stops at
     * the first field that differs, so earlier fields decide the result cheaply.
     */
    @Override
    public boolean equals(Object obj) {
        // Identity shortcut: an instance always equals itself, even if it holds a searchVector
        // whose own equals behaves oddly.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so an instance of a subclass never equals an instance
        // of this class, even when every field matches. This keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        final OpportunitySearchSamGov other = (OpportunitySearchSamGov) obj;
        // Null-safe pattern repeated for each field: two nulls count as a match, null against
        // non-null is a mismatch, and otherwise the field type's own equals decides.
        if (this.noticeId == null) {
            if (other.noticeId != null)
                return false;
        }
        else if (!this.noticeId.equals(other.noticeId))
            return false;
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
        if (this.departmentAgency == null) {
            if (other.departmentAgency != null)
                return false;
        }
        else if (!this.departmentAgency.equals(other.departmentAgency))
            return false;
        if (this.cgac == null) {
            if (other.cgac != null)
                return false;
        }
        else if (!this.cgac.equals(other.cgac))
            return false;
        if (this.subTier == null) {
            if (other.subTier != null)
                return false;
        }
        else if (!this.subTier.equals(other.subTier))
            return false;
        if (this.fpdsCode == null) {
            if (other.fpdsCode != null)
                return false;
        }
        else if (!this.fpdsCode.equals(other.fpdsCode))
            return false;
        if (this.office == null) {
            if (other.office != null)
                return false;
        }
        else if (!this.office.equals(other.office))
            return false;
        if (this.aacCode == null) {
            if (other.aacCode != null)
                return false;
        }
        else if (!this.aacCode.equals(other.aacCode))
            return false;
        // OffsetDateTime.equals compares both the local date-time and the offset. For example,
        // 12:00Z and 13:00+01:00 name the same instant but fail this check. Normalising the offset
        // before storing avoids the surprise.
        if (this.postedDate == null) {
            if (other.postedDate != null)
                return false;
        }
        else if (!this.postedDate.equals(other.postedDate))
            return false;
        if (this.type == null) {
            if (other.type != null)
                return false;
        }
        else if (!this.type.equals(other.type))
            return false;
        if (this.baseType == null) {
            if (other.baseType != null)
                return false;
        }
        else if (!this.baseType.equals(other.baseType))
            return false;
        if (this.archiveType == null) {
            if (other.archiveType != null)
                return false;
        }
        else if (!this.archiveType.equals(other.archiveType))
            return false;
        if (this.archiveDate == null) {
            if (other.archiveDate != null)
                return false;
        }
        else if (!this.archiveDate.equals(other.archiveDate))
            return false;
        if (this.setAsideCode == null) {
            if (other.setAsideCode != null)
                return false;
        }
        else if (!this.setAsideCode.equals(other.setAsideCode))
            return false;
        if (this.setAside == null) {
            if (other.setAside != null)
                return false;
        }
        else if (!this.setAside.equals(other.setAside))
            return false;
        if (this.responseDeadline == null) {
            if (other.responseDeadline != null)
                return false;
        }
        else if (!this.responseDeadline.equals(other.responseDeadline))
            return false;
        if (this.naicsCode == null) {
            if (other.naicsCode != null)
                return false;
        }
        else if (!this.naicsCode.equals(other.naicsCode))
            return false;
        if (this.classificationCode == null) {
            if (other.classificationCode != null)
                return false;
        }
        else if (!this.classificationCode.equals(other.classificationCode))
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
        // Boolean equality here: null matches only null, and TRUE and FALSE do not match each
        // other.
        if (this.active == null) {
            if (other.active != null)
                return false;
        }
        else if (!this.active.equals(other.active))
            return false;
        if (this.awardNumber == null) {
            if (other.awardNumber != null)
                return false;
        }
        else if (!this.awardNumber.equals(other.awardNumber))
            return false;
        if (this.awardDate == null) {
            if (other.awardDate != null)
                return false;
        }
        else if (!this.awardDate.equals(other.awardDate))
            return false;
        // BigDecimal.equals counts scale, so an award of 1000.0 against 1000.00 makes the whole
        // records unequal, even though compareTo would return 0.
        if (this.awardAmount == null) {
            if (other.awardAmount != null)
                return false;
        }
        else if (!this.awardAmount.equals(other.awardAmount))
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
        if (this.primaryContactPhone == null) {
            if (other.primaryContactPhone != null)
                return false;
        }
        else if (!this.primaryContactPhone.equals(other.primaryContactPhone))
            return false;
        if (this.primaryContactFax == null) {
            if (other.primaryContactFax != null)
                return false;
        }
        else if (!this.primaryContactFax.equals(other.primaryContactFax))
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
        if (this.secondaryContactPhone == null) {
            if (other.secondaryContactPhone != null)
                return false;
        }
        else if (!this.secondaryContactPhone.equals(other.secondaryContactPhone))
            return false;
        if (this.secondaryContactFax == null) {
            if (other.secondaryContactFax != null)
                return false;
        }
        else if (!this.secondaryContactFax.equals(other.secondaryContactFax))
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
        if (this.createdDate == null) {
            if (other.createdDate != null)
                return false;
        }
        else if (!this.createdDate.equals(other.createdDate))
            return false;
        // Delegates to the runtime class of the stored object. If that class does not override
        // equals, only the very same object matches, so a copy made through the copy constructor
        // matches but an equal value loaded separately may not.
        if (this.searchVector == null) {
            if (other.searchVector != null)
                return false;
        }
        else if (!this.searchVector.equals(other.searchVector))
            return false;
        if (this.sourceFile == null) {
            if (other.sourceFile != null)
                return false;
        }
        else if (!this.sourceFile.equals(other.sourceFile))
            return false;
        // Reached only after all fifty fields passed their checks.
        return true;
    }

    @Override
    public int hashCode() {
        // Folds fields in the same order and set as equals, so equal instances always produce
        // equal hashes. Each step is result = 31 * result + h, where h is 0 for a null field and
        // otherwise the field's own hashCode. Example: with only noticeId set (hash h) and the
        // other 49 fields null, the result is (31 + h) * 31^49. That product overflows int and
        // wraps silently, which is expected and harmless for hashing.
        final int prime = 31;
        int result = 1;
        // Seeded from result = 1 so that leading null fields still shift the value. An all-null
        // instance hashes to 31^50 wrapped to int, not to 0.
        result = prime * result + ((this.noticeId == null) ? 0 : this.noticeId.hashCode());
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
        result = prime * result + ((this.solNumber == null) ? 0 : this.solNumber.hashCode());
        result = prime * result + ((this.departmentAgency == null) ? 0 : this.departmentAgency.hashCode());
        result = prime * result + ((this.cgac == null) ? 0 : this.cgac.hashCode());
        result = prime * result + ((this.subTier == null) ? 0 : this.subTier.hashCode());
        result = prime * result + ((this.fpdsCode == null) ? 0 : this.fpdsCode.hashCode());
        result = prime * result + ((this.office == null) ? 0 : this.office.hashCode());
        result = prime * result + ((this.aacCode == null) ? 0 : this.aacCode.hashCode());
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
        // BigDecimal.hashCode also depends on scale, which keeps it consistent with the equals
        // check above: 1000.0 and 1000.00 hash differently.
        result = prime * result + ((this.awardAmount == null) ? 0 : this.awardAmount.hashCode());
        result = prime * result + ((this.awardee == null) ? 0 : this.awardee.hashCode());
        result = prime * result + ((this.primaryContactTitle == null) ? 0 : this.primaryContactTitle.hashCode());
        result = prime * result + ((this.primaryContactFullname == null) ? 0 : this.primaryContactFullname.hashCode());
        result = prime * result + ((this.primaryContactEmail == null) ? 0 : this.primaryContactEmail.hashCode());
        result = prime * result + ((this.primaryContactPhone == null) ? 0 : this.primaryContactPhone.hashCode());
        result = prime * result + ((this.primaryContactFax == null) ? 0 : this.primaryContactFax.hashCode());
        result = prime * result + ((this.secondaryContactTitle == null) ? 0 : this.secondaryContactTitle.hashCode());
        result = prime * result + ((this.secondaryContactFullname == null) ? 0 : this.secondaryContactFullname.hashCode());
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
        result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
        result = prime * result + ((this.createdDate == null) ? 0 : this.createdDate.hashCode());
        // Uses the stored object's own hashCode. That object must keep its hashCode consistent
        // with its equals, or two equal records could hash apart.
        result = prime * result + ((this.searchVector == null) ? 0 : this.searchVector.hashCode());
        result = prime * result + ((this.sourceFile == null) ? 0 : this.sourceFile.hashCode());
        // int arithmetic wraps on overflow with no exception, so any field combination yields some
        // int.
        return result;
    }

    @Override
    public String toString() {
        // Builds the class name, a space and an opening parenthesis, then every field's value in
        // declaration order, without field names. Example: noticeId "A1" with all other fields
        // null prints as "OpportunitySearchSamGov (A1, null, null, ...)". Fields can only be told
        // apart by their position.
        StringBuilder sb = new StringBuilder("OpportunitySearchSamGov (");

        // The first value goes in without a separator, and each later one is prefixed with ", ",
        // so the list has no leading or trailing comma.
        sb.append(noticeId);
        sb.append(", ").append(title);
        sb.append(", ").append(solNumber);
        sb.append(", ").append(departmentAgency);
        sb.append(", ").append(cgac);
        sb.append(", ").append(subTier);
        sb.append(", ").append(fpdsCode);
        sb.append(", ").append(office);
        sb.append(", ").append(aacCode);
        // Temporal values print in ISO form through their own toString, and OffsetDateTime
        // includes its offset.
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
        // A null Boolean prints as null, the same as an unset String, so the printed form cannot
        // tell an unset value from a literal null text.
        sb.append(", ").append(active);
        sb.append(", ").append(awardNumber);
        sb.append(", ").append(awardDate);
        // BigDecimal.toString may switch to exponent notation for some scales, so the printed
        // amount is not always plain digits.
        sb.append(", ").append(awardAmount);
        sb.append(", ").append(awardee);
        sb.append(", ").append(primaryContactTitle);
        sb.append(", ").append(primaryContactFullname);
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
        // The whole description is appended with no truncation, so a long value makes the printed
        // line equally long.
        sb.append(", ").append(description);
        sb.append(", ").append(createdDate);
        // Printed through the stored object's toString. If its class does not override toString,
        // this shows only the class name and identity hash.
        sb.append(", ").append(searchVector);
        sb.append(", ").append(sourceFile);

        // Closes the parenthesis opened in the builder's initial text.
        sb.append(")");
        return sb.toString();
    }
}

/*
 * Holds one mutable, serializable record of opportunity details in 25 fields: two Integer keys,
 * four OffsetDateTime timestamps and nineteen String values. Objects are built empty and filled
 * through setters, copied from another instance, or built in one step from all 25 values in
 * declaration order. Nothing is validated, so any field may be null or hold any text. equals,
 * hashCode and toString each walk every field in that same declaration order, so two objects count
 * as equal only when all 25 values match, and equal objects always hash alike.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

public class OpportunityDetailsEbuy implements Serializable {

  /**
   * Java serialization compares this fixed value with the one recorded in a stream. While it stays
   * 1, streams written before fields were added or removed still load: fields missing from the
   * stream keep their defaults, and fields that are no longer declared are skipped.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The keys are boxed Integer, so null can mean unset. Code that unboxes a null id or
   * opportunityId into an int throws NullPointerException.
   */
  private Integer id;
  private Integer opportunityId;
  private String requestId;
  private String vehicleName;
  private String requestTitle;
  /**
   * The four timestamps keep the offset they were given. OffsetDateTime.equals compares both local
   * time and offset, so 10:00+00:00 and 12:00+02:00 mark the same instant but make two records
   * unequal.
   */
  private OffsetDateTime postedDate;
  private OffsetDateTime dueDate;
  private String contactName;
  private String departmentAgency;
  private String subTier;
  private String uPiid;
  private String followOnRequirement;
  private String previousRfiInfo;
  private String contractType;
  private String delivery;
  private String awardMethod;
  private String category;
  private String contactEmail;
  private String contactPhone;
  private String contractVehicle;
  private String competitionType;
  private OffsetDateTime qaDeadline;
  /**
   * This is free text like the other String fields. Nothing in the class parses it as a number or
   * checks its format, and the same holds for contactEmail, contactPhone and naicsCode.
   */
  private String value;
  private OffsetDateTime createdDate;
  private String naicsCode;

  /**
   * Leaves all 25 fields null. In that state equals matches only another all-null instance, and
   * toString prints "null" for every field.
   */
  public OpportunityDetailsEbuy() {}

  /**
   * Copies field by field, so the copy and the source share the same value objects. String,
   * Integer and OffsetDateTime are immutable, so a later setter call on either object never
   * changes the other. A null source throws NullPointerException on the first field read.
   */
  public OpportunityDetailsEbuy(OpportunityDetailsEbuy value) {
    this.id = value.id;
    this.opportunityId = value.opportunityId;
    this.requestId = value.requestId;
    this.vehicleName = value.vehicleName;
    this.requestTitle = value.requestTitle;
    this.postedDate = value.postedDate;
    this.dueDate = value.dueDate;
    this.contactName = value.contactName;
    this.departmentAgency = value.departmentAgency;
    this.subTier = value.subTier;
    this.uPiid = value.uPiid;
    this.followOnRequirement = value.followOnRequirement;
    this.previousRfiInfo = value.previousRfiInfo;
    this.contractType = value.contractType;
    this.delivery = value.delivery;
    this.awardMethod = value.awardMethod;
    this.category = value.category;
    this.contactEmail = value.contactEmail;
    this.contactPhone = value.contactPhone;
    this.contractVehicle = value.contractVehicle;
    this.competitionType = value.competitionType;
    this.qaDeadline = value.qaDeadline;
    // Inside this constructor the parameter named value is the source object, so value.value reads
    // the source's String field of the same name.
    this.value = value.value;
    this.createdDate = value.createdDate;
    this.naicsCode = value.naicsCode;
  }

  /**
   * Arguments bind by position in declaration order. Many neighbours share the String type
   * (requestId, vehicleName and requestTitle, for instance), so swapping two of them still
   * compiles but silently stores text in the wrong field. Every argument may be null.
   */
  public OpportunityDetailsEbuy(
      Integer id,
      Integer opportunityId,
      String requestId,
      String vehicleName,
      String requestTitle,
      OffsetDateTime postedDate,
      OffsetDateTime dueDate,
      String contactName,
      String departmentAgency,
      String subTier,
      String uPiid,
      String followOnRequirement,
      String previousRfiInfo,
      String contractType,
      String delivery,
      String awardMethod,
      String category,
      String contactEmail,
      String contactPhone,
      String contractVehicle,
      String competitionType,
      OffsetDateTime qaDeadline,
      String value,
      OffsetDateTime createdDate,
      String naicsCode) {
    this.id = id;
    this.opportunityId = opportunityId;
    this.requestId = requestId;
    this.vehicleName = vehicleName;
    this.requestTitle = requestTitle;
    this.postedDate = postedDate;
    this.dueDate = dueDate;
    this.contactName = contactName;
    this.departmentAgency = departmentAgency;
    this.subTier = subTier;
    this.uPiid = uPiid;
    this.followOnRequirement = followOnRequirement;
    this.previousRfiInfo = previousRfiInfo;
    this.contractType = contractType;
    this.delivery = delivery;
    this.awardMethod = awardMethod;
    this.category = category;
    this.contactEmail = contactEmail;
    this.contactPhone = contactPhone;
    this.contractVehicle = contractVehicle;
    this.competitionType = competitionType;
    this.qaDeadline = qaDeadline;
    this.value = value;
    this.createdDate = createdDate;
    this.naicsCode = naicsCode;
  }

  public Integer getId() {
    return this.id;
  }

  /**
   * Setters store whatever they receive, null included, with no checks. equals and hashCode read
   * every field, so changing one on an object already used as a HashMap key or HashSet element
   * leaves it in the wrong bucket, where lookups no longer find it.
   */
  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getOpportunityId() {
    return this.opportunityId;
  }

  public void setOpportunityId(Integer opportunityId) {
    this.opportunityId = opportunityId;
  }

  public String getRequestId() {
    return this.requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public String getVehicleName() {
    return this.vehicleName;
  }

  public void setVehicleName(String vehicleName) {
    this.vehicleName = vehicleName;
  }

  public String getRequestTitle() {
    return this.requestTitle;
  }

  public void setRequestTitle(String requestTitle) {
    this.requestTitle = requestTitle;
  }

  public OffsetDateTime getPostedDate() {
    return this.postedDate;
  }

  /**
   * The value is stored as given, offset included. Normalising offsets here or at the caller
   * changes what equals reports for records that mark the same instant.
   */
  public void setPostedDate(OffsetDateTime postedDate) {
    this.postedDate = postedDate;
  }

  public OffsetDateTime getDueDate() {
    return this.dueDate;
  }

  public void setDueDate(OffsetDateTime dueDate) {
    this.dueDate = dueDate;
  }

  public String getContactName() {
    return this.contactName;
  }

  public void setContactName(String contactName) {
    this.contactName = contactName;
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

  /**
   * java.beans.Introspector keeps a name unchanged when its first two letters are upper case, so
   * bean-based tools see this getter and setter as property "UPiid", not "uPiid".
   */
  public String getUPiid() {
    return this.uPiid;
  }

  public void setUPiid(String uPiid) {
    this.uPiid = uPiid;
  }

  public String getFollowOnRequirement() {
    return this.followOnRequirement;
  }

  public void setFollowOnRequirement(String followOnRequirement) {
    this.followOnRequirement = followOnRequirement;
  }

  public String getPreviousRfiInfo() {
    return this.previousRfiInfo;
  }

  public void setPreviousRfiInfo(String previousRfiInfo) {
    this.previousRfiInfo = previousRfiInfo;
  }

  public String getContractType() {
    return this.contractType;
  }

  public void setContractType(String contractType) {
    this.contractType = contractType;
  }

  public String getDelivery() {
    return this.delivery;
  }

  public void setDelivery(String delivery) {
    this.delivery = delivery;
  }

  public String getAwardMethod() {
    return this.awardMethod;
  }

  public void setAwardMethod(String awardMethod) {
    this.awardMethod = awardMethod;
  }

  public String getCategory() {
    return this.category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getContactEmail() {
    return this.contactEmail;
  }

  public void setContactEmail(String contactEmail) {
    this.contactEmail = contactEmail;
  }

  public String getContactPhone() {
    return this.contactPhone;
  }

  public void setContactPhone(String contactPhone) {
    this.contactPhone = contactPhone;
  }

  public String getContractVehicle() {
    return this.contractVehicle;
  }

  public void setContractVehicle(String contractVehicle) {
    this.contractVehicle = contractVehicle;
  }

  public String getCompetitionType() {
    return this.competitionType;
  }

  public void setCompetitionType(String competitionType) {
    this.competitionType = competitionType;
  }

  public OffsetDateTime getQaDeadline() {
    return this.qaDeadline;
  }

  public void setQaDeadline(OffsetDateTime qaDeadline) {
    this.qaDeadline = qaDeadline;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public OffsetDateTime getCreatedDate() {
    return this.createdDate;
  }

  public void setCreatedDate(OffsetDateTime createdDate) {
    this.createdDate = createdDate;
  }

  public String getNaicsCode() {
    return this.naicsCode;
  }

  public void setNaicsCode(String naicsCode) {
    this.naicsCode = naicsCode;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final OpportunityDetailsEbuy other = (OpportunityDetailsEbuy) obj;
    // Each block applies the same rule: two nulls match, a null never matches a non-null, and
    // otherwise the field's own equals decides. The first mismatch returns false without checking
    // the fields that follow.
    if (this.id == null) {
      if (other.id != null)
        return false;
    } else if (!this.id.equals(other.id))
      return false;
    if (this.opportunityId == null) {
      if (other.opportunityId != null)
        return false;
    } else if (!this.opportunityId.equals(other.opportunityId))
      return false;
    if (this.requestId == null) {
      if (other.requestId != null)
        return false;
    } else if (!this.requestId.equals(other.requestId))
      return false;
    if (this.vehicleName == null) {
      if (other.vehicleName != null)
        return false;
    } else if (!this.vehicleName.equals(other.vehicleName))
      return false;
    if (this.requestTitle == null) {
      if (other.requestTitle != null)
        return false;
    } else if (!this.requestTitle.equals(other.requestTitle))
      return false;
    if (this.postedDate == null) {
      if (other.postedDate != null)
        return false;
    } else if (!this.postedDate.equals(other.postedDate))
      return false;
    if (this.dueDate == null) {
      if (other.dueDate != null)
        return false;
    } else if (!this.dueDate.equals(other.dueDate))
      return false;
    if (this.contactName == null) {
      if (other.contactName != null)
        return false;
    } else if (!this.contactName.equals(other.contactName))
      return false;
    if (this.departmentAgency == null) {
      if (other.departmentAgency != null)
        return false;
    } else if (!this.departmentAgency.equals(other.departmentAgency))
      return false;
    if (this.subTier == null) {
      if (other.subTier != null)
        return false;
    } else if (!this.subTier.equals(other.subTier))
      return false;
    if (this.uPiid == null) {
      if (other.uPiid != null)
        return false;
    } else if (!this.uPiid.equals(other.uPiid))
      return false;
    if (this.followOnRequirement == null) {
      if (other.followOnRequirement != null)
        return false;
    } else if (!this.followOnRequirement.equals(other.followOnRequirement))
      return false;
    if (this.previousRfiInfo == null) {
      if (other.previousRfiInfo != null)
        return false;
    } else if (!this.previousRfiInfo.equals(other.previousRfiInfo))
      return false;
    if (this.contractType == null) {
      if (other.contractType != null)
        return false;
    } else if (!this.contractType.equals(other.contractType))
      return false;
    if (this.delivery == null) {
      if (other.delivery != null)
        return false;
    } else if (!this.delivery.equals(other.delivery))
      return false;
    if (this.awardMethod == null) {
      if (other.awardMethod != null)
        return false;
    } else if (!this.awardMethod.equals(other.awardMethod))
      return false;
    if (this.category == null) {
      if (other.category != null)
        return false;
    } else if (!this.category.equals(other.category))
      return false;
    if (this.contactEmail == null) {
      if (other.contactEmail != null)
        return false;
    } else if (!this.contactEmail.equals(other.contactEmail))
      return false;
    if (this.contactPhone == null) {
      if (other.contactPhone != null)
        return false;
    } else if (!this.contactPhone.equals(other.contactPhone))
      return false;
    if (this.contractVehicle == null) {
      if (other.contractVehicle != null)
        return false;
    } else if (!this.contractVehicle.equals(other.contractVehicle))
      return false;
    if (this.competitionType == null) {
      if (other.competitionType != null)
        return false;
    } else if (!this.competitionType.equals(other.competitionType))
      return false;
    if (this.qaDeadline == null) {
      if (other.qaDeadline != null)
        return false;
    } else if (!this.qaDeadline.equals(other.qaDeadline))
      return false;
    if (this.value == null) {
      if (other.value != null)
        return false;
    } else if (!this.value.equals(other.value))
      return false;
    if (this.createdDate == null) {
      if (other.createdDate != null)
        return false;
    } else if (!this.createdDate.equals(other.createdDate))
      return false;
    if (this.naicsCode == null) {
      if (other.naicsCode != null)
        return false;
    } else if (!this.naicsCode.equals(other.naicsCode))
      return false;
    // This is reached only when all 25 fields matched, which keeps the result consistent with
    // hashCode, since it folds in the same fields.
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
    result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
    result = prime * result + ((this.requestId == null) ? 0 : this.requestId.hashCode());
    result = prime * result + ((this.vehicleName == null) ? 0 : this.vehicleName.hashCode());
    result = prime * result + ((this.requestTitle == null) ? 0 : this.requestTitle.hashCode());
    result = prime * result + ((this.postedDate == null) ? 0 : this.postedDate.hashCode());
    result = prime * result + ((this.dueDate == null) ? 0 : this.dueDate.hashCode());
    result = prime * result + ((this.contactName == null) ? 0 : this.contactName.hashCode());
    result = prime * result + ((this.departmentAgency == null) ? 0 : this.departmentAgency.hashCode());
    result = prime * result + ((this.subTier == null) ? 0 : this.subTier.hashCode());
    result = prime * result + ((this.uPiid == null) ? 0 : this.uPiid.hashCode());
    result = prime * result + ((this.followOnRequirement == null) ? 0 : this.followOnRequirement.hashCode());
    result = prime * result + ((this.previousRfiInfo == null) ? 0 : this.previousRfiInfo.hashCode());
    result = prime * result + ((this.contractType == null) ? 0 : this.contractType.hashCode());
    result = prime * result + ((this.delivery == null) ? 0 : this.delivery.hashCode());
    result = prime * result + ((this.awardMethod == null) ? 0 : this.awardMethod.hashCode());
    result = prime * result + ((this.category == null) ? 0 : this.category.hashCode());
    result = prime * result + ((this.contactEmail == null) ? 0 : this.contactEmail.hashCode());
    result = prime * result + ((this.contactPhone == null) ? 0 : this.contactPhone.hashCode());
    result = prime * result + ((this.contractVehicle == null) ? 0 : this.contractVehicle.hashCode());
    result = prime * result + ((this.competitionType == null) ? 0 : this.competitionType.hashCode());
    result = prime * result + ((this.qaDeadline == null) ? 0 : this.qaDeadline.hashCode());
    result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
    result = prime * result + ((this.createdDate == null) ? 0 : this.createdDate.hashCode());
    result = prime * result + ((this.naicsCode == null) ? 0 : this.naicsCode.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("OpportunityDetailsEbuy (");
    // The first value gets no separator and each later one is preceded by ", ", so there is never
    // a trailing comma. A fresh empty object prints "OpportunityDetailsEbuy (null, null, …)" with
    // 25 nulls.
    sb.append(this.id);
    sb.append(", ").append(this.opportunityId);
    sb.append(", ").append(this.requestId);
    sb.append(", ").append(this.vehicleName);
    sb.append(", ").append(this.requestTitle);
    sb.append(", ").append(this.postedDate);
    sb.append(", ").append(this.dueDate);
    sb.append(", ").append(this.contactName);
    sb.append(", ").append(this.departmentAgency);
    sb.append(", ").append(this.subTier);
    sb.append(", ").append(this.uPiid);
    sb.append(", ").append(this.followOnRequirement);
    sb.append(", ").append(this.previousRfiInfo);
    sb.append(", ").append(this.contractType);
    sb.append(", ").append(this.delivery);
    sb.append(", ").append(this.awardMethod);
    sb.append(", ").append(this.category);
    sb.append(", ").append(this.contactEmail);
    sb.append(", ").append(this.contactPhone);
    sb.append(", ").append(this.contractVehicle);
    sb.append(", ").append(this.competitionType);
    sb.append(", ").append(this.qaDeadline);
    sb.append(", ").append(this.value);
    sb.append(", ").append(this.createdDate);
    sb.append(", ").append(this.naicsCode);

    sb.append(")");
    return sb.toString();
  }
}

/*
 * Carries twenty-four nullable fields for one proposal: an Integer proposalId, four OffsetDateTime
 * values, and nineteen free-text Strings such as contact, agency, contract and category data and
 * naicsCode. Values come in through the no-argument, copy or all-argument constructor, or through
 * the per-field setters, and none of these validate or reject null. equals, hashCode and toString
 * each walk all twenty-four fields in declaration order. A field added later must therefore be
 * added to all three methods and to both constructors to keep them consistent.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalDetailsEbuy implements Serializable {

	// Java serialization matches streams by this value. Changing it makes previously serialized
	// instances fail with InvalidClassException. Keeping it lets added fields deserialize as null
	// and removed ones be dropped.
	private static final long serialVersionUID = 1L;

	// proposalId is the only Integer field. Every field is a nullable reference, so an unset field
	// reads back as null.
	private Integer proposalId;
	private String  requestId;
	private String  vehicleName;
	private String  requestTitle;
	// postedDate, dueDate, qaDeadline and createdDate each keep whatever offset they were given.
	// Nothing here orders them or checks one against another, so a dueDate earlier than postedDate
	// is stored as given.
	private OffsetDateTime  postedDate;
	private OffsetDateTime  dueDate;
	private String  contactName;
	private String  departmentAgency;
	private String  subTier;
	private String  uPiid;
	private String  followOnRequirement;
	private String  previousRfiInfo;
	private String  contractType;
	private String  delivery;
	private String  awardMethod;
	private String  category;
	private String  contactEmail;
	private String  contactPhone;
	private String  contractVehicle;
	private String  competitionType;
	private OffsetDateTime  qaDeadline;
	// value holds text, not a number, so any numeric parsing happens outside this class. The name
	// also matches the copy constructor's parameter.
	private String  value;
	private OffsetDateTime  createdDate;
	private String  naicsCode;

	public ProposalDetailsEbuy() {};

	// Makes a shallow copy that shares each field reference with the source. Integer, String and
	// OffsetDateTime are immutable, so later setter calls reassign fields on one object only. A
	// null argument throws NullPointerException at the first field read.
	public ProposalDetailsEbuy(ProposalDetailsEbuy value) {
		this.proposalId = value.proposalId;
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
		// Here value is the parameter, so value.value reads the source object's field, and
		// this.value is needed to name the field being set.
		this.value = value.value;
		this.createdDate = value.createdDate;
		this.naicsCode = value.naicsCode;
	}

	// Arguments are positional and nineteen of them are String. Two swapped Strings compile and
	// run without error and simply land in the wrong fields. The parameter order follows the field
	// declarations above.
	public ProposalDetailsEbuy(
		Integer proposalId,
		String  requestId,
		String  vehicleName,
		String  requestTitle,
		OffsetDateTime  postedDate,
		OffsetDateTime  dueDate,
		String  contactName,
		String  departmentAgency,
		String  subTier,
		String  uPiid,
		String  followOnRequirement,
		String  previousRfiInfo,
		String  contractType,
		String  delivery,
		String  awardMethod,
		String  category,
		String  contactEmail,
		String  contactPhone,
		String  contractVehicle,
		String  competitionType,
		OffsetDateTime  qaDeadline,
		String  value,
		OffsetDateTime  createdDate,
		String  naicsCode
	) {
		this.proposalId = proposalId;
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
		// The String parameter value shadows the field, so the this. prefix is what assigns the
		// field. Without it the parameter would be assigned to itself and the field would stay
		// null.
		this.value = value;
		this.createdDate = createdDate;
		this.naicsCode = naicsCode;
	}

	public Integer getProposalId() {
		return this.proposalId;
	}

	// Setters store whatever they get, null included, with no checks. Calling one while the object
	// sits in a HashSet, or serves as a HashMap key, changes its hashCode, and the entry can then
	// no longer be found.
	public void setProposalId(Integer proposalId) {
		this.proposalId = proposalId;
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

	// java.beans.Introspector leaves the name UPiid unchanged because its first two letters are
	// upper case. Bean-based mapping therefore sees a property named UPiid, not the field name
	// uPiid.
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
		// Uses an exact class match rather than instanceof, so a subclass instance never equals a
		// ProposalDetailsEbuy even with identical fields. This keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		final ProposalDetailsEbuy other = (ProposalDetailsEbuy) obj;
		// Every block below applies the same rule: two nulls match, null against non-null fails,
		// and otherwise the field's own equals decides. The first mismatch returns false and skips
		// the remaining fields.
		if (this.proposalId == null) {
			if (other.proposalId != null)
				return false;
		}
		else if (!this.proposalId.equals(other.proposalId))
			return false;
		if (this.requestId == null) {
			if (other.requestId != null)
				return false;
		}
		else if (!this.requestId.equals(other.requestId))
			return false;
		if (this.vehicleName == null) {
			if (other.vehicleName != null)
				return false;
		}
		else if (!this.vehicleName.equals(other.vehicleName))
			return false;
		if (this.requestTitle == null) {
			if (other.requestTitle != null)
				return false;
		}
		else if (!this.requestTitle.equals(other.requestTitle))
			return false;
		// OffsetDateTime.equals compares both the local time and the offset. The same instant
		// written at +00:00 and at -05:00 therefore makes two objects unequal.
		if (this.postedDate == null) {
			if (other.postedDate != null)
				return false;
		}
		else if (!this.postedDate.equals(other.postedDate))
			return false;
		if (this.dueDate == null) {
			if (other.dueDate != null)
				return false;
		}
		else if (!this.dueDate.equals(other.dueDate))
			return false;
		if (this.contactName == null) {
			if (other.contactName != null)
				return false;
		}
		else if (!this.contactName.equals(other.contactName))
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
		if (this.uPiid == null) {
			if (other.uPiid != null)
				return false;
		}
		else if (!this.uPiid.equals(other.uPiid))
			return false;
		if (this.followOnRequirement == null) {
			if (other.followOnRequirement != null)
				return false;
		}
		else if (!this.followOnRequirement.equals(other.followOnRequirement))
			return false;
		if (this.previousRfiInfo == null) {
			if (other.previousRfiInfo != null)
				return false;
		}
		else if (!this.previousRfiInfo.equals(other.previousRfiInfo))
			return false;
		if (this.contractType == null) {
			if (other.contractType != null)
				return false;
		}
		else if (!this.contractType.equals(other.contractType))
			return false;
		if (this.delivery == null) {
			if (other.delivery != null)
				return false;
		}
		else if (!this.delivery.equals(other.delivery))
			return false;
		if (this.awardMethod == null) {
			if (other.awardMethod != null)
				return false;
		}
		else if (!this.awardMethod.equals(other.awardMethod))
			return false;
		if (this.category == null) {
			if (other.category != null)
				return false;
		}
		else if (!this.category.equals(other.category))
			return false;
		if (this.contactEmail == null) {
			if (other.contactEmail != null)
				return false;
		}
		else if (!this.contactEmail.equals(other.contactEmail))
			return false;
		if (this.contactPhone == null) {
			if (other.contactPhone != null)
				return false;
		}
		else if (!this.contactPhone.equals(other.contactPhone))
			return false;
		if (this.contractVehicle == null) {
			if (other.contractVehicle != null)
				return false;
		}
		else if (!this.contractVehicle.equals(other.contractVehicle))
			return false;
		if (this.competitionType == null) {
			if (other.competitionType != null)
				return false;
		}
		else if (!this.competitionType.equals(other.competitionType))
			return false;
		if (this.qaDeadline == null) {
			if (other.qaDeadline != null)
				return false;
		}
		else if (!this.qaDeadline.equals(other.qaDeadline))
			return false;
		// String comparison is exact and case-sensitive, so texts that differ only in case or
		// surrounding spaces make the objects unequal.
		if (this.value == null) {
			if (other.value != null)
				return false;
		}
		else if (!this.value.equals(other.value))
			return false;
		if (this.createdDate == null) {
			if (other.createdDate != null)
				return false;
		}
		else if (!this.createdDate.equals(other.createdDate))
			return false;
		if (this.naicsCode == null) {
			if (other.naicsCode != null)
				return false;
		}
		else if (!this.naicsCode.equals(other.naicsCode))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the fields in declaration order as result = 31*result + h, with h = 0 for null.
		// With only proposalId = 7 set, the first step gives 31*1+7 = 38. Each of the 23 null
		// fields then multiplies by 31 and adds 0, so the int overflows and wraps silently. Equal
		// objects still fold identical hashes in the same order, so the result agrees with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.proposalId == null) ? 0 : this.proposalId.hashCode());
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
		// Produces the class name, then all 24 values in declaration order, separated by commas.
		// Null fields print as null, and dates print in ISO-8601 form with their offset, e.g.
		// ProposalDetailsEbuy (7, null, ...).
		StringBuilder sb = new StringBuilder("ProposalDetailsEbuy (");

		sb.append(proposalId);
		sb.append(", ").append(requestId);
		sb.append(", ").append(vehicleName);
		sb.append(", ").append(requestTitle);
		sb.append(", ").append(postedDate);
		sb.append(", ").append(dueDate);
		sb.append(", ").append(contactName);
		sb.append(", ").append(departmentAgency);
		sb.append(", ").append(subTier);
		sb.append(", ").append(uPiid);
		sb.append(", ").append(followOnRequirement);
		sb.append(", ").append(previousRfiInfo);
		sb.append(", ").append(contractType);
		sb.append(", ").append(delivery);
		sb.append(", ").append(awardMethod);
		sb.append(", ").append(category);
		// contactEmail and contactPhone appear in the text like every other field, so anything
		// that logs this string records them.
		sb.append(", ").append(contactEmail);
		sb.append(", ").append(contactPhone);
		sb.append(", ").append(contractVehicle);
		sb.append(", ").append(competitionType);
		sb.append(", ").append(qaDeadline);
		sb.append(", ").append(value);
		sb.append(", ").append(createdDate);
		sb.append(", ").append(naicsCode);

		sb.append(")");
		return sb.toString();
	}
}

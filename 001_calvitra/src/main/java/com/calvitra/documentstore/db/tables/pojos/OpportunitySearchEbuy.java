/*
 * Holds one row of request data as mutable fields: text identifiers and names, three
 * OffsetDateTime timestamps, and a searchVector typed only as Object. Instances are built empty
 * and then filled by setters, copied field by field, or filled through the all-arguments
 * constructor. equals, hashCode and toString all visit the eleven fields in declared order,
 * comparing each with its own equals and treating null as equal only to null.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

public class OpportunitySearchEbuy implements Serializable {

	/**
	 * Serialization writes searchVector along with the rest. If that field holds an object whose
	 * class is not Serializable, writing the instance fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private String requestId;
	private String vehicleName;
	private OffsetDateTime postedDate;
	private String contactName;
	private String departmentAgency;
	private String subTier;
	private OffsetDateTime dueDate;
	private String requestTitle;
	private OffsetDateTime createdAt;
	/**
	 * Declared as Object, so its equals, hashCode and toString behaviour comes from whatever
	 * runtime class is stored here.
	 */
	private Object searchVector;
	private String contractVehicle;

	public OpportunitySearchEbuy() {
	}

	/**
	 * Strings and OffsetDateTime values are immutable, so sharing them is harmless. searchVector,
	 * however, is copied as a reference, so a mutable object stored there is shared by the copy
	 * and the source. A null value throws NullPointerException.
	 */
	public OpportunitySearchEbuy(OpportunitySearchEbuy value) {
		this.requestId = value.requestId;
		this.vehicleName = value.vehicleName;
		this.postedDate = value.postedDate;
		this.contactName = value.contactName;
		this.departmentAgency = value.departmentAgency;
		this.subTier = value.subTier;
		this.dueDate = value.dueDate;
		this.requestTitle = value.requestTitle;
		this.createdAt = value.createdAt;
		this.searchVector = value.searchVector;
		this.contractVehicle = value.contractVehicle;
	}

	/**
	 * Seven parameters are String and three are OffsetDateTime. Swapping two of the same type
	 * compiles without error, so callers must follow the declared order.
	 */
	public OpportunitySearchEbuy(
		  String requestId
		, String vehicleName
		, OffsetDateTime postedDate
		, String contactName
		, String departmentAgency
		, String subTier
		, OffsetDateTime dueDate
		, String requestTitle
		, OffsetDateTime createdAt
		, Object searchVector
		, String contractVehicle
	) {
		this.requestId = requestId;
		this.vehicleName = vehicleName;
		this.postedDate = postedDate;
		this.contactName = contactName;
		this.departmentAgency = departmentAgency;
		this.subTier = subTier;
		this.dueDate = dueDate;
		this.requestTitle = requestTitle;
		this.createdAt = createdAt;
		this.searchVector = searchVector;
		this.contractVehicle = contractVehicle;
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

	public OffsetDateTime getPostedDate() {
		return this.postedDate;
	}

	public void setPostedDate(OffsetDateTime postedDate) {
		this.postedDate = postedDate;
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

	public OffsetDateTime getDueDate() {
		return this.dueDate;
	}

	public void setDueDate(OffsetDateTime dueDate) {
		this.dueDate = dueDate;
	}

	public String getRequestTitle() {
		return this.requestTitle;
	}

	public void setRequestTitle(String requestTitle) {
		this.requestTitle = requestTitle;
	}

	public OffsetDateTime getCreatedAt() {
		return this.createdAt;
	}

	public void setCreatedAt(OffsetDateTime createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @deprecated Unknown data type.
	 */
	@Deprecated
	public Object getSearchVector() {
		return this.searchVector;
	}

	/**
	 * @deprecated Unknown data type.
	 */
	@Deprecated
	public void setSearchVector(Object searchVector) {
		this.searchVector = searchVector;
	}

	public String getContractVehicle() {
		return this.contractVehicle;
	}

	public void setContractVehicle(String contractVehicle) {
		this.contractVehicle = contractVehicle;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final OpportunitySearchEbuy other = (OpportunitySearchEbuy) obj;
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
		// OffsetDateTime.equals compares both the local date-time and the offset. The same instant
		// written at +00:00 and at +01:00 is therefore unequal here, and this applies to dueDate
		// and createdAt as well.
		if (this.postedDate == null) {
			if (other.postedDate != null)
				return false;
		}
		else if (!this.postedDate.equals(other.postedDate))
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
		if (this.dueDate == null) {
			if (other.dueDate != null)
				return false;
		}
		else if (!this.dueDate.equals(other.dueDate))
			return false;
		if (this.requestTitle == null) {
			if (other.requestTitle != null)
				return false;
		}
		else if (!this.requestTitle.equals(other.requestTitle))
			return false;
		if (this.createdAt == null) {
			if (other.createdAt != null)
				return false;
		}
		else if (!this.createdAt.equals(other.createdAt))
			return false;
		// The comparison delegates to the stored object's equals. If its runtime class keeps
		// Object's identity equality, two instances holding equal-looking but distinct vectors
		// compare unequal.
		if (this.searchVector == null) {
			if (other.searchVector != null)
				return false;
		}
		else if (!this.searchVector.equals(other.searchVector))
			return false;
		if (this.contractVehicle == null) {
			if (other.contractVehicle != null)
				return false;
		}
		else if (!this.contractVehicle.equals(other.contractVehicle))
			return false;
		return true;
	}

	/**
	 * Starts at 1 and, for each field in declared order, multiplies by 31 and adds that field's
	 * hash, with null adding 0. String hashes depend on content, while searchVector's hash comes
	 * from its runtime class. This matches the field set used by equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.requestId == null) ? 0 : this.requestId.hashCode());
		result = prime * result + ((this.vehicleName == null) ? 0 : this.vehicleName.hashCode());
		result = prime * result + ((this.postedDate == null) ? 0 : this.postedDate.hashCode());
		result = prime * result + ((this.contactName == null) ? 0 : this.contactName.hashCode());
		result = prime * result + ((this.departmentAgency == null) ? 0 : this.departmentAgency.hashCode());
		result = prime * result + ((this.subTier == null) ? 0 : this.subTier.hashCode());
		result = prime * result + ((this.dueDate == null) ? 0 : this.dueDate.hashCode());
		result = prime * result + ((this.requestTitle == null) ? 0 : this.requestTitle.hashCode());
		result = prime * result + ((this.createdAt == null) ? 0 : this.createdAt.hashCode());
		result = prime * result + ((this.searchVector == null) ? 0 : this.searchVector.hashCode());
		result = prime * result + ((this.contractVehicle == null) ? 0 : this.contractVehicle.hashCode());
		return result;
	}

	/**
	 * Produces "OpportunitySearchEbuy (" followed by the eleven values, separated by commas, in
	 * declared order. Null fields print as "null", the timestamps use OffsetDateTime's ISO-style
	 * text, and searchVector uses its own toString.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OpportunitySearchEbuy (");

		sb.append(this.requestId);
		sb.append(", ").append(this.vehicleName);
		sb.append(", ").append(this.postedDate);
		sb.append(", ").append(this.contactName);
		sb.append(", ").append(this.departmentAgency);
		sb.append(", ").append(this.subTier);
		sb.append(", ").append(this.dueDate);
		sb.append(", ").append(this.requestTitle);
		sb.append(", ").append(this.createdAt);
		sb.append(", ").append(this.searchVector);
		sb.append(", ").append(this.contractVehicle);

		sb.append(")");
		return sb.toString();
	}
}

/*
 * Holds one record of tender filter settings for a workspace: value bounds, several string-array
 * filter lists, a jOOQ JSONB value and who last changed it and when. An instance starts empty and
 * is filled through setters, or is built from all fifteen values at once, or copies another
 * instance. equals, hashCode and toString visit the same fifteen fields in the same order. They
 * compare and print arrays by their contents, so two holders whose arrays hold equal elements in
 * the same order count as equal and hash alike.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;
import java.util.Arrays;

import org.jooq.JSONB;

public class OrganisationUkTender implements Serializable {

	/**
	 * A fixed serialization id, so Java serialization does not derive one from the class shape;
	 * field changes must be checked against stored serialized forms by hand.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed rather than int, so "not set" is a null; equals and hashCode give null its own branch
	 * instead of calling methods on it.
	 */
	private Integer workspaceId;
	/**
	 * Every array field is stored by reference: constructors, getters and setters pass the same
	 * array object through. Writing an element through any holder or caller changes what all
	 * sharers see, and changes their equals and hashCode results.
	 */
	private String[] contractingAuthorities;
	private String[] cpvCodes;
	private String[] noticeTypes;
	private String[] suitabilities;
	/**
	 * Either bound may be null, and nothing in this class checks that the minimum does not exceed
	 * the maximum.
	 */
	private Integer estimatedValueMin;
	private Integer estimatedValueMax;
	private String[] deliveryRegions;
	private String[] localities;
	private String[] countries;
	private String[] buyerTypes;
	private String[] procedureTypes;
	/**
	 * Compared, hashed and printed through JSONB's own equals, hashCode and toString, not element
	 * by element.
	 */
	private JSONB enabledFields;
	/**
	 * OffsetDateTime.equals compares both the local date-time and the offset, so the same instant
	 * at two different offsets makes two holders unequal.
	 */
	private OffsetDateTime lastUpdated;
	private String updatedBy;

	/**
	 * All fields stay null until set, and equals treats two such empty holders as equal.
	 */
	public OrganisationUkTender() {
	}

	/**
	 * Shallow copy: arrays, JSONB and the timestamp are shared with the source, not duplicated. A
	 * null argument throws NullPointerException on the first field read.
	 */
	public OrganisationUkTender(
			OrganisationUkTender value
	) {
		this.workspaceId = value.workspaceId;
		this.contractingAuthorities = value.contractingAuthorities;
		this.cpvCodes = value.cpvCodes;
		this.noticeTypes = value.noticeTypes;
		this.suitabilities = value.suitabilities;
		this.estimatedValueMin = value.estimatedValueMin;
		this.estimatedValueMax = value.estimatedValueMax;
		this.deliveryRegions = value.deliveryRegions;
		this.localities = value.localities;
		this.countries = value.countries;
		this.buyerTypes = value.buyerTypes;
		this.procedureTypes = value.procedureTypes;
		this.enabledFields = value.enabledFields;
		this.lastUpdated = value.lastUpdated;
		this.updatedBy = value.updatedBy;
	}

	/**
	 * The parameters follow the field order that toString prints, so a printed record can be read
	 * back against this list.
	 */
	public OrganisationUkTender(
			Integer workspaceId,
			String[] contractingAuthorities,
			String[] cpvCodes,
			String[] noticeTypes,
			String[] suitabilities,
			Integer estimatedValueMin,
			Integer estimatedValueMax,
			String[] deliveryRegions,
			String[] localities,
			String[] countries,
			String[] buyerTypes,
			String[] procedureTypes,
			JSONB enabledFields,
			OffsetDateTime lastUpdated,
			String updatedBy
	) {
		this.workspaceId = workspaceId;
		this.contractingAuthorities = contractingAuthorities;
		this.cpvCodes = cpvCodes;
		this.noticeTypes = noticeTypes;
		this.suitabilities = suitabilities;
		this.estimatedValueMin = estimatedValueMin;
		this.estimatedValueMax = estimatedValueMax;
		this.deliveryRegions = deliveryRegions;
		this.localities = localities;
		this.countries = countries;
		this.buyerTypes = buyerTypes;
		this.procedureTypes = procedureTypes;
		this.enabledFields = enabledFields;
		this.lastUpdated = lastUpdated;
		this.updatedBy = updatedBy;
	}

	public Integer getWorkspaceId() {
		return this.workspaceId;
	}

	public void setWorkspaceId(Integer workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String[] getContractingAuthorities() {
		return this.contractingAuthorities;
	}

	public void setContractingAuthorities(String[] contractingAuthorities) {
		this.contractingAuthorities = contractingAuthorities;
	}

	public String[] getCpvCodes() {
		return this.cpvCodes;
	}

	public void setCpvCodes(String[] cpvCodes) {
		this.cpvCodes = cpvCodes;
	}

	public String[] getNoticeTypes() {
		return this.noticeTypes;
	}

	public void setNoticeTypes(String[] noticeTypes) {
		this.noticeTypes = noticeTypes;
	}

	public String[] getSuitabilities() {
		return this.suitabilities;
	}

	public void setSuitabilities(String[] suitabilities) {
		this.suitabilities = suitabilities;
	}

	public Integer getEstimatedValueMin() {
		return this.estimatedValueMin;
	}

	public void setEstimatedValueMin(Integer estimatedValueMin) {
		this.estimatedValueMin = estimatedValueMin;
	}

	public Integer getEstimatedValueMax() {
		return this.estimatedValueMax;
	}

	public void setEstimatedValueMax(Integer estimatedValueMax) {
		this.estimatedValueMax = estimatedValueMax;
	}

	public String[] getDeliveryRegions() {
		return this.deliveryRegions;
	}

	public void setDeliveryRegions(String[] deliveryRegions) {
		this.deliveryRegions = deliveryRegions;
	}

	public String[] getLocalities() {
		return this.localities;
	}

	public void setLocalities(String[] localities) {
		this.localities = localities;
	}

	public String[] getCountries() {
		return this.countries;
	}

	public void setCountries(String[] countries) {
		this.countries = countries;
	}

	public String[] getBuyerTypes() {
		return this.buyerTypes;
	}

	public void setBuyerTypes(String[] buyerTypes) {
		this.buyerTypes = buyerTypes;
	}

	public String[] getProcedureTypes() {
		return this.procedureTypes;
	}

	public void setProcedureTypes(String[] procedureTypes) {
		this.procedureTypes = procedureTypes;
	}

	public JSONB getEnabledFields() {
		return this.enabledFields;
	}

	public void setEnabledFields(JSONB enabledFields) {
		this.enabledFields = enabledFields;
	}

	public OffsetDateTime getLastUpdated() {
		return this.lastUpdated;
	}

	public void setLastUpdated(OffsetDateTime lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getUpdatedBy() {
		return this.updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	/**
	 * Walks the fields in declaration order and returns false at the first difference. For each
	 * field, null equals only null, and arrays are compared with Arrays.deepEquals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so an instance of any subclass never equals an
		// instance of this class, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		final OrganisationUkTender other = (OrganisationUkTender) obj;
		if (this.workspaceId == null) {
			if (other.workspaceId != null)
				return false;
		}
		else if (!this.workspaceId.equals(other.workspaceId))
			return false;
		// deepEquals compares element by element in order. For example, {"a","b"} equals a
		// separate array {"a","b"} but not {"b","a"}, and two empty arrays are equal while an
		// empty array and null are not.
		if (this.contractingAuthorities == null) {
			if (other.contractingAuthorities != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.contractingAuthorities, other.contractingAuthorities))
			return false;
		if (this.cpvCodes == null) {
			if (other.cpvCodes != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.cpvCodes, other.cpvCodes))
			return false;
		if (this.noticeTypes == null) {
			if (other.noticeTypes != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.noticeTypes, other.noticeTypes))
			return false;
		if (this.suitabilities == null) {
			if (other.suitabilities != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.suitabilities, other.suitabilities))
			return false;
		if (this.estimatedValueMin == null) {
			if (other.estimatedValueMin != null)
				return false;
		}
		else if (!this.estimatedValueMin.equals(other.estimatedValueMin))
			return false;
		if (this.estimatedValueMax == null) {
			if (other.estimatedValueMax != null)
				return false;
		}
		else if (!this.estimatedValueMax.equals(other.estimatedValueMax))
			return false;
		if (this.deliveryRegions == null) {
			if (other.deliveryRegions != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.deliveryRegions, other.deliveryRegions))
			return false;
		if (this.localities == null) {
			if (other.localities != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.localities, other.localities))
			return false;
		if (this.countries == null) {
			if (other.countries != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.countries, other.countries))
			return false;
		if (this.buyerTypes == null) {
			if (other.buyerTypes != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.buyerTypes, other.buyerTypes))
			return false;
		if (this.procedureTypes == null) {
			if (other.procedureTypes != null)
				return false;
		}
		else if (!Arrays.deepEquals(this.procedureTypes, other.procedureTypes))
			return false;
		if (this.enabledFields == null) {
			if (other.enabledFields != null)
				return false;
		}
		else if (!this.enabledFields.equals(other.enabledFields))
			return false;
		if (this.lastUpdated == null) {
			if (other.lastUpdated != null)
				return false;
		}
		else if (!this.lastUpdated.equals(other.lastUpdated))
			return false;
		if (this.updatedBy == null) {
			if (other.updatedBy != null)
				return false;
		}
		else if (!this.updatedBy.equals(other.updatedBy))
			return false;
		return true;
	}

	/**
	 * Starts at 1 and, for each field in turn, multiplies by 31 and adds that field's hash, with
	 * null adding 0. For example, with workspaceId 7 and everything else null, the first step
	 * gives 31*1+7 = 38, and each later field multiplies by 31 again. Overflow simply wraps in int
	 * arithmetic.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
		// Arrays.deepHashCode hashes by content, matching the deepEquals test above, so holders
		// that are equal by contents also hash the same.
		result = prime * result + ((this.contractingAuthorities == null) ? 0 : Arrays.deepHashCode(this.contractingAuthorities));
		result = prime * result + ((this.cpvCodes == null) ? 0 : Arrays.deepHashCode(this.cpvCodes));
		result = prime * result + ((this.noticeTypes == null) ? 0 : Arrays.deepHashCode(this.noticeTypes));
		result = prime * result + ((this.suitabilities == null) ? 0 : Arrays.deepHashCode(this.suitabilities));
		result = prime * result + ((this.estimatedValueMin == null) ? 0 : this.estimatedValueMin.hashCode());
		result = prime * result + ((this.estimatedValueMax == null) ? 0 : this.estimatedValueMax.hashCode());
		result = prime * result + ((this.deliveryRegions == null) ? 0 : Arrays.deepHashCode(this.deliveryRegions));
		result = prime * result + ((this.localities == null) ? 0 : Arrays.deepHashCode(this.localities));
		result = prime * result + ((this.countries == null) ? 0 : Arrays.deepHashCode(this.countries));
		result = prime * result + ((this.buyerTypes == null) ? 0 : Arrays.deepHashCode(this.buyerTypes));
		result = prime * result + ((this.procedureTypes == null) ? 0 : Arrays.deepHashCode(this.procedureTypes));
		result = prime * result + ((this.enabledFields == null) ? 0 : this.enabledFields.hashCode());
		result = prime * result + ((this.lastUpdated == null) ? 0 : this.lastUpdated.hashCode());
		result = prime * result + ((this.updatedBy == null) ? 0 : this.updatedBy.hashCode());
		return result;
	}

	/**
	 * Prints the values only, without field names, in declaration order and separated by ", ".
	 * With workspaceId 7 and all else null the output begins "OrganisationUkTender (7, null,
	 * null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OrganisationUkTender (");

		sb.append(workspaceId);
		// Arrays.deepToString prints a null array as "null" and an empty one as "[]", so these two
		// cases stay distinguishable in the output.
		sb.append(", ").append(Arrays.deepToString(contractingAuthorities));
		sb.append(", ").append(Arrays.deepToString(cpvCodes));
		sb.append(", ").append(Arrays.deepToString(noticeTypes));
		sb.append(", ").append(Arrays.deepToString(suitabilities));
		sb.append(", ").append(estimatedValueMin);
		sb.append(", ").append(estimatedValueMax);
		sb.append(", ").append(Arrays.deepToString(deliveryRegions));
		sb.append(", ").append(Arrays.deepToString(localities));
		sb.append(", ").append(Arrays.deepToString(countries));
		sb.append(", ").append(Arrays.deepToString(buyerTypes));
		sb.append(", ").append(Arrays.deepToString(procedureTypes));
		// StringBuilder.append(Object) writes "null" for a null reference and otherwise calls the
		// value's toString.
		sb.append(", ").append(enabledFields);
		sb.append(", ").append(lastUpdated);
		sb.append(", ").append(updatedBy);

		sb.append(")");
		return sb.toString();
	}
}

/*
 * Holds one row of per-workspace filter settings as a mutable bean: a workspace id, seven
 * string-array lists, a JSONB value, a last-update timestamp and an updater name. The constructors
 * and setters only store references, and the getters hand back the same objects. equals, hashCode
 * and toString walk the eleven fields in declaration order and compare, hash or print the arrays
 * by their contents. Arrays are shared rather than copied, so a caller who changes an array's
 * elements changes this object's equality and hash as well.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;
import java.util.Arrays;

import org.jooq.JSONB;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OrganisationEbuy implements Serializable {

	// The serialization id stays 1 whatever fields are added or removed, so Java serialization
	// never rejects an older stream because of the id.
	private static final long serialVersionUID = 1L;

	// Boxed, so it may be null; equals and hashCode treat a null id as a value of its own and
	// never dereference it.
	private Integer        workspaceId;
	// A null array and an empty array are different states here: equals finds them unequal, and
	// toString prints "null" for one and "[]" for the other.
	private String[]       agencies;
	private String[]       contractVehicles;
	private String[]       contractTypes;
	private String[]       naicsCodes;
	private String[]       categories;
	private String[]       subAgencies;
	private String[]       deliveries;
	private JSONB          enabledFields;
	// OffsetDateTime.equals compares the local date-time and the offset, so two values for the
	// same instant written with different offsets make two rows unequal.
	private OffsetDateTime lastUpdated;
	private String         updatedBy;

	public OrganisationEbuy() {}

	// Copies references field by field, so the copy and value share the same arrays and JSONB
	// object, and a write into an array through either one shows in both. A null value throws
	// NullPointerException on the first field access.
	public OrganisationEbuy(OrganisationEbuy value) {
		this.workspaceId = value.workspaceId;
		this.agencies = value.agencies;
		this.contractVehicles = value.contractVehicles;
		this.contractTypes = value.contractTypes;
		this.naicsCodes = value.naicsCodes;
		this.categories = value.categories;
		this.subAgencies = value.subAgencies;
		this.deliveries = value.deliveries;
		this.enabledFields = value.enabledFields;
		this.lastUpdated = value.lastUpdated;
		this.updatedBy = value.updatedBy;
	}

	// Parameters follow the field order. Each array is kept as the caller passed it, so the caller
	// must not reuse it afterwards if this object is to stay stable.
	public OrganisationEbuy(
		Integer        workspaceId,
		String[]       agencies,
		String[]       contractVehicles,
		String[]       contractTypes,
		String[]       naicsCodes,
		String[]       categories,
		String[]       subAgencies,
		String[]       deliveries,
		JSONB          enabledFields,
		OffsetDateTime lastUpdated,
		String         updatedBy
	) {
		this.workspaceId = workspaceId;
		this.agencies = agencies;
		this.contractVehicles = contractVehicles;
		this.contractTypes = contractTypes;
		this.naicsCodes = naicsCodes;
		this.categories = categories;
		this.subAgencies = subAgencies;
		this.deliveries = deliveries;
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

	// Returns the stored array itself, not a copy; setting an element changes this object's equals
	// and hashCode result.
	public String[] getAgencies() {
		return this.agencies;
	}

	public void setAgencies(String[] agencies) {
		this.agencies = agencies;
	}

	public String[] getContractVehicles() {
		return this.contractVehicles;
	}

	public void setContractVehicles(String[] contractVehicles) {
		this.contractVehicles = contractVehicles;
	}

	public String[] getContractTypes() {
		return this.contractTypes;
	}

	public void setContractTypes(String[] contractTypes) {
		this.contractTypes = contractTypes;
	}

	public String[] getNaicsCodes() {
		return this.naicsCodes;
	}

	public void setNaicsCodes(String[] naicsCodes) {
		this.naicsCodes = naicsCodes;
	}

	public String[] getCategories() {
		return this.categories;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public String[] getSubAgencies() {
		return this.subAgencies;
	}

	public void setSubAgencies(String[] subAgencies) {
		this.subAgencies = subAgencies;
	}

	public String[] getDeliveries() {
		return this.deliveries;
	}

	public void setDeliveries(String[] deliveries) {
		this.deliveries = deliveries;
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

	// Two objects are equal only if every one of the eleven fields matches. For each field, null
	// matches only null.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
		// instance of this class.
		if (getClass() != obj.getClass())
			return false;
		final OrganisationEbuy other = (OrganisationEbuy) obj;
		if (workspaceId == null) {
			if (other.workspaceId != null)
				return false;
		}
		else if (!workspaceId.equals(other.workspaceId))
			return false;
		// Arrays compare element by element and in order. For example, {"A","B"} equals a separate
		// {"A","B"} array but not {"B","A"}.
		if (agencies == null) {
			if (other.agencies != null)
				return false;
		}
		else if (!Arrays.deepEquals(agencies, other.agencies))
			return false;
		if (contractVehicles == null) {
			if (other.contractVehicles != null)
				return false;
		}
		else if (!Arrays.deepEquals(contractVehicles, other.contractVehicles))
			return false;
		if (contractTypes == null) {
			if (other.contractTypes != null)
				return false;
		}
		else if (!Arrays.deepEquals(contractTypes, other.contractTypes))
			return false;
		if (naicsCodes == null) {
			if (other.naicsCodes != null)
				return false;
		}
		else if (!Arrays.deepEquals(naicsCodes, other.naicsCodes))
			return false;
		if (categories == null) {
			if (other.categories != null)
				return false;
		}
		else if (!Arrays.deepEquals(categories, other.categories))
			return false;
		if (subAgencies == null) {
			if (other.subAgencies != null)
				return false;
		}
		else if (!Arrays.deepEquals(subAgencies, other.subAgencies))
			return false;
		if (deliveries == null) {
			if (other.deliveries != null)
				return false;
		}
		else if (!Arrays.deepEquals(deliveries, other.deliveries))
			return false;
		if (enabledFields == null) {
			if (other.enabledFields != null)
				return false;
		}
		else if (!enabledFields.equals(other.enabledFields))
			return false;
		if (lastUpdated == null) {
			if (other.lastUpdated != null)
				return false;
		}
		else if (!lastUpdated.equals(other.lastUpdated))
			return false;
		if (updatedBy == null) {
			if (other.updatedBy != null)
				return false;
		}
		else if (!updatedBy.equals(other.updatedBy))
			return false;
		return true;
	}

	// Uses the same fields and the same deep array handling as equals, so equal objects always
	// produce equal hashes.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies by 31 and adds the field hash, with 0 for null. For example,
		// workspaceId 5 gives 31*1+5=36 here, and that value is then multiplied by 31 ten more
		// times. int overflow wraps silently.
		result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
		result = prime * result + ((this.agencies == null) ? 0 : Arrays.deepHashCode(this.agencies));
		result = prime * result + ((this.contractVehicles == null) ? 0 : Arrays.deepHashCode(this.contractVehicles));
		result = prime * result + ((this.contractTypes == null) ? 0 : Arrays.deepHashCode(this.contractTypes));
		result = prime * result + ((this.naicsCodes == null) ? 0 : Arrays.deepHashCode(this.naicsCodes));
		result = prime * result + ((this.categories == null) ? 0 : Arrays.deepHashCode(this.categories));
		result = prime * result + ((this.subAgencies == null) ? 0 : Arrays.deepHashCode(this.subAgencies));
		result = prime * result + ((this.deliveries == null) ? 0 : Arrays.deepHashCode(this.deliveries));
		result = prime * result + ((this.enabledFields == null) ? 0 : this.enabledFields.hashCode());
		result = prime * result + ((this.lastUpdated == null) ? 0 : this.lastUpdated.hashCode());
		result = prime * result + ((this.updatedBy == null) ? 0 : this.updatedBy.hashCode());
		return result;
	}

	// Prints the values without field names, in declaration order. For example: "OrganisationEbuy
	// (7, [A, B], null, ...)".
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OrganisationEbuy (");

		sb.append(workspaceId);
		// deepToString prints a null array as "null", so toString never throws on unset fields.
		sb.append(", ").append(Arrays.deepToString(agencies));
		sb.append(", ").append(Arrays.deepToString(contractVehicles));
		sb.append(", ").append(Arrays.deepToString(contractTypes));
		sb.append(", ").append(Arrays.deepToString(naicsCodes));
		sb.append(", ").append(Arrays.deepToString(categories));
		sb.append(", ").append(Arrays.deepToString(subAgencies));
		sb.append(", ").append(Arrays.deepToString(deliveries));
		sb.append(", ").append(enabledFields);
		sb.append(", ").append(lastUpdated);
		sb.append(", ").append(updatedBy);

		sb.append(")");
		return sb.toString();
	}
}

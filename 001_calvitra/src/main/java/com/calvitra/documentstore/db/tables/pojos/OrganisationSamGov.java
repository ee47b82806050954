/*
 * Holds one row of per-workspace search settings as a mutable bean: a workspace id, seven
 * string-array lists, two single strings, a JSONB value, a last-update timestamp and an updater
 * name. Its constructors and accessors store and return references without copying. equals,
 * hashCode and toString cover all thirteen fields in declaration order and treat the arrays by
 * content. Because the arrays are shared, changing an array's elements after the object has been
 * put in a hash-based set or map can make the object impossible to find there.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;
import java.util.Arrays;

import org.jooq.JSONB;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OrganisationSamGov implements Serializable {

	// The fixed id of 1 means Java serialization accepts streams written before any change to the
	// field set, with no id mismatch.
	private static final long serialVersionUID = 1L;

	// Nullable; a null id compares equal only to another null id and adds 0 to the hash.
	private Integer        workspaceId;
	// All seven array fields are kept as given. A null array differs from an empty one in equals
	// and in toString output ("null" versus "[]").
	private String[]       departmentAgencies;
	private String[]       naicsCodes;
	private String[]       classificationCodes;
	private String[]       types;
	private String[]       setAsideCodes;
	private String[]       subTiers;
	private String[]       offices;
	// A single string, unlike the array fields, compared with String.equals, so the match is exact
	// and case-sensitive. The same holds for officeLocation.
	private String         pop;
	private String         officeLocation;
	private JSONB          enabledFields;
	// Equality uses OffsetDateTime.equals, which also requires the same offset, not just the same
	// instant.
	private OffsetDateTime lastUpdated;
	private String         updatedBy;

	public OrganisationSamGov() {}

	// Takes over value's references directly, so both objects share the arrays and the JSONB. A
	// null value fails with NullPointerException.
	public OrganisationSamGov(OrganisationSamGov value) {
		this.workspaceId = value.workspaceId;
		this.departmentAgencies = value.departmentAgencies;
		this.naicsCodes = value.naicsCodes;
		this.classificationCodes = value.classificationCodes;
		this.types = value.types;
		this.setAsideCodes = value.setAsideCodes;
		this.subTiers = value.subTiers;
		this.offices = value.offices;
		this.pop = value.pop;
		this.officeLocation = value.officeLocation;
		this.enabledFields = value.enabledFields;
		this.lastUpdated = value.lastUpdated;
		this.updatedBy = value.updatedBy;
	}

	// Parameter order matches field order; swapping two String[] arguments compiles but stores
	// them in the wrong fields.
	public OrganisationSamGov(
		Integer        workspaceId,
		String[]       departmentAgencies,
		String[]       naicsCodes,
		String[]       classificationCodes,
		String[]       types,
		String[]       setAsideCodes,
		String[]       subTiers,
		String[]       offices,
		String         pop,
		String         officeLocation,
		JSONB          enabledFields,
		OffsetDateTime lastUpdated,
		String         updatedBy
	) {
		this.workspaceId = workspaceId;
		this.departmentAgencies = departmentAgencies;
		this.naicsCodes = naicsCodes;
		this.classificationCodes = classificationCodes;
		this.types = types;
		this.setAsideCodes = setAsideCodes;
		this.subTiers = subTiers;
		this.offices = offices;
		this.pop = pop;
		this.officeLocation = officeLocation;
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

	// Hands out the internal array; writing into it changes this object's state and its hash.
	public String[] getDepartmentAgencies() {
		return this.departmentAgencies;
	}

	// Stores the caller's array without copying; later changes to that array by the caller show up
	// here.
	public void setDepartmentAgencies(String[] departmentAgencies) {
		this.departmentAgencies = departmentAgencies;
	}

	public String[] getNaicsCodes() {
		return this.naicsCodes;
	}

	public void setNaicsCodes(String[] naicsCodes) {
		this.naicsCodes = naicsCodes;
	}

	public String[] getClassificationCodes() {
		return this.classificationCodes;
	}

	public void setClassificationCodes(String[] classificationCodes) {
		this.classificationCodes = classificationCodes;
	}

	public String[] getTypes() {
		return this.types;
	}

	public void setTypes(String[] types) {
		this.types = types;
	}

	public String[] getSetAsideCodes() {
		return this.setAsideCodes;
	}

	public void setSetAsideCodes(String[] setAsideCodes) {
		this.setAsideCodes = setAsideCodes;
	}

	public String[] getSubTiers() {
		return this.subTiers;
	}

	public void setSubTiers(String[] subTiers) {
		this.subTiers = subTiers;
	}

	public String[] getOffices() {
		return this.offices;
	}

	public void setOffices(String[] offices) {
		this.offices = offices;
	}

	public String getPop() {
		return this.pop;
	}

	public void setPop(String pop) {
		this.pop = pop;
	}

	public String getOfficeLocation() {
		return this.officeLocation;
	}

	public void setOfficeLocation(String officeLocation) {
		this.officeLocation = officeLocation;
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

	// Returns false as soon as one field differs, checking fields in declaration order. Two
	// objects match only if all thirteen fields match, with null matching only null.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass equality means a subclass instance is never equal to a plain instance, even
		// when every field matches.
		if (getClass() != obj.getClass())
			return false;
		final OrganisationSamGov other = (OrganisationSamGov) obj;
		if (workspaceId == null) {
			if (other.workspaceId != null)
				return false;
		}
		else if (!workspaceId.equals(other.workspaceId))
			return false;
		// deepEquals compares length and each element in order: {"X"} equals a separate {"X"}, but
		// {"X","Y"} does not equal {"Y","X"}.
		if (departmentAgencies == null) {
			if (other.departmentAgencies != null)
				return false;
		}
		else if (!Arrays.deepEquals(departmentAgencies, other.departmentAgencies))
			return false;
		if (naicsCodes == null) {
			if (other.naicsCodes != null)
				return false;
		}
		else if (!Arrays.deepEquals(naicsCodes, other.naicsCodes))
			return false;
		if (classificationCodes == null) {
			if (other.classificationCodes != null)
				return false;
		}
		else if (!Arrays.deepEquals(classificationCodes, other.classificationCodes))
			return false;
		if (types == null) {
			if (other.types != null)
				return false;
		}
		else if (!Arrays.deepEquals(types, other.types))
			return false;
		if (setAsideCodes == null) {
			if (other.setAsideCodes != null)
				return false;
		}
		else if (!Arrays.deepEquals(setAsideCodes, other.setAsideCodes))
			return false;
		if (subTiers == null) {
			if (other.subTiers != null)
				return false;
		}
		else if (!Arrays.deepEquals(subTiers, other.subTiers))
			return false;
		if (offices == null) {
			if (other.offices != null)
				return false;
		}
		else if (!Arrays.deepEquals(offices, other.offices))
			return false;
		// Compared exactly, since equals is called directly on the string; " a" and "a" are
		// different values.
		if (pop == null) {
			if (other.pop != null)
				return false;
		}
		else if (!pop.equals(other.pop))
			return false;
		if (officeLocation == null) {
			if (other.officeLocation != null)
				return false;
		}
		else if (!officeLocation.equals(other.officeLocation))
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

	// Built from the same thirteen fields with the same deep array handling as equals, which keeps
	// equal objects hashing alike.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each line computes result = 31*result + fieldHash, with 0 for a null field. Starting
		// from 1 with workspaceId 2 gives 33, which then goes through twelve more steps. int
		// overflow wraps silently.
		result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
		result = prime * result + ((this.departmentAgencies == null) ? 0 : Arrays.deepHashCode(this.departmentAgencies));
		result = prime * result + ((this.naicsCodes == null) ? 0 : Arrays.deepHashCode(this.naicsCodes));
		result = prime * result + ((this.classificationCodes == null) ? 0 : Arrays.deepHashCode(this.classificationCodes));
		result = prime * result + ((this.types == null) ? 0 : Arrays.deepHashCode(this.types));
		result = prime * result + ((this.setAsideCodes == null) ? 0 : Arrays.deepHashCode(this.setAsideCodes));
		result = prime * result + ((this.subTiers == null) ? 0 : Arrays.deepHashCode(this.subTiers));
		result = prime * result + ((this.offices == null) ? 0 : Arrays.deepHashCode(this.offices));
		result = prime * result + ((this.pop == null) ? 0 : this.pop.hashCode());
		result = prime * result + ((this.officeLocation == null) ? 0 : this.officeLocation.hashCode());
		result = prime * result + ((this.enabledFields == null) ? 0 : this.enabledFields.hashCode());
		result = prime * result + ((this.lastUpdated == null) ? 0 : this.lastUpdated.hashCode());
		result = prime * result + ((this.updatedBy == null) ? 0 : this.updatedBy.hashCode());
		return result;
	}

	// Lists values only, separated by ", ", in declaration order. For example: "OrganisationSamGov
	// (3, [A], null, ...)".
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OrganisationSamGov (");

		sb.append(workspaceId);
		// deepToString shows array contents rather than the array identity, and prints "null" for
		// an unset array.
		sb.append(", ").append(Arrays.deepToString(departmentAgencies));
		sb.append(", ").append(Arrays.deepToString(naicsCodes));
		sb.append(", ").append(Arrays.deepToString(classificationCodes));
		sb.append(", ").append(Arrays.deepToString(types));
		sb.append(", ").append(Arrays.deepToString(setAsideCodes));
		sb.append(", ").append(Arrays.deepToString(subTiers));
		sb.append(", ").append(Arrays.deepToString(offices));
		// StringBuilder.append writes "null" for a null string, so unset fields never cause an
		// exception here.
		sb.append(", ").append(pop);
		sb.append(", ").append(officeLocation);
		sb.append(", ").append(enabledFields);
		sb.append(", ").append(lastUpdated);
		sb.append(", ").append(updatedBy);

		sb.append(")");
		return sb.toString();
	}
}

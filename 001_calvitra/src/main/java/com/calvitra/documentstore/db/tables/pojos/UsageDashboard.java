/*
 * Holds one row of usage figures: a workspace name and id, a user name, a last-seen date and
 * sixteen Long counters of user actions. An instance is filled in one of three ways: the
 * no-argument constructor followed by setters, the all-fields constructor, or a copy of another
 * instance. The getters return the stored values unchanged. equals, hashCode and toString each
 * walk all twenty fields in declaration order, so two instances are equal only when every field
 * matches, with null matching only null. No member checks, defaults or totals any value.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Silences compiler warnings for the whole class; "all" already covers the other two names.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UsageDashboard implements Serializable {

	// Java serialization checks this value when reading a stream; while it stays 1, a stream
	// written before a field was added still deserializes, and the added field is left null.
	private static final long serialVersionUID = 1L;

	// Every field is a boxed type, so each may be null, and null stays distinct from an empty
	// string or from zero.
	private String workspaceName;
	private Integer workspaceId;
	private String userName;
	// LocalDate carries a calendar date with no time of day or zone.
	private LocalDate lastSeen;
	// The sixteen counters from here down are Long; equals treats a null counter as different from
	// 0L, so code reading them must decide how to handle null.
	private Long signIns;
	private Long filesUploaded;
	private Long numDocsCompared;
	private Long numExcelCompared;
	private Long simpleShred;
	private Long categoryShred;
	private Long acronymReports;
	private Long annotatedDocsGen;
	private Long dictionarySearchExport;
	private Long discoveryExport;
	private Long readPdfExport;
	private Long readExcelExport;
	private Long dictionaryCreated;
	private Long dictionaryEdited;
	private Long createdDiscoverySnapshots;
	private Long deletedDiscoverySnapshots;

	// Leaves every field null until setters are called.
	public UsageDashboard() {}

	// Copies each field reference from value; the shared objects are immutable JDK types, so a
	// later setter call on either instance does not affect the other. A null value throws
	// NullPointerException at the first field read.
	public UsageDashboard(UsageDashboard value) {
		this.workspaceName = value.workspaceName;
		this.workspaceId = value.workspaceId;
		this.userName = value.userName;
		this.lastSeen = value.lastSeen;
		this.signIns = value.signIns;
		this.filesUploaded = value.filesUploaded;
		this.numDocsCompared = value.numDocsCompared;
		this.numExcelCompared = value.numExcelCompared;
		this.simpleShred = value.simpleShred;
		this.categoryShred = value.categoryShred;
		this.acronymReports = value.acronymReports;
		this.annotatedDocsGen = value.annotatedDocsGen;
		this.dictionarySearchExport = value.dictionarySearchExport;
		this.discoveryExport = value.discoveryExport;
		this.readPdfExport = value.readPdfExport;
		this.readExcelExport = value.readExcelExport;
		this.dictionaryCreated = value.dictionaryCreated;
		this.dictionaryEdited = value.dictionaryEdited;
		this.createdDiscoverySnapshots = value.createdDiscoverySnapshots;
		this.deletedDiscoverySnapshots = value.deletedDiscoverySnapshots;
	}

	// Arguments map to fields strictly by position, in field declaration order; the Long
	// parameters are adjacent and of one type, so swapping two of them still compiles and stores
	// counts in the wrong fields.
	public UsageDashboard(
		String workspaceName,
		Integer workspaceId,
		String userName,
		LocalDate lastSeen,
		Long signIns,
		Long filesUploaded,
		Long numDocsCompared,
		Long numExcelCompared,
		Long simpleShred,
		Long categoryShred,
		Long acronymReports,
		Long annotatedDocsGen,
		Long dictionarySearchExport,
		Long discoveryExport,
		Long readPdfExport,
		Long readExcelExport,
		Long dictionaryCreated,
		Long dictionaryEdited,
		Long createdDiscoverySnapshots,
		Long deletedDiscoverySnapshots
	) {
		this.workspaceName = workspaceName;
		this.workspaceId = workspaceId;
		this.userName = userName;
		this.lastSeen = lastSeen;
		this.signIns = signIns;
		this.filesUploaded = filesUploaded;
		this.numDocsCompared = numDocsCompared;
		this.numExcelCompared = numExcelCompared;
		this.simpleShred = simpleShred;
		this.categoryShred = categoryShred;
		this.acronymReports = acronymReports;
		this.annotatedDocsGen = annotatedDocsGen;
		this.dictionarySearchExport = dictionarySearchExport;
		this.discoveryExport = discoveryExport;
		this.readPdfExport = readPdfExport;
		this.readExcelExport = readExcelExport;
		this.dictionaryCreated = dictionaryCreated;
		this.dictionaryEdited = dictionaryEdited;
		this.createdDiscoverySnapshots = createdDiscoverySnapshots;
		this.deletedDiscoverySnapshots = deletedDiscoverySnapshots;
	}

	// This getter and every getter and setter below return or store the field as is, with no
	// copying, range check or null check, so a negative or null counter is accepted.
	public String getWorkspaceName() {
		return this.workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public Integer getWorkspaceId() {
		return this.workspaceId;
	}

	public void setWorkspaceId(Integer workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public LocalDate getLastSeen() {
		return this.lastSeen;
	}

	public void setLastSeen(LocalDate lastSeen) {
		this.lastSeen = lastSeen;
	}

	public Long getSignIns() {
		return this.signIns;
	}

	public void setSignIns(Long signIns) {
		this.signIns = signIns;
	}

	public Long getFilesUploaded() {
		return this.filesUploaded;
	}

	public void setFilesUploaded(Long filesUploaded) {
		this.filesUploaded = filesUploaded;
	}

	public Long getNumDocsCompared() {
		return this.numDocsCompared;
	}

	public void setNumDocsCompared(Long numDocsCompared) {
		this.numDocsCompared = numDocsCompared;
	}

	public Long getNumExcelCompared() {
		return this.numExcelCompared;
	}

	public void setNumExcelCompared(Long numExcelCompared) {
		this.numExcelCompared = numExcelCompared;
	}

	public Long getSimpleShred() {
		return this.simpleShred;
	}

	public void setSimpleShred(Long simpleShred) {
		this.simpleShred = simpleShred;
	}

	public Long getCategoryShred() {
		return this.categoryShred;
	}

	public void setCategoryShred(Long categoryShred) {
		this.categoryShred = categoryShred;
	}

	public Long getAcronymReports() {
		return this.acronymReports;
	}

	public void setAcronymReports(Long acronymReports) {
		this.acronymReports = acronymReports;
	}

	public Long getAnnotatedDocsGen() {
		return this.annotatedDocsGen;
	}

	public void setAnnotatedDocsGen(Long annotatedDocsGen) {
		this.annotatedDocsGen = annotatedDocsGen;
	}

	public Long getDictionarySearchExport() {
		return this.dictionarySearchExport;
	}

	public void setDictionarySearchExport(Long dictionarySearchExport) {
		this.dictionarySearchExport = dictionarySearchExport;
	}

	public Long getDiscoveryExport() {
		return this.discoveryExport;
	}

	public void setDiscoveryExport(Long discoveryExport) {
		this.discoveryExport = discoveryExport;
	}

	public Long getReadPdfExport() {
		return this.readPdfExport;
	}

	public void setReadPdfExport(Long readPdfExport) {
		this.readPdfExport = readPdfExport;
	}

	public Long getReadExcelExport() {
		return this.readExcelExport;
	}

	public void setReadExcelExport(Long readExcelExport) {
		this.readExcelExport = readExcelExport;
	}

	public Long getDictionaryCreated() {
		return this.dictionaryCreated;
	}

	public void setDictionaryCreated(Long dictionaryCreated) {
		this.dictionaryCreated = dictionaryCreated;
	}

	public Long getDictionaryEdited() {
		return this.dictionaryEdited;
	}

	public void setDictionaryEdited(Long dictionaryEdited) {
		this.dictionaryEdited = dictionaryEdited;
	}

	public Long getCreatedDiscoverySnapshots() {
		return this.createdDiscoverySnapshots;
	}

	public void setCreatedDiscoverySnapshots(Long createdDiscoverySnapshots) {
		this.createdDiscoverySnapshots = createdDiscoverySnapshots;
	}

	public Long getDeletedDiscoverySnapshots() {
		return this.deletedDiscoverySnapshots;
	}

	public void setDeletedDiscoverySnapshots(Long deletedDiscoverySnapshots) {
		this.deletedDiscoverySnapshots = deletedDiscoverySnapshots;
	}

	// Returns true for the same reference, and false for null or any object whose runtime class
	// differs; it then compares the fields one by one and returns false at the first mismatch.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// UsageDashboard, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		final UsageDashboard other = (UsageDashboard) obj;
		// Each field follows the same null-safe pattern: both null counts as a match, one null
		// does not, and otherwise the field's own equals decides.
		if (this.workspaceName == null) {
			if (other.workspaceName != null)
				return false;
		}
		else if (!this.workspaceName.equals(other.workspaceName))
			return false;
		if (this.workspaceId == null) {
			if (other.workspaceId != null)
				return false;
		}
		else if (!this.workspaceId.equals(other.workspaceId))
			return false;
		if (this.userName == null) {
			if (other.userName != null)
				return false;
		}
		else if (!this.userName.equals(other.userName))
			return false;
		// LocalDate.equals compares the date value, so two separately created objects for the same
		// day match.
		if (this.lastSeen == null) {
			if (other.lastSeen != null)
				return false;
		}
		else if (!this.lastSeen.equals(other.lastSeen))
			return false;
		// Long.equals compares numeric values: 5L matches 5L held in a different object, but a
		// null signIns does not match 0L.
		if (this.signIns == null) {
			if (other.signIns != null)
				return false;
		}
		else if (!this.signIns.equals(other.signIns))
			return false;
		if (this.filesUploaded == null) {
			if (other.filesUploaded != null)
				return false;
		}
		else if (!this.filesUploaded.equals(other.filesUploaded))
			return false;
		if (this.numDocsCompared == null) {
			if (other.numDocsCompared != null)
				return false;
		}
		else if (!this.numDocsCompared.equals(other.numDocsCompared))
			return false;
		if (this.numExcelCompared == null) {
			if (other.numExcelCompared != null)
				return false;
		}
		else if (!this.numExcelCompared.equals(other.numExcelCompared))
			return false;
		if (this.simpleShred == null) {
			if (other.simpleShred != null)
				return false;
		}
		else if (!this.simpleShred.equals(other.simpleShred))
			return false;
		if (this.categoryShred == null) {
			if (other.categoryShred != null)
				return false;
		}
		else if (!this.categoryShred.equals(other.categoryShred))
			return false;
		if (this.acronymReports == null) {
			if (other.acronymReports != null)
				return false;
		}
		else if (!this.acronymReports.equals(other.acronymReports))
			return false;
		if (this.annotatedDocsGen == null) {
			if (other.annotatedDocsGen != null)
				return false;
		}
		else if (!this.annotatedDocsGen.equals(other.annotatedDocsGen))
			return false;
		if (this.dictionarySearchExport == null) {
			if (other.dictionarySearchExport != null)
				return false;
		}
		else if (!this.dictionarySearchExport.equals(other.dictionarySearchExport))
			return false;
		if (this.discoveryExport == null) {
			if (other.discoveryExport != null)
				return false;
		}
		else if (!this.discoveryExport.equals(other.discoveryExport))
			return false;
		if (this.readPdfExport == null) {
			if (other.readPdfExport != null)
				return false;
		}
		else if (!this.readPdfExport.equals(other.readPdfExport))
			return false;
		if (this.readExcelExport == null) {
			if (other.readExcelExport != null)
				return false;
		}
		else if (!this.readExcelExport.equals(other.readExcelExport))
			return false;
		if (this.dictionaryCreated == null) {
			if (other.dictionaryCreated != null)
				return false;
		}
		else if (!this.dictionaryCreated.equals(other.dictionaryCreated))
			return false;
		if (this.dictionaryEdited == null) {
			if (other.dictionaryEdited != null)
				return false;
		}
		else if (!this.dictionaryEdited.equals(other.dictionaryEdited))
			return false;
		if (this.createdDiscoverySnapshots == null) {
			if (other.createdDiscoverySnapshots != null)
				return false;
		}
		else if (!this.createdDiscoverySnapshots.equals(other.createdDiscoverySnapshots))
			return false;
		if (this.deletedDiscoverySnapshots == null) {
			if (other.deletedDiscoverySnapshots != null)
				return false;
		}
		else if (!this.deletedDiscoverySnapshots.equals(other.deletedDiscoverySnapshots))
			return false;
		// Reached only when all twenty fields matched.
		return true;
	}

	// Combines the same twenty fields as equals, so equal instances always get equal hash codes,
	// as hash-based collections require.
	@Override
	public int hashCode() {
		// Each step multiplies the running result by 31 and adds the next field's hash, with null
		// adding 0; int overflow wraps silently, which is harmless for a hash.
		final int prime = 31;
		int result = 1;
		// Field order matters: with workspaceName null this step gives 31*1+0 = 31, and with
		// workspaceId 7 the next gives 31*31+7 = 968, since Integer.hashCode is the value itself.
		result = prime * result + ((this.workspaceName == null) ? 0 : this.workspaceName.hashCode());
		result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
		result = prime * result + ((this.userName == null) ? 0 : this.userName.hashCode());
		result = prime * result + ((this.lastSeen == null) ? 0 : this.lastSeen.hashCode());
		result = prime * result + ((this.signIns == null) ? 0 : this.signIns.hashCode());
		result = prime * result + ((this.filesUploaded == null) ? 0 : this.filesUploaded.hashCode());
		result = prime * result + ((this.numDocsCompared == null) ? 0 : this.numDocsCompared.hashCode());
		result = prime * result + ((this.numExcelCompared == null) ? 0 : this.numExcelCompared.hashCode());
		result = prime * result + ((this.simpleShred == null) ? 0 : this.simpleShred.hashCode());
		result = prime * result + ((this.categoryShred == null) ? 0 : this.categoryShred.hashCode());
		result = prime * result + ((this.acronymReports == null) ? 0 : this.acronymReports.hashCode());
		result = prime * result + ((this.annotatedDocsGen == null) ? 0 : this.annotatedDocsGen.hashCode());
		result = prime * result + ((this.dictionarySearchExport == null) ? 0 : this.dictionarySearchExport.hashCode());
		result = prime * result + ((this.discoveryExport == null) ? 0 : this.discoveryExport.hashCode());
		result = prime * result + ((this.readPdfExport == null) ? 0 : this.readPdfExport.hashCode());
		result = prime * result + ((this.readExcelExport == null) ? 0 : this.readExcelExport.hashCode());
		result = prime * result + ((this.dictionaryCreated == null) ? 0 : this.dictionaryCreated.hashCode());
		result = prime * result + ((this.dictionaryEdited == null) ? 0 : this.dictionaryEdited.hashCode());
		result = prime * result + ((this.createdDiscoverySnapshots == null) ? 0 : this.createdDiscoverySnapshots.hashCode());
		// A field added to the class belongs both here and in equals; a field hashed here but not
		// compared in equals would let equal instances get different hashes.
		result = prime * result + ((this.deletedDiscoverySnapshots == null) ? 0 : this.deletedDiscoverySnapshots.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Produces "UsageDashboard (" followed by all twenty values in declaration order and a
		// closing parenthesis; null fields print as null and the date prints in ISO year-month-day
		// form.
		final StringBuilder sb = new StringBuilder("UsageDashboard (");

		// The first value gets no separator, and each later one is prefixed with ", ", which keeps
		// a trailing comma out of the output.
		sb.append(workspaceName);
		sb.append(", ").append(workspaceId);
		sb.append(", ").append(userName);
		sb.append(", ").append(lastSeen);
		sb.append(", ").append(signIns);
		sb.append(", ").append(filesUploaded);
		sb.append(", ").append(numDocsCompared);
		sb.append(", ").append(numExcelCompared);
		sb.append(", ").append(simpleShred);
		sb.append(", ").append(categoryShred);
		sb.append(", ").append(acronymReports);
		sb.append(", ").append(annotatedDocsGen);
		sb.append(", ").append(dictionarySearchExport);
		sb.append(", ").append(discoveryExport);
		sb.append(", ").append(readPdfExport);
		sb.append(", ").append(readExcelExport);
		sb.append(", ").append(dictionaryCreated);
		sb.append(", ").append(dictionaryEdited);
		sb.append(", ").append(createdDiscoverySnapshots);
		sb.append(", ").append(deletedDiscoverySnapshots);

		sb.append(")");
		return sb.toString();
	}
}

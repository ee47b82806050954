/*
 * Carries a version string, an install date and a template hash string as a mutable Serializable
 * value object. All three fields take part in equals, hashCode and toString, so two records with
 * the same version but a different date or hash are not equal.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.LocalDate;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Dbversionnumber implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;
	private LocalDate installDate;
	private String templateHash;

	public Dbversionnumber() {
	}

	// Copies the three references; String and LocalDate are immutable, so later setter calls on
	// either object do not affect the other.
	public Dbversionnumber(Dbversionnumber value) {
		this.version = value.version;
		this.installDate = value.installDate;
		this.templateHash = value.templateHash;
	}

	public Dbversionnumber(String version, LocalDate installDate, String templateHash) {
		this.version = version;
		this.installDate = installDate;
		this.templateHash = templateHash;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public LocalDate getInstallDate() {
		return this.installDate;
	}

	public void setInstallDate(LocalDate installDate) {
		this.installDate = installDate;
	}

	public String getTemplateHash() {
		return this.templateHash;
	}

	public void setTemplateHash(String templateHash) {
		this.templateHash = templateHash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Dbversionnumber other = (Dbversionnumber) obj;
		if (this.version == null) {
			if (other.version != null)
				return false;
		} else if (!this.version.equals(other.version))
			return false;
		// LocalDate.equals compares only the calendar date, which is all this type holds.
		if (this.installDate == null) {
			if (other.installDate != null)
				return false;
		} else if (!this.installDate.equals(other.installDate))
			return false;
		if (this.templateHash == null) {
			if (other.templateHash != null)
				return false;
		} else if (!this.templateHash.equals(other.templateHash))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same 31-based fold for each field, and a null in any position adds 0 at that
		// step, so an all-null instance hashes to 31*(31*(31*1+0)+0)+0 = 29791.
		result = prime * result + ((this.version == null) ? 0 : this.version.hashCode());
		result = prime * result + ((this.installDate == null) ? 0 : this.installDate.hashCode());
		result = prime * result + ((this.templateHash == null) ? 0 : this.templateHash.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Dbversionnumber (");

		// Default-constructed instances print as Dbversionnumber (null, null, null).
		sb.append(version);
		sb.append(", ").append(installDate);
		sb.append(", ").append(templateHash);

		sb.append(")");
		return sb.toString();
	}
}

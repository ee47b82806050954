/*
 * Maps each license kind to the text used in JSON and a label for display; Jackson writes the type
 * as its licenseTypeName and reads it back through fromLicenseTypeName, and toString gives the
 * same text.
 */
package com.calvitra.license.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum LicenseType {
	
	DOCS_INTERNAL("Docs - Internal", "Internal Staff"),
	DOCS_SUBSCRIPTION("Docs - Subscription", "Customer"),
	DOCS_TRIAL("Docs - Trial", "Non-paid Trial"),
	PERPETUAL("Perpetual", "Perpetual");

	private final String licenseTypeName;
	private final String displayLabel;

	private LicenseType(String licenseTypeName, String displayLabel) {
		this.licenseTypeName = licenseTypeName;
		this.displayLabel = displayLabel;
	}

	@JsonValue
	public String getLicenseTypeName() {
		return this.licenseTypeName;
	}

	public String getDisplayLabel() {
		return this.displayLabel;
	}

	/**
	 * Matches case-insensitively, so "docs - trial" yields DOCS_TRIAL; null or unmatched text
	 * throws IllegalArgumentException, so Jackson rejects the value.
	 */
	@JsonCreator
    public static LicenseType fromLicenseTypeName(String licenseTypeName) {
		if (licenseTypeName != null) {
			for(LicenseType lt: values()) {
				if( licenseTypeName.equalsIgnoreCase(lt.licenseTypeName) ) {
					return lt;
				}
			}
		}
		throw new IllegalArgumentException("No constant with text " + licenseTypeName + " found");
	}

	@Override
	public String toString() {
		return getLicenseTypeName();
	}   
		
	
}

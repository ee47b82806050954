/*
 * Holds the options chosen for one Excel export: a ShredOptions object, a maximum Word table
 * column count and an amendment-export flag, each set and read through plain accessors.
 */
package com.calvitra.report.excel.impl;

import com.calvitra.report.excel.model.dto.context.ShredOptions;

/**
 * Options related to shred that the user can select during excel export.
 */
public class ExcelExportParameters {
	private ShredOptions shredOptions;

	private int maximumWordTableColumn;

	private boolean amendmentExport;

	public ShredOptions getShredOptions() {
		return shredOptions;
	}

	public void setShredOptions(ShredOptions shredOptions) {
		this.shredOptions = shredOptions;
	}

	public int getMaximumWordTableColumn() {
		return maximumWordTableColumn;
	}

	public void setMaximumWordTableColumn(int maximumWordTableColumn) {
		this.maximumWordTableColumn = maximumWordTableColumn;
	}

	public boolean isAmendmentExport() {
		return amendmentExport;
	}

	public void setAmendmentExport(boolean amendmentExport) {
		this.amendmentExport = amendmentExport;
	}

	/**
	 * Delegates to the held ShredOptions, so setShredOptions must run first; while that field is
	 * still null this throws NullPointerException.
	 */
	public boolean isMultipleTabs() {
		return shredOptions.isMultipleTabs();
	}

	public boolean isMultipleMatrices() {
		return shredOptions.isMultipleMatrices();
	}
}

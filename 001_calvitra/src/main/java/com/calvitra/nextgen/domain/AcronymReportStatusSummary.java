package com.calvitra.nextgen.domain;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Per-status count summary across all rows in an acronym report.
 */
@NoArgsConstructor
@Getter @Setter
@ToString
@EqualsAndHashCode
public class AcronymReportStatusSummary implements Serializable {
	private static final long serialVersionUID = 5571800096808060552L;
	
	private int conflicting = 0;
	private int defined = 0;
	/**
	 * Also the catch-all for any status string that is not matched.
	 */
	private int notDefined = 0;
	private int repeated = 0;
	private int usedBefore = 0;

	/**
	 * Increments the matching status counter based on the supplied
	 * status string. Unrecognized statuses (including the empty
	 * string) fall through to {@link #notDefined}.
	 *
	 * @param status the row's status string
	 */
	public void handleRowStatus(String status) {
		// A null status throws NullPointerException here. Only exact, case-sensitive matches hit a
		// case.
		switch (status) {
			case "Conflicting definitions":
				conflicting++;
				break;
			// Defined rows carry this single-character marker rather than a text label.
			case "\u2714":
				defined++;
				break;
			case "Repeated definition":
				repeated++;
				break;
			case "Used before definition":
				usedBefore++;
				break;
			// Any other wording or casing, e.g. "repeated definition", lands here.
			default:
				notDefined++;
				break;
		}
	}
}

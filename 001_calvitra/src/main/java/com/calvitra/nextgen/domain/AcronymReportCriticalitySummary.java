package com.calvitra.nextgen.domain;

import com.calvitra.acronym.dto.AcronymCriticality;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Per-criticality count summary across all rows in an acronym report.
 */
@Getter @Setter
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class AcronymReportCriticalitySummary implements Serializable {
	private static final long serialVersionUID = 5571800096868060552L;
	
	private int high = 0;
	private int medium = 0;
	private int low = 0;
	private int ignore = 0;
	private int unmarked = 0;

	/**
	 * Increments the counter matching the supplied criticality;
	 * anything else counts as unmarked.
	 *
	 * @param criticality the row's current {@link AcronymCriticality}
	 */
	public void handleRowCriticality(AcronymCriticality criticality) {
		// A switch on a null enum throws NullPointerException, so a null criticality is not
		// counted as unmarked.
		switch (criticality) {
			case HIGH:
				high++;
				break;
			case MEDIUM:
				medium++;
				break;
			case LOW:
				low++;
				break;
			case IGNORE:
				ignore++;
				break;
			// Catches every constant other than the four named ones.
			default:
				unmarked++;
				break;
		}
	}
}

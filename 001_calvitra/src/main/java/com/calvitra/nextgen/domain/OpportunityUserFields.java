/*
 * Immutable record pairing an estimated value with an external link.
 */
package com.calvitra.nextgen.domain;

import java.math.BigDecimal;

public record OpportunityUserFields(
		BigDecimal estimatedValue,
		String externalLink
) {
}

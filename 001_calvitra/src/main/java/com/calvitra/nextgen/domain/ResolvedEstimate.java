package com.calvitra.nextgen.domain;

import java.math.BigDecimal;

/**
 * An estimate resolved from a source value, with fallback to a user-entered value.
 */
public record ResolvedEstimate(
		BigDecimal amount,
		String currencyCode,
		boolean fromSource
) {

	/**
	 * A null {@code sourceAmount} falls through to the user value
	 * (flagged {@code fromSource = false}); otherwise the source value wins (flagged {@code fromSource = true}).
	 */
	public static ResolvedEstimate of(BigDecimal sourceAmount, String sourceCurrencyCode,
									  BigDecimal userAmount, String userCurrencyCode) {
		// A source amount wins even when its currency code is null; the user currency is never
		// mixed in.
		if (sourceAmount != null) {
			return new ResolvedEstimate(sourceAmount, sourceCurrencyCode, true);
		}
		return new ResolvedEstimate(userAmount, userCurrencyCode, false);
	}
}

package com.calvitra.currency.jooq;

import com.calvitra.currency.Currency;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.jooq.CaseValueStep;
import org.jooq.CaseWhenStep;
import org.jooq.Field;
import org.jooq.impl.DSL;

/**
 * Builds jOOQ SQL expressions for converting currency-denominated columns into the workspace
 * default currency inline within a query, so the database can sort and aggregate converted
 * amounts.
 *
 * <p>An amount is converted by dividing it by its currency's rate (units per one default).
 * Codes with no usable rate fall through to the raw amount.
 */
public final class CurrencyConversionFields {

    private CurrencyConversionFields() {}

    /**
     * A SQL expression converting {@code amount} (denominated in {@code currency}) into the
     * default currency using the supplied per-currency rates. Returns the raw {@code amount}
     * when no usable rate is given. Only supported codes with a positive rate are used.
     *
     * @param amount   the amount column
     * @param currency the currency code column
     * @param rates    currency code to rate, e.g. {@code {"EUR": 0.92, "GBP": 0.79}}
     * @return the converted amount expression
     */
    public static Field<BigDecimal> toDefault(
        Field<BigDecimal> amount,
        Field<String> currency,
        Map<String, BigDecimal> rates
    ) {
        // With no usable rate, the column is returned as it is rather than wrapped in a CASE. A
        // CASE expression needs at least one WHEN branch.
        Map<String, BigDecimal> usable = usableRates(rates);
        if (usable.isEmpty()) {
            return amount;
        }
        // Stored codes are compared upper-cased, so the map keys must be in the form
        // Currency.getCode() returns.
        CaseValueStep<String> choose = DSL.choose(DSL.upper(currency));
        CaseWhenStep<String, BigDecimal> when = null;
        for (Map.Entry<String, BigDecimal> rate : usable.entrySet()) {
            // Amounts are divided by the rate because rates are units per one default. At EUR
            // 0.92, an amount of 92 EUR becomes 100. usableRates admits only positive rates, so
            // this never divides by zero.
            Field<BigDecimal> converted = amount.div(DSL.val(rate.getValue()));
            when = (when == null)
                ? choose.when(rate.getKey(), converted)
                : when.when(rate.getKey(), converted);
        }
        // Codes with no branch (unsupported, unrated or null) keep their raw, unconverted amount.
        return when.otherwise(amount);
    }

    private static Map<String, BigDecimal> usableRates(Map<String, BigDecimal> rates) {
        // The TreeMap emits the WHEN branches in code order, so the same rates always produce the
        // same SQL text. If two input keys resolve to the same Currency, the one iterated later
        // wins.
        Map<String, BigDecimal> usable = new TreeMap<>();
        if (rates == null) {
            return usable;
        }
        // Entries are dropped when Currency.fromCode does not resolve the code, or when the rate
        // is null, zero or negative.
        rates.forEach((code, rate) ->
            Currency.fromCode(code)
                .filter(supported -> rate != null && rate.signum() > 0)
                .ifPresent(supported -> usable.put(supported.getCode(), rate))
        );
        return usable;
    }
}

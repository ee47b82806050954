package com.calvitra.capture.dashboard.export;

import java.math.BigDecimal;

/**
 * Header and cell helpers for the money columns in the dashboard report CSVs. The header appends the
 * currency in parentheses, e.g. {@code "Pipeline Value (USD)"}; cells render the amount as a plain string.
 */
final class MoneyColumn {

    private MoneyColumn() {
    }

    static String header(String label, String currency) {
        // e.g. header("Pipeline Value", "EUR") gives "Pipeline Value (EUR)".
        return label + " (" + currency + ")";
    }

    /** A money cell: plain amount, or an empty cell when the amount is unavailable. */
    static String cell(final BigDecimal amount) {
        // toPlainString keeps large amounts out of scientific notation, e.g. 1E+6 is written as
        // 1000000.
        return amount == null ? "" : amount.toPlainString();
    }
}

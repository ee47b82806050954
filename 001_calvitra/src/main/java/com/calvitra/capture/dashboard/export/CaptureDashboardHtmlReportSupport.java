package com.calvitra.capture.dashboard.export;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Shared scaffolding for the capture dashboard HTML report generators — the document shell with its
 * stylesheet, plus the small formatting and escaping helpers the card generators need.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class CaptureDashboardHtmlReportSupport {

    /**
     * Each threshold is an exclusive upper bound for the range below it, and the divisor for the
     * next suffix.
     */
    private static final BigDecimal THOUSAND = BigDecimal.valueOf(1_000L);
    private static final BigDecimal MILLION = BigDecimal.valueOf(1_000_000L);
    private static final BigDecimal BILLION = BigDecimal.valueOf(1_000_000_000L);

    /**
     * Stylesheet shared by every report document.
     */
    public static final String BODY =
            "body{font-family:Arial,Helvetica,sans-serif;color:#212529}\n" +
                    "h1{font-size:20px;margin:0 0 12px;padding-bottom:12px;border-bottom:1px solid #dfe0e3}\n" +
                    ".sub{color:#666;margin-top:0;margin-bottom:16px}\n" +
                    "table{width:100%;border-collapse:collapse}\n" +
                    "th,td{text-align:left;padding:6px 10px;border-bottom:1px solid #e4e1f5;font-size:12px}\n" +
                    ".barwrap{background:#f0eefb;border-radius:4px;overflow:hidden;height:10px;width:120px}\n" +
                    ".bar{background:#7565ea;height:10px;border-radius:4px}\n";

    /** Wrap a report table in the standard document shell with the given title and subtitle. */
    static String htmlDocument(String title, String subtitle, String tableHtml) {
        // Only title and subtitle are escaped; tableHtml is inserted raw, so callers must escape
        // their own cell text. BODY must not contain a closing style tag.
        return "<html><head><style>" + BODY + "</style></head><body>" +
                "<h1>" + escape(title) + "</h1>" +
                "<p class=\"sub\">" + escape(subtitle) + "</p>" +
                tableHtml +
                "</body></html>";
    }

    /**
     * escapeXml10 covers ampersands, angle brackets and both quote kinds, so the result fits both
     * element text and attribute values.
     */
    static String escape(final String value) {
        // A null value is rendered as an empty string.
        return StringEscapeUtils.escapeXml10(value == null ? "" : value);
    }

    /**
     * Uses the stylesheet's default bar colour.
     */
    static String bar(final BigDecimal widthPercent) {
        return bar(widthPercent, null);
    }

    // The per-bar colour is applied as an inline `background` override on top of the `.bar` base rule.
    // A null fillColor keeps the stylesheet default.
    static String bar(final BigDecimal widthPercent, final String fillColor) {
        // The leading semicolon separates the override from the width declaration that precedes
        // it.
        final String colorStyle = fillColor == null ? "" : ";background:" + fillColor;
        // widthPercent is written as given with a percent sign, e.g. 42.5 gives width:42.5%.
        return "<div class=\"barwrap\"><div class=\"bar\" style=\"width:" + widthPercent + "%" + colorStyle + "\"></div></div>";
    }

    /**
     * Compacts a money amount with a K/M/B suffix (currency symbol kept) — e.g. {@code $86.6M}. Values
     * under a thousand show the full amount without separators.
     */
    static String formatCompactCurrency(final BigDecimal value, final String currency) {
        // Null or empty currency falls back to "$"; any other value is used verbatim as the
        // prefix, e.g. "USD" gives USD1.5K.
        final String symbol = (currency == null || currency.isEmpty()) ? "$" : currency;
        // value must be non-null. The sign is split off so the suffix logic works on the
        // magnitude, e.g. -1500 gives -$1.5K.
        final String sign = value.signum() < 0 ? "-" : "";
        final BigDecimal abs = value.abs();
        // e.g. 842.4 gives $842.
        if (abs.compareTo(THOUSAND) < 0) {
            // Full amount, unseparated, rounded to a plain integer.
            return sign + symbol + abs.setScale(0, RoundingMode.HALF_UP).toPlainString();
        }
        if (abs.compareTo(MILLION) < 0) {
            return sign + withSuffix(abs, THOUSAND, "K", symbol);
        }
        if (abs.compareTo(BILLION) < 0) {
            // e.g. 86,600,000 divides to 86.6, giving $86.6M.
            return sign + withSuffix(abs, MILLION, "M", symbol);
        }
        return sign + withSuffix(abs, BILLION, "B", symbol);
    }

    // Drops a trailing ".0" so 86.0M reads 86M, while keeping one decimal otherwise (86.6M).
    private static String withSuffix(final BigDecimal abs, final BigDecimal divisor, final String suffix, final String symbol) {
        // One decimal, rounded half up: 1,250 gives 1.3 and 1,240 gives 1.2.
        final BigDecimal n = abs.divide(divisor, 1, RoundingMode.HALF_UP);
        // toBigInteger is used because stripping 100.0 yields 1E+2, so the plain string of the
        // stripped value would not read 100.
        final String s = n.stripTrailingZeros().scale() <= 0 ? n.toBigInteger().toString() : n.toPlainString();
        return symbol + s + suffix;
    }
}

/*
 * Holds static helpers for JSON array output, stack traces that carry the current request's debug
 * info, dotted version parsing and comparison, enum-style case conversion, URL loading, numeric
 * parameter checks, long-word counting and date-time handling. The stack trace helpers read the
 * Context from ContextManager and prepend request details only when a debug request ID is set. For
 * dates, buildDateTimeFormatter turns a name or pattern into a formatter, and getOffsetDateTime
 * tries one or more formatters in turn to produce an OffsetDateTime. All fields are static finals,
 * so the helpers share no mutable state.
 */
package com.calvitra.utils;

import com.calvitra.common.ContextManager;
import com.calvitra.entity.Context;
import com.calvitra.entity.EnglishSyllableCounter;
import com.calvitra.exception.GenericBadRequestException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.extern.slf4j.Slf4j;

import org.jooq.tools.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;

@Slf4j
public class CommonUtils {
    /**
     * Private so the class is only used through its static members.
     */
    private CommonUtils() {
    }
    public static final int INCLUDE_ANALYSIS_VERSION_FEATURE_VERSION = 3;
    /**
     * Stored as dotted strings so compareVersions can compare them with other version text.
     */
    public static final String INCLUDE_WORD_TABLE_FEATURE_VERSION = "4.04";
    public static final String INCLUDE_DICTIONARY_SEARCH_FEATURE_VERSION = "5.0.4";
    public static final String ISO_OFFSET_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";
    public static final DateTimeFormatter usDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final ZoneId zoneId = ZoneId.of("UTC");

    /**
     * Null and empty lists both give "[]". Otherwise each element is written as one JSON value in
     * list order.
     */
    public static String getListAsJson(List<?> list) throws JSONException {
        if (list == null || list.isEmpty()) {
            return "[]";
        }
        JSONStringer json = new JSONStringer();
        json.array();
        for (Object item : list) {
            json.value(item);
        }
        json.endArray();
        return json.toString();
    }

    /**
     * Returns the request's ID, URI and parameters, if a debug request ID was set on the current context.
     */
    public static String getRequestInfo() {
        Context ctx = ContextManager.getContext();
        if (ctx == null || StringUtils.isEmpty(ctx.getDebugRequestId())) {
            return "";
        }
        return "Request #" + ctx.getDebugRequestId() + (ctx.getRequestParams() != null ? "\n" + ctx.getRequestURI() + "\n" + ctx.getRequestParams() : "");
    }

    public static String getStackTrace(final Throwable e) {
        return getStackTrace(e, null);
    }

    /**
     * The request header is added only when a debug request ID exists. After it comes the optional
     * message line and then the full printed trace, so one string holds everything needed for a
     * log entry.
     */
    public static String getStackTrace(final Throwable e, final String message) {
        StringWriter exceptionWriter = new StringWriter();
        // append request info if not empty
        Context ctx = ContextManager.getContext();
        if (ctx != null && !StringUtils.isEmpty(ctx.getDebugRequestId())) {
            exceptionWriter.append(getRequestInfo());
        }
        if (message != null) {
            exceptionWriter.append(message).append("\n");
        }
        e.printStackTrace(new PrintWriter(exceptionWriter));
        return exceptionWriter.toString();
    }

    /**
     * Returns the current date and time in XML format, based on a Gregorian calendar.
     */
    public static String getEventDate() {
        String eventDate = "";

        try {
            // Uses the JVM's default time zone and locale through GregorianCalendar. If no
            // DatatypeFactory can be created, the result is an empty string.
            XMLGregorianCalendar calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
            eventDate = calendar.toXMLFormat();
        } catch (DatatypeConfigurationException e) {
            log.debug("Error creating XML calendar", e);
        }

        return eventDate;
    }

    /**
     * Collects each run of digits as a number and ignores any separators or letters between them,
     * so "5.0.4" gives [5, 0, 4] and "v4.04" gives [4, 4].
     */
    public static List<Integer> parseVersionNumber(String v) {
        List<Integer> version = new ArrayList<Integer>();

        Matcher m = Pattern.compile("[\\d]+").matcher(v);
        while (m.find()) {
            version.add(Integer.valueOf(m.group()));
        }

        return version;
    }

    /**
     * Pads the shorter version with zeros, so "5.0" and "5.0.0" compare equal, as do "4.04" and
     * "4.4". "5.0.4" against "5.1" stops at the second part, where 0 < 1, and returns a negative
     * number.
     */
    public static int compareVersions(String v1, String v2) {
        List<Integer> p1 = parseVersionNumber(v1);
        List<Integer> p2 = parseVersionNumber(v2);
        int length = Math.max(p1.size(), p2.size());
        for (int i = 0; i < length; i++) {
            Integer p1i = i < p1.size() ? p1.get(i) : 0;
            Integer p2i = i < p2.size() ? p2.get(i) : 0;
            int compare = p1i.compareTo(p2i);
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    /**
     * Converts an underscore-separated, upper case string (db enum style) to upper camel case.
     * <p>
     * Example: BROWSER_EXTENSION > BrowserExtension
     */
    public static String snakeCaseToCamelCase(String s) {
        // A doubled, leading or trailing-then-empty underscore produces an empty segment, and
        // substring(0, 1) on it throws StringIndexOutOfBoundsException.
        String[] parts = s.split("_");
        StringBuilder camelCaseString = new StringBuilder();
        for (String part : parts) {
            camelCaseString.append(part.substring(0, 1).toUpperCase()).append(part.substring(1).toLowerCase());
        }
        return camelCaseString.toString();
    }

    public static String camelCaseToSnakeCase(String s) {
        // Adds an underscore only between a lowercase letter and the uppercase letter after it:
        // "BrowserExtension" becomes "BROWSER_EXTENSION", while "HTMLParser" becomes "HTMLPARSER".
        return s.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
    }

    public static String loadUrl(String urlToLoad) {
        try {
            // The reader uses the platform default charset, and each line is rebuilt with "\n", so
            // the original line endings are not kept.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(urlToLoad).openStream()))) {

                StringBuilder html = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    html.append(line).append("\n");
                }
                return html.toString();
            }
        } catch (Exception e) {
            log.debug("Error loading URL content", e);
            return "";
        }
    }

    /**
     * Converts numeric parameter from string to int, rejecting non-numeric values as a bad request.
     */
    public static int handleNumeric(String parameterValue) {
        try {
            // Null and surrounding spaces are rejected too, since Integer.parseInt throws
            // NumberFormatException for both.
            return Integer.parseInt(parameterValue);
        } catch (NumberFormatException e) {
            throw new GenericBadRequestException(e.getMessage());
        }
    }

    public static boolean hasLongWords(String languageCode, List<String> whitelist, String[] words) {
        return countLongWords(languageCode, whitelist, words, true) > 0;
    }

    /**
     * For languages other than EN and UNKNOWN, a long word has more than 6 characters. For EN and
     * UNKNOWN, it has more than 3 syllables by EnglishSyllableCounter. With languageCode "DE",
     * "Geschwindigkeit" (15 characters) counts and "Haus" does not. When existenceOnly is set, the
     * method returns 1 at the first hit instead of the full count.
     */
    public static int countLongWords(String languageCode, List<String> whitelist, String[] words, boolean existenceOnly) {
        int longWordThreshold;
        if (!languageCode.equalsIgnoreCase("UNKNOWN") && !languageCode.equalsIgnoreCase("EN")) {
            longWordThreshold = 6;
        } else {
            longWordThreshold = 3;
        }
        int count = 0;

        for (String word : words) {
            // Blank words are skipped. The whitelist is checked against the lowercased word, so
            // its entries must be lowercase to match.
            if (word.trim().length() > 0 && !whitelist.contains(word.toLowerCase())) {
                if (longWordThreshold == 6) {
                    // Length is measured on the untrimmed word, so surrounding spaces add to it.
                    if (word.length() > longWordThreshold) {
                        if (existenceOnly) {
                            return 1;
                        }
                        count++;
                    }
                } else {
                    int syllables = EnglishSyllableCounter.countSyllables(word);
                    if (syllables > longWordThreshold) {
                        if (existenceOnly) {
                            return 1;
                        }
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * validate a date time format from a string
     * if the string is a predefined formatter name or a valid combination of date time symbols then validation passes,
     * otherwise it defaults to BASIC_ISO_DATE
     */
    public static DateTimeFormatter buildDateTimeFormatter(String format) {
        // Predefined names match after trimming, in any case, so " iso_date " gives ISO_DATE.
        switch (format.trim().toUpperCase(Locale.ROOT)) {
            case "BASIC_ISO_DATE" -> {
                return DateTimeFormatter.BASIC_ISO_DATE;
            }
            case "ISO_LOCAL_DATE" -> {
                return DateTimeFormatter.ISO_LOCAL_DATE;
            }
            case "ISO_OFFSET_DATE" -> {
                return DateTimeFormatter.ISO_OFFSET_DATE;
            }
            case "ISO_DATE" -> {
                return DateTimeFormatter.ISO_DATE;
            }
            case "ISO_LOCAL_TIME" -> {
                return DateTimeFormatter.ISO_LOCAL_TIME;
            }
            case "ISO_OFFSET_TIME" -> {
                return DateTimeFormatter.ISO_OFFSET_TIME;
            }
            case "ISO_TIME" -> {
                return DateTimeFormatter.ISO_TIME;
            }
            case "ISO_DATE_TIME" -> {
                return DateTimeFormatter.ISO_DATE_TIME;
            }
            case "ISO_ORDINAL_DATE" -> {
                return DateTimeFormatter.ISO_ORDINAL_DATE;
            }
            case "ISO_WEEK_DATE" -> {
                return DateTimeFormatter.ISO_WEEK_DATE;
            }
            case "ISO_INSTANT" -> {
                return DateTimeFormatter.ISO_INSTANT;
            }
            case "RFC_1123_DATE_TIME" -> {
                return DateTimeFormatter.RFC_1123_DATE_TIME;
            }
            case "ISO_OFFSET_DATE_TIME" -> {
                return DateTimeFormatter.ISO_OFFSET_DATE_TIME;
            }
            case "ISO_LOCAL_DATE_TIME" -> {
                return DateTimeFormatter.ISO_LOCAL_DATE_TIME;
            }
            case "ISO_ZONED_DATE_TIME" -> {
                return DateTimeFormatter.ISO_ZONED_DATE_TIME;
            }
            default -> {
                try {
                    // Any other text is treated as a pattern, untrimmed, and parsed
                    // case-insensitively, so "dd/MMM/yyyy" accepts month abbreviations in any
                    // case. A pattern the builder rejects is logged, and BASIC_ISO_DATE is
                    // returned.
                    return new DateTimeFormatterBuilder()
                            .parseCaseInsensitive()
                            .appendPattern(format).toFormatter(Locale.ROOT);
                } catch (IllegalArgumentException e) {
                    log.warn("Can't build a date time formatter from {} defaulting to basic ISO date", format);
                    return DateTimeFormatter.BASIC_ISO_DATE;
                }
            }
        }
    }

    public static OffsetDateTime getOffsetDateTime(String value,
                                                   DateTimeFormatter formatter,
                                                   ZoneId zone,
                                                   boolean endOfDayInclusive) {
        return getOffsetDateTime(value, List.of(formatter), zone, endOfDayInclusive);
    }

    /**
     * Returns null for a null or blank value, a null or empty formatter list, or a null zone.
     * Otherwise it trims the value and returns the result of the first formatter that parses it,
     * skipping null formatters. Any exception from one formatter moves on to the next, and null is
     * returned if none of them succeeds.
     */
    public static OffsetDateTime getOffsetDateTime(String value,
                                                   List<DateTimeFormatter> formatters,
                                                   ZoneId zone,
                                                   boolean endOfDayInclusive) {

        if (value == null || value.isBlank() || formatters == null || formatters.isEmpty() || zone == null) return null;

        final String t = value.trim();

        for (DateTimeFormatter f : formatters) {
            if (f == null) continue;
            try {
                TemporalAccessor v = f.parse(t);

                final OffsetDateTime odt;
                // Checks run from most to least specific. An explicit offset is kept as it is; a
                // date with an offset but no time starts at midnight in that offset. An instant is
                // moved into zone, a local date-time is placed in zone, and a plain date starts at
                // midnight in zone.
                if (v.isSupported(ChronoField.OFFSET_SECONDS)) {
                    odt = v.isSupported(ChronoField.HOUR_OF_DAY)
                            ? OffsetDateTime.from(v)
                            : LocalDate.from(v).atStartOfDay().atOffset(ZoneOffset.from(v));
                } else if (v.isSupported(ChronoField.INSTANT_SECONDS)) {
                    odt = Instant.from(v).atZone(zone).toOffsetDateTime();
                } else if (v.isSupported(ChronoField.HOUR_OF_DAY)) {
                    odt = LocalDateTime.from(v).atZone(zone).toOffsetDateTime();
                } else {
                    odt = LocalDate.from(v).atStartOfDay(zone).toOffsetDateTime();
                }

                if (!endOfDayInclusive) return odt;

                // Moves to the last nanosecond of the same calendar date in the same offset,
                // dropping any parsed time: midnight or 10:30 on a given day both become
                // 23:59:59.999999999 on that day.
                return odt.toLocalDate()
                        .plusDays(1)
                        .atStartOfDay()
                        .atOffset(odt.getOffset())
                        .minusNanos(1);

            } catch (Exception ignored) {
            }
        }
        return null;
    }
}

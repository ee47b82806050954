/*
 * Builds SQL WHERE-clause fragments as plain strings from search input, returning null whenever
 * the input yields no condition so callers can leave it out. Text values go inside single-quoted
 * literals with each single quote doubled, while field names are inserted as given except through
 * protect. buildFieldSearchCondition parses a small query language: splitByAndOperators cuts on
 * top-level '+' and spaced '-', buildAndConditions splits each group on '|', buildOrConditions
 * either recurses into a fully parenthesized term or ANDs its space-separated words, and each word
 * becomes a case-insensitive substring match. Date ranges become timestamp with time zone literals
 * and can be attached to a jOOQ query with applyDateTimeRangeCondition.
 */
package com.calvitra.utils;

import com.calvitra.keywordsearch.KeywordSearch;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;

public class QueryUtils {

    private QueryUtils(){}

    /**
     * Prints date, time, an optional fraction and the offset; with a minimum width of zero, a zero
     * nano value prints neither digits nor decimal point, and a zero offset prints as "+00:00".
     * Locale.ROOT keeps the digits independent of the JVM locale.
     */
    private static final DateTimeFormatter JOOQ_TIME_STAMP = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd HH:mm:ss")
            .optionalStart()
            .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
            .optionalEnd()
            .appendOffset("+HH:MM", "+00:00")
            .toFormatter(Locale.ROOT);


    public static final String AND = " AND ";

    /**
     * Each non-blank value, trimmed, becomes a substring match and the matches are ORed; for field
     * "name" and values [" O'Neil ", null, ""] the result is "(name ilike '%O''Neil%')".
     */
    public static String buildLikeCondition(String field, List<String> values) {
        if (values != null && !values.isEmpty()) {
            List<String> ors = new ArrayList<>();
            for (String v : values) {
                if (v == null) continue;
                v = v.trim();
                if (v.isEmpty()) continue;
                ors.add(field + " ilike '%" + v.replace("'", "''") + "%'");
            }
            // Returns null rather than "()" when every value was null or blank, so one
            // parenthesized group is only produced with at least one term.
            return ors.isEmpty() ? null : "(" + String.join(" OR ", ors) + ")";
        }
        return null;
    }

    /**
     * Same loop as buildLikeCondition but without '%' wildcards, so ilike compares the whole value
     * case-insensitively.
     */
    public static String buildExactMatchCondition(String field, List<String> values) {
        if (values != null && !values.isEmpty()) {
            List<String> ors = new ArrayList<>();
            for (String v : values) {
                if (v == null) continue;
                v = v.trim();
                if (v.isEmpty()) continue;
                ors.add(field + " ilike '" + v.replace("'", "''") + "'");
            }
            return ors.isEmpty() ? null : "(" + String.join(" OR ", ors) + ")";
        }
        return null;
    }

    // generates sql command input string
    // "Full and Open" is represented by null in setAside in the psql table
    // so special logic is needed to convert the "F&O" selection into is
    // null and the other selections into values in the table
    public static String buildExactMatchConditionSetAside(String field, List<String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        List<String> ors = new ArrayList<>();
        for (String value : values) {
            if (value == null) continue;
            value = value.trim();
            if (value.isEmpty()) continue;
            // The comparison is case-sensitive and made after trimming, so "full and open" falls
            // through to the ordinary ilike branch.
            if ("Full and Open".equals(value)) {
                // A single selection matches three stored forms: null, an empty string, or the
                // text 'No Set aside used' in any case.
                ors.add("(" + field + " IS NULL OR " + field + " = '' OR " + field + " ILIKE 'No Set aside used')");
            } else {
                ors.add(field + " ilike '" + value.replace("'", "''") + "'");
            }
        }
        return ors.isEmpty() ? null : "(" + String.join(" OR ", ors) + ")";
    }

    /**
     * Treats the whole value as one substring term; a blank value still yields null through
     * buildLikeCondition.
     */
    public static String buildWholeStringLikeCondition(String field, String value) {
        if (value == null) return null;
        return buildLikeCondition(field, List.of(value));
    }

    public static String buildAnyTermLikeCondition(String field, String searchString) {
        if (searchString == null || searchString.trim().isEmpty()) return null;
        // Split on whitespace and commas
        List<String> terms = Arrays.asList(searchString.trim().replace(",", " ").split("\\s+"));
        return buildLikeCondition(field, terms);
    }

    /**
     * Both bounds are inclusive; with only one bound the result is a bare comparison without
     * parentheses.
     */
    public static String buildOffsetDateTimeRangeCondition(String field, OffsetDateTime from, OffsetDateTime to) {
        if (from == null && to == null) return null;
        if (from != null && to != null) {
            return "(" + field + " >= " + dateTimeToIsoFormat(from) + " AND " + field + " <= " + dateTimeToIsoFormat(to) + ")";
        } else if (from != null) {
            return field + " >= " + dateTimeToIsoFormat(from);
        } else {
            return field + " <= " + dateTimeToIsoFormat(to);
        }
    }

    /**
     * The result is null both for blank input and when KeywordSearch.toTsQuery returns null.
     */
    public static String buildKeywordSearchCondition(String columnPrefix, String keywords) {
        if (StringUtils.isBlank(keywords)) {
            return null;
        }

        String tsQuery = KeywordSearch.toTsQuery(keywords);
        if (tsQuery == null) {
            return null;
        }

        // columnPrefix is prepended to search_vector, so a prefix "c." yields "c.search_vector @@
        // to_tsquery('simple', '...')" using the simple text search configuration.
        return String.format(
                columnPrefix + "search_vector @@ to_tsquery('simple', '%s')",
                tsQuery.replace("'", "''")
        );
    }

    public static String buildTitleSearchCondition(String columnPrefix, String keywords) {
        return buildFieldSearchCondition(columnPrefix + "title", keywords);
    }

    /**
     * Builds a SQL condition for searching text fields with support for boolean-ish logic.
     *
     * Supported operators:
     * - "+" means AND
     * - "|" means OR
     * - "-" means NOT (only when at start of term/group)
     * - Parentheses "(" ")" group expressions
     * - Space means AND (inside a group)
     * - Hyphens within words (e.g., "Long-Term") are treated as part of the word, not NOT operator
     *
     * Examples:
     * - "sibm" - simple term
     * - "foo|bar" - OR
     * - "foo+bar" - AND
     * - "-foo+bar" - NOT foo AND bar
     * - "foo|bar+-baz|quux" - (foo OR bar) AND NOT (baz OR quux)
     * - "(foo+bar)|baz" - (foo AND bar) OR baz
     * - "Long-Term Financing" - "Long-Term" AND "Financing" (hyphen kept as part of the word)
     */
    public static String buildFieldSearchCondition(String field, String keywords) {
        if (StringUtils.isBlank(keywords)) {
            return null;
        }

        // Split top-level by '+' (AND operator), but respect parentheses
        List<String> andGroups = splitByAndOperators(keywords);

        // Each group becomes one condition, and the groups are then ANDed; a single group comes
        // back without extra parentheses.
        List<String> andConditions = buildAndConditions(field, andGroups);

        if (andConditions.isEmpty()) {
            return null;
        }

        return wrapConditions(andConditions, AND);
    }

    /**
     * Splits only on '+' or '-' outside parentheses and double quotes; a '-' counts as an operator
     * only at the very start or after a space and is kept as the first character of the next group
     * to mark it negated. For "foo -bar" the result is ["foo ", "-bar"].
     */
    private static List<String> splitByAndOperators(String input) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int parenDepth = 0;
        boolean inQuotes = false;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            if (c == '"') {
                inQuotes = !inQuotes;
                current.append(c);
            } else if (c == '(' && !inQuotes) {
                parenDepth++;
                current.append(c);
            } else if (c == ')' && !inQuotes) {
                parenDepth--;
                current.append(c);
            } else if ((c == '+' || c == '-') && parenDepth == 0 && !inQuotes) {
                // For '-', only treat as operator if not part of a word (i.e., preceded by space or at start)
                if (c == '-' && i > 0) {
                    // A '-' right after '+' also lands here and is appended, so "+-baz" still
                    // leaves "-baz" starting its own group.
                    char prev = input.charAt(i - 1);
                    if (prev != ' ') {
                        // Hyphen is part of the word, not an operator
                        current.append(c);
                        continue;
                    }
                }
                // Empty parts are never added, so "+" at the start or repeated operators do not
                // create blank groups.
                if (!current.isEmpty()) {
                    parts.add(current.toString());
                    current = new StringBuilder();
                }
                // Only keep the '-' at the start of its own group, marking it as NOT
                if (c == '-') {
                    current.append(c);
                }
            } else {
                current.append(c);
            }
        }

        if (!current.isEmpty()) {
            parts.add(current.toString());
        }

        return parts;
    }

    private static List<String> buildAndConditions(String field, List<String> andGroups) {
        List<String> andConditions = new ArrayList<>();

        for (String andGroup : andGroups) {
            andGroup = andGroup.trim();
            if (andGroup.isEmpty()) continue;

            // A leading '-' negates the whole OR group, so "-baz|quux" becomes NOT (baz OR quux).
            boolean isNegated = andGroup.startsWith("-");
            if (isNegated) {
                andGroup = andGroup.substring(1).trim();
            }

            // Split by single | but respect parentheses
            List<String> orTerms = splitByOperatorOutsideParens(andGroup, '|');

            List<String> orConditions = buildOrConditions(field, orTerms);

            if (!orConditions.isEmpty()) {
                String condition = wrapConditions(orConditions, " OR ");
                if (isNegated) {
                    condition = "NOT (" + condition + ")";
                }
                andConditions.add(condition);
            }
        }

        return andConditions;
    }

    /**
     * A term wrapped in parentheses is parsed again as a full expression; any other term is split
     * on spaces and its words are ANDed.
     */
    private static List<String> buildOrConditions(String field, List<String> orTerms) {
        List<String> orConditions = new ArrayList<>();

        for (String term : orTerms) {
            term = term.trim();
            if (term.isEmpty()) continue;

            if (isParenthesized(term)) {
                String innerCondition = processParenthesizedTerm(field, term);
                if (innerCondition != null) {
                    orConditions.add(innerCondition);
                }
            } else {
                List<String> spaceConditions = buildSpaceDelimitedConditions(field, term);
                if (!spaceConditions.isEmpty()) {
                    orConditions.add(wrapConditions(spaceConditions, AND));
                }
            }
        }

        return orConditions;
    }

    private static boolean isParenthesized(String term) {
        return term.startsWith("(") && term.endsWith(")");
    }

    private static String processParenthesizedTerm(String field, String term) {
        // Drops the outer parentheses and recurses; the recursion returns null for a blank inside,
        // which the caller then skips.
        String inner = term.substring(1, term.length() - 1).trim();
        return buildFieldSearchCondition(field, inner);
    }

    /**
     * Splits on spaces outside double quotes, so a quoted phrase stays one term; a leading '-' on
     * a word negates just that word.
     */
    private static List<String> buildSpaceDelimitedConditions(String field, String term) {
        List<String> spaceTerms = splitBySpaceOutsideQuotes(term);
        List<String> spaceConditions = new ArrayList<>();

        for (String spaceTerm : spaceTerms) {
            spaceTerm = spaceTerm.trim();

            // Handle negation at term level
            boolean isNegated = spaceTerm.startsWith("-");
            if (isNegated) {
                spaceTerm = spaceTerm.substring(1).trim();
            }

            // Checked after removing '-', so a lone "-" is skipped instead of matching everything.
            if (spaceTerm.isEmpty()) continue;

            String condition = buildSingleTermCondition(field, spaceTerm);

            if (isNegated) {
                condition = "NOT (" + condition + ")";
            }

            spaceConditions.add(condition);
        }

        return spaceConditions;
    }

    /**
     * Quotes are removed only when the term both starts and ends with one, so "\"a b\"" matches
     * the phrase "a b" as one substring.
     */
    private static String buildSingleTermCondition(String field, String term) {
        // Strip quotes for backward compatibility
        String searchTerm = stripQuotes(term);

        // Escape single quotes for SQL
        String escapedTerm = searchTerm.replace("'", "''");
        return field + " ilike '%" + escapedTerm + "%'";
    }

    private static String stripQuotes(String term) {
        if (term.length() >= 2 && term.startsWith("\"") && term.endsWith("\"")) {
            return term.substring(1, term.length() - 1);
        }
        return term;
    }

    /**
     * A single condition is returned as is; two or more are joined with the operator and enclosed
     * once in parentheses.
     */
    private static String wrapConditions(List<String> conditions, String operator) {
        if (conditions.size() == 1) {
            return conditions.get(0);
        }
        return "(" + String.join(operator, conditions) + ")";
    }

    /**
     * Spaces inside double quotes are kept, quote characters stay in the term for stripQuotes, and
     * runs of spaces give no empty entries.
     */
    private static List<String> splitBySpaceOutsideQuotes(String input) {
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            if (c == '"') {
                inQuotes = !inQuotes;
                current.append(c);
            } else if (c == ' ' && !inQuotes) {
                if (!current.isEmpty()) {
                    result.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }

        if (!current.isEmpty()) {
            result.add(current.toString());
        }

        return result;
    }

    /**
     * Tracks parenthesis depth so the operator splits only at the top level, trimming each part
     * and dropping empty ones; "(a|b)|c" splits into "(a|b)" and "c".
     */
    private static List<String> splitByOperatorOutsideParens(String input, char operator) {
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int parenDepth = 0;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            if (c == '(') {
                parenDepth++;
                current.append(c);
            } else if (c == ')') {
                parenDepth--;
                current.append(c);
            } else if (c == operator && parenDepth == 0) {
                String term = current.toString().trim();
                if (!term.isEmpty()) {
                    result.add(term);
                }
                current = new StringBuilder();
            } else {
                current.append(c);
            }
        }

        String term = current.toString().trim();
        if (!term.isEmpty()) {
            result.add(term);
        }

        return result;
    }

    public static <T extends org.jooq.Record> SelectConditionStep<T> applyDateTimeRangeCondition(SelectConditionStep<T> query, String primaryField, OffsetDateTime from, OffsetDateTime to) {
        String dateCondition = buildOffsetDateTimeRangeCondition(primaryField, from, to);
        // With neither bound given the query is returned unchanged; otherwise the string is added
        // as a plain SQL condition.
        return dateCondition != null ? query.and(DSL.condition(dateCondition)) : query;
    }

    // Date time with time zone formatted for use in SQL string by convert to timestamp.
    private static String dateTimeToIsoFormat(OffsetDateTime odt) {
        // Builds a typed literal so the database parses it as timestamp with time zone, keeping
        // the offset from the value.
        String literal = JOOQ_TIME_STAMP.format(odt).replace("'", "''");
        return "timestamp with time zone '" + literal + "'";
    }

    /**
     * Wraps the name in double quotes and doubles any double quote inside, so my"col becomes
     * "my""col".
     */
    public static String protect(String columnName) {
        return "\"" + columnName.replace("\"", "\"\"") + "\"";
    }
}

/*
 * Describes a paragraph search as optional filters plus output settings. normalized() fills in
 * missing filters and output with defaults and clamps the limit, returning a new record rather
 * than changing this one. validate() checks that normalized form and throws
 * IllegalArgumentException at the first rule it breaks, so callers can run it before executing a
 * query.
 */
package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.apache.commons.lang3.StringUtils;

/**
 * Declarative paragraph query. Every filter is optional.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ParagraphQuery(
        Filters filters,
        Output output
) {

    public static final int MAX_LIMIT = 50;
    public static final int DEFAULT_LIMIT = 25;
    public static final int MAX_PATTERN_LENGTH = 200;

    /** Fills in defaults and clamps the limit to 1..MAX_LIMIT. */
    public ParagraphQuery normalized() {
        Filters f = filters != null ? filters : new Filters(null, null, null, null, null, null, null);
        Output o = output != null ? output : new Output(null, null, null, null);
        OutputMode mode = o.mode() != null ? o.mode() : OutputMode.PARAGRAPHS;
        OrderBy order = o.orderBy() != null ? o.orderBy() : OrderBy.INDEX;
        // Example: a limit of 0 becomes 1, a limit of 80 becomes 50, and a missing limit becomes
        // 25.
        int limit = o.limit() != null ? Math.min(Math.max(o.limit(), 1), MAX_LIMIT) : DEFAULT_LIMIT;
        return new ParagraphQuery(f, new Output(mode, o.aggregate(), order, limit));
    }

    public void validate() {
        // Validation runs on the normalized copy, so a missing output counts as PARAGRAPHS mode
        // and never reaches the aggregate check.
        ParagraphQuery n = normalized();
        Filters f = n.filters();
        Output o = n.output();

        if (f.textMatch() != null) {
            String p = f.textMatch().pattern();
            if (StringUtils.isBlank(p)) {
                throw new IllegalArgumentException("textMatch.pattern must not be blank");
            }
            // The length check only runs on non-blank patterns; 200 characters pass and 201 are
            // rejected.
            if (p.length() > MAX_PATTERN_LENGTH) {
                throw new IllegalArgumentException("textMatch.pattern exceeds " + MAX_PATTERN_LENGTH + " chars");
            }
            if (f.textMatch().mode() == null) {
                throw new IllegalArgumentException("textMatch.mode is required when textMatch is present");
            }
        }

        // Only an explicit 0 conflicts; onlyHeadings=true with a null heading level is accepted.
        if (Boolean.TRUE.equals(f.onlyHeadings()) && f.headingLevelAtMost() != null && f.headingLevelAtMost() == 0) {
            throw new IllegalArgumentException("onlyHeadings=true contradicts headingLevelAtMost=0 (which would exclude all headings)");
        }

        // AGGREGATE must name the aggregate to compute, while the other modes pass whether one is
        // set or not.
        if (o.mode() == OutputMode.AGGREGATE && o.aggregate() == null) {
            throw new IllegalArgumentException("output.aggregate is required when output.mode=AGGREGATE");
        }
    }

    public record Filters(
            TextMatch textMatch,
            Range indexRange,
            Range pageRange,
            Integer headingLevelAtMost,
            String sectionNumberPrefix,
            Boolean onlyHeadings,
            Boolean excludeTables
    ) { }

    public record TextMatch(
            String pattern,
            Mode mode,
            boolean caseSensitive
    ) {
        public enum Mode { PHRASE, WHOLE_WORD, REGEX }
    }

    public record Range(Integer from, Integer to) { }

    public record Output(
            OutputMode mode,
            Aggregate aggregate,
            OrderBy orderBy,
            Integer limit
    ) { }

    public enum OutputMode { PARAGRAPHS, COUNT, AGGREGATE }
    public enum Aggregate  { WORD_COUNT_BY_SECTION, LONGEST_PARAGRAPH, TOTAL_WORDS }
    public enum OrderBy    { INDEX, WORD_COUNT_DESC }
}

/*
 * Holds a set of readability issue types as bits of one int, with each IssueType supplying its own
 * bit. A mask can be made from an int, a nullable Integer, a string, metric names or the Builder.
 * It is then read with has and changed in place with set, unset and toggleLongWordIssueTypeBit.
 * Equality and hashing depend only on the int value.
 */
package com.calvitra.readability.dto;

import com.calvitra.enums.IssueType;

import java.util.Arrays;

public class IssueMask {
    private int mask;

    public IssueMask(int mask) {
        this.mask = mask;
    }

    /**
     * A null Integer gives an empty mask of 0 instead of failing on unboxing.
     */
    public IssueMask(Integer mask) {
        this.mask = 0;
        if (mask != null) {
            this.mask = mask;
        }
    }

    public static final IssueMask ALL = new IssueMask(255);

    public static IssueMask fromIssueType(IssueType issueType) {
        return new IssueMask(issueType.getBit());
    }

    public static IssueMask fromString(String value) {
        if ("all".equalsIgnoreCase(value)) {
            // Returns a new mask holding ALL's value rather than ALL itself, so later set or unset
            // calls on the result leave the shared constant unchanged.
            return new IssueMask(IssueMask.ALL.toInt());
        }
        try {
            // Any int is accepted as is, negatives included; for example "5" gives a mask with bit
            // values 1 and 4 set. Non-numeric text other than "all" throws
            // IllegalArgumentException.
            int parsed = Integer.parseInt(value);
            return new IssueMask(parsed);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid issuesMask value: " + value);
        }
    }

    public static IssueMask fromMetrics(String[] metrics) {
        IssueMask mask = new IssueMask(0);
        // A null or empty array gives mask 0; otherwise each metric name is mapped through
        // IssueType.fromString and its bit is ORed in.
        if (metrics != null && metrics.length > 0) {
            Arrays.stream(metrics).forEach(metric -> mask.set(IssueType.fromString(metric)));
        }
        return mask;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueMask && mask == ((IssueMask) o).mask;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(mask);
    }

    public int toInt() {
        return mask;
    }

    public boolean has(IssueType issue) {
        return (mask & issue.getBit()) != 0;
    }

    public void set(IssueType issue) {
        mask |= issue.getBit();
    }

    public void unset(IssueType issue) {
        mask &= ~issue.getBit();
    }

    /**
     * Toggles between flesch and lix long word issue type
     *
     * @param languageCode, when we have language code EN or UNKNOWN then we should toggle with flesch, otherwise lix
     */
    public IssueMask toggleLongWordIssueTypeBit(String languageCode) {
        // For "en" or "unknown" in any case, LONG_WORD_ISSUE ends up set and LONG_WORD_LIX_ISSUE
        // cleared; any other code gets the reverse. The mask is changed in place and returned for
        // chaining, and a null code throws NullPointerException.
        if (languageCode.equalsIgnoreCase("UNKNOWN") || languageCode.equalsIgnoreCase("EN")) {
            mask &= ~IssueType.LONG_WORD_LIX_ISSUE.getBit();
            mask |= IssueType.LONG_WORD_ISSUE.getBit();
        } else {
            mask &= ~IssueType.LONG_WORD_ISSUE.getBit();
            mask |= IssueType.LONG_WORD_LIX_ISSUE.getBit();
        }
        return this;
    }

    @Override
    public String toString() {
        return Integer.toString(mask);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts at 0, and each method ORs in one bit (without clears one), so calls chain in any
     * order; build wraps the final int in a new IssueMask.
     */
    public static class Builder {
        private int mask = 0;

        public Builder passive() {
            mask |= IssueType.PASSIVE_ISSUE.getBit();
            return this;
        }

        public Builder hiddenVerb() {
            mask |= IssueType.HIDDEN_VERB_ISSUE.getBit();
            return this;
        }

        public Builder longSentences() {
            mask |= IssueType.LONG_SENTENCE_ISSUE.getBit();
            return this;
        }

        public Builder veryLongSentences() {
            mask |= IssueType.VERY_LONG_SENTENCE_ISSUE.getBit();
            return this;
        }

        public Builder longWord() {
            mask |= IssueType.LONG_WORD_ISSUE.getBit();
            return this;
        }

        public Builder longWordLix() {
            mask |= IssueType.LONG_WORD_LIX_ISSUE.getBit();
            return this;
        }

        public Builder with(IssueType issue) {
            mask |= issue.getBit();
            return this;
        }

        public Builder without(IssueType issue) {
            mask &= ~issue.getBit();
            return this;
        }

        public IssueMask build() {
            return new IssueMask(mask);
        }
    }
}

/*
 * Checks the two user-editable overview fields, estimated value and external link, and returns a
 * normalised copy or throws an error carrying an error code and the field name. It holds no state.
 */
package com.calvitra.nextgen.service;

import com.calvitra.nextgen.domain.OpportunityUserFields;
import com.calvitra.nextgen.exception.InvalidOpportunityFieldException;
import com.calvitra.nextgen.exception.OpportunityFieldErrorCode;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/** Validates user-editable overview fields. */
@Component
public class OpportunityUserFieldsValidator {
    private static final String ESTIMATED_VALUE = "estimatedValue";
    private static final String EXTERNAL_LINK = "externalLink";

    /**
     * A link may be at most 2048 characters after trimming. An amount may have at most 2 decimal
     * places and 16 integer digits.
     */
    private static final int MAX_EXTERNAL_LINK_LENGTH = 2048;
    private static final int MAX_SCALE = 2;
    private static final int MAX_INTEGER_DIGITS = 16;

    /**
     * Returns the normalised user fields to store.
     *
     * <p>A source estimate is read-only whenever it is present. Blank external links are cleared.
     * Otherwise the submitted value and trimmed link are returned.
     *
     * @throws InvalidOpportunityFieldException when either overview field fails validation
     */
    public OpportunityUserFields validate(
            final OpportunityUserFields fields, final BigDecimal sourceEstimate)
            throws InvalidOpportunityFieldException {
        final BigDecimal estimatedValue = fields.estimatedValue();

        // This runs before the amount check, so a well-formed user value is still rejected
        // whenever a source estimate exists.
        if (estimatedValue != null && sourceEstimate != null) {
            throw new InvalidOpportunityFieldException(
                    OpportunityFieldErrorCode.VALUE_NOT_EDITABLE, ESTIMATED_VALUE);
        }

        if (estimatedValue != null) {
            validateAmount(estimatedValue);
        }

        return new OpportunityUserFields(
                estimatedValue, normaliseLink(fields.externalLink()));
    }

    private void validateAmount(final BigDecimal value) throws InvalidOpportunityFieldException {
        // Stripping trailing zeros makes 10.500 count as scale 1. For 1000.00 it gives 1E+3, with
        // precision 1 and scale -3, so the integer digits come to 1 - (-3) = 4.
        final BigDecimal normalised = value.stripTrailingZeros();
        final boolean invalid =
                normalised.signum() <= 0
                        || normalised.scale() > MAX_SCALE
                        || normalised.precision() - normalised.scale() > MAX_INTEGER_DIGITS;

        if (invalid) {
            throw new InvalidOpportunityFieldException(
                    OpportunityFieldErrorCode.INVALID_ESTIMATED_VALUE, ESTIMATED_VALUE);
        }
    }

    private String normaliseLink(final String value) throws InvalidOpportunityFieldException {
        // Null or blank links become null, which clears the stored link.
        if (value == null || value.isBlank()) {
            return null;
        }

        final String trimmed = value.trim();

        if (trimmed.length() > MAX_EXTERNAL_LINK_LENGTH) {
            throw new InvalidOpportunityFieldException(
                    OpportunityFieldErrorCode.INVALID_EXTERNAL_LINK, EXTERNAL_LINK);
        }

        return trimmed;
    }
}

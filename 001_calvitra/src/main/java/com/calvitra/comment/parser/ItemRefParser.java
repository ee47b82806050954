package com.calvitra.comment.parser;

import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.InvalidItemRefException;

/**
 * Validates and parses a commented item's {@link ItemRefRequest} into the typed {@link ItemRef} for
 * its surface. This is input validation at the comment boundary ("is this well-formed input?"),
 * so it throws {@link InvalidItemRefException}; it is a pure function with no collaborators.
 */
public final class ItemRefParser {

    /**
     * These names go into error messages and match the request accessor names, so a client can
     * tell which input field was wrong.
     */
    private static final String PARAGRAPH_ID = "paragraphId";
    private static final String SENTENCE_START_OFFSET = "sentenceStartOffset";
    private static final String OUTLINE_ITEM_ID = "outlineItemId";
    private static final String NAME = "name";
    private static final String SHEET_NAME = "sheetName";
    private static final String RAW_START_INDEX = "rawStartIndex";

    private ItemRefParser() {
        // Throwing also blocks instantiation through reflection, not just through the private
        // constructor.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Parse {@code request} into the surface-appropriate {@link ItemRef} subtype.
     *
     * @param surface the anchor family the request targets
     * @param request the raw client input
     * @return the typed item reference for {@code surface}
     * @throws InvalidItemRefException when {@code surface} is {@code null}, a required field is
     *     missing/non-positive, or a field that does not belong to {@code surface} is present —
     *     including when {@code request} itself is {@code null} (a null check, not a dereference)
     */
    public static ItemRef parse(CommentSurface surface, ItemRefRequest request)
        throws InvalidItemRefException {
        // Surface is checked before the request, so a call with both null reports the missing
        // surface.
        if (surface == null) {
            throw new InvalidItemRefException("surface is required");
        }
        if (request == null) {
            throw new InvalidItemRefException("itemRef is required");
        }
        // The switch has no default case, so adding a CommentSurface constant fails to compile
        // until a parser is added here.
        return switch (surface) {
            case SHRED_PARAGRAPH -> parseShredParagraph(request);
            case SHRED_SENTENCE -> parseShredSentence(request);
            case OUTLINE_SECTION -> parseOutlineSection(request);
            case ACRONYM_ENTRY -> parseAcronymEntry(request);
            case COMPARE_RESULT -> parseCompareResult(request);
        };
    }

    private static ItemRef parseShredParagraph(ItemRefRequest request)
        throws InvalidItemRefException {
        // Each surface checks its required fields first and then rejects every field that belongs
        // to another surface. An error therefore names a missing field before a stray one.
        requirePositive(request.paragraphId(), PARAGRAPH_ID);
        // A sentence offset would make this a sentence-level reference, so it is rejected rather
        // than silently dropped.
        requireAbsent(request.sentenceStartOffset(), SENTENCE_START_OFFSET);
        requireAbsent(request.outlineItemId(), OUTLINE_ITEM_ID);
        requireAcronymFieldsAbsent(request);
        requireCompareFieldsAbsent(request);
        return new ItemRef.ShredParagraphItemRef(request.paragraphId());
    }

    private static ItemRef parseShredSentence(ItemRefRequest request)
        throws InvalidItemRefException {
        requirePositive(request.paragraphId(), PARAGRAPH_ID);
        // Zero is accepted here because the rule is non-negative, whereas paragraphId must be at
        // least 1.
        requireNonNegative(request.sentenceStartOffset(), SENTENCE_START_OFFSET);
        requireAbsent(request.outlineItemId(), OUTLINE_ITEM_ID);
        requireAcronymFieldsAbsent(request);
        requireCompareFieldsAbsent(request);
        return new ItemRef.ShredSentenceItemRef(
            request.paragraphId(), request.sentenceStartOffset());
    }

    private static ItemRef parseOutlineSection(ItemRefRequest request)
        throws InvalidItemRefException {
        requirePositive(request.outlineItemId(), OUTLINE_ITEM_ID);
        requireAbsent(request.paragraphId(), PARAGRAPH_ID);
        requireAbsent(request.sentenceStartOffset(), SENTENCE_START_OFFSET);
        requireAcronymFieldsAbsent(request);
        requireCompareFieldsAbsent(request);
        return new ItemRef.OutlineSectionItemRef(request.outlineItemId());
    }

    private static ItemRef parseAcronymEntry(ItemRefRequest request)
        throws InvalidItemRefException {
        // The name is checked inline because the helpers only cover integer ranges and absence; a
        // whitespace-only name counts as missing.
        if (request.name() == null || request.name().isBlank()) {
            throw new InvalidItemRefException(NAME + " is required");
        }
        requireAbsent(request.paragraphId(), PARAGRAPH_ID);
        requireAbsent(request.sentenceStartOffset(), SENTENCE_START_OFFSET);
        requireAbsent(request.outlineItemId(), OUTLINE_ITEM_ID);
        requireCompareFieldsAbsent(request);
        // paragraphIndex/location are optional here and may be null.
        return new ItemRef.AcronymEntryItemRef(
            request.name(), request.paragraphIndex(), request.location());
    }

    private static ItemRef parseCompareResult(ItemRefRequest request)
        throws InvalidItemRefException {
        // Same inline check as for the acronym name: null, empty and whitespace-only sheet names
        // are all rejected.
        if (request.sheetName() == null || request.sheetName().isBlank()) {
            throw new InvalidItemRefException(SHEET_NAME + " is required");
        }
        // Zero is a valid rawStartIndex; only null and negative values are rejected.
        requireNonNegative(request.rawStartIndex(), RAW_START_INDEX);
        requireAbsent(request.paragraphId(), PARAGRAPH_ID);
        requireAbsent(request.sentenceStartOffset(), SENTENCE_START_OFFSET);
        requireAbsent(request.outlineItemId(), OUTLINE_ITEM_ID);
        requireAcronymFieldsAbsent(request);
        return new ItemRef.CompareResultItemRef(request.sheetName(), request.rawStartIndex());
    }

    /** Compare-result coordinates are only valid on {@code COMPARE_RESULT}; reject them elsewhere. */
    private static void requireCompareFieldsAbsent(ItemRefRequest request)
        throws InvalidItemRefException {
        requireAbsent(request.sheetName(), SHEET_NAME);
        requireAbsent(request.rawStartIndex(), RAW_START_INDEX);
    }

    /** Acronym coordinates are only valid on {@code ACRONYM_ENTRY}; reject them elsewhere. */
    private static void requireAcronymFieldsAbsent(ItemRefRequest request)
        throws InvalidItemRefException {
        // Absence means null, so on other surfaces even an empty or blank name is rejected as
        // present.
        requireAbsent(request.name(), NAME);
        requireAbsent(request.paragraphIndex(), "paragraphIndex");
        requireAbsent(request.location(), "location");
    }

    private static void requirePositive(Integer value, String field)
        throws InvalidItemRefException {
        // Null and zero are rejected with the same message; the range is 1 to Integer.MAX_VALUE.
        if (value == null || value <= 0) {
            throw new InvalidItemRefException(field + " is required and must be positive");
        }
    }

    private static void requireNonNegative(Integer value, String field)
        throws InvalidItemRefException {
        if (value == null || value < 0) {
            throw new InvalidItemRefException(field + " is required and must not be negative");
        }
    }

    private static void requireAbsent(Object value, String field) throws InvalidItemRefException {
        // Any non-null value counts as present, including an empty string or zero.
        if (value != null) {
            throw new InvalidItemRefException(field + " is not valid for this surface");
        }
    }
}

package com.calvitra.proposaloutline.repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_DOCUMENT_THEME;

import com.calvitra.proposaloutline.dto.OutlineDocumentTheme;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Assigns a stable theme to each document within a proposal outline, so each document is shown
 * with a different color.
 * <p>
 * Themes are scoped to the <strong>outline</strong>: each outline keeps its own independent theme
 * rows, so one outline's assignments do not affect another's.
 * <p>
 * Themes are taken in {@link OutlineDocumentTheme} order; once every theme is in use within an
 * outline, further documents are assigned the palette themes cyclically and may share a color.
 * <p>
 * All public methods return an empty result when the documentIds collection is null or empty.
 * Concurrent assignment is resolved with {@code INSERT ... ON CONFLICT DO NOTHING} and a re-read
 * of the committed theme.
 */
@Slf4j
@Repository
public class ProposalOutlineDocumentThemeRepository {

    /**
     * Computed once from the enum; used as the modulus when every theme is already in use and
     * assignments cycle through the palette.
     */
    private static final int THEME_COUNT = OutlineDocumentTheme.values().length;

    private final DSLContext dslContext;

    public ProposalOutlineDocumentThemeRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Looks up the theme assigned to each document within the given outline, without assigning
     * new ones.
     *
     * @return document id to theme; empty if none of the documents have a theme in this outline yet
     */
    public Map<Integer, OutlineDocumentTheme> findThemes(Integer outlineId, Set<Integer> nextgenDocumentIds) {
        // Returns an immutable empty map here, but a mutable LinkedHashMap on the non-empty path.
        if (nextgenDocumentIds == null || nextgenDocumentIds.isEmpty()) {
            return Map.of();
        }
        return fetchExistingThemes(outlineId, nextgenDocumentIds);
    }

    /**
     * Returns the theme for each document within the given outline, assigning deterministic themes
     * only to documents that are not already assigned.
     */
    public Map<Integer, OutlineDocumentTheme> assignThemes(Integer outlineId, Set<Integer> nextgenDocumentIds) {
        if (nextgenDocumentIds == null || nextgenDocumentIds.isEmpty()) {
            return Map.of();
        }

        // Existing assignments are read first so documents that already have a theme keep it; only
        // the missing ones reach assignNextTheme.
        Map<Integer, OutlineDocumentTheme> themesByDocumentId = fetchExistingThemes(outlineId, nextgenDocumentIds);

        // For each new one, claim the next unused theme for this outline
        for (Integer nextgenDocumentId : nextgenDocumentIds) {
            // Documents are assigned one at a time, so each nextUnusedTheme query sees the rows
            // inserted for earlier documents in this loop. The Set's iteration order decides which
            // document gets which theme.
            themesByDocumentId.computeIfAbsent(nextgenDocumentId, id -> assignNextTheme(outlineId, id));
        }

        return themesByDocumentId;
    }

    /**
     * Loads the themes already assigned within the given outline for the given documents.
     */
    private Map<Integer, OutlineDocumentTheme> fetchExistingThemes(Integer outlineId, Set<Integer> nextgenDocumentIds) {
        // Must stay mutable because assignThemes adds the newly assigned themes to this map.
        Map<Integer, OutlineDocumentTheme> themesByDocumentId = new LinkedHashMap<>();
        // valueOf throws IllegalArgumentException if a stored theme name no longer matches an enum
        // constant.
        dslContext.select(
                        PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID,
                        PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME)
                .from(PROPOSAL_OUTLINE_DOCUMENT_THEME)
                .where(PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID.eq(outlineId))
                .and(PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID.in(nextgenDocumentIds))
                .fetch()
                .forEach(dbRecord -> themesByDocumentId.put(
                        dbRecord.get(PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID),
                        OutlineDocumentTheme.valueOf(dbRecord.get(PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME))));
        return themesByDocumentId;
    }

    /**
     * Claims the next unused theme for the given outline and assigns it to the
     * given document, resolving a concurrent-insert loss by re-reading whatever theme the
     * competing caller committed.
     */
    private OutlineDocumentTheme assignNextTheme(Integer outlineId, Integer nextgenDocumentId) {
        OutlineDocumentTheme theme = nextUnusedTheme(outlineId);

        // ON CONFLICT DO NOTHING turns a duplicate insert into zero affected rows instead of an
        // exception.
        int insertedRows = dslContext.insertInto(PROPOSAL_OUTLINE_DOCUMENT_THEME)
                .set(PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID, outlineId)
                .set(PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
                .set(PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME, theme.name())
                .set(PROPOSAL_OUTLINE_DOCUMENT_THEME.CREATED_DATE, OffsetDateTime.now())
                .onConflictDoNothing()
                .execute();

        if (insertedRows == 0) {
            // Another caller committed a theme for this (outline, document) first; use theirs
            return themeAssignedByCompetingCaller(outlineId, nextgenDocumentId, theme);
        }
        log.info("Assigned theme {} to document {} in outline {}", theme, nextgenDocumentId, outlineId);
        return theme;
    }

    /**
     * Returns the next theme in deterministic palette order not already used in the given outline.
     * If every theme is claimed, falls back to palette cycling by assignment count.
     */
    private OutlineDocumentTheme nextUnusedTheme(Integer outlineId) {
        Set<OutlineDocumentTheme> themesInUse = EnumSet.noneOf(OutlineDocumentTheme.class);
        dslContext.select(PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME)
                .from(PROPOSAL_OUTLINE_DOCUMENT_THEME)
                .where(PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID.eq(outlineId))
                .fetch()
                .forEach(dbRecord -> themesInUse
                        .add(OutlineDocumentTheme.valueOf(dbRecord.get(PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME))));

        // Themes are taken in enum declaration order. If every theme is used, the index comes from
        // the row count: for example, with 6 themes and 8 rows, 8 % 6 = 2 picks the third theme.
        return Arrays.stream(OutlineDocumentTheme.values())
                .filter(theme -> !themesInUse.contains(theme))
                .findFirst()
                .orElseGet(() -> OutlineDocumentTheme.values()[assignedCount(outlineId) % THEME_COUNT]);
    }

    /**
     * Counts how many themes are already assigned within the given outline.
     */
    private int assignedCount(Integer outlineId) {
        // Counts rows, so this is the number of documents assigned in the outline, not the number
        // of distinct themes.
        return dslContext.fetchCount(
                PROPOSAL_OUTLINE_DOCUMENT_THEME,
                PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID.eq(outlineId));
    }

    /**
     * If no row is found for this outline and document, the locally chosen theme is returned even
     * though it was not stored.
     */
    private OutlineDocumentTheme themeAssignedByCompetingCaller(Integer outlineId, Integer nextgenDocumentId, OutlineDocumentTheme fallback) {
        return dslContext.select(PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME)
                .from(PROPOSAL_OUTLINE_DOCUMENT_THEME)
                .where(PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID.eq(outlineId))
                .and(PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .fetchOptional(PROPOSAL_OUTLINE_DOCUMENT_THEME.THEME)
                .map(OutlineDocumentTheme::valueOf)
                .orElse(fallback);
    }
}

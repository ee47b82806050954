/*
 * Runs read-only paragraph queries for chat retrieval and returns the matching rows, their count
 * or their summed word counts. findParagraphs, count and sumWordCounts each normalize and validate
 * the query and turn the scope's string document ids into integers. When no ids remain, they
 * return an empty answer without touching the database. Otherwise they build the same filtered
 * select through baseSelect, inside a transaction that first sets a statement timeout.
 * findDocumentParagraphs reads one document's paragraphs in index order with no filters. Every
 * row-returning query aliases its columns to the names that mapRow reads back into ParagraphRow.
 */
package com.calvitra.visi.repository;

import com.calvitra.visi.dto.ParagraphQuery;
import com.calvitra.visi.dto.RetrievalScope;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.jooq.SelectJoinStep;
import org.jooq.SortField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Paragraph-level SQL executor over {@code nextgen_document_paragraph}
 * (one row per paragraph, with {@code word_count}).
 *
 * <h2>Security</h2>
 * Every query checks through {@code document_queue} that the paragraph's
 * document is visible in the caller's workspace
 * ({@code dq.workspace_id = :workspaceId}).
 *
 * <h2>Parameter binding & injection surface</h2>
 * All user values (scope IDs, filter values, limits, regex patterns) are bound
 * as jOOQ parameters ({@code ?}). The {@code TextMatch.pattern} flows into
 * {@link #textMatchCondition} via jOOQ's {@code ?} placeholder, so it is never
 * parsed as SQL regardless of content. Identifiers and column names are constants.
 */
@Slf4j
@RequiredArgsConstructor
@Repository
public class ParagraphQueryRepository {

    /**
     * Per-statement cap of 2,000 ms (two seconds), applied with SET LOCAL so it lasts only until
     * the surrounding transaction ends.
     */
    private static final int STMT_TIMEOUT_MS = 2_000;

    /**
     * Each public method opens its own transaction from this context.
     */
    private final DSLContext dsl;

    /**
     * One paragraph as built by mapRow; page number, heading level, heading, section number and
     * text come from the stats JSON, so each is null when its key is absent.
     */
    public record ParagraphRow(
            Integer paragraphId,
            Integer documentId,
            Integer index,
            Integer pageNumber,
            Integer headingLevel,
            String heading,
            String sectionNumber,
            String text,
            Integer wordCount) {
    }

    /**
     * Returns at most the query's output limit of matching rows, sorted by its orderBy;
     * normalization comes first so validation runs on the normalized values.
     */
    public List<ParagraphRow> findParagraphs(ParagraphQuery rawQuery, RetrievalScope scope) {
        ParagraphQuery q = rawQuery.normalized();
        q.validate();

        // Ids that do not parse are dropped, so a scope whose ids are all non-numeric yields an
        // empty list and no query is issued.
        Integer[] docIds = toIntDocumentIds(scope.documentIds());
        if (docIds.length == 0) {
            return List.of();
        }

        // SET LOCAL only takes effect inside a transaction, so the statement and the select must
        // run together in transactionResult.
        return dsl.transactionResult(cfg -> {
            cfg.dsl().execute("SET LOCAL statement_timeout = " + STMT_TIMEOUT_MS);
            // projectRows is true here because mapRow needs every aliased column.
            return baseSelect(cfg.dsl(), q, scope, docIds, true)
                    .orderBy(orderByClauses(q.output().orderBy()))
                    .limit(q.output().limit())
                    .fetch(this::mapRow);
        });
    }

    /**
     * Takes no filters or scope list: checks one document against the workspace with the same
     * document_queue EXISTS test and returns at most limit rows in ascending index order. Its
     * column aliases must match baseSelect's so that mapRow works for both.
     */
    public List<ParagraphRow> findDocumentParagraphs(Integer nextgenDocumentId, Integer workspaceId, int limit) {
        return dsl.transactionResult(cfg -> {
            cfg.dsl().execute("SET LOCAL statement_timeout = " + STMT_TIMEOUT_MS);
            return cfg.dsl().select(
                            DSL.field("ndp.id").as("paragraph_id"),
                            DSL.field("ndp.nextgen_document_id").as("document_id"),
                            DSL.field("ndp.\"index\"").as("para_index"),
                            DSL.field("(ndp.stats->>'pageNumber')::int").as("page_number"),
                            DSL.field("(ndp.stats->>'level')::int").as("heading_level"),
                            DSL.field("ndp.stats->>'heading'").as("heading"),
                            DSL.field("ndp.stats->>'sectionNumber'").as("section_number"),
                            DSL.field("ndp.stats->>'text'").as("para_text"),
                            DSL.field("ndp.word_count").as("word_count"))
                    .from(DSL.table("nextgen_document_paragraph").as("ndp"))
                    .where(DSL.field("ndp.nextgen_document_id").eq(nextgenDocumentId))
                    .and(DSL.condition(
                            "EXISTS (SELECT 1 FROM document_queue dq WHERE dq.nextgen_document_id = ndp.nextgen_document_id AND dq.workspace_id = ?)",
                            workspaceId))
                    .orderBy(DSL.field("ndp.\"index\"").asc())
                    .limit(limit)
                    .fetch(this::mapRow);
        });
    }

    /**
     * Counts matching rows with no output limit or ordering, so the result can exceed the number
     * of rows findParagraphs would return for the same query.
     */
    public long count(ParagraphQuery rawQuery, RetrievalScope scope) {
        ParagraphQuery q = rawQuery.normalized();
        q.validate();

        Integer[] docIds = toIntDocumentIds(scope.documentIds());
        if (docIds.length == 0) {
            return 0L;
        }

        return dsl.transactionResult(cfg -> {
            cfg.dsl().execute("SET LOCAL statement_timeout = " + STMT_TIMEOUT_MS);
            // baseSelect is wrapped as a derived table, and projectRows is false, so the inner
            // select emits only a constant 1 per row.
            return cfg.dsl()
                    .selectCount()
                    .from(baseSelect(cfg.dsl(), q, scope, docIds, false))
                    .fetchOne(0, Long.class);
        });
    }

    /**
     * Sums word_count over every matching row, ignoring the output limit.
     */
    public long sumWordCounts(ParagraphQuery rawQuery, RetrievalScope scope) {
        ParagraphQuery q = rawQuery.normalized();
        q.validate();

        Integer[] docIds = toIntDocumentIds(scope.documentIds());
        if (docIds.length == 0) {
            return 0L;
        }

        return dsl.transactionResult(cfg -> {
            cfg.dsl().execute("SET LOCAL statement_timeout = " + STMT_TIMEOUT_MS);
            // COALESCE turns the NULL that SUM gives over zero rows into 0. projectRows must be
            // true because the outer SUM reads matched.word_count from the derived table.
            return cfg.dsl()
                    .select(DSL.coalesce(DSL.sum(DSL.field("matched.word_count", Long.class)), DSL.inline(0L)))
                    .from(baseSelect(cfg.dsl(), q, scope, docIds, true).asTable("matched"))
                    .fetchOne(0, Long.class);
        });
    }

    /**
     * Builds the FROM and WHERE shared by the three scoped queries: the document-id IN list, the
     * workspace visibility check, then one AND condition for each filter that is set. projectRows
     * chooses between the full column list and a single constant column.
     */
    private SelectConditionStep<org.jooq.Record> baseSelect(
            DSLContext context,
            ParagraphQuery q,
            RetrievalScope scope,
            Integer[] docIds,
            boolean projectRows) {
        SelectJoinStep<org.jooq.Record> from = context.select(projectRows
                        ? new org.jooq.Field<?>[]{
                        DSL.field("ndp.id").as("paragraph_id"),
                        DSL.field("ndp.nextgen_document_id").as("document_id"),
                        DSL.field("ndp.\"index\"").as("para_index"),
                        DSL.field("(ndp.stats->>'pageNumber')::int").as("page_number"),
                        DSL.field("(ndp.stats->>'level')::int").as("heading_level"),
                        DSL.field("ndp.stats->>'heading'").as("heading"),
                        DSL.field("ndp.stats->>'sectionNumber'").as("section_number"),
                        DSL.field("ndp.stats->>'text'").as("para_text"),
                        DSL.field("ndp.word_count").as("word_count")}
                        : new org.jooq.Field<?>[]{DSL.inline(1)})
                .from(DSL.table("nextgen_document_paragraph").as("ndp"));

        SelectConditionStep<org.jooq.Record> where = from
                .where(DSL.field("ndp.nextgen_document_id").in((Object[]) docIds))
                .and(DSL.condition(
                        "EXISTS (SELECT 1 FROM document_queue dq WHERE dq.nextgen_document_id = ndp.nextgen_document_id AND dq.workspace_id = ?)",
                        scope.workspaceId()));

        ParagraphQuery.Filters f = q.filters();
        // A query without a filters object gets only the scope conditions.
        if (f == null) {
            return where;
        }

        // Index bounds are inclusive and each side is optional; from 10 with no to keeps
        // paragraphs with index 10 and above.
        if (f.indexRange() != null) {
            if (f.indexRange().from() != null) {
                where = where.and(DSL.field("ndp.\"index\"").ge(f.indexRange().from()));
            }
            if (f.indexRange().to() != null) {
                where = where.and(DSL.field("ndp.\"index\"").le(f.indexRange().to()));
            }
        }
        // Page bounds read pageNumber from the stats JSON; a paragraph without that key casts to
        // NULL and fails any page bound that is set.
        if (f.pageRange() != null) {
            if (f.pageRange().from() != null) {
                where = where.and(DSL.condition(
                        "(ndp.stats->>'pageNumber')::int >= ?", f.pageRange().from()));
            }
            if (f.pageRange().to() != null) {
                where = where.and(DSL.condition(
                        "(ndp.stats->>'pageNumber')::int <= ?", f.pageRange().to()));
            }
        }
        // Keeps paragraphs whose level is at or below the given number; a missing level compares
        // as NULL and drops the row.
        if (f.headingLevelAtMost() != null) {
            where = where.and(DSL.condition(
                    "(ndp.stats->>'level')::int <= ?", f.headingLevelAtMost()));
        }
        // Boolean.TRUE.equals treats null as not requested; headings are rows whose level is above
        // zero.
        if (Boolean.TRUE.equals(f.onlyHeadings())) {
            where = where.and(DSL.condition("(ndp.stats->>'level')::int > 0"));
        }
        // Blank or whitespace-only prefixes are ignored. Example: prefix 1.2 binds 1.2% and keeps
        // section numbers such as 1.2 and 1.2.3.
        if (StringUtils.isNotBlank(f.sectionNumberPrefix())) {
            // LIKE-escape the user value: literal %, _, and backslash in the
            // prefix must not be interpreted as wildcards by the DB. We append
            // a trailing % as the intended prefix match.
            where = where.and(DSL.condition(
                    "ndp.stats->>'sectionNumber' LIKE ?",
                    escapeLikeLiteral(f.sectionNumberPrefix()) + "%"));
        }
        // Table paragraphs carry a table_id, so keeping only rows where it is NULL removes them.
        if (Boolean.TRUE.equals(f.excludeTables())) {
            where = where.and(DSL.field("ndp.table_id").isNull());
        }
        if (f.textMatch() != null) {
            where = where.and(textMatchCondition(f.textMatch()));
        }
        return where;
    }

    /**
     * Maps a text match to one condition on the paragraph text; each branch picks the
     * case-sensitive or case-insensitive operator from caseSensitive and binds its pattern as a
     * parameter.
     */
    private Condition textMatchCondition(ParagraphQuery.TextMatch tm) {
        String column = "ndp.stats->>'text'";
        return switch (tm.mode()) {
            case PHRASE -> {
                // Literal substring match via LIKE. Wrap the escaped pattern in
                // % wildcards so the user's phrase matches anywhere in the text.
                // LIKE (case-sensitive) vs ILIKE (case-insensitive) is the only
                // difference.
                String like = "%" + escapeLikeLiteral(tm.pattern()) + "%";
                // Example: phrase 10% off becomes %10\% off%, so the percent sign is matched
                // literally.
                yield tm.caseSensitive()
                        ? DSL.condition(column + " LIKE ?", like)
                        : DSL.condition(column + " ILIKE ?", like);
            }
            case WHOLE_WORD -> {
                // POSIX word-boundary regex. User's pattern is regex-escaped so
                // it's matched as a literal word.
                String regex = "\\m" + escapePosixRegexLiteral(tm.pattern()) + "\\M";
                // Example: pattern a.b becomes \ma\.b\M, which matches a.b as a whole word but not
                // inside a.bc or xa.b.
                String op = tm.caseSensitive() ? " ~ " : " ~* ";
                yield DSL.condition(column + op + "?", regex);
            }
            case REGEX -> {
                // Raw user-provided regex. MUST be bound as a parameter (with
                // `?`), never inlined. The `?` placeholder makes jOOQ treat it as
                // a bind value, which the JDBC driver then transmits
                // separately from the SQL text.
                String op = tm.caseSensitive() ? " ~ " : " ~* ";
                // Unlike WHOLE_WORD, no escaping is applied, so the pattern keeps its full regex
                // meaning.
                yield DSL.condition(column + op + "?", tm.pattern());
            }
        };
    }

    /**
     * Escape SQL LIKE wildcards (%, _) and the escape character (\) in a
     * user-provided literal, so the DB does not interpret them as wildcards.
     */
    private static String escapeLikeLiteral(String literal) {
        StringBuilder sb = new StringBuilder(literal.length());
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // Backslash is escaped too because it is PostgreSQL's default LIKE escape character;
            // example: 50%_off becomes 50\%\_off.
            if (c == '\\' || c == '%' || c == '_') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Escape POSIX regex metacharacters in a user-provided literal so it's
     * matched verbatim when interpolated into a regex string.
     */
    private static String escapePosixRegexLiteral(String literal) {
        StringBuilder sb = new StringBuilder(literal.length());
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // POSIX regex metacharacters: \ ^ $ . [ ] | ( ) ? * + { }
            if ("\\.^$|?*+()[]{}".indexOf(c) >= 0) {
                // Example: (a+b) becomes \(a\+b\), while letters, digits and other characters pass
                // through unchanged.
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * INDEX sorts by paragraph index. WORD_COUNT_DESC puts the longest paragraphs first and breaks
     * equal word counts by ascending index. The switch expression has no default, so adding an
     * OrderBy constant stops compilation until it is handled here.
     */
    private java.util.List<SortField<?>> orderByClauses(ParagraphQuery.OrderBy orderBy) {
        return switch (orderBy) {
            case INDEX -> List.of(DSL.field("ndp.\"index\"").asc());
            case WORD_COUNT_DESC -> List.of(
                    DSL.field("ndp.word_count").desc(),
                    DSL.field("ndp.\"index\"").asc());
        };
    }

    /**
     * Reads columns by the aliases set in baseSelect and findDocumentParagraphs, so renaming an
     * alias there means changing it here too.
     */
    private ParagraphRow mapRow(org.jooq.Record r) {
        return new ParagraphRow(
                r.get("paragraph_id", Integer.class),
                r.get("document_id", Integer.class),
                r.get("para_index", Integer.class),
                r.get("page_number", Integer.class),
                r.get("heading_level", Integer.class),
                r.get("heading", String.class),
                r.get("section_number", String.class),
                r.get("para_text", String.class),
                r.get("word_count", Integer.class));
    }

    /**
     * A null list gives an empty array. Each id is parsed with Integer.parseInt. Any id that fails
     * is logged at warn and skipped, including null entries and values beyond int range such as
     * 3000000000. The remaining ids keep their order.
     */
    private Integer[] toIntDocumentIds(List<String> ids) {
        if (ids == null) {
            return new Integer[0];
        }
        List<Integer> out = new java.util.ArrayList<>(ids.size());
        for (String id : ids) {
            try {
                out.add(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                log.warn("Skipping non-numeric document id: {}", id);
            }
        }
        return out.toArray(Integer[]::new);
    }
}

package com.calvitra.currency.repository;

import static com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY;
import static com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS;
import static com.calvitra.documentstore.db.tables.OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS;
import static com.calvitra.documentstore.db.tables.ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.tables.WorkspaceCurrency.WORKSPACE_CURRENCY;

import com.calvitra.currency.Currency;
import com.calvitra.documentstore.db.tables.pojos.WorkspaceCurrency;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.SelectJoinStep;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Data-access for a workspace's per-currency conversion rates (table
 * {@code WORKSPACE_CURRENCY}).
 */
@Repository
@RequiredArgsConstructor
public class WorkspaceCurrencyRepository {

    /**
     * The starter rates seeded for every new workspace, alongside the USD base (rate 1),
     * expressed as units-per-one-USD.
     */
    private static final Map<String, BigDecimal> STARTER_RATES = Map.of(
        Currency.EUR.getCode(), new BigDecimal("0.921500"),
        Currency.GBP.getCode(), new BigDecimal("0.784000"),
        Currency.AUD.getCode(), new BigDecimal("1.532000"),
        Currency.CAD.getCode(), new BigDecimal("1.370500")
    );

    /**
     * The codes every workspace starts with: the USD base and the currencies of
     * {@link #STARTER_RATES}.
     */
    public static final Set<String> STARTER_CURRENCY_CODES = Stream.concat(
        Stream.of(Currency.USD.getCode()),
        STARTER_RATES.keySet().stream()
    ).collect(Collectors.toUnmodifiableSet());

    private final DSLContext dslContext;

    /**
     * Seeds a workspace with the USD base as default and the starter rates. A no-op when the
     * workspace already has any configured currency, so seeding is idempotent.
     */
    public void seedDefaults(int workspaceId) {
        // Any existing row counts as configured, default or not. A workspace whose starter
        // currencies were later edited or removed is therefore never reseeded.
        boolean alreadyConfigured = dslContext.fetchExists(
            dslContext
                .selectFrom(WORKSPACE_CURRENCY)
                .where(WORKSPACE_CURRENCY.WORKSPACE_ID.eq(workspaceId))
        );
        if (alreadyConfigured) {
            return;
        }

        // USD is inserted as the default with rate 1. Each starter rate is units per one USD, e.g.
        // 0.9215 EUR per USD.
        var insert = dslContext
            .insertInto(
                WORKSPACE_CURRENCY,
                WORKSPACE_CURRENCY.WORKSPACE_ID,
                WORKSPACE_CURRENCY.CURRENCY_CODE,
                WORKSPACE_CURRENCY.RATE,
                WORKSPACE_CURRENCY.IS_DEFAULT
            )
            .values(workspaceId, Currency.USD.getCode(), BigDecimal.ONE, true);
        // All five rows are added to the same multi-row INSERT, so seeding is a single statement.
        for (Map.Entry<String, BigDecimal> starter : STARTER_RATES.entrySet()) {
            insert.values(workspaceId, starter.getKey(), starter.getValue(), false);
        }
        // This covers the gap between the existence check and the insert. A (workspace, code) row
        // that already exists by then is skipped rather than failing the whole statement.
        insert
            .onConflict(WORKSPACE_CURRENCY.WORKSPACE_ID, WORKSPACE_CURRENCY.CURRENCY_CODE)
            .doNothing()
            .execute();
    }

    /**
     * Returns the workspace's configured currencies, oldest first, ties ordered by code.
     */
    public List<WorkspaceCurrency> findByWorkspace(int workspaceId) {
        // The currency code breaks ties between rows with the same creation time, which keeps the
        // list order stable between calls.
        return dslContext
            .selectFrom(WORKSPACE_CURRENCY)
            .where(WORKSPACE_CURRENCY.WORKSPACE_ID.eq(workspaceId))
            .orderBy(
                WORKSPACE_CURRENCY.CREATED_DATE.asc(),
                WORKSPACE_CURRENCY.CURRENCY_CODE.asc()
            )
            .fetchInto(WorkspaceCurrency.class);
    }

    /**
     * Returns the workspace's default currency, if one is configured.
     */
    public Optional<WorkspaceCurrency> findDefault(int workspaceId) {
        // fetchOptionalInto throws if more than one row matches. This relies on setDefault leaving
        // at most one default per workspace.
        return dslContext
            .selectFrom(WORKSPACE_CURRENCY)
            .where(WORKSPACE_CURRENCY.WORKSPACE_ID.eq(workspaceId))
            .and(WORKSPACE_CURRENCY.IS_DEFAULT.isTrue())
            .fetchOptionalInto(WorkspaceCurrency.class);
    }

    /**
     * Inserts a currency in the workspace, or updates its rate when it is already present.
     * On conflict only the rate and update time change; an existing default flag is left untouched.
     */
    public void upsertRate(int workspaceId, String currencyCode, BigDecimal rate) {
        // On conflict the rate is overwritten even for the default currency. Only setDefault pins
        // the default's rate back to 1.
        dslContext
            .insertInto(WORKSPACE_CURRENCY)
            .set(WORKSPACE_CURRENCY.WORKSPACE_ID, workspaceId)
            .set(WORKSPACE_CURRENCY.CURRENCY_CODE, currencyCode)
            .set(WORKSPACE_CURRENCY.RATE, rate)
            .onConflict(WORKSPACE_CURRENCY.WORKSPACE_ID, WORKSPACE_CURRENCY.CURRENCY_CODE)
            .doUpdate()
            .set(WORKSPACE_CURRENCY.RATE, rate)
            .set(WORKSPACE_CURRENCY.UPDATED_DATE, OffsetDateTime.now())
            .execute();
    }

    /**
     * Designates a single workspace default in one transaction: clears the previous default,
     * then marks the chosen currency as default with rate 1.
     */
    public void setDefault(int workspaceId, String currencyCode) {
        // Both updates commit together, so other transactions see either the old default or the
        // new one, never an intermediate state.
        dslContext.transaction(configuration -> {
            // Clearing first keeps a single default even when the chosen code is already the
            // default: it is cleared and then set again.
            DSL.using(configuration)
                .update(WORKSPACE_CURRENCY)
                .set(WORKSPACE_CURRENCY.IS_DEFAULT, false)
                .where(WORKSPACE_CURRENCY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_CURRENCY.IS_DEFAULT.isTrue())
                .execute();
            // The new default's rate is forced to 1, but the other currencies' rates are not
            // rescaled here. If currencyCode has no row, nothing is marked and the workspace ends
            // with no default, so callers must confirm the code is configured first.
            DSL.using(configuration)
                .update(WORKSPACE_CURRENCY)
                .set(WORKSPACE_CURRENCY.IS_DEFAULT, true)
                .set(WORKSPACE_CURRENCY.RATE, BigDecimal.ONE)
                .set(WORKSPACE_CURRENCY.UPDATED_DATE, OffsetDateTime.now())
                .where(WORKSPACE_CURRENCY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_CURRENCY.CURRENCY_CODE.eq(currencyCode))
                .execute();
        });
    }

    /**
     * For tables that carry the workspace column themselves, so no join is needed.
     */
    private static CurrencyUsageSource workspaceSource(
        Table<?> table,
        TableField<?, Integer> workspaceField,
        List<TableField<?, String>> currencyFields
    ) {
        return new CurrencyUsageSource(table, null, null, workspaceField, currencyFields);
    }

    private static CurrencyUsageSource opportunitySource(
        Table<?> detailsTable,
        TableField<?, Integer> opportunityIdField,
        List<TableField<?, String>> currencyFields
    ) {
        // Detail rows reach the workspace through their opportunity, via an inner join on the
        // opportunity id.
        return new CurrencyUsageSource(
            detailsTable,
            OPPORTUNITY,
            opportunityIdField.eq(OPPORTUNITY.ID),
            OPPORTUNITY.WORKSPACE_ID,
            currencyFields
        );
    }

    private static CurrencyUsageSource proposalSource(
        Table<?> detailsTable,
        TableField<?, Integer> proposalIdField,
        List<TableField<?, String>> currencyFields
    ) {
        // Detail rows reach the workspace through their proposal, via an inner join on the
        // proposal id.
        return new CurrencyUsageSource(
            detailsTable,
            PROPOSAL,
            proposalIdField.eq(PROPOSAL.ID),
            PROPOSAL.WORKSPACE_ID,
            currencyFields
        );
    }

    /**
     * Reports whether any opportunity or proposal in the workspace references this currency
     * code in one of the columns listed in {@link #CURRENCY_USAGE_SOURCES}. Comparison is
     * case-insensitive.
     */
    public boolean isCurrencyInUse(int workspaceId, String currencyCode) {
        // anyMatch stops at the first source that uses the code, so the remaining tables are not
        // queried.
        return CURRENCY_USAGE_SOURCES
            .stream()
            .anyMatch(source -> usesCurrency(source, workspaceId, currencyCode));
    }

    private boolean usesCurrency(
        CurrencyUsageSource source,
        int workspaceId,
        String currencyCode
    ) {
        // Upper-casing both sides means a stored "eur" blocks removal of "EUR". A null column
        // never matches.
        Condition matchesCurrency = org.jooq.impl.DSL.or(
            source
                .currencyFields()
                .stream()
                .map(field -> org.jooq.impl.DSL.upper(field).eq(currencyCode.toUpperCase()))
                .toList()
        );

        // selectOne together with fetchExists only asks whether a matching row exists; no columns
        // are fetched.
        SelectJoinStep<Record1<Integer>> from = dslContext.selectOne().from(source.table());
        // Only detail sources are joined. The join is inner, so detail rows with no matching
        // parent are ignored.
        if (source.parentTable() != null) {
            from = from.join(source.parentTable()).on(source.parentJoin());
        }

        return dslContext.fetchExists(
            from
                .where(source.workspaceField().eq(workspaceId))
                .and(matchesCurrency)
        );
    }

    /**
     * Removes the currency's rate row from the workspace.
     */
    public void delete(int workspaceId, String currencyCode) {
        // No default, starter or in-use check is made here; enforcing the refusal rules is left to
        // the caller.
        dslContext
            .deleteFrom(WORKSPACE_CURRENCY)
            .where(WORKSPACE_CURRENCY.WORKSPACE_ID.eq(workspaceId))
            .and(WORKSPACE_CURRENCY.CURRENCY_CODE.eq(currencyCode))
            .execute();
    }

    /**
     * Removes every currency rate row for the workspace.
     */
    public void deleteAllForWorkspace(int workspaceId) {
        // Every row is deleted, including the default. A later seedDefaults call would then insert
        // the starter set again.
        dslContext.deleteFrom(WORKSPACE_CURRENCY).where(WORKSPACE_CURRENCY.WORKSPACE_ID.eq(workspaceId)).execute();
    }

    /**
     * One table that stores a currency code. {@code parentTable} and {@code parentJoin} are null
     * when the currency columns and the workspace column already live on {@code table}; otherwise
     * the scan joins {@code table} to {@code parentTable} on {@code parentJoin} to reach the
     * workspace column.
     */
    private record CurrencyUsageSource(
        Table<?> table,
        Table<?> parentTable,
        Condition parentJoin,
        TableField<?, Integer> workspaceField,
        List<TableField<?, String>> currencyFields
    ) {}

    /**
     * The tables whose currency columns block removal of an in-use currency: the opportunity
     * table, and the SAM.gov and OCDS detail tables of opportunities and proposals.
     */
    private static final List<CurrencyUsageSource> CURRENCY_USAGE_SOURCES = List.of(
        workspaceSource(
            OPPORTUNITY,
            OPPORTUNITY.WORKSPACE_ID,
            List.of(OPPORTUNITY.ESTIMATED_VALUE_CURRENCY)
        ),
        opportunitySource(
            OPPORTUNITY_DETAILS_SAM_GOV,
            OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID,
            List.of(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_AMOUNT_CURRENCY)
        ),
        opportunitySource(
            OPPORTUNITY_DETAILS_OCDS,
            OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID,
            List.of(OPPORTUNITY_DETAILS_OCDS.CURRENCY)
        ),
        proposalSource(
            PROPOSAL_DETAILS_SAM_GOV,
            PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID,
            List.of(PROPOSAL_DETAILS_SAM_GOV.AWARD_AMOUNT_CURRENCY)
        ),
        proposalSource(
            PROPOSAL_DETAILS_OCDS,
            PROPOSAL_DETAILS_OCDS.PROPOSAL_ID,
            List.of(PROPOSAL_DETAILS_OCDS.CURRENCY)
        )
    );

}

/*
 * Describes the public.opportunity table to jOOQ so that queries can be built type-safely and
 * fetched rows become OpportunityRecord objects. It covers each column's SQL type, nullability and
 * default, plus the table's primary key, its indexes and its outgoing foreign keys. The shared
 * OPPORTUNITY instance is the unaliased reference. Aliases, renames and where-filtered derived
 * tables are new instances that point back at it or at the instance they came from. Join-path
 * accessors build path objects from the foreign keys in Keys and cache them: outward to parent
 * rows, inward to child rows, or across a link table in two hops.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.Record;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Each public column field is created once per instance, so an aliased copy carries its own fields
 * that render against the alias rather than the table name.
 */
public class Opportunity extends TableImpl<OpportunityRecord> {

    /**
     * TableImpl is Serializable, and a fixed id keeps the serialized form compatible across
     * recompiles; the cached path fields below are transient and are not part of it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity</code>
     */
    public static final Opportunity OPPORTUNITY = new Opportunity();

    /**
     * jOOQ instantiates this record class for every row fetched from, or inserted into, this
     * table.
     */
    @Override
    public Class<OpportunityRecord> getRecordType() {
        return OpportunityRecord.class;
    }

    /**
     * The column <code>public.opportunity.id</code>.
     */
    public final TableField<OpportunityRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.opportunity.workspace_id</code>.
     */
    public final TableField<OpportunityRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity.title</code>.
     */
    public final TableField<OpportunityRecord, String> TITLE = createField(DSL.name("title"), SQLDataType.VARCHAR(1000).nullable(false), this, "");

    /**
     * The column <code>public.opportunity.description</code>.
     */
    public final TableField<OpportunityRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity.tracked</code>.
     */
    public final TableField<OpportunityRecord, Boolean> TRACKED = createField(DSL.name("tracked"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.opportunity.bestfit</code>.
     */
    public final TableField<OpportunityRecord, Boolean> BESTFIT = createField(DSL.name("bestfit"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.opportunity.tracked_by</code>.
     */
    public final TableField<OpportunityRecord, String> TRACKED_BY = createField(DSL.name("tracked_by"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity.tracked_date</code>.
     */
    public final TableField<OpportunityRecord, OffsetDateTime> TRACKED_DATE = createField(DSL.name("tracked_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity.opportunity_source</code>.
     */
    public final TableField<OpportunityRecord, EntitySource> OPPORTUNITY_SOURCE = createField(DSL.name("opportunity_source"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(com.calvitra.documentstore.db.enums.EntitySource.class), this, "");

    /**
     * The column <code>public.opportunity.opportunity_type</code>.
     */
    public final TableField<OpportunityRecord, EntityType> OPPORTUNITY_TYPE = createField(DSL.name("opportunity_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(com.calvitra.documentstore.db.enums.EntityType.class), this, "");

    /**
     * The column <code>public.opportunity.archived_at</code>.
     */
    public final TableField<OpportunityRecord, OffsetDateTime> ARCHIVED_AT = createField(DSL.name("archived_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity.archived_by</code>.
     */
    public final TableField<OpportunityRecord, String> ARCHIVED_BY = createField(DSL.name("archived_by"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity.estimated_value</code>.
     */
    public final TableField<OpportunityRecord, BigDecimal> ESTIMATED_VALUE = createField(DSL.name("estimated_value"), SQLDataType.NUMERIC(18, 2), this, "");

    /**
     * The column <code>public.opportunity.external_link</code>.
     */
    public final TableField<OpportunityRecord, String> EXTERNAL_LINK = createField(DSL.name("external_link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity.estimated_value_currency</code>.
     */
    public final TableField<OpportunityRecord, String> ESTIMATED_VALUE_CURRENCY = createField(DSL.name("estimated_value_currency"), SQLDataType.VARCHAR(3), this, "");

    /**
     * The column <code>public.opportunity.archive_status_id</code>.
     */
    public final TableField<OpportunityRecord, Integer> ARCHIVE_STATUS_ID = createField(DSL.name("archive_status_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity.archive_note</code>.
     */
    public final TableField<OpportunityRecord, String> ARCHIVE_NOTE = createField(DSL.name("archive_note"), SQLDataType.CLOB, this, "");

    /**
     * Transient cache for the parent join path; after deserialization it is null again and the
     * getter simply rebuilds it.
     */
    private transient OpportunityArchiveStatuses.OpportunityArchiveStatusesPath _opportunityArchiveStatuses;

    /**
     * Get the implicit join path to the
     * <code>public.opportunity_archive_statuses</code> table.
     */
    public OpportunityArchiveStatuses.OpportunityArchiveStatusesPath opportunityArchiveStatuses() {
        // The first call builds the path from this table's archive_status_id foreign key with a
        // null inverse key, which marks a to-one hop to the parent row. Later calls return that
        // same object, so repeated joins in one query share a single path.
        if (_opportunityArchiveStatuses == null)
            _opportunityArchiveStatuses = new OpportunityArchiveStatuses.OpportunityArchiveStatusesPath(this, Keys.OPPORTUNITY__OPPORTUNITY_ARCHIVE_STATUS_ID_FKEY, null);

        return _opportunityArchiveStatuses;
    }

    /**
     * Same caching rule as the archive-status path: transient, built lazily, one instance per
     * table object.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the
     * <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Uses the workspace_id foreign key held by this table; at most one workspace row matches
        // each opportunity row.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.OPPORTUNITY__OPPORTUNITY_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    /**
     * Caches the to-many path to contract_opportunity; contract() below reuses it as its first
     * hop.
     */
    private transient ContractOpportunity.ContractOpportunityPath _contractOpportunity;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_opportunity</code> table
     */
    public ContractOpportunity.ContractOpportunityPath contractOpportunity() {
        // For a to-many hop the child path argument is null and the inverse of the child table's
        // own foreign key is passed instead. The join then runs from this opportunity to every row
        // whose opportunity id references it.
        if (_contractOpportunity == null)
            _contractOpportunity = new ContractOpportunity.ContractOpportunityPath(this, null, Keys.CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _contractOpportunity;
    }

    private transient OpportunityOwners.OpportunityOwnersPath _opportunityOwners;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_owners</code> table
     */
    public OpportunityOwners.OpportunityOwnersPath opportunityOwners() {
        // The owners key has a different naming pattern from the others but plays the same role:
        // the inverse of the child table's reference back to this table.
        if (_opportunityOwners == null)
            _opportunityOwners = new OpportunityOwners.OpportunityOwnersPath(this, null, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_OPPORTUNITY.getInverseKey());

        return _opportunityOwners;
    }

    private transient OpportunityAmendment.OpportunityAmendmentPath _opportunityAmendment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_amendment</code> table
     */
    public OpportunityAmendment.OpportunityAmendmentPath opportunityAmendment() {
        // Also serves as the first hop of amendmentReport(), so both accessors share one cached
        // path.
        if (_opportunityAmendment == null)
            _opportunityAmendment = new OpportunityAmendment.OpportunityAmendmentPath(this, null, Keys.OPPORTUNITY_AMENDMENT__OPPORTUNITY_AMENDMENT_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityAmendment;
    }

    private transient OpportunityBusinessAlignmentEbuy.OpportunityBusinessAlignmentEbuyPath _opportunityBusinessAlignmentEbuy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_business_alignment_ebuy</code> table
     */
    public OpportunityBusinessAlignmentEbuy.OpportunityBusinessAlignmentEbuyPath opportunityBusinessAlignmentEbuy() {
        if (_opportunityBusinessAlignmentEbuy == null)
            _opportunityBusinessAlignmentEbuy = new OpportunityBusinessAlignmentEbuy.OpportunityBusinessAlignmentEbuyPath(this, null, Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityBusinessAlignmentEbuy;
    }

    private transient OpportunityBusinessAlignmentSamGov.OpportunityBusinessAlignmentSamGovPath _opportunityBusinessAlignmentSamGov;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_business_alignment_sam_gov</code> table
     */
    public OpportunityBusinessAlignmentSamGov.OpportunityBusinessAlignmentSamGovPath opportunityBusinessAlignmentSamGov() {
        if (_opportunityBusinessAlignmentSamGov == null)
            _opportunityBusinessAlignmentSamGov = new OpportunityBusinessAlignmentSamGov.OpportunityBusinessAlignmentSamGovPath(this, null, Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_BUSINESS_ALIGNMENT_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityBusinessAlignmentSamGov;
    }

    private transient OpportunityBusinessAlignmentUkTender.OpportunityBusinessAlignmentUkTenderPath _opportunityBusinessAlignmentUkTender;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_business_alignment_uk_tender</code> table
     */
    public OpportunityBusinessAlignmentUkTender.OpportunityBusinessAlignmentUkTenderPath opportunityBusinessAlignmentUkTender() {
        if (_opportunityBusinessAlignmentUkTender == null)
            _opportunityBusinessAlignmentUkTender = new OpportunityBusinessAlignmentUkTender.OpportunityBusinessAlignmentUkTenderPath(this, null, Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityBusinessAlignmentUkTender;
    }

    private transient OpportunityDetailsEbuy.OpportunityDetailsEbuyPath _opportunityDetailsEbuy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_details_ebuy</code> table
     */
    public OpportunityDetailsEbuy.OpportunityDetailsEbuyPath opportunityDetailsEbuy() {
        if (_opportunityDetailsEbuy == null)
            _opportunityDetailsEbuy = new OpportunityDetailsEbuy.OpportunityDetailsEbuyPath(this, null, Keys.OPPORTUNITY_DETAILS_EBUY__OPPORTUNITY_DETAILS_EBUY_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityDetailsEbuy;
    }

    private transient OpportunityDetailsManual.OpportunityDetailsManualPath _opportunityDetailsManual;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_details_manual</code> table
     */
    public OpportunityDetailsManual.OpportunityDetailsManualPath opportunityDetailsManual() {
        if (_opportunityDetailsManual == null)
            _opportunityDetailsManual = new OpportunityDetailsManual.OpportunityDetailsManualPath(this, null, Keys.OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityDetailsManual;
    }

    private transient OpportunityDetailsOcds.OpportunityDetailsOcdsPath _opportunityDetailsOcds;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_details_ocds</code> table
     */
    public OpportunityDetailsOcds.OpportunityDetailsOcdsPath opportunityDetailsOcds() {
        // The OCDS and SAM.gov detail keys end in _FK; the join direction is the same as for the
        // other detail tables.
        if (_opportunityDetailsOcds == null)
            _opportunityDetailsOcds = new OpportunityDetailsOcds.OpportunityDetailsOcdsPath(this, null, Keys.OPPORTUNITY_DETAILS_OCDS__OPPORTUNITY_DETAILS_OCDS_FK.getInverseKey());

        return _opportunityDetailsOcds;
    }

    private transient OpportunityDetailsSamGov.OpportunityDetailsSamGovPath _opportunityDetailsSamGov;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_details_sam_gov</code> table
     */
    public OpportunityDetailsSamGov.OpportunityDetailsSamGovPath opportunityDetailsSamGov() {
        if (_opportunityDetailsSamGov == null)
            _opportunityDetailsSamGov = new OpportunityDetailsSamGov.OpportunityDetailsSamGovPath(this, null, Keys.OPPORTUNITY_DETAILS_SAM_GOV__OPPORTUNITY_DETAILS_SAM_GOV_FK.getInverseKey());

        return _opportunityDetailsSamGov;
    }

    private transient OpportunityDocs.OpportunityDocsPath _opportunityDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_docs</code> table
     */
    public OpportunityDocs.OpportunityDocsPath opportunityDocs() {
        // First hop of nextgenDocument(); opportunity_docs rows link this table to documents.
        if (_opportunityDocs == null)
            _opportunityDocs = new OpportunityDocs.OpportunityDocsPath(this, null, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityDocs;
    }

    private transient OpportunityKanbanPosition.OpportunityKanbanPositionPath _opportunityKanbanPosition;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_kanban_position</code> table
     */
    public OpportunityKanbanPosition.OpportunityKanbanPositionPath opportunityKanbanPosition() {
        if (_opportunityKanbanPosition == null)
            _opportunityKanbanPosition = new OpportunityKanbanPosition.OpportunityKanbanPositionPath(this, null, Keys.OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityKanbanPosition;
    }

    private transient OpportunityShredding.OpportunityShreddingPath _opportunityShredding;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_shredding</code> table
     */
    public OpportunityShredding.OpportunityShreddingPath opportunityShredding() {
        // First hop of shreddingReport(), through the opportunity_shredding link rows.
        if (_opportunityShredding == null)
            _opportunityShredding = new OpportunityShredding.OpportunityShreddingPath(this, null, Keys.OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _opportunityShredding;
    }

    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal</code> table
     */
    public Proposal.ProposalPath proposal() {
        // Proposals reference this table directly, so only one hop is needed and there is no link
        // table.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, null, Keys.PROPOSAL__PROPOSAL_OPPORTUNITY_ID_FKEY.getInverseKey());

        return _proposal;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.contract</code> table
     */
    public Contract.ContractPath contract() {
        // Two hops: to the contract_opportunity rows that reference this opportunity, then from
        // each of those to its contract. An opportunity linked by three link rows therefore
        // reaches three contract rows, and the same contract appears once per link.
        return contractOpportunity().contract();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.amendment_report</code> table
     */
    public AmendmentReport.AmendmentReportPath amendmentReport() {
        // Same two-hop route through opportunity_amendment, reusing the cached amendment path.
        return opportunityAmendment().amendmentReport();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.nextgen_document</code> table
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        return opportunityDocs().nextgenDocument();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.workspace_users</code> table
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        // Reaches workspace users only through opportunity_owners, so the result is the users
        // listed as owners of this opportunity. It is not every member of the workspace named by
        // workspace_id.
        return opportunityOwners().fkOppOwnersUser();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.shredding_report</code> table
     */
    public ShreddingReport.ShreddingReportPath shreddingReport() {
        // Two hops through opportunity_shredding to its shredding reports.
        return opportunityShredding().shreddingReport();
    }

    /**
     * Alias form with no table-valued parameters and no filter, used by the public alias
     * constructors and by as().
     */
    private Opportunity(Name alias, Table<OpportunityRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Opportunity(Name alias, Table<OpportunityRecord> aliased, Field<?>[] parameters, Condition where) {
        // Passes an empty table comment and plain table options. A non-null where condition turns
        // the instance into an inline derived table whose rows are filtered by that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity</code> table reference
     */
    public Opportunity(String alias) {
        // The aliased source is OPPORTUNITY, so aliased() is true. For example, new
        // Opportunity("o") renders as opportunity AS o, and getSchema returns null for it.
        this(DSL.name(alias), OPPORTUNITY);
    }

    /**
     * Create an aliased <code>public.opportunity</code> table reference
     */
    public Opportunity(Name alias) {
        // Same as the String form but takes an already built, possibly qualified, name.
        this(alias, OPPORTUNITY);
    }

    /**
     * Create a <code>public.opportunity</code> table reference
     */
    public Opportunity() {
        // A null aliased source makes this the base table named opportunity; the static
        // OPPORTUNITY field is built through here.
        this(DSL.name("opportunity"), null);
    }

    /**
     * Used when another table's accessor joins onto this one. Passing OPPORTUNITY as the source
     * lets the path reuse this table's columns and keys while rendering as a join from path.
     */
    public <O extends Record> Opportunity(Table<O> path, ForeignKey<O, OpportunityRecord> childPath, InverseForeignKey<O, OpportunityRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY);
    }

    /**
     * Path subtype handed out by join accessors; implementing Path lets jOOQ resolve it as an
     * implicit join instead of a free-standing table.
     */
    public static class OpportunityPath extends Opportunity implements Path<OpportunityRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called with either a foreign key for a to-one hop or an inverse key for a to-many hop,
         * together with the table the join starts from.
         */
        public <O extends Record> OpportunityPath(Table<O> path, ForeignKey<O, OpportunityRecord> childPath, InverseForeignKey<O, OpportunityRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Only the as() overrides below use this, wrapping an existing path under a new name.
         */
        private OpportunityPath(Name alias, Table<OpportunityRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OpportunityPath as(String alias) {
            // The new alias wraps this path rather than OPPORTUNITY, so the join route is kept and
            // the result is still an OpportunityPath.
            return new OpportunityPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityPath as(Name alias) {
            return new OpportunityPath(alias, this);
        }

        @Override
        public OpportunityPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken; its columns and keys are
            // ignored.
            return new OpportunityPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so they render by alias alone. The base table and
        // renamed tables report PUBLIC and render as public.opportunity or the new name.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Two indexes, one on archive_status_id and one on archived_at. Arrays.asList returns a
        // fixed-size list, so callers cannot add to it.
        return Arrays.asList(Indexes.IDX_OPPORTUNITY_ARCHIVE_STATUS_ID, Indexes.IDX_OPPORTUNITY_ARCHIVED_AT);
    }

    @Override
    public Identity<OpportunityRecord, Integer> getIdentity() {
        // Narrows the superclass's wildcard type to Integer; ID is the only column declared with
        // identity(true), so the database fills it on insert.
        return (Identity<OpportunityRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunityRecord> getPrimaryKey() {
        // jOOQ uses this key to locate a row when an OpportunityRecord is stored, updated, deleted
        // or refreshed.
        return Keys.NEXTGEN_ENTITY_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityRecord, ?>> getReferences() {
        // Lists only the two keys this table holds, the same ones used by
        // opportunityArchiveStatuses() and workspaces(). The to-many keys belong to the child
        // tables and are not listed here.
        return Arrays.asList(Keys.OPPORTUNITY__OPPORTUNITY_ARCHIVE_STATUS_ID_FKEY, Keys.OPPORTUNITY__OPPORTUNITY_WORKSPACE_ID_FKEY);
    }

    @Override
    public Opportunity as(String alias) {
        // Wraps this instance, not OPPORTUNITY, so aliasing an alias or a path-derived table keeps
        // what it was built from.
        return new Opportunity(DSL.name(alias), this);
    }

    @Override
    public Opportunity as(Name alias) {
        return new Opportunity(alias, this);
    }

    @Override
    public Opportunity as(Table<?> alias) {
        // As with the path variant, only the given table's qualified name is used.
        return new Opportunity(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Opportunity rename(String name) {
        // A null aliased source makes the result a base table under the new name with the same
        // columns. For example, rename("opportunity_copy") refers to public.opportunity_copy.
        return new Opportunity(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Opportunity rename(Name name) {
        // Same as the String form, taking a prebuilt name.
        return new Opportunity(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Opportunity rename(Table<?> name) {
        // Takes the other table's qualified name only.
        return new Opportunity(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Opportunity where(Condition condition) {
        // Keeps the current name, and keeps this instance as the source only when it is an alias.
        // The condition is handed to the constructor, which turns the result into an inline
        // derived table.
        return new Opportunity(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Opportunity where(Collection<? extends Condition> conditions) {
        // All conditions are joined with AND before being applied, so a row must satisfy each one.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Opportunity where(Condition... conditions) {
        // Varargs form of the collection overload, also combined with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Opportunity where(Field<Boolean> condition) {
        // Wraps a boolean column or expression so that rows where it is true pass the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Opportunity where(SQL condition) {
        // Plain SQL is inserted as written. The @PlainSQL marker lets jOOQ's checker flag such
        // calls.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Opportunity where(String condition) {
        // The string goes into the rendered SQL unchanged, so any values it contains are not bound
        // as parameters.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Opportunity where(String condition, Object... binds) {
        // Each ? placeholder in the string is bound to the next value in binds, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Opportunity where(String condition, QueryPart... parts) {
        // Placeholders such as {0} and {1} are replaced by the matching query parts, which are
        // rendered in the current dialect.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Opportunity whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row; the subquery is
        // normally correlated with this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Opportunity whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows at all.
        return where(DSL.notExists(select));
    }
}

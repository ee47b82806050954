package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ContractRecord;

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
 * The table <code>public.contract</code>.
 */
public class Contract extends TableImpl<ContractRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.contract</code>
     */
    public static final Contract CONTRACT = new Contract();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ContractRecord> getRecordType() {
        return ContractRecord.class;
    }

    /**
     * The column <code>public.contract.id</code>.
     */
    public final TableField<ContractRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.contract.workspace_id</code>.
     */
    public final TableField<ContractRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.contract.parent_id</code>. Optional parent
     * contract ID
     */
    public final TableField<ContractRecord, Integer> PARENT_ID = createField(DSL.name("parent_id"), SQLDataType.INTEGER, this, "Optional parent contract ID");

    /**
     * The column <code>public.contract.contract_id</code>.
     */
    public final TableField<ContractRecord, String> CONTRACT_ID = createField(DSL.name("contract_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.contract.name</code>.
     */
    public final TableField<ContractRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column <code>public.contract.archived_at</code>.
     */
    public final TableField<ContractRecord, OffsetDateTime> ARCHIVED_AT = createField(DSL.name("archived_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.contract.archived_by</code>.
     */
    public final TableField<ContractRecord, String> ARCHIVED_BY = createField(DSL.name("archived_by"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.contract.created_by</code>.
     */
    public final TableField<ContractRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.contract.archive_status_id</code>.
     */
    public final TableField<ContractRecord, Integer> ARCHIVE_STATUS_ID = createField(DSL.name("archive_status_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.contract.archive_note</code>.
     */
    public final TableField<ContractRecord, String> ARCHIVE_NOTE = createField(DSL.name("archive_note"), SQLDataType.CLOB, this, "");

    private transient ContractArchiveStatuses.ContractArchiveStatusesPath _contractArchiveStatuses;

    /**
     * Get the implicit join path to the
     * <code>public.contract_archive_statuses</code> table.
     */
    public ContractArchiveStatuses.ContractArchiveStatusesPath contractArchiveStatuses() {
        // Built on first call and reused afterwards. The field is transient, so it is rebuilt
        // after deserialization.
        if (_contractArchiveStatuses == null)
            _contractArchiveStatuses = new ContractArchiveStatuses.ContractArchiveStatusesPath(this, Keys.CONTRACT__CONTRACT_ARCHIVE_STATUS_ID_FKEY, null);

        return _contractArchiveStatuses;
    }

    private transient ContractPath _contract;

    /**
     * Get the implicit join path to the <code>public.contract</code> table.
     */
    public ContractPath contract() {
        // Self-reference through parent_id: this path leads from a contract to its parent, not to
        // its children. parent_id is nullable, so a top-level contract has no parent row to reach.
        if (_contract == null)
            _contract = new ContractPath(this, Keys.CONTRACT__CONTRACT_PARENT_ID_FKEY, null);

        return _contract;
    }

    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code>
     * table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.CONTRACT__CONTRACT_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    private transient ContractDocs.ContractDocsPath _contractDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_docs</code> table
     */
    public ContractDocs.ContractDocsPath contractDocs() {
        // A to-many path: the child key is null and the inverse of contract_docs' foreign key is
        // passed. It can therefore fan out to several contract_docs rows per contract.
        if (_contractDocs == null)
            _contractDocs = new ContractDocs.ContractDocsPath(this, null, Keys.CONTRACT_DOCS__CONTRACT_DOCS_CONTRACT_ID_FKEY.getInverseKey());

        return _contractDocs;
    }

    private transient ContractCategoriesContract.ContractCategoriesContractPath _contractCategoriesContract;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_categories_contract</code> table
     */
    public ContractCategoriesContract.ContractCategoriesContractPath contractCategoriesContract() {
        if (_contractCategoriesContract == null)
            _contractCategoriesContract = new ContractCategoriesContract.ContractCategoriesContractPath(this, null, Keys.CONTRACT_CATEGORIES_CONTRACT__CONTRACT_ID_CONTRACT_FKEY.getInverseKey());

        return _contractCategoriesContract;
    }

    private transient ContractOpportunity.ContractOpportunityPath _contractOpportunity;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_opportunity</code> table
     */
    public ContractOpportunity.ContractOpportunityPath contractOpportunity() {
        if (_contractOpportunity == null)
            _contractOpportunity = new ContractOpportunity.ContractOpportunityPath(this, null, Keys.CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_CONTRACT_ID_FKEY.getInverseKey());

        return _contractOpportunity;
    }

    private transient ContractProposal.ContractProposalPath _contractProposal;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_proposal</code> table
     */
    public ContractProposal.ContractProposalPath contractProposal() {
        if (_contractProposal == null)
            _contractProposal = new ContractProposal.ContractProposalPath(this, null, Keys.CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_CONTRACT_ID_FKEY.getInverseKey());

        return _contractProposal;
    }

    private transient ContractDetailsSamGov.ContractDetailsSamGovPath _contractDetailsSamGov;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_details_sam_gov</code> table
     */
    public ContractDetailsSamGov.ContractDetailsSamGovPath contractDetailsSamGov() {
        if (_contractDetailsSamGov == null)
            _contractDetailsSamGov = new ContractDetailsSamGov.ContractDetailsSamGovPath(this, null, Keys.CONTRACT_DETAILS_SAM_GOV__FK_CONTRACT_DETAILS_CONTRACT_ID.getInverseKey());

        return _contractDetailsSamGov;
    }

    private transient ContractOwners.ContractOwnersPath _contractOwners;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_owners</code> table
     */
    public ContractOwners.ContractOwnersPath contractOwners() {
        if (_contractOwners == null)
            _contractOwners = new ContractOwners.ContractOwnersPath(this, null, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_CONTRACT.getInverseKey());

        return _contractOwners;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.contract_categories</code> table
     */
    public ContractCategories.ContractCategoriesPath contractCategories() {
        // Many-to-many paths hop through a link table. Categories go through
        // contract_categories_contract, and the methods below go through contract_docs,
        // contract_opportunity, contract_owners and contract_proposal. Each one builds on the
        // cached link path.
        return contractCategoriesContract().contractCategories();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.nextgen_document</code> table
     */
    public NextgenDocument.NextgenDocumentPath contractDocsNextgenDocumentIdFkey() {
        // The method name comes from the contract_docs foreign key rather than the target table.
        // It still leads to nextgen_document rows.
        return contractDocs().nextgenDocument();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.opportunity</code> table
     */
    public Opportunity.OpportunityPath opportunity() {
        return contractOpportunity().opportunity();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.workspace_users</code> table
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        // Reaches workspace_users through contract_owners, so it yields the users linked as this
        // contract's owners, not every user in the workspace.
        return contractOwners().fkContractOwnersUser();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.proposal</code> table
     */
    public Proposal.ProposalPath proposal() {
        return contractProposal().proposal();
    }

    private Contract(Name alias, Table<ContractRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Contract(Name alias, Table<ContractRecord> aliased, Field<?>[] parameters, Condition where) {
        // Every alias, rename and where() call ends up here. A non-null where turns the reference
        // into an inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract</code> table reference
     */
    public Contract(String alias) {
        this(DSL.name(alias), CONTRACT);
    }

    /**
     * Create an aliased <code>public.contract</code> table reference
     */
    public Contract(Name alias) {
        this(alias, CONTRACT);
    }

    /**
     * Create a <code>public.contract</code> table reference
     */
    public Contract() {
        // The unaliased reference. CONTRACT is built with this constructor, and the alias
        // constructors point at that instance.
        this(DSL.name("contract"), null);
    }

    public <O extends Record> Contract(Table<O> path, ForeignKey<O, ContractRecord> childPath, InverseForeignKey<O, ContractRecord> parentPath) {
        // Used when another table, or contract itself through parent_id, navigates here. The path
        // is treated as an alias of CONTRACT.
        super(path, childPath, parentPath, CONTRACT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ContractPath extends Contract implements Path<ContractRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ContractPath(Table<O> path, ForeignKey<O, ContractRecord> childPath, InverseForeignKey<O, ContractRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ContractPath(Name alias, Table<ContractRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractPath as(String alias) {
            // Returning the Path subtype keeps path navigation available on the alias.
            return new ContractPath(DSL.name(alias), this);
        }

        @Override
        public ContractPath as(Name alias) {
            return new ContractPath(alias, this);
        }

        @Override
        public ContractPath as(Table<?> alias) {
            return new ContractPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL uses the alias alone instead of
        // public.contract.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Index metadata that jOOQ reports for this table. Returning it does not create indexes in
        // the database.
        return Arrays.asList(
            Indexes.IDX_CONTRACT_ARCHIVE_STATUS_ID,
            Indexes.IDX_CONTRACT_ARCHIVED_AT,
            Indexes.IDX_CONTRACT_PARENT_ID
        );
    }

    @Override
    public Identity<ContractRecord, Integer> getIdentity() {
        // The cast holds because ID is an INTEGER identity column. Unlike comment_target's BIGINT
        // ID, values here are Integer.
        return (Identity<ContractRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ContractRecord> getPrimaryKey() {
        return Keys.CONTRACT_PKEY;
    }

    @Override
    public List<ForeignKey<ContractRecord, ?>> getReferences() {
        // Outgoing foreign keys only: archive status, parent contract and workspace. Tables that
        // reference contract are reached through the to-many paths above and do not appear here.
        return Arrays.asList(
            Keys.CONTRACT__CONTRACT_ARCHIVE_STATUS_ID_FKEY,
            Keys.CONTRACT__CONTRACT_PARENT_ID_FKEY,
            Keys.CONTRACT__CONTRACT_WORKSPACE_ID_FKEY
        );
    }

    @Override
    public Contract as(String alias) {
        return new Contract(DSL.name(alias), this);
    }

    @Override
    public Contract as(Name alias) {
        return new Contract(alias, this);
    }

    @Override
    public Contract as(Table<?> alias) {
        // Only the qualified name of the given table is used.
        return new Contract(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Contract rename(String name) {
        // Unlike as(), aliased is null, so the result is a plain table under the new name in the
        // public schema, not an alias of this one.
        return new Contract(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Contract rename(Name name) {
        return new Contract(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Contract rename(Table<?> name) {
        return new Contract(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Contract where(Condition condition) {
        // Keeps the alias when this reference is aliased. An unaliased reference is filtered under
        // its own name.
        return new Contract(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Contract where(Collection<? extends Condition> conditions) {
        // An empty collection gives DSL.and() nothing to combine, which jOOQ treats as no
        // condition, so nothing is filtered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Contract where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Contract where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Contract where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Contract where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Contract where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Contract where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Contract whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Contract whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}

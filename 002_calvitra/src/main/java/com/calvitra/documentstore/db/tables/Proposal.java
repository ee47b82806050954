package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.ContractProposal.ContractProposalPath;
import com.calvitra.documentstore.db.tables.Opportunity.OpportunityPath;
import com.calvitra.documentstore.db.tables.ProposalAcronym.ProposalAcronymPath;
import com.calvitra.documentstore.db.tables.ProposalAmendment.ProposalAmendmentPath;
import com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.ProposalArchiveStatusesPath;
import com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.ProposalDetailsEbuyPath;
import com.calvitra.documentstore.db.tables.ProposalDetailsManual.ProposalDetailsManualPath;
import com.calvitra.documentstore.db.tables.ProposalDetailsOcds.ProposalDetailsOcdsPath;
import com.calvitra.documentstore.db.tables.ProposalDetailsSamGov.ProposalDetailsSamGovPath;
import com.calvitra.documentstore.db.tables.ProposalDocs.ProposalDocsPath;
import com.calvitra.documentstore.db.tables.ProposalKanbanPosition.ProposalKanbanPositionPath;
import com.calvitra.documentstore.db.tables.ProposalOwners.ProposalOwnersPath;
import com.calvitra.documentstore.db.tables.ProposalShredding.ProposalShreddingPath;
import com.calvitra.documentstore.db.tables.Workspaces.WorkspacesPath;
import com.calvitra.documentstore.db.tables.records.ProposalRecord;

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
 * Table reference for public.proposal. The static PROPOSAL instance is the base table, and
 * aliases, renames, filters and paths are all new instances built from it.
 */
public class Proposal extends TableImpl<ProposalRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>PROPOSAL</code>
   */
  public static final Proposal PROPOSAL = new Proposal();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<ProposalRecord> getRecordType() {
    return ProposalRecord.class;
  }

  /**
   * The column <code>PROPOSAL.ID</code>.
   */
  public final TableField<ProposalRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

  /**
   * The column <code>PROPOSAL.WORKSPACE_ID</code>.
   */
  public final TableField<ProposalRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>PROPOSAL.OPPORTUNITY_ID</code>.
   */
  public final TableField<ProposalRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER, this, "");

  /**
   * The column <code>PROPOSAL.STARTED_BY</code>.
   */
  public final TableField<ProposalRecord, String> STARTED_BY = createField(DSL.name("started_by"), SQLDataType.CLOB, this, "");

  /**
   * The column <code>PROPOSAL.STARTED_DATE</code>.
   */
  public final TableField<ProposalRecord, OffsetDateTime> STARTED_DATE = createField(DSL.name("started_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

  /**
   * The column <code>PROPOSAL.STATUS</code>.
   */
  public final TableField<ProposalRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.CLOB, this, "");

  /**
   * The column <code>PROPOSAL.PROPOSAL_TYPE</code>.
   */
  public final TableField<ProposalRecord, EntityType> PROPOSAL_TYPE = createField(DSL.name("proposal_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(com.calvitra.documentstore.db.enums.EntityType.class), this, "");

  /**
   * The column <code>PROPOSAL.TITLE</code>.
   */
  public final TableField<ProposalRecord, String> TITLE = createField(DSL.name("title"), SQLDataType.CLOB, this, "");

  /**
   * The column <code>PROPOSAL.DESCRIPTION</code>.
   */
  public final TableField<ProposalRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

  /**
   * The column <code>PROPOSAL.OUTLINE_LOCKED</code>.
   */
  public final TableField<ProposalRecord, Boolean> OUTLINE_LOCKED = createField(DSL.name("outline_locked"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

  /**
   * The column <code>PROPOSAL.OUTLINE_LOCKED_BY</code>.
   */
  public final TableField<ProposalRecord, String> OUTLINE_LOCKED_BY = createField(DSL.name("outline_locked_by"), SQLDataType.VARCHAR(160), this, "");

  /**
   * The column <code>PROPOSAL.OUTLINE_LOCKED_AT</code>.
   */
  public final TableField<ProposalRecord, OffsetDateTime> OUTLINE_LOCKED_AT = createField(DSL.name("outline_locked_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

  /**
   * The column <code>PROPOSAL.ARCHIVED_AT</code>.
   */
  public final TableField<ProposalRecord, OffsetDateTime> ARCHIVED_AT = createField(DSL.name("archived_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

  /**
   * The column <code>PROPOSAL.ARCHIVED_BY</code>.
   */
  public final TableField<ProposalRecord, String> ARCHIVED_BY = createField(DSL.name("archived_by"), SQLDataType.VARCHAR(255), this, "");

  /**
   * The column <code>PROPOSAL.ARCHIVE_STATUS_ID</code>.
   */
  public final TableField<ProposalRecord, Integer> ARCHIVE_STATUS_ID = createField(DSL.name("archive_status_id"), SQLDataType.INTEGER, this, "");

  /**
   * The column <code>PROPOSAL.ARCHIVE_NOTE</code>.
   */
  public final TableField<ProposalRecord, String> ARCHIVE_NOTE = createField(DSL.name("archive_note"), SQLDataType.CLOB, this, "");

  private Proposal(Name alias, Table<ProposalRecord> aliased) {
    // Builds an alias with no table parameters and no filter condition.
    this(alias, aliased, (Field<?>[]) null, null);
  }

  private Proposal(Name alias, Table<ProposalRecord> aliased, Field<?>[] parameters, Condition where) {
    // Builds the table with no child path, an empty comment and plain-table options. When the
    // condition is non-null, the table renders as a filtered inline derived table.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
  }

  /**
   * Create an aliased <code>PROPOSAL</code> table reference
   */
  public Proposal(String alias) {
    // Aliases always wrap the PROPOSAL reference instance, not the object this is called on.
    this(DSL.name(alias), PROPOSAL);
  }

  /**
   * Create an aliased <code>PROPOSAL</code> table reference
   */
  public Proposal(Name alias) {
    this(alias, PROPOSAL);
  }

  /**
   * Create a <code>PROPOSAL</code> table reference
   */
  public Proposal() {
    // Builds the unaliased base table, named proposal, from which PROPOSAL is made.
    this(DSL.name("proposal"), null);
  }

  public <O extends Record> Proposal(Table<O> path, ForeignKey<O, ProposalRecord> childPath, InverseForeignKey<O, ProposalRecord> parentPath) {
    // Builds a join path starting from another table. Exactly one of the child key and the inverse
    // parent key is set, depending on which side holds the foreign key.
    super(path, childPath, parentPath, PROPOSAL);
  }

  /**
   * A subtype implementing {@link Path} for simplified path-based joins.
   */
  public static class ProposalPath extends Proposal implements Path<ProposalRecord> {

    private static final long serialVersionUID = 1L;
    public <O extends Record> ProposalPath(Table<O> path, ForeignKey<O, ProposalRecord> childPath, InverseForeignKey<O, ProposalRecord> parentPath) {
      super(path, childPath, parentPath);
    }
    private ProposalPath(Name alias, Table<ProposalRecord> aliased) {
      super(alias, aliased);
    }

    @Override
    public ProposalPath as(String alias) {
      // Aliasing a path returns a ProposalPath, so path-based joins keep working on the aliased
      // reference.
      return new ProposalPath(DSL.name(alias), this);
    }

    @Override
    public ProposalPath as(Name alias) {
      return new ProposalPath(alias, this);
    }

    @Override
    public ProposalPath as(Table<?> alias) {
      // Only the other table's qualified name is used; none of its columns or conditions are taken
      // over.
      return new ProposalPath(alias.getQualifiedName(), this);
    }
  }

  @Override
  public Schema getSchema() {
    // An aliased reference reports no schema, so the alias renders bare while the base table stays
    // qualified with the public schema. Renamed tables pass no aliased table, so they are still
    // qualified.
    return aliased() ? null : Public.PUBLIC;
  }

  @Override
  public List<Index> getIndexes() {
    // These indexes cover the filter and lookup columns: archive status, archive time,
    // opportunity, outline lock time, lock user and workspace.
    return Arrays.asList(Indexes.IDX_PROPOSAL_ARCHIVE_STATUS_ID, Indexes.IDX_PROPOSAL_ARCHIVED_AT, Indexes.IDX_PROPOSAL_OPPORTUNITY_ID, Indexes.IDX_PROPOSAL_OUTLINE_LOCK_TIME, Indexes.IDX_PROPOSAL_OUTLINE_LOCK_USER, Indexes.IDX_PROPOSAL_WORKSPACE_ID);
  }

  @Override
  public Identity<ProposalRecord, Integer> getIdentity() {
    // Narrows the identity to Integer, which matches ID being the one column declared as identity.
    return (Identity<ProposalRecord, Integer>) super.getIdentity();
  }

  @Override
  public UniqueKey<ProposalRecord> getPrimaryKey() {
    return Keys.PROPOSAL_PKEY;
  }

  @Override
  public List<ForeignKey<ProposalRecord, ?>> getReferences() {
    // The three outgoing foreign keys listed here are the ones the to-one paths below are built
    // from: archive status, opportunity and workspace.
    return Arrays.asList(Keys.PROPOSAL__PROPOSAL_ARCHIVE_STATUS_ID_FKEY, Keys.PROPOSAL__PROPOSAL_OPPORTUNITY_ID_FKEY, Keys.PROPOSAL__PROPOSAL_WORKSPACE_ID_FKEY);
  }

  private transient ProposalArchiveStatusesPath _proposalArchiveStatuses;

  /**
   * Get the implicit join path to the <code>public.proposal_archive_statuses</code> table.
   */
  public ProposalArchiveStatusesPath proposalArchiveStatuses() {
    // The path is built on first call and then reused by this instance. The field is transient, so
    // it starts out null after deserialization and is rebuilt on demand.
    if (_proposalArchiveStatuses == null)
      _proposalArchiveStatuses = new ProposalArchiveStatusesPath(this, Keys.PROPOSAL__PROPOSAL_ARCHIVE_STATUS_ID_FKEY, null);

    return _proposalArchiveStatuses;
  }

  private transient OpportunityPath _opportunity;

  /**
   * Get the implicit join path to the <code>public.opportunity</code> table.
   */
  public OpportunityPath opportunity() {
    if (_opportunity == null)
      _opportunity = new OpportunityPath(this, Keys.PROPOSAL__PROPOSAL_OPPORTUNITY_ID_FKEY, null);

    return _opportunity;
  }

  private transient WorkspacesPath _workspaces;

  /**
   * Get the implicit join path to the <code>public.workspaces</code> table.
   */
  public WorkspacesPath workspaces() {
    if (_workspaces == null)
      _workspaces = new WorkspacesPath(this, Keys.PROPOSAL__PROPOSAL_WORKSPACE_ID_FKEY, null);

    return _workspaces;
  }

  private transient ContractProposalPath _contractProposal;

  /**
   * Get the implicit to-many join path to the
   * <code>public.contract_proposal</code> table
   */
  public ContractProposalPath contractProposal() {
    if (_contractProposal == null)
      _contractProposal = new ContractProposalPath(this, null, Keys.CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_PROPOSAL_ID_FKEY.getInverseKey());

    return _contractProposal;
  }

  private transient ProposalOwnersPath _proposalOwners;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_owners</code> table
   */
  public ProposalOwnersPath proposalOwners() {
    if (_proposalOwners == null)
      _proposalOwners = new ProposalOwnersPath(this, null, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_PROPOSAL.getInverseKey());

    return _proposalOwners;
  }

  private transient ProposalAcronymPath _proposalAcronym;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_acronym</code> table
   */
  public ProposalAcronymPath proposalAcronym() {
    if (_proposalAcronym == null)
      _proposalAcronym = new ProposalAcronymPath(this, null, Keys.PROPOSAL_ACRONYM__PROPOSAL_ACRONYM_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalAcronym;
  }

  private transient ProposalAmendmentPath _proposalAmendment;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_amendment</code> table
   */
  public ProposalAmendmentPath proposalAmendment() {
    if (_proposalAmendment == null)
      _proposalAmendment = new ProposalAmendmentPath(this, null, Keys.PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalAmendment;
  }

  private transient ProposalDetailsEbuyPath _proposalDetailsEbuy;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_details_ebuy</code> table
   */
  public ProposalDetailsEbuyPath proposalDetailsEbuy() {
    if (_proposalDetailsEbuy == null)
      _proposalDetailsEbuy = new ProposalDetailsEbuyPath(this, null, Keys.PROPOSAL_DETAILS_EBUY__PROPOSAL_DETAILS_EBUY_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalDetailsEbuy;
  }

  private transient ProposalDetailsManualPath _proposalDetailsManual;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_details_manual</code> table
   */
  public ProposalDetailsManualPath proposalDetailsManual() {
    if (_proposalDetailsManual == null)
      _proposalDetailsManual = new ProposalDetailsManualPath(this, null, Keys.PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalDetailsManual;
  }

  private transient ProposalDetailsOcdsPath _proposalDetailsOcds;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_details_ocds</code> table
   */
  public ProposalDetailsOcdsPath proposalDetailsOcds() {
    if (_proposalDetailsOcds == null)
      _proposalDetailsOcds = new ProposalDetailsOcdsPath(this, null, Keys.PROPOSAL_DETAILS_OCDS__PROPOSAL_DETAILS_OCDS_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalDetailsOcds;
  }

  private transient ProposalDetailsSamGovPath _proposalDetailsSamGov;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_details_sam_gov</code> table
   */
  public ProposalDetailsSamGovPath proposalDetailsSamGov() {
    if (_proposalDetailsSamGov == null)
      _proposalDetailsSamGov = new ProposalDetailsSamGovPath(this, null, Keys.PROPOSAL_DETAILS_SAM_GOV__PROPOSAL_DETAILS_SAM_GOV_FK.getInverseKey());

    return _proposalDetailsSamGov;
  }

  private transient ProposalDocsPath _proposalDocs;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_docs</code> table
   */
  public ProposalDocsPath proposalDocs() {
    if (_proposalDocs == null)
      _proposalDocs = new ProposalDocsPath(this, null, Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalDocs;
  }

  private transient ProposalKanbanPositionPath _proposalKanbanPosition;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_kanban_position</code> table
   */
  public ProposalKanbanPositionPath proposalKanbanPosition() {
    if (_proposalKanbanPosition == null)
      _proposalKanbanPosition = new ProposalKanbanPositionPath(this, null, Keys.PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalKanbanPosition;
  }

  private transient ProposalShreddingPath _proposalShredding;

  /**
   * Get the implicit to-many join path to the
   * <code>public.proposal_shredding</code> table
   */
  public ProposalShreddingPath proposalShredding() {
    if (_proposalShredding == null)
      _proposalShredding = new ProposalShreddingPath(this, null, Keys.PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_PROPOSAL_ID_FKEY.getInverseKey());

    return _proposalShredding;
  }

  /**
   * Get the implicit many-to-many join path to the
   * <code>public.contract</code> table
   */
  public Contract.ContractPath contract() {
    // The many-to-many path is reached through the cached contract_proposal path rather than a
    // direct key, so it joins through the link table.
    return contractProposal().contract();
  }

  /**
   * Get the implicit many-to-many join path to the
   * <code>public.acronym_report</code> table
   */
  public AcronymReport.AcronymReportPath acronymReport() {
    return proposalAcronym().acronymReport();
  }

  /**
   * Get the implicit many-to-many join path to the
   * <code>public.amendment_report</code> table
   */
  public AmendmentReport.AmendmentReportPath amendmentReport() {
    return proposalAmendment().amendmentReport();
  }

  /**
   * Get the implicit many-to-many join path to the
   * <code>public.nextgen_document</code> table
   */
  public NextgenDocument.NextgenDocumentPath nextgenDocument() {
    return proposalDocs().nextgenDocument();
  }

  /**
   * Get the implicit many-to-many join path to the
   * <code>public.workspace_users</code> table
   */
  public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
    // This path runs through proposal_owners and its user key, not through WORKSPACE_ID. To reach
    // the workspace a proposal belongs to, use workspaces() instead.
    return proposalOwners().fkPropOwnersUser();
  }

  /**
   * Get the implicit many-to-many join path to the
   * <code>public.shredding_report</code> table
   */
  public ShreddingReport.ShreddingReportPath shreddingReport() {
    return proposalShredding().shreddingReport();
  }

  @Override
  public Proposal as(String alias) {
    // Wraps this instance, so aliasing a filtered or path reference keeps what that reference
    // already carries.
    return new Proposal(DSL.name(alias), this);
  }

  @Override
  public Proposal as(Name alias) {
    return new Proposal(alias, this);
  }

  @Override
  public Proposal as(Table<?> alias) {
    return new Proposal(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public Proposal rename(String name) {
    // Passing no aliased table makes this a new, independently named table rather than an alias of
    // PROPOSAL.
    return new Proposal(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public Proposal rename(Name name) {
    return new Proposal(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public Proposal rename(Table<?> name) {
    // Takes only the qualified name of the given table.
    return new Proposal(name.getQualifiedName(), null);
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  public Proposal where(Condition condition) {
    // Keeps the current name and adds the condition as an inline filter. An aliased reference
    // wraps itself so the alias survives, and an unaliased one passes null so the result still
    // maps straight onto the base table. Any filter already held is not carried into the new
    // instance.
    return new Proposal(getQualifiedName(), aliased() ? this : null, null, condition);
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  public Proposal where(Collection<? extends Condition> conditions) {
    // All conditions are combined with AND into a single filter before being applied.
    return where(DSL.and(conditions));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  public Proposal where(Condition... conditions) {
    return where(DSL.and(conditions));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  public Proposal where(Field<Boolean> condition) {
    return where(DSL.condition(condition));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  @PlainSQL
  public Proposal where(SQL condition) {
    return where(DSL.condition(condition));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  @PlainSQL
  public Proposal where(String condition) {
    // The string goes into the SQL text exactly as written. Pass values through the bind overload
    // instead of concatenating them into the string.
    return where(DSL.condition(condition));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  @PlainSQL
  public Proposal where(String condition, Object... binds) {
    // Each bind value fills one placeholder in the condition text, in order.
    return where(DSL.condition(condition, binds));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  @PlainSQL
  public Proposal where(String condition, QueryPart... parts) {
    // Each query part is rendered into the matching placeholder of the condition text.
    return where(DSL.condition(condition, parts));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  public Proposal whereExists(Select<?> select) {
    // Keeps only the rows for which the given subquery returns at least one row.
    return where(DSL.exists(select));
  }

  /**
   * Create an inline derived table from this table
   */
  @Override
  public Proposal whereNotExists(Select<?> select) {
    // Keeps only the rows for which the given subquery returns no rows.
    return where(DSL.notExists(select));
  }
}

/*
 * Describes the proposal_outline table to jOOQ. Its columns include several JSONB payloads, a
 * required processing_status text, error fields, and required owner, owner_type and workspace
 * values. PROPOSAL_OUTLINE is the unaliased base instance. The as, rename and where methods return
 * new instances instead of changing the current one. Six to-many join paths lead from an outline
 * to child tables through the inverse of each child's foreign key, each built on first use and
 * cached per instance. Two further methods chain through two of those child paths to reach
 * nextgen_document.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineRecord;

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
import org.jooq.JSONB;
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
 * Each instance is one reference to proposal_outline: the base table, an alias, a renamed table, a
 * filtered derived table or a join path; columns are instance fields, so each reference carries
 * its own field objects.
 */
public class ProposalOutline extends TableImpl<ProposalOutlineRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_outline</code>
     */
    public static final ProposalOutline PROPOSAL_OUTLINE = new ProposalOutline();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOutlineRecord> getRecordType() {
        // jOOQ creates instances of this record class for fetched rows; the JSONB columns come
        // back as JSONB values and the timestamp columns as OffsetDateTime.
        return ProposalOutlineRecord.class;
    }

    /**
     * The column <code>proposal_outline.id</code>.
     */
    public final TableField<ProposalOutlineRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>proposal_outline.owner_id</code>.
     */
    public final TableField<ProposalOutlineRecord, Integer> OWNER_ID = createField(DSL.name("owner_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_outline.outline_data</code>.
     */
    public final TableField<ProposalOutlineRecord, JSONB> OUTLINE_DATA = createField(DSL.name("outline_data"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>proposal_outline.section_mapping</code>.
     */
    public final TableField<ProposalOutlineRecord, JSONB> SECTION_MAPPING = createField(DSL.name("section_mapping"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>proposal_outline.risks_and_ambiguities</code>.
     */
    public final TableField<ProposalOutlineRecord, JSONB> RISKS_AND_AMBIGUITIES = createField(DSL.name("risks_and_ambiguities"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>proposal_outline.processing_status</code>.
     */
    public final TableField<ProposalOutlineRecord, String> PROCESSING_STATUS = createField(DSL.name("processing_status"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>proposal_outline.created_by</code>.
     */
    public final TableField<ProposalOutlineRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>proposal_outline.created_date</code>.
     */
    public final TableField<ProposalOutlineRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>proposal_outline.modified_date</code>.
     */
    public final TableField<ProposalOutlineRecord, OffsetDateTime> MODIFIED_DATE = createField(DSL.name("modified_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>proposal_outline.error_message</code>.
     */
    public final TableField<ProposalOutlineRecord, String> ERROR_MESSAGE = createField(DSL.name("error_message"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>proposal_outline.workspace_id</code>.
     */
    public final TableField<ProposalOutlineRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_outline.owner_type</code>.
     */
    public final TableField<ProposalOutlineRecord, String> OWNER_TYPE = createField(DSL.name("owner_type"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>proposal_outline.organized_content</code>.
     */
    public final TableField<ProposalOutlineRecord, JSONB> ORGANIZED_CONTENT = createField(DSL.name("organized_content"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>proposal_outline.structure_plan</code>.
     */
    public final TableField<ProposalOutlineRecord, JSONB> STRUCTURE_PLAN = createField(DSL.name("structure_plan"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>proposal_outline.error_code</code>.
     */
    public final TableField<ProposalOutlineRecord, String> ERROR_CODE = createField(DSL.name("error_code"), SQLDataType.VARCHAR(60), this, "");

    /**
     * The column <code>proposal_outline.failed_stage</code>.
     */
    public final TableField<ProposalOutlineRecord, String> FAILED_STAGE = createField(DSL.name("failed_stage"), SQLDataType.VARCHAR(30), this, "");

    private ProposalOutline(Name alias, Table<ProposalOutlineRecord> aliased) {
        // Passes no table parameters and no filter, so the reference is an ordinary table or alias
        // rather than a derived table.
        this(alias, aliased, (Field<?>[])null, null);
    }

    private ProposalOutline(Name alias, Table<ProposalOutlineRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is left null here, because getSchema supplies it. A null aliased argument marks a
        // base table, and a non-null where turns the reference into an inline derived table
        // filtered by that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>proposal_outline</code> table reference
     */
    public ProposalOutline(String alias) {
        // Aliases the static base instance; for example, new ProposalOutline("o") renders as
        // proposal_outline aliased to o, and its getSchema returns null.
        this(DSL.name(alias), PROPOSAL_OUTLINE);
    }

    /**
     * Create an aliased <code>proposal_outline</code> table reference
     */
    public ProposalOutline(Name alias) {
        // Takes a prepared Name, so quoting or qualification already in the name is kept.
        this(alias, PROPOSAL_OUTLINE);
    }

    /**
     * Create a <code>proposal_outline</code> table reference
     */
    public ProposalOutline() {
        // Builds the base reference itself; with no aliased table, aliased() is false and
        // getSchema returns PUBLIC. PROPOSAL_OUTLINE is created through this constructor.
        this(DSL.name("proposal_outline"), null);
    }

    public <O extends Record> ProposalOutline(Table<O> path, ForeignKey<O, ProposalOutlineRecord> childPath, InverseForeignKey<O, ProposalOutlineRecord> parentPath) {
        // Entry point for join paths built by other tables; the direction depends on which of
        // childPath or parentPath is given.
        super(path, childPath, parentPath, PROPOSAL_OUTLINE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalOutlinePath extends ProposalOutline implements Path<ProposalOutlineRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called when another table builds a path into proposal_outline through its own foreign
         * key or through the inverse of one.
         */
        public <O extends Record> ProposalOutlinePath(Table<O> path, ForeignKey<O, ProposalOutlineRecord> childPath, InverseForeignKey<O, ProposalOutlineRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalOutlinePath(Name alias, Table<ProposalOutlineRecord> aliased) {
            // Private, so only the as overrides below create aliased paths through it.
            super(alias, aliased);
        }

        @Override
        public ProposalOutlinePath as(String alias) {
            // Returns an alias that is still a ProposalOutlinePath, so path-based joins keep
            // working after aliasing; the current path is the aliased table.
            return new ProposalOutlinePath(DSL.name(alias), this);
        }

        @Override
        public ProposalOutlinePath as(Name alias) {
            // Same as the String form, but with a ready-made Name.
            return new ProposalOutlinePath(alias, this);
        }

        @Override
        public ProposalOutlinePath as(Table<?> alias) {
            // Uses only the qualified name of the given table as the alias.
            return new ProposalOutlinePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references return null so they render by alias alone. Base, renamed and
        // unaliased derived tables return PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Returns a new fixed-size list of the five index definitions declared in Indexes for this
        // table on each call.
        return Arrays.asList(
            Indexes.IDX_PROPOSAL_OUTLINE_DATA_GIN,
            Indexes.IDX_PROPOSAL_OUTLINE_OWNER,
            Indexes.IDX_PROPOSAL_OUTLINE_OWNER_STATUS,
            Indexes.IDX_PROPOSAL_OUTLINE_STATUS,
            Indexes.IDX_PROPOSAL_OUTLINE_WORKSPACE
        );
    }

    @Override
    public Identity<ProposalOutlineRecord, Integer> getIdentity() {
        // Unchecked cast that narrows the inherited identity to Integer, matching the id column
        // declared with identity(true).
        return (Identity<ProposalOutlineRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalOutlineRecord> getPrimaryKey() {
        // The primary key constant from Keys; jOOQ uses it where a record must be identified, for
        // example when updating or refreshing a fetched ProposalOutlineRecord.
        return Keys.PROPOSAL_OUTLINE_PKEY;
    }

    @Override
    public List<UniqueKey<ProposalOutlineRecord>> getUniqueKeys() {
        // The only unique key reported besides the primary key.
        return Arrays.asList(Keys.UQ_PROPOSAL_OUTLINE_OWNER);
    }

    /**
     * Transient cache for the to-many path; it is not serialized and is rebuilt on the next call
     * after deserialization.
     */
    private transient OutlineDocumentAssignment.OutlineDocumentAssignmentPath _outlineDocumentAssignment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.outline_document_assignment</code> table
     */
    public OutlineDocumentAssignment.OutlineDocumentAssignmentPath outlineDocumentAssignment() {
        // Passes a null child key and the inverse of the child's foreign key, so the join runs
        // from this outline to outline_document_assignment rows that reference it; one outline can
        // match many rows. The path is built once per instance and reused.
        if (_outlineDocumentAssignment == null)
            _outlineDocumentAssignment = new OutlineDocumentAssignment.OutlineDocumentAssignmentPath(this, null, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_OUTLINE_FKEY.getInverseKey());

        return _outlineDocumentAssignment;
    }

    /**
     * Cache for the proposal_outline_clarification path, filled on first call to the method below.
     */
    private transient ProposalOutlineClarification.ProposalOutlineClarificationPath _proposalOutlineClarification;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_clarification</code> table
     */
    public ProposalOutlineClarification.ProposalOutlineClarificationPath proposalOutlineClarification() {
        // To-many path built from the inverse of the clarification table's outline foreign key;
        // later calls on the same instance return the cached object.
        if (_proposalOutlineClarification == null)
            _proposalOutlineClarification = new ProposalOutlineClarification.ProposalOutlineClarificationPath(this, null, Keys.PROPOSAL_OUTLINE_CLARIFICATION__PROPOSAL_OUTLINE_CLARIFICATION_OUTLINE_FKEY.getInverseKey());

        return _proposalOutlineClarification;
    }

    /**
     * Cache for the proposal_outline_document path; the proposalOutlineDocumentDocumentFkey method
     * also goes through it.
     */
    private transient ProposalOutlineDocument.ProposalOutlineDocumentPath _proposalOutlineDocument;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_document</code> table
     */
    public ProposalOutlineDocument.ProposalOutlineDocumentPath proposalOutlineDocument() {
        // Joins to proposal_outline_document rows whose outline foreign key points at this
        // outline; the path is created on first use and cached.
        if (_proposalOutlineDocument == null)
            _proposalOutlineDocument = new ProposalOutlineDocument.ProposalOutlineDocumentPath(this, null, Keys.PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_OUTLINE_FKEY.getInverseKey());

        return _proposalOutlineDocument;
    }

    /**
     * Cache for the proposal_outline_document_theme path; the
     * proposalOutlineDocumentThemeDocumentFkey method also goes through it.
     */
    private transient ProposalOutlineDocumentTheme.ProposalOutlineDocumentThemePath _proposalOutlineDocumentTheme;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_document_theme</code> table
     */
    public ProposalOutlineDocumentTheme.ProposalOutlineDocumentThemePath proposalOutlineDocumentTheme() {
        // Inverse-key path to proposal_outline_document_theme, built lazily and kept on this
        // instance.
        if (_proposalOutlineDocumentTheme == null)
            _proposalOutlineDocumentTheme = new ProposalOutlineDocumentTheme.ProposalOutlineDocumentThemePath(this, null, Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_OUTLINE_FKEY.getInverseKey());

        return _proposalOutlineDocumentTheme;
    }

    /**
     * Cache for the proposal_outline_item path.
     */
    private transient ProposalOutlineItem.ProposalOutlineItemPath _proposalOutlineItem;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_item</code> table
     */
    public ProposalOutlineItem.ProposalOutlineItemPath proposalOutlineItem() {
        // Uses the inverse of the item table's proposal_outline_id foreign key, so each outline
        // joins to its many items; built once per instance.
        if (_proposalOutlineItem == null)
            _proposalOutlineItem = new ProposalOutlineItem.ProposalOutlineItemPath(this, null, Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_PROPOSAL_OUTLINE_ID_FKEY.getInverseKey());

        return _proposalOutlineItem;
    }

    /**
     * Cache for the proposal_outline_requirement path.
     */
    private transient ProposalOutlineRequirement.ProposalOutlineRequirementPath _proposalOutlineRequirement;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_requirement</code> table
     */
    public ProposalOutlineRequirement.ProposalOutlineRequirementPath proposalOutlineRequirement() {
        // Inverse-key path to proposal_outline_requirement rows that reference this outline;
        // created on first call and reused afterwards.
        if (_proposalOutlineRequirement == null)
            _proposalOutlineRequirement = new ProposalOutlineRequirement.ProposalOutlineRequirementPath(this, null, Keys.PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_FKEY.getInverseKey());

        return _proposalOutlineRequirement;
    }

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table, via the
     * <code>proposal_outline_document_document_fkey</code> key.
     */
    public NextgenDocument.NextgenDocumentPath proposalOutlineDocumentDocumentFkey() {
        // Two-step join: outline to proposal_outline_document through the cached child path, then
        // from that child to nextgen_document through the child's document foreign key.
        return proposalOutlineDocument().nextgenDocument();
    }

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table, via the
     * <code>proposal_outline_document_theme_document_fkey</code> key.
     */
    public NextgenDocument.NextgenDocumentPath proposalOutlineDocumentThemeDocumentFkey() {
        // Same two-step join as the method above, but it goes through
        // proposal_outline_document_theme, so the nextgen_document rows reached are those linked
        // to the outline's themes.
        return proposalOutlineDocumentTheme().nextgenDocument();
    }

    @Override
    public ProposalOutline as(String alias) {
        // Returns a new alias of this instance; the current object, alias or path included,
        // becomes the aliased table.
        return new ProposalOutline(DSL.name(alias), this);
    }

    @Override
    public ProposalOutline as(Name alias) {
        return new ProposalOutline(alias, this);
    }

    @Override
    public ProposalOutline as(Table<?> alias) {
        // Only the qualified name of the given table is taken as the alias.
        return new ProposalOutline(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutline rename(String name) {
        // Passes null as the aliased table, so the result is a fresh base table under the new name
        // with schema PUBLIC rather than an alias.
        return new ProposalOutline(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutline rename(Name name) {
        return new ProposalOutline(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutline rename(Table<?> name) {
        return new ProposalOutline(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutline where(Condition condition) {
        // Keeps the current name, and keeps this instance as the aliased table only when it is
        // already an alias. For example,
        // PROPOSAL_OUTLINE.where(PROPOSAL_OUTLINE.WORKSPACE_ID.eq(5)) yields an unaliased PUBLIC
        // table limited to workspace 5.
        return new ProposalOutline(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutline where(Collection<? extends Condition> conditions) {
        // Combines every condition in the collection with AND before delegating to the
        // single-condition form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutline where(Condition... conditions) {
        // Varargs form of the same AND combination.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutline where(Field<Boolean> condition) {
        // Turns a boolean-typed field into a condition usable as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutline where(SQL condition) {
        // Plain SQL condition, embedded as given without parsing by jOOQ.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutline where(String condition) {
        // The string becomes the filter as raw SQL text.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutline where(String condition, Object... binds) {
        // The binds become bind parameters for the placeholders in the SQL string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutline where(String condition, QueryPart... parts) {
        // Each query part is rendered in place of its numbered templating placeholder in the SQL
        // string.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutline whereExists(Select<?> select) {
        // Keeps only outlines for which the subquery returns at least one row; the subquery can
        // refer to this table to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutline whereNotExists(Select<?> select) {
        // Keeps only outlines for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}

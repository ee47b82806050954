/*
 * Describes the jOOQ table public.outline_document_assignment: its seven non-null columns, its
 * keys and indexes, and typed join paths to the tables it references. Callers use the static
 * reference instance or make aliases, renamed copies and filtered copies. Each of these builds a
 * new instance through the private constructors, and the receiver is left unchanged. Every join
 * path is created on its first request from a foreign key in Keys, then reused by that instance.
 * Schema metadata (primary key, unique key, indexes, references) comes from the shared Keys,
 * Indexes and Public holders, not from this class.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OutlineDocumentAssignmentRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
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
 * The suppression also covers the unchecked Identity cast in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OutlineDocumentAssignment extends TableImpl<OutlineDocumentAssignmentRecord> {

    // The join-path caches are transient, so after deserialization they are null and get rebuilt
    // on demand.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.outline_document_assignment</code>
     */
    public static final OutlineDocumentAssignment OUTLINE_DOCUMENT_ASSIGNMENT = new OutlineDocumentAssignment();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OutlineDocumentAssignmentRecord> getRecordType() {
        // jOOQ uses this class to build a record for each fetched row of this table.
        return OutlineDocumentAssignmentRecord.class;
    }

    /**
     * The column <code>public.outline_document_assignment.id</code>.
     */
    public final TableField<OutlineDocumentAssignmentRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.outline_document_assignment.workspace_id</code>.
     */
    public final TableField<OutlineDocumentAssignmentRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.outline_document_assignment.proposal_outline_id</code>.
     */
    public final TableField<OutlineDocumentAssignmentRecord, Integer> PROPOSAL_OUTLINE_ID = createField(DSL.name("proposal_outline_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.outline_document_assignment.document_id</code>.
     */
    public final TableField<OutlineDocumentAssignmentRecord, Integer> DOCUMENT_ID = createField(DSL.name("document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.outline_document_assignment.user_id</code>.
     */
    public final TableField<OutlineDocumentAssignmentRecord, Integer> USER_ID = createField(DSL.name("user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.outline_document_assignment.assigned_by</code>.
     */
    public final TableField<OutlineDocumentAssignmentRecord, Integer> ASSIGNED_BY = createField(DSL.name("assigned_by"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.outline_document_assignment.assigned_at</code>.
     */
    public final TableField<OutlineDocumentAssignmentRecord, OffsetDateTime> ASSIGNED_AT = createField(DSL.name("assigned_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // Caches the path through the assigned_by key; it stays null until the accessor below is first
    // called.
    private transient WorkspaceUsers.WorkspaceUsersPath _outlineDocumentAssignmentAssignedByFkey;

    /**
     * Get the implicit join path to the <code>public.workspace_users</code> table, via the
     * <code>outline_document_assignment_assigned_by_fkey</code> key.
     */
    public WorkspaceUsers.WorkspaceUsersPath outlineDocumentAssignmentAssignedByFkey() {
        // The inverse-key argument is null because this table holds the foreign key, so the path
        // walks from child to parent.
        if (_outlineDocumentAssignmentAssignedByFkey == null)
            _outlineDocumentAssignmentAssignedByFkey = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_ASSIGNED_BY_FKEY, null);

        return _outlineDocumentAssignmentAssignedByFkey;
    }

    // Caches the document join path for this instance.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code> table, via the
     * <code>outline_document_assignment_document_fkey</code> key.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built only on first use, so a table that never joins to documents never creates the path
        // object.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_DOCUMENT_FKEY, null);

        return _nextgenDocument;
    }

    // Caches the proposal outline join path.
    private transient ProposalOutline.ProposalOutlinePath _proposalOutline;

    /**
     * Get the implicit join path to the <code>public.proposal_outline</code> table, via the
     * <code>outline_document_assignment_outline_fkey</code> key.
     */
    public ProposalOutline.ProposalOutlinePath proposalOutline() {
        // Uses the outline foreign key, which links proposal_outline_id to its parent row.
        if (_proposalOutline == null)
            _proposalOutline = new ProposalOutline.ProposalOutlinePath(this, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_OUTLINE_FKEY, null);

        return _proposalOutline;
    }

    // Needs its own cache separate from the assigned_by path: both reach workspace_users, but each
    // join must carry its own key, or one would silently join on the wrong column.
    private transient WorkspaceUsers.WorkspaceUsersPath _outlineDocumentAssignmentUserFkey;

    /**
     * Get the implicit join path to the <code>public.workspace_users</code> table, via the
     * <code>outline_document_assignment_user_fkey</code> key.
     */
    public WorkspaceUsers.WorkspaceUsersPath outlineDocumentAssignmentUserFkey() {
        // Uses the user key, so the joined row is the assignee and not the one who made the
        // assignment.
        if (_outlineDocumentAssignmentUserFkey == null)
            _outlineDocumentAssignmentUserFkey = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_USER_FKEY, null);

        return _outlineDocumentAssignmentUserFkey;
    }

    // Caches the workspace join path.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table, via the
     * <code>outline_document_assignment_workspace_fkey</code> key.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Uses the workspace foreign key from workspace_id.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    // Alias form with no table parameters and no filter condition.
    private OutlineDocumentAssignment(Name alias, Table<OutlineDocumentAssignmentRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Passes a null schema; getSchema supplies the schema instead, depending on whether the
    // instance is aliased.
    private OutlineDocumentAssignment(Name alias, Table<OutlineDocumentAssignmentRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.outline_document_assignment</code> table reference
     */
    public OutlineDocumentAssignment(String alias) {
        // The alias string is wrapped with DSL.name, so it is treated as one identifier, and the
        // reference instance becomes the aliased source.
        this(DSL.name(alias), OUTLINE_DOCUMENT_ASSIGNMENT);
    }

    /**
     * Create an aliased <code>public.outline_document_assignment</code> table reference
     */
    public OutlineDocumentAssignment(Name alias) {
        this(alias, OUTLINE_DOCUMENT_ASSIGNMENT);
    }

    /**
     * Create a <code>public.outline_document_assignment</code> table reference
     */
    public OutlineDocumentAssignment() {
        // A null aliased source marks this as the base table itself, so getSchema reports PUBLIC.
        this(DSL.name("outline_document_assignment"), null);
    }

    public <O extends org.jooq.Record> OutlineDocumentAssignment(Table<O> path, ForeignKey<O, OutlineDocumentAssignmentRecord> childPath, InverseForeignKey<O, OutlineDocumentAssignmentRecord> parentPath) {
        // Used when another table navigates here; childPath or parentPath tells the library which
        // side holds the foreign key.
        super(path, childPath, parentPath, OUTLINE_DOCUMENT_ASSIGNMENT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OutlineDocumentAssignmentPath extends OutlineDocumentAssignment implements Path<OutlineDocumentAssignmentRecord> {

        /**
         * Aliasing this subtype returns the Path subtype again, so an aliased path can still take
         * part in path joins.
         */
        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> OutlineDocumentAssignmentPath(Table<O> path, ForeignKey<O, OutlineDocumentAssignmentRecord> childPath, InverseForeignKey<O, OutlineDocumentAssignmentRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OutlineDocumentAssignmentPath(Name alias, Table<OutlineDocumentAssignmentRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OutlineDocumentAssignmentPath as(String alias) {
            // Passes this as the aliased source, so the alias keeps the path it came from.
            return new OutlineDocumentAssignmentPath(DSL.name(alias), this);
        }

        @Override
        public OutlineDocumentAssignmentPath as(Name alias) {
            return new OutlineDocumentAssignmentPath(alias, this);
        }

        @Override
        public OutlineDocumentAssignmentPath as(Table<?> alias) {
            // Takes only the given table's qualified name; its columns and conditions are not
            // used.
            return new OutlineDocumentAssignmentPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema, so an alias made with as("a") is referenced as a, not
        // public.a.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports the two indexes from Indexes for this table; building the list on each call
        // means the result never shares state between callers.
        return Arrays.asList(Indexes.IDX_OUTLINE_DOCUMENT_ASSIGNMENT_DOCUMENT, Indexes.IDX_OUTLINE_DOCUMENT_ASSIGNMENT_USER);
    }

    @Override
    public Identity<OutlineDocumentAssignmentRecord, Integer> getIdentity() {
        // Narrows the library's untyped identity; ID is the only column declared with
        // identity(true), so the identity is on that Integer column.
        return (Identity<OutlineDocumentAssignmentRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OutlineDocumentAssignmentRecord> getPrimaryKey() {
        // The primary key comes from Keys; the ID column by itself does not declare it.
        return Keys.OUTLINE_DOCUMENT_ASSIGNMENT_PKEY;
    }

    @Override
    public List<UniqueKey<OutlineDocumentAssignmentRecord>> getUniqueKeys() {
        // The one extra unique key comes from Keys; which columns it covers is defined there.
        return Arrays.asList(Keys.OUTLINE_DOCUMENT_ASSIGNMENT_UNIQUE);
    }

    @Override
    public List<ForeignKey<OutlineDocumentAssignmentRecord, ?>> getReferences() {
        // Lists the five foreign keys that back the five join-path methods above, including both
        // keys into workspace_users.
        return Arrays.asList(Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_ASSIGNED_BY_FKEY, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_DOCUMENT_FKEY, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_OUTLINE_FKEY, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_USER_FKEY, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_WORKSPACE_FKEY);
    }

    @Override
    public OutlineDocumentAssignment as(String alias) {
        // Creates a new aliased instance; this instance keeps its own name.
        return new OutlineDocumentAssignment(DSL.name(alias), this);
    }

    @Override
    public OutlineDocumentAssignment as(Name alias) {
        return new OutlineDocumentAssignment(alias, this);
    }

    @Override
    public OutlineDocumentAssignment as(Table<?> alias) {
        return new OutlineDocumentAssignment(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OutlineDocumentAssignment rename(String name) {
        // A null aliased source makes the result a base table under the new name, so rename("x")
        // reports schema PUBLIC and renders as public.x, unlike as("x").
        return new OutlineDocumentAssignment(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OutlineDocumentAssignment rename(Name name) {
        return new OutlineDocumentAssignment(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OutlineDocumentAssignment rename(Table<?> name) {
        return new OutlineDocumentAssignment(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineDocumentAssignment where(Condition condition) {
        // Keeps the current name and, for an alias, the aliased source, then attaches the
        // condition to a new instance that acts as an inline derived table.
        return new OutlineDocumentAssignment(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineDocumentAssignment where(java.util.Collection<? extends Condition> conditions) {
        // Joins the collection into one condition with AND before delegating.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineDocumentAssignment where(Condition... conditions) {
        // Varargs form of the AND combination above.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineDocumentAssignment where(Field<Boolean> condition) {
        // Wraps a Boolean-typed field so it can be used as a filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineDocumentAssignment where(SQL condition) {
        // Plain SQL is placed into the query as written, with no checking by the library.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineDocumentAssignment where(String condition) {
        // The string is used verbatim as SQL text, so it must not contain unescaped input.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineDocumentAssignment where(String condition, Object... binds) {
        // Each ? placeholder in the string is replaced by the matching bind value, sent as a bind
        // parameter.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineDocumentAssignment where(String condition, QueryPart... parts) {
        // Numbered placeholders such as {0} in the string are replaced by the matching query
        // parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineDocumentAssignment whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineDocumentAssignment whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}

/*
 * Describes the public.proposal_outline_item table to jOOQ, so queries over outline items use
 * typed columns, keys, indexes and join paths. The static PROPOSAL_OUTLINE_ITEM is the base
 * instance. The alias constructors, as(...), rename(...) and where(...) each return a new table
 * object rather than changing the one they are called on. Columns mirror the database: id is an
 * identity, parent_id and nextgen_document_id may be null, and created_date and section_status get
 * server-side defaults of now() and NOT_STARTED. Path methods follow three outgoing foreign keys
 * to single rows and three incoming keys to many rows, and two of them chain into many-to-many
 * hops.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.CommentTarget.CommentTargetPath;
import com.calvitra.documentstore.db.tables.NextgenDocument.NextgenDocumentPath;
import com.calvitra.documentstore.db.tables.ProposalOutline.ProposalOutlinePath;
import com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.ProposalOutlineItemOwnersPath;
import com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement.ProposalOutlineItemRequirementPath;
import com.calvitra.documentstore.db.tables.ProposalOutlineRequirement.ProposalOutlineRequirementPath;
import com.calvitra.documentstore.db.tables.WorkspaceUsers.WorkspaceUsersPath;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemRecord;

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
 * Outline item (section/subsection) in a proposal
 */
public class ProposalOutlineItem extends TableImpl<ProposalOutlineItemRecord> {

    /**
     * Fixed version id for Java serialization. The join-path caches further down are transient, so
     * they are not part of the serialized form and are rebuilt on first use after deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.proposal_outline_item</code>
     */
    public static final ProposalOutlineItem PROPOSAL_OUTLINE_ITEM = new ProposalOutlineItem();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOutlineItemRecord> getRecordType() {
        // jOOQ creates one instance of this record class per fetched row, so results expose the
        // typed column fields declared in this class.
        return ProposalOutlineItemRecord.class;
    }

    /**
     * The column <code>public.proposal_outline_item.id</code>.
     */
    public final TableField<ProposalOutlineItemRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.proposal_outline_item.proposal_outline_id</code>.
     */
    public final TableField<ProposalOutlineItemRecord, Integer> PROPOSAL_OUTLINE_ID = createField(DSL.name("proposal_outline_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_item.parent_id</code>.
     */
    public final TableField<ProposalOutlineItemRecord, Integer> PARENT_ID = createField(DSL.name("parent_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.proposal_outline_item.title</code>.
     */
    public final TableField<ProposalOutlineItemRecord, String> TITLE = createField(DSL.name("title"), SQLDataType.VARCHAR(500).nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_item.level</code>.
     */
    public final TableField<ProposalOutlineItemRecord, Integer> LEVEL = createField(DSL.name("level"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_item.order_index</code>.
     */
    public final TableField<ProposalOutlineItemRecord, Integer> ORDER_INDEX = createField(DSL.name("order_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_item.notes</code>.
     */
    public final TableField<ProposalOutlineItemRecord, JSONB> NOTES = createField(DSL.name("notes"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.proposal_outline_item.page_limit</code>.
     */
    public final TableField<ProposalOutlineItemRecord, String> PAGE_LIMIT = createField(DSL.name("page_limit"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>public.proposal_outline_item.nextgen_document_id</code>.
     */
    public final TableField<ProposalOutlineItemRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.proposal_outline_item.created_by</code>.
     */
    public final TableField<ProposalOutlineItemRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.proposal_outline_item.created_date</code>.
     */
    public final TableField<ProposalOutlineItemRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.proposal_outline_item.modified_date</code>.
     */
    public final TableField<ProposalOutlineItemRecord, OffsetDateTime> MODIFIED_DATE = createField(DSL.name("modified_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.proposal_outline_item.section_status</code>.
     */
    public final TableField<ProposalOutlineItemRecord, String> SECTION_STATUS = createField(DSL.name("section_status"), SQLDataType.VARCHAR(20).nullable(false).defaultValue(DSL.field(DSL.raw("'NOT_STARTED'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * Alias form with no parameters and no filter, used by the public alias constructors and by
     * as(...). The result is only a new name over the given source table.
     */
    private ProposalOutlineItem(Name alias, Table<ProposalOutlineItemRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private ProposalOutlineItem(Name alias, Table<ProposalOutlineItemRecord> aliased, Field<?>[] parameters, Condition where) {
        // Passes null as the schema, so getSchema alone decides it, along with an empty comment
        // and plain-table options. A non-null where condition turns this reference into an inline
        // derived table that keeps only matching rows.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_outline_item</code> table reference
     */
    public ProposalOutlineItem(String alias) {
        // Aliases the shared static instance. For example, new ProposalOutlineItem("poi") is
        // rendered in SQL under the name poi while keeping every column of proposal_outline_item.
        this(DSL.name(alias), PROPOSAL_OUTLINE_ITEM);
    }

    /**
     * Create an aliased <code>public.proposal_outline_item</code> table reference
     */
    public ProposalOutlineItem(Name alias) {
        this(alias, PROPOSAL_OUTLINE_ITEM);
    }

    /**
     * Create a <code>public.proposal_outline_item</code> table reference
     */
    public ProposalOutlineItem() {
        // Unaliased reference with the real table name and a null source. This is how
        // PROPOSAL_OUTLINE_ITEM is built; aliased() is false for it, so getSchema reports PUBLIC.
        this(DSL.name("proposal_outline_item"), null);
    }

    /**
     * Path constructor: jOOQ derives an implicit join from the source table O and the key passed
     * in. The callers in these files pass a foreign key pointing at this table as childPath and
     * null as parentPath. PROPOSAL_OUTLINE_ITEM supplies the column layout.
     */
    public <O extends Record> ProposalOutlineItem(Table<O> path, ForeignKey<O, ProposalOutlineItemRecord> childPath, InverseForeignKey<O, ProposalOutlineItemRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_ITEM);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalOutlineItemPath extends ProposalOutlineItem implements Path<ProposalOutlineItemRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Built by proposalOutlineItem() in this class (the parent item) and in
         * ProposalOutlineItemOwners (the owned item).
         */
        public <O extends Record> ProposalOutlineItemPath(Table<O> path, ForeignKey<O, ProposalOutlineItemRecord> childPath, InverseForeignKey<O, ProposalOutlineItemRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used by the as(...) overrides below, so that an aliased path keeps the Path subtype.
         */
        private ProposalOutlineItemPath(Name alias, Table<ProposalOutlineItemRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalOutlineItemPath as(String alias) {
            // Returns the Path subtype rather than the base table type, so the alias can still be
            // passed where a Path is expected. The aliased source is this path instance.
            return new ProposalOutlineItemPath(DSL.name(alias), this);
        }

        @Override
        public ProposalOutlineItemPath as(Name alias) {
            return new ProposalOutlineItemPath(alias, this);
        }

        @Override
        public ProposalOutlineItemPath as(Table<?> alias) {
            // Only the given table's qualified name is used; nothing else is taken from it.
            return new ProposalOutlineItemPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so the alias is not qualified with public. The
        // base table belongs to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Declares five index definitions to jOOQ. A new list is built on every call, so callers
        // may not rely on getting the same list object back.
        return Arrays.asList(Indexes.IDX_PROPOSAL_OUTLINE_ITEM_NEXTGEN_DOCUMENT_ID, Indexes.IDX_PROPOSAL_OUTLINE_ITEM_NOTES_GIN, Indexes.IDX_PROPOSAL_OUTLINE_ITEM_PARENT_ID, Indexes.IDX_PROPOSAL_OUTLINE_ITEM_PARENT_ORDER, Indexes.IDX_PROPOSAL_OUTLINE_ITEM_PROPOSAL_OUTLINE_ID);
    }

    @Override
    public Identity<ProposalOutlineItemRecord, Integer> getIdentity() {
        // Narrows the identity, the id column declared identity(true), to Integer. The cast is
        // unchecked because TableImpl returns a wildcard-typed identity.
        return (Identity<ProposalOutlineItemRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalOutlineItemRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_ITEM_PKEY;
    }

    /**
     * Each key returned here backs one of the to-one path methods below.
     */
    @Override
    public List<ForeignKey<ProposalOutlineItemRecord, ?>> getReferences() {
        // The three outgoing keys are nextgen_document_id, parent_id (a self-reference back to
        // this table) and proposal_outline_id.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_NEXTGEN_DOCUMENT_ID_FKEY, Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_PARENT_ID_FKEY, Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_PROPOSAL_OUTLINE_ID_FKEY);
    }

    /**
     * Lazily built join path held per table instance. An alias or derived table therefore starts
     * with its own empty cache.
     */
    private transient NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocumentPath nextgenDocument() {
        // Built on first call and then reused, so repeated calls on the same instance return the
        // same path object.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocumentPath(this, Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    private transient ProposalOutlineItemPath _proposalOutlineItem;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline_item</code> table.
     */
    public ProposalOutlineItemPath proposalOutlineItem() {
        // Self join along parent_id to the parent item. parent_id is nullable, so a top-level item
        // has no parent row to match.
        if (_proposalOutlineItem == null)
            _proposalOutlineItem = new ProposalOutlineItemPath(this, Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_PARENT_ID_FKEY, null);

        return _proposalOutlineItem;
    }

    private transient ProposalOutlinePath _proposalOutline;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline</code> table.
     */
    public ProposalOutlinePath proposalOutline() {
        // proposal_outline_id is NOT NULL and backed by a foreign key, so every item has an
        // outline row to join to.
        if (_proposalOutline == null)
            _proposalOutline = new ProposalOutlinePath(this, Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_PROPOSAL_OUTLINE_ID_FKEY, null);

        return _proposalOutline;
    }

    private transient CommentTargetPath _commentTarget;

    /**
     * Get the implicit to-many join path to the
     * <code>public.comment_target</code> table
     */
    public CommentTargetPath commentTarget() {
        // To-many path: childPath is null and the inverse of comment_target's outline key is
        // passed instead. Joining it yields one row per comment_target that references this item.
        if (_commentTarget == null)
            _commentTarget = new CommentTargetPath(this, null, Keys.COMMENT_TARGET__COMMENT_TARGET_OUTLINE_FK.getInverseKey());

        return _commentTarget;
    }

    private transient ProposalOutlineItemOwnersPath _proposalOutlineItemOwners;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_item_owners</code> table
     */
    public ProposalOutlineItemOwnersPath proposalOutlineItemOwners() {
        // To-many path to the owners junction. An item with three owner rows joins to three rows
        // here.
        if (_proposalOutlineItemOwners == null)
            _proposalOutlineItemOwners = new ProposalOutlineItemOwnersPath(this, null, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ITEM.getInverseKey());

        return _proposalOutlineItemOwners;
    }

    private transient ProposalOutlineItemRequirementPath _proposalOutlineItemRequirement;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_item_requirement</code> table
     */
    public ProposalOutlineItemRequirementPath proposalOutlineItemRequirement() {
        // To-many path to the item-requirement link rows. It is also the first hop of
        // proposalOutlineRequirement().
        if (_proposalOutlineItemRequirement == null)
            _proposalOutlineItemRequirement = new ProposalOutlineItemRequirementPath(this, null, Keys.PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_ITEM_FKEY.getInverseKey());

        return _proposalOutlineItemRequirement;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.workspace_users</code> table
     */
    public WorkspaceUsersPath workspaceUsers() {
        // Goes through the owners junction and then along its FK_POI_OWNERS_USER key, not
        // FK_POI_OWNERS_ASSIGNED_BY. The result is the assigned owners, not the users who made the
        // assignments. It reuses the cached owners path, so repeated calls return the same
        // objects.
        return proposalOutlineItemOwners().fkPoiOwnersUser();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.proposal_outline_requirement</code> table
     */
    public ProposalOutlineRequirementPath proposalOutlineRequirement() {
        // Goes through the cached item-requirement path and then along that table's link to
        // proposal_outline_requirement.
        return proposalOutlineItemRequirement().proposalOutlineRequirement();
    }

    @Override
    public ProposalOutlineItem as(String alias) {
        // The new alias points at this instance, not at the static one, so aliasing a path or
        // filtered reference keeps it as the source.
        return new ProposalOutlineItem(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineItem as(Name alias) {
        return new ProposalOutlineItem(alias, this);
    }

    @Override
    public ProposalOutlineItem as(Table<?> alias) {
        return new ProposalOutlineItem(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItem rename(String name) {
        // Renaming passes a null source, so the result is a plain table under the new name that
        // still reports schema PUBLIC. Unlike as(...), it does not point back at this instance.
        return new ProposalOutlineItem(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItem rename(Name name) {
        return new ProposalOutlineItem(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItem rename(Table<?> name) {
        return new ProposalOutlineItem(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItem where(Condition condition) {
        // Keeps the current name. An aliased reference stays aliased over this instance; otherwise
        // the source is null and the result is a base table carrying only the given condition.
        return new ProposalOutlineItem(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItem where(Collection<? extends Condition> conditions) {
        // Joins the conditions with AND. jOOQ turns an empty collection into a no-op condition, so
        // no rows are filtered out.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItem where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItem where(Field<Boolean> condition) {
        // Wraps a boolean-valued field, for example a boolean expression over these columns, as
        // the filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItem where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItem where(String condition) {
        // The text is embedded verbatim in the rendered SQL. Values belong in the overload that
        // takes binds.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItem where(String condition, Object... binds) {
        // Each ? in the text is bound to the next value. For example, where("level > ?", 2) keeps
        // items deeper than level 2.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItem where(String condition, QueryPart... parts) {
        // The placeholders {0}, {1}, … in the text are replaced, in order, by the rendered query
        // parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItem whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row. The subquery may
        // refer to this table to correlate per row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItem whereNotExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns no row at all.
        return where(DSL.notExists(select));
    }
}

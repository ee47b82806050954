/*
 * Describes the public.comment_target table to jOOQ so queries against it are type-checked against
 * CommentTargetRecord. The static COMMENT_TARGET instance is the unaliased base table, and every
 * alias points back at it. Parent join paths (acronym, amendment, outline item, shredding report,
 * workspace) and the to-many comment path are built lazily and cached per instance. Index, key and
 * check metadata are read from the shared Keys and Indexes constants. Aliasing, renaming and
 * where() never change an instance; each returns a new table object.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CommentTargetRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * A polymorphic anchor: every comment thread attaches to exactly one of
 * the four parent containers via the nullable FK columns. The check
 * constraint enforces the "exactly one parent" invariant at the DB level.
 * <p>
 * <code>public.comment_target</code>.
 */
public class CommentTarget extends TableImpl<CommentTargetRecord> {

    /**
     * Fixed so the serialized form stays stable; the cached join paths are transient and are
     * rebuilt on demand after deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.comment_target</code>
     */
    public static final CommentTarget COMMENT_TARGET = new CommentTarget();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CommentTargetRecord> getRecordType() {
        return CommentTargetRecord.class;
    }

    /**
     * The column <code>public.comment_target.id</code>.
     */
    public final TableField<CommentTargetRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.comment_target.workspace_id</code>.
     */
    public final TableField<CommentTargetRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.comment_target.surface</code>.
     */
    public final TableField<CommentTargetRecord, String> SURFACE = createField(DSL.name("surface"), SQLDataType.VARCHAR(30).nullable(false), this, "");

    /**
     * The column <code>public.comment_target.anchor</code>.
     */
    public final TableField<CommentTargetRecord, String> ANCHOR = createField(DSL.name("anchor"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.comment_target.shredding_report_id</code>.
     */
    public final TableField<CommentTargetRecord, Integer> SHREDDING_REPORT_ID = createField(DSL.name("shredding_report_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.comment_target.amendment_report_id</code>.
     */
    public final TableField<CommentTargetRecord, Integer> AMENDMENT_REPORT_ID = createField(DSL.name("amendment_report_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.comment_target.acronym_report_id</code>.
     */
    public final TableField<CommentTargetRecord, Integer> ACRONYM_REPORT_ID = createField(DSL.name("acronym_report_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.comment_target.proposal_outline_item_id</code>.
     */
    public final TableField<CommentTargetRecord, Integer> PROPOSAL_OUTLINE_ITEM_ID = createField(DSL.name("proposal_outline_item_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.comment_target.owner_type</code>.
     */
    public final TableField<CommentTargetRecord, String> OWNER_TYPE = createField(DSL.name("owner_type"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>public.comment_target.owner_id</code>.
     */
    public final TableField<CommentTargetRecord, Integer> OWNER_ID = createField(DSL.name("owner_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.comment_target.created_at</code>.
     */
    public final TableField<CommentTargetRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.comment_target.created_by</code>.
     */
    public final TableField<CommentTargetRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * Cache for acronymReport(); it stays null until the first call and is not serialized.
     */
    private transient AcronymReport.AcronymReportPath _acronymReport;

    /**
     * Get the implicit join path to the
     * <code>public.acronym_report</code> table.
     */
    public AcronymReport.AcronymReportPath acronymReport() {
        // On the first call this builds a to-one path over the acronym foreign key with no inverse
        // key, and later calls reuse that same object.
        if (_acronymReport == null)
            _acronymReport = new AcronymReport.AcronymReportPath(this, Keys.COMMENT_TARGET__COMMENT_TARGET_ACRONYM_FK, null);

        return _acronymReport;
    }

    private transient AmendmentReport.AmendmentReportPath _amendmentReport;

    /**
     * Get the implicit join path to the
     * <code>public.amendment_report</code> table.
     */
    public AmendmentReport.AmendmentReportPath amendmentReport() {
        // Same lazy pattern as acronymReport(), keyed on the amendment foreign key.
        if (_amendmentReport == null)
            _amendmentReport = new AmendmentReport.AmendmentReportPath(this, Keys.COMMENT_TARGET__COMMENT_TARGET_AMENDMENT_FK, null);

        return _amendmentReport;
    }

    private transient ProposalOutlineItem.ProposalOutlineItemPath _proposalOutlineItem;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline_item</code> table.
     */
    public ProposalOutlineItem.ProposalOutlineItemPath proposalOutlineItem() {
        // Same lazy pattern, keyed on the outline foreign key.
        if (_proposalOutlineItem == null)
            _proposalOutlineItem = new ProposalOutlineItem.ProposalOutlineItemPath(this, Keys.COMMENT_TARGET__COMMENT_TARGET_OUTLINE_FK, null);

        return _proposalOutlineItem;
    }

    private transient ShreddingReport.ShreddingReportPath _shreddingReport;

    /**
     * Get the implicit join path to the
     * <code>public.shredding_report</code> table.
     */
    public ShreddingReport.ShreddingReportPath shreddingReport() {
        // Same lazy pattern, keyed on the shredding foreign key.
        if (_shreddingReport == null)
            _shreddingReport = new ShreddingReport.ShreddingReportPath(this, Keys.COMMENT_TARGET__COMMENT_TARGET_SHREDDING_FK, null);

        return _shreddingReport;
    }

    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code>
     * table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Same lazy pattern, keyed on the workspace foreign key.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.COMMENT_TARGET__COMMENT_TARGET_WORKSPACE_FK, null);

        return _workspaces;
    }

    private transient Comment.CommentPath _comment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.comment</code> table
     */
    public Comment.CommentPath comment() {
        // The direction is reversed here: the child key is null and the inverse of comment's key
        // into comment_target is passed, so the path leads from this target to its many comments.
        if (_comment == null)
            _comment = new Comment.CommentPath(this, null, Keys.COMMENT__COMMENT_TARGET_ID_FK.getInverseKey());

        return _comment;
    }

    /**
     * Used by the alias and rename methods; it carries no parameters and no filter condition.
     */
    private CommentTarget(Name alias, Table<CommentTargetRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private CommentTarget(Name alias, Table<CommentTargetRecord> aliased, Field<?>[] parameters, Condition where) {
        // No explicit schema is passed, so getSchema() decides it; the where argument is what
        // turns an instance into a filtered derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.comment_target</code> table reference
     */
    public CommentTarget(String alias) {
        // The aliased table is COMMENT_TARGET, so the reference renders as the public table under
        // the given alias.
        this(DSL.name(alias), COMMENT_TARGET);
    }

    /**
     * Create an aliased <code>public.comment_target</code> table reference
     */
    public CommentTarget(Name alias) {
        this(alias, COMMENT_TARGET);
    }

    /**
     * Create a <code>public.comment_target</code> table reference
     */
    public CommentTarget() {
        // Passing null as the aliased table makes this the real table rather than an alias; the
        // static COMMENT_TARGET instance is built this way.
        this(DSL.name("comment_target"), null);
    }

    public <O extends Record> CommentTarget(Table<O> path, ForeignKey<O, CommentTargetRecord> childPath, InverseForeignKey<O, CommentTargetRecord> parentPath) {
        // Used for implicit joins; path names the table being joined from, and exactly one of
        // childPath or parentPath is non-null in the lazy getters above.
        super(path, childPath, parentPath, COMMENT_TARGET);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CommentTargetPath extends CommentTarget implements Path<CommentTargetRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> CommentTargetPath(Table<O> path, ForeignKey<O, CommentTargetRecord> childPath, InverseForeignKey<O, CommentTargetRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Lets the as() overrides below return a CommentTargetPath, so an aliased path keeps its
         * Path type.
         */
        private CommentTargetPath(Name alias, Table<CommentTargetRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public CommentTargetPath as(String alias) {
            // This instance, not COMMENT_TARGET, is the aliased table, so the alias wraps the path
            // together with its join.
            return new CommentTargetPath(DSL.name(alias), this);
        }

        @Override
        public CommentTargetPath as(Name alias) {
            return new CommentTargetPath(alias, this);
        }

        @Override
        public CommentTargetPath as(Table<?> alias) {
            // Only the other table's qualified name is taken as the alias name; nothing else about
            // that table is used.
            return new CommentTargetPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL refers to it by its alias alone; the base
        // table and renamed tables belong to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries; a new
        // list is built on each call.
        return Arrays.asList(
            Indexes.COMMENT_TARGET_ACRONYM_UQ,
            Indexes.COMMENT_TARGET_AMENDMENT_UQ,
            Indexes.COMMENT_TARGET_OUTLINE_UQ,
            Indexes.COMMENT_TARGET_OWNER_IDX,
            Indexes.COMMENT_TARGET_SHREDDING_UQ,
            Indexes.COMMENT_TARGET_WORKSPACE_IDX
        );
    }

    @Override
    public Identity<CommentTargetRecord, Long> getIdentity() {
        // The cast to Long matches the BIGINT identity type of the ID column.
        return (Identity<CommentTargetRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<CommentTargetRecord> getPrimaryKey() {
        return Keys.COMMENT_TARGET_PKEY;
    }

    @Override
    public List<ForeignKey<CommentTargetRecord, ?>> getReferences() {
        // Lists only the keys going out of this table; the key from comment points into it and so
        // appears only as the inverse key in comment().
        return Arrays.asList(
            Keys.COMMENT_TARGET__COMMENT_TARGET_ACRONYM_FK,
            Keys.COMMENT_TARGET__COMMENT_TARGET_AMENDMENT_FK,
            Keys.COMMENT_TARGET__COMMENT_TARGET_OUTLINE_FK,
            Keys.COMMENT_TARGET__COMMENT_TARGET_SHREDDING_FK,
            Keys.COMMENT_TARGET__COMMENT_TARGET_WORKSPACE_FK
        );
    }

    @Override
    public List<Check<CommentTargetRecord>> getChecks() {
        // The container check turns each IS NOT NULL test into 0 or 1 and requires the sum to be
        // 1. For example, shredding_report_id = 7 with the other three null gives 1+0+0+0 = 1 and
        // passes; setting both shredding and amendment gives 2, and all null gives 0, so both
        // fail. The owner check requires owner_type and owner_id to be both null or both set.
        // Owner type and surface are limited to the listed values.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("comment_target_one_container_chk"), "(((((((shredding_report_id IS NOT NULL))::integer + ((amendment_report_id IS NOT NULL))::integer) + ((acronym_report_id IS NOT NULL))::integer) + ((proposal_outline_item_id IS NOT NULL))::integer) = 1))", true),
            Internal.createCheck(this, DSL.name("comment_target_owner_pair_chk"), "(((owner_type IS NULL) = (owner_id IS NULL)))", true),
            Internal.createCheck(this, DSL.name("comment_target_owner_type_chk"), "(((owner_type IS NULL) OR ((owner_type)::text = ANY (ARRAY[('PROPOSAL'::character varying)::text, ('OPPORTUNITY'::character varying)::text, ('MISC_ANALYSIS'::character varying)::text]))))", true),
            Internal.createCheck(this, DSL.name("comment_target_surface_chk"), "(((surface)::text = ANY (ARRAY[('SHRED_PARAGRAPH'::character varying)::text, ('SHRED_SENTENCE'::character varying)::text, ('COMPARE_RESULT'::character varying)::text, ('ACRONYM_ENTRY'::character varying)::text, ('OUTLINE_SECTION'::character varying)::text])))", true)
        );
    }

    @Override
    public CommentTarget as(String alias) {
        // The alias wraps this instance, which may already be an alias.
        return new CommentTarget(DSL.name(alias), this);
    }

    @Override
    public CommentTarget as(Name alias) {
        return new CommentTarget(alias, this);
    }

    @Override
    public CommentTarget as(Table<?> alias) {
        return new CommentTarget(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public CommentTarget rename(String name) {
        // Passing null as the aliased table yields a standalone table under the new name rather
        // than an alias, so getSchema() still reports PUBLIC.
        return new CommentTarget(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public CommentTarget rename(Name name) {
        return new CommentTarget(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public CommentTarget rename(Table<?> name) {
        return new CommentTarget(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CommentTarget where(Condition condition) {
        // Every other where overload ends here. An aliased instance is kept as the aliased table
        // so its alias survives, while an unaliased one starts again from its own name.
        return new CommentTarget(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CommentTarget where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one condition before filtering.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CommentTarget where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CommentTarget where(Field<Boolean> condition) {
        // The boolean field is wrapped as a condition, so its value decides which rows remain.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CommentTarget where(SQL condition) {
        // The SQL is embedded as given, with no escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CommentTarget where(String condition) {
        // The string is inserted into the query text as given, so it must be valid SQL for the
        // target database.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CommentTarget where(String condition, Object... binds) {
        // The binds fill the ? placeholders in order as bind values rather than being spliced into
        // the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CommentTarget where(String condition, QueryPart... parts) {
        // The query parts are substituted for numbered placeholders such as {0} in the SQL text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CommentTarget whereExists(Select<?> select) {
        // Only rows for which the subquery returns at least one row are kept.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CommentTarget whereNotExists(Select<?> select) {
        // Only rows for which the subquery returns no rows are kept.
        return where(DSL.notExists(select));
    }
}

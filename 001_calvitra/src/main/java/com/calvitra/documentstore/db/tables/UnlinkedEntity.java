/*
 * Gives jOOQ a typed description of the public.unlinked_entity table: an identity id, the owning
 * workspace, the creator's name, and a creation time that the database fills with now() when none
 * is given. Aliases, renames and filtered views are each new instances built from the static
 * UNLINKED_ENTITY reference or from the receiver, so shared references are never changed in place.
 * Navigation runs to workspaces through the one outgoing foreign key, and back to
 * unlinked_entity_docs through that table's key. nextgen_document is reached by chaining through
 * the docs path, which gives a many-to-many join.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.UnlinkedEntityRecord;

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
 * Subclassing TableImpl makes this usable wherever jOOQ takes a Table, and the overrides below
 * return UnlinkedEntity so fluent calls keep this type.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UnlinkedEntity extends TableImpl<UnlinkedEntityRecord> {

    // The path caches below are transient, so a deserialized instance rebuilds them when they are
    // next requested.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.unlinked_entity</code>
     */
    public static final UnlinkedEntity UNLINKED_ENTITY = new UnlinkedEntity();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<UnlinkedEntityRecord> getRecordType() {
        // Rows fetched through this table come back as this record type.
        return UnlinkedEntityRecord.class;
    }

    /**
     * The column <code>public.unlinked_entity.id</code>.
     */
    public final TableField<UnlinkedEntityRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.unlinked_entity.workspace_id</code>.
     */
    public final TableField<UnlinkedEntityRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.unlinked_entity.created_by</code>.
     */
    public final TableField<UnlinkedEntityRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.unlinked_entity.created_at</code>.
     */
    public final TableField<UnlinkedEntityRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // A non-null aliased table turns the new instance into an alias of it; used by as() and the
    // public alias constructors.
    private UnlinkedEntity(Name alias, Table<UnlinkedEntityRecord> aliased) {
        // A plain table with no parameters and, at this point, no filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // A non-null where condition makes the instance an inline derived table restricted to the
    // matching rows.
    private UnlinkedEntity(Name alias, Table<UnlinkedEntityRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.unlinked_entity</code> table reference
     */
    public UnlinkedEntity(String alias) {
        // Aliases the shared base instance under the given name.
        this(DSL.name(alias), UNLINKED_ENTITY);
    }

    /**
     * Create an aliased <code>public.unlinked_entity</code> table reference
     */
    public UnlinkedEntity(Name alias) {
        this(alias, UNLINKED_ENTITY);
    }

    /**
     * Create a <code>public.unlinked_entity</code> table reference
     */
    public UnlinkedEntity() {
        // A null aliased value makes this the base table; UNLINKED_ENTITY itself is created here.
        this(DSL.name("unlinked_entity"), null);
    }

    // Creates a reference entered from another table, through a foreign key into this table
    // (childPath) or through the inverse of a key out of it (parentPath).
    public <O extends Record> UnlinkedEntity(Table<O> path, ForeignKey<O, UnlinkedEntityRecord> childPath, InverseForeignKey<O, UnlinkedEntityRecord> parentPath) {
        super(path, childPath, parentPath, UNLINKED_ENTITY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
    public static class UnlinkedEntityPath extends UnlinkedEntity implements Path<UnlinkedEntityRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends Record> UnlinkedEntityPath(Table<O> path, ForeignKey<O, UnlinkedEntityRecord> childPath, InverseForeignKey<O, UnlinkedEntityRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private UnlinkedEntityPath(Name alias, Table<UnlinkedEntityRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public UnlinkedEntityPath as(String alias) {
            // Keeps the Path subtype so the alias can still take part in path joins.
            return new UnlinkedEntityPath(DSL.name(alias), this);
        }

        @Override
        public UnlinkedEntityPath as(Name alias) {
            return new UnlinkedEntityPath(alias, this);
        }

        @Override
        public UnlinkedEntityPath as(Table<?> alias) {
            return new UnlinkedEntityPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases carry no schema and are not qualified, while the base table belongs to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The single index known to jOOQ for this table.
        return Arrays.asList(Indexes.IDX_UNLINKED_ENTITY_WORKSPACE_USER);
    }

    @Override
    public Identity<UnlinkedEntityRecord, Integer> getIdentity() {
        // ID is the only column declared identity(true), so the identity the superclass finds is
        // typed Integer.
        return (Identity<UnlinkedEntityRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<UnlinkedEntityRecord> getPrimaryKey() {
        return Keys.UNLINKED_ENTITY_PKEY;
    }

    @Override
    public List<ForeignKey<UnlinkedEntityRecord, ?>> getReferences() {
        // The only outgoing key; it links workspace_id to workspaces, and workspaces() joins along
        // it.
        return Arrays.asList(Keys.UNLINKED_ENTITY__UNLINKED_ENTITY_WORKSPACE_FK);
    }

    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built once per instance on first use; later calls return the cached path.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.UNLINKED_ENTITY__UNLINKED_ENTITY_WORKSPACE_FK, null);

        return _workspaces;
    }

    private transient UnlinkedEntityDocs.UnlinkedEntityDocsPath _unlinkedEntityDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.unlinked_entity_docs</code> table
     */
    public UnlinkedEntityDocs.UnlinkedEntityDocsPath unlinkedEntityDocs() {
        // No child key is given; the inverse of the key from unlinked_entity_docs to this table
        // makes the path run from one entity to all of its doc rows.
        if (_unlinkedEntityDocs == null)
            _unlinkedEntityDocs = new UnlinkedEntityDocs.UnlinkedEntityDocsPath(this, null, Keys.UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_ENTITY_FK.getInverseKey());

        return _unlinkedEntityDocs;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.nextgen_document</code> table
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Not cached here; it goes through the cached unlinkedEntityDocs() path, so the join
        // always passes through unlinked_entity_docs on its way to nextgen_document.
        return unlinkedEntityDocs().nextgenDocument();
    }

    @Override
    public UnlinkedEntity as(String alias) {
        // The alias wraps this instance rather than the base table, so an aliased or filtered
        // receiver keeps its state.
        return new UnlinkedEntity(DSL.name(alias), this);
    }

    @Override
    public UnlinkedEntity as(Name alias) {
        return new UnlinkedEntity(alias, this);
    }

    @Override
    public UnlinkedEntity as(Table<?> alias) {
        return new UnlinkedEntity(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public UnlinkedEntity rename(String name) {
        // Produces a base table under the new name with no alias target and no filter, so any
        // where condition on the receiver is dropped.
        return new UnlinkedEntity(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public UnlinkedEntity rename(Name name) {
        return new UnlinkedEntity(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public UnlinkedEntity rename(Table<?> name) {
        return new UnlinkedEntity(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntity where(Condition condition) {
        // The receiver's name is reused, and it is linked as the aliased table only when it is
        // itself an alias.
        return new UnlinkedEntity(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntity where(Collection<? extends Condition> conditions) {
        // The collection is combined with AND, so [a, b, c] becomes a AND b AND c.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntity where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntity where(Field<Boolean> condition) {
        // Treats the Boolean expression as the filter, so a row stays only when the expression is
        // true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntity where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntity where(String condition) {
        // The SQL text is embedded as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntity where(String condition, Object... binds) {
        // Bind values fill the ? markers in order of appearance.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntity where(String condition, QueryPart... parts) {
        // Query parts fill the numbered {n} placeholders.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntity whereExists(Select<?> select) {
        // A row stays when the given select yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntity whereNotExists(Select<?> select) {
        // A row stays only when the given select yields nothing.
        return where(DSL.notExists(select));
    }
}

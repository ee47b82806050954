/*
 * Describes the public.document_template table to jOOQ so queries can be built against it with
 * typed columns. The static DOCUMENT_TEMPLATE instance is the base table. The as methods wrap the
 * current reference into an aliased copy, rename builds an unaliased table under another name, and
 * where builds a derived table that keeps the current name and alias. Key, index and schema
 * lookups return objects held in Keys, Indexes and Public. workspaces() builds a join path along
 * the foreign key to public.workspaces once per instance and caches it.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DocumentTemplateRecord;

import java.time.LocalDateTime;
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
 * Every as, rename and where call returns a new DocumentTemplate rather than altering the
 * receiver.
 */
public class DocumentTemplate extends TableImpl<DocumentTemplateRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.document_template</code>
     */
    public static final DocumentTemplate DOCUMENT_TEMPLATE = new DocumentTemplate();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<DocumentTemplateRecord> getRecordType() {
        // Rows fetched through this table are materialised as DocumentTemplateRecord instances.
        return DocumentTemplateRecord.class;
    }

    /**
     * The column <code>public.document_template.id</code>.
     */
    public final TableField<DocumentTemplateRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.document_template.workspace_id</code>.
     */
    public final TableField<DocumentTemplateRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.document_template.name</code>.
     */
    public final TableField<DocumentTemplateRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.document_template.content</code>.
     */
    public final TableField<DocumentTemplateRecord, byte[]> CONTENT = createField(DSL.name("content"), SQLDataType.BLOB.nullable(false), this, "");

    /**
     * The column <code>public.document_template.file_size</code>.
     */
    public final TableField<DocumentTemplateRecord, Long> FILE_SIZE = createField(DSL.name("file_size"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>public.document_template.style_metadata</code>.
     */
    public final TableField<DocumentTemplateRecord, JSONB> STYLE_METADATA = createField(DSL.name("style_metadata"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.document_template.source</code>.
     */
    public final TableField<DocumentTemplateRecord, String> SOURCE = createField(DSL.name("source"), SQLDataType.VARCHAR(20).nullable(false).defaultValue(DSL.field(DSL.raw("'FILE_SYSTEM'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.document_template.created_by</code>.
     */
    public final TableField<DocumentTemplateRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.document_template.created_at</code>.
     */
    public final TableField<DocumentTemplateRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.document_template.updated_by</code>.
     */
    public final TableField<DocumentTemplateRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.document_template.updated_at</code>.
     */
    public final TableField<DocumentTemplateRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6), this, "");

    private DocumentTemplate(Name alias, Table<DocumentTemplateRecord> aliased) {
        // The cast gives the null a definite Field<?>[] type so the call binds to the
        // four-argument constructor below, with no table parameters and no filter condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private DocumentTemplate(Name alias, Table<DocumentTemplateRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null; getSchema supplies Public.PUBLIC instead, and only for an
        // unaliased reference.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.document_template</code> table
     * reference
     */
    public DocumentTemplate(String alias) {
        // Aliases always point at the shared DOCUMENT_TEMPLATE, so the alias refers to the base
        // table rather than to another alias.
        this(DSL.name(alias), DOCUMENT_TEMPLATE);
    }

    /**
     * Create an aliased <code>public.document_template</code> table
     * reference
     */
    public DocumentTemplate(Name alias) {
        this(alias, DOCUMENT_TEMPLATE);
    }

    /**
     * Create a <code>public.document_template</code> table reference
     */
    public DocumentTemplate() {
        // A null aliased target makes this the base table itself; DOCUMENT_TEMPLATE is built
        // through this constructor.
        this(DSL.name("document_template"), null);
    }

    public <O extends Record> DocumentTemplate(Table<O> path, ForeignKey<O, DocumentTemplateRecord> childPath, InverseForeignKey<O, DocumentTemplateRecord> parentPath) {
        // Used when this table is reached from another table O. childPath is given when O holds a
        // foreign key to this table, and parentPath when O is referenced by a foreign key in this
        // table. DOCUMENT_TEMPLATE is the table the path resolves to.
        super(path, childPath, parentPath, DOCUMENT_TEMPLATE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class DocumentTemplatePath extends DocumentTemplate implements Path<DocumentTemplateRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' join-path methods to reach this table.
         */
        public <O extends Record> DocumentTemplatePath(Table<O> path, ForeignKey<O, DocumentTemplateRecord> childPath, InverseForeignKey<O, DocumentTemplateRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private DocumentTemplatePath(Name alias, Table<DocumentTemplateRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public DocumentTemplatePath as(String alias) {
            // Overridden so that aliasing a path still yields a DocumentTemplatePath, which stays
            // usable for path-based joins.
            return new DocumentTemplatePath(DSL.name(alias), this);
        }

        @Override
        public DocumentTemplatePath as(Name alias) {
            return new DocumentTemplatePath(alias, this);
        }

        @Override
        public DocumentTemplatePath as(Table<?> alias) {
            return new DocumentTemplatePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so the alias is not schema-qualified; the base
        // table reports public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_DOCUMENT_TEMPLATE_WORKSPACE);
    }

    @Override
    public Identity<DocumentTemplateRecord, Integer> getIdentity() {
        // The cast narrows the inherited identity to Integer, matching the INTEGER identity column
        // ID.
        return (Identity<DocumentTemplateRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<DocumentTemplateRecord> getPrimaryKey() {
        // The primary key, the unique-key list and the reference list each hold a single key
        // object taken from Keys.
        return Keys.DOCUMENT_TEMPLATE_PKEY;
    }

    @Override
    public List<UniqueKey<DocumentTemplateRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.DOCUMENT_TEMPLATE_NAME_WORKSPACE_UNIQUE);
    }

    @Override
    public List<ForeignKey<DocumentTemplateRecord, ?>> getReferences() {
        return Arrays.asList(Keys.DOCUMENT_TEMPLATE__DOCUMENT_TEMPLATE_WORKSPACE_FKEY);
    }

    /**
     * Transient, so it is not serialised; after deserialisation workspaces() rebuilds it on first
     * use.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code>
     * table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call and reused afterwards. This table holds the foreign key, so it
        // is passed as the child path and the inverse path is null.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.DOCUMENT_TEMPLATE__DOCUMENT_TEMPLATE_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    @Override
    public DocumentTemplate as(String alias) {
        // Wraps this instance, so aliasing an aliased reference starts from the current reference.
        return new DocumentTemplate(DSL.name(alias), this);
    }

    @Override
    public DocumentTemplate as(Name alias) {
        return new DocumentTemplate(alias, this);
    }

    @Override
    public DocumentTemplate as(Table<?> alias) {
        return new DocumentTemplate(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentTemplate rename(String name) {
        // Passes no aliased target, so the result is a base table under the new name with the same
        // columns, not an alias of this one.
        return new DocumentTemplate(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentTemplate rename(Name name) {
        return new DocumentTemplate(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentTemplate rename(Table<?> name) {
        return new DocumentTemplate(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentTemplate where(Condition condition) {
        // Keeps the current name. When this reference is aliased, it becomes the aliased target so
        // the alias survives; otherwise the result stays a base table with the condition attached.
        return new DocumentTemplate(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentTemplate where(Collection<? extends Condition> conditions) {
        // All conditions are joined with AND into one condition before delegating.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentTemplate where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentTemplate where(Field<Boolean> condition) {
        // The boolean field becomes a condition that holds where the field is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentTemplate where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentTemplate where(String condition) {
        // The string is used as raw SQL text for the condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentTemplate where(String condition, Object... binds) {
        // Each bind value fills a ? placeholder in order and is sent as a bind variable.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentTemplate where(String condition, QueryPart... parts) {
        // Each QueryPart fills the matching indexed placeholder, such as {0} or {1}, in the
        // template.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentTemplate whereExists(Select<?> select) {
        // Keeps only rows for which select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentTemplate whereNotExists(Select<?> select) {
        // Keeps only rows for which select returns no rows.
        return where(DSL.notExists(select));
    }
}

package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DocumentTypeRecord;

import java.util.Collection;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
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

public class DocumentType extends TableImpl<DocumentTypeRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.document_type</code>
     */
    public static final DocumentType DOCUMENT_TYPE = new DocumentType();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<DocumentTypeRecord> getRecordType() {
        return DocumentTypeRecord.class;
    }

    /**
     * The column <code>public.document_type.id</code>.
     */
    public final TableField<DocumentTypeRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.document_type.name</code>.
     */
    public final TableField<DocumentTypeRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    private DocumentType(Name alias, Table<DocumentTypeRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private DocumentType(Name alias, Table<DocumentTypeRecord> aliased, Field<?>[] parameters, Condition where) {
        // Plain and aliased references pass a null condition; only where() supplies one.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.document_type</code> table
     * reference
     */
    public DocumentType(String alias) {
        // An alias always refers back to the shared DOCUMENT_TYPE instance.
        this(DSL.name(alias), DOCUMENT_TYPE);
    }

    /**
     * Create an aliased <code>public.document_type</code> table
     * reference
     */
    public DocumentType(Name alias) {
        this(alias, DOCUMENT_TYPE);
    }

    /**
     * Create a <code>public.document_type</code> table reference
     */
    public DocumentType() {
        this(DSL.name("document_type"), null);
    }

    public <O extends Record> DocumentType(Table<O> path, ForeignKey<O, DocumentTypeRecord> childPath, InverseForeignKey<O, DocumentTypeRecord> parentPath) {
        // Used by implicit join paths; which of the two keys is given sets the join direction, and
        // DOCUMENT_TYPE is the table the path resolves to.
        super(path, childPath, parentPath, DOCUMENT_TYPE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class DocumentTypePath extends DocumentType implements Path<DocumentTypeRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> DocumentTypePath(Table<O> path, ForeignKey<O, DocumentTypeRecord> childPath, InverseForeignKey<O, DocumentTypeRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private DocumentTypePath(Name alias, Table<DocumentTypeRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public DocumentTypePath as(String alias) {
            // Overridden so that aliasing a join path keeps the Path type.
            return new DocumentTypePath(DSL.name(alias), this);
        }

        @Override
        public DocumentTypePath as(Name alias) {
            return new DocumentTypePath(alias, this);
        }

        @Override
        public DocumentTypePath as(Table<?> alias) {
            return new DocumentTypePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it renders by its alias only; the base table
        // returns Public.PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<DocumentTypeRecord, Integer> getIdentity() {
        // The cast holds because ID, the only identity column, is typed Integer.
        return (Identity<DocumentTypeRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<DocumentTypeRecord> getPrimaryKey() {
        // This class reports only a primary key; it declares no unique keys, indexes or outgoing
        // references.
        return Keys.DOCUMENT_TYPE_PKEY;
    }

    private transient NextgenDocumentTypes.NextgenDocumentTypesPath _nextgenDocumentTypes;

    /**
     * Get the implicit to-many join path to the
     * <code>public.nextgen_document_types</code> table
     */
    public NextgenDocumentTypes.NextgenDocumentTypesPath nextgenDocumentTypes() {
        // A to-many path has no child key from this side. It is built from the inverse of the
        // foreign key declared on nextgen_document_types, cached per instance, and rebuilt after
        // deserialization because the field is transient.
        if (_nextgenDocumentTypes == null)
            _nextgenDocumentTypes = new NextgenDocumentTypes.NextgenDocumentTypesPath(this, null, Keys.NEXTGEN_DOCUMENT_TYPES__DOCUMENT_TYPE_ID_FKEY.getInverseKey());

        return _nextgenDocumentTypes;
    }

    @Override
    public DocumentType as(String alias) {
        return new DocumentType(DSL.name(alias), this);
    }

    @Override
    public DocumentType as(Name alias) {
        return new DocumentType(alias, this);
    }

    @Override
    public DocumentType as(Table<?> alias) {
        return new DocumentType(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentType rename(String name) {
        // A null aliased table yields a reference to a table of another name, not an alias of
        // document_type.
        return new DocumentType(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentType rename(Name name) {
        return new DocumentType(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentType rename(Table<?> name) {
        return new DocumentType(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentType where(Condition condition) {
        // Keeps the current name and passes this table as the source only when aliased, so the
        // condition becomes an inline derived table under the same name.
        return new DocumentType(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentType where(Collection<? extends Condition> conditions) {
        // An empty collection combines to no condition, so every row is returned.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentType where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentType where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentType where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentType where(String condition) {
        // The string is placed in the SQL exactly as written, without bind parameters.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentType where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentType where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentType whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentType whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}

/*
 * Describes the public.nextgen_document_image table to jOOQ so queries can use its typed columns:
 * an identity integer key, an optional doc_id, a required workspace_id, the image bytes with
 * filename, MIME type and byte size, and the creation time and creator. One shared reference
 * instance serves ordinary queries. The constructors and the as, rename and where methods build
 * new instances, each carrying its own name, the table it aliases if any, and an optional filter.
 * nextgenDocument follows the doc_id foreign key for implicit joins, and the key, index and
 * identity methods pass the same metadata to jOOQ.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentImageRecord;

import java.time.LocalDateTime;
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
 * Column fields are built in instance initialisers that pass this to createField, so each alias or
 * derived copy gets fields qualified by its own name; new NextgenDocumentImage("img").FILENAME
 * refers to img.filename. When an insert omits created_at, the database fills it with
 * CURRENT_TIMESTAMP, kept to microsecond precision.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class NextgenDocumentImage extends TableImpl<NextgenDocumentImageRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.nextgen_document_image</code>
     */
    public static final NextgenDocumentImage NEXTGEN_DOCUMENT_IMAGE = new NextgenDocumentImage();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NextgenDocumentImageRecord> getRecordType() {
        return NextgenDocumentImageRecord.class;
    }

    /**
     * The column <code>public.nextgen_document_image.id</code>.
     */
    public final TableField<NextgenDocumentImageRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.nextgen_document_image.doc_id</code>.
     */
    public final TableField<NextgenDocumentImageRecord, Integer> DOC_ID = createField(DSL.name("doc_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.nextgen_document_image.workspace_id</code>.
     */
    public final TableField<NextgenDocumentImageRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.nextgen_document_image.filename</code>.
     */
    public final TableField<NextgenDocumentImageRecord, String> FILENAME = createField(DSL.name("filename"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column
     * <code>public.nextgen_document_image.mime_type</code>.
     */
    public final TableField<NextgenDocumentImageRecord, String> MIME_TYPE = createField(DSL.name("mime_type"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>public.nextgen_document_image.data</code>.
     */
    public final TableField<NextgenDocumentImageRecord, byte[]> DATA = createField(DSL.name("data"), SQLDataType.BLOB.nullable(false), this, "");

    /**
     * The column
     * <code>public.nextgen_document_image.file_size</code>.
     */
    public final TableField<NextgenDocumentImageRecord, Long> FILE_SIZE = createField(DSL.name("file_size"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column
     * <code>public.nextgen_document_image.created_at</code>.
     */
    public final TableField<NextgenDocumentImageRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column
     * <code>public.nextgen_document_image.created_by</code>.
     */
    public final TableField<NextgenDocumentImageRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    // With aliased null the instance is a base table under that name; with a table it becomes an
    // alias of that table. Neither parameters nor a filter are set.
    private NextgenDocumentImage(Name alias, Table<NextgenDocumentImageRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // All constructors except the path one end here; a non-null where turns the instance into a
    // filtered derived table.
    private NextgenDocumentImage(Name alias, Table<NextgenDocumentImageRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.nextgen_document_image</code> table reference
     */
    public NextgenDocumentImage(String alias) {
        // NEXTGEN_DOCUMENT_IMAGE is already set at this point, because the static field is created
        // through the no-argument constructor, which never reads it.
        this(DSL.name(alias), NEXTGEN_DOCUMENT_IMAGE);
    }

    /**
     * Create an aliased <code>public.nextgen_document_image</code> table reference
     */
    public NextgenDocumentImage(Name alias) {
        this(alias, NEXTGEN_DOCUMENT_IMAGE);
    }

    /**
     * Create a <code>public.nextgen_document_image</code> table reference
     */
    public NextgenDocumentImage() {
        // Null must be passed here rather than NEXTGEN_DOCUMENT_IMAGE: this constructor builds
        // that static field, so the field is still null while it runs.
        this(DSL.name("nextgen_document_image"), null);
    }

    // Used when the table is reached through a join path. childPath is a foreign key from the
    // source table into this one, and parentPath is an inverse key for the opposite direction.
    public <O extends org.jooq.Record> NextgenDocumentImage(Table<O> path, ForeignKey<O, NextgenDocumentImageRecord> childPath, InverseForeignKey<O, NextgenDocumentImageRecord> parentPath) {
        super(path, childPath, parentPath, NEXTGEN_DOCUMENT_IMAGE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class NextgenDocumentImagePath extends NextgenDocumentImage implements Path<NextgenDocumentImageRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends org.jooq.Record> NextgenDocumentImagePath(Table<O> path, ForeignKey<O, NextgenDocumentImageRecord> childPath, InverseForeignKey<O, NextgenDocumentImageRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private NextgenDocumentImagePath(Name alias, Table<NextgenDocumentImageRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides return the path subtype, so an aliased path still implements Path and
         * can be used in further path joins.
         */
        @Override
        public NextgenDocumentImagePath as(String alias) {
            return new NextgenDocumentImagePath(DSL.name(alias), this);
        }

        @Override
        public NextgenDocumentImagePath as(Name alias) {
            return new NextgenDocumentImagePath(alias, this);
        }

        @Override
        public NextgenDocumentImagePath as(Table<?> alias) {
            return new NextgenDocumentImagePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so it is rendered by its alias alone rather than
        // being qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.NEXTGEN_DOCUMENT_IMAGE_DOC_ID_IDX, Indexes.NEXTGEN_DOCUMENT_IMAGE_WORKSPACE_ID_IDX);
    }

    @Override
    public Identity<NextgenDocumentImageRecord, Integer> getIdentity() {
        // The superclass finds the column declared identity(true), here ID; the cast only narrows
        // the key type to Integer.
        return (Identity<NextgenDocumentImageRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<NextgenDocumentImageRecord> getPrimaryKey() {
        return Keys.NEXTGEN_DOCUMENT_IMAGE_PKEY;
    }

    @Override
    public List<ForeignKey<NextgenDocumentImageRecord, ?>> getReferences() {
        // This is the only outgoing foreign key. nextgenDocument builds its path from the same
        // key, so the two must change together.
        return Arrays.asList(Keys.NEXTGEN_DOCUMENT_IMAGE__NEXTGEN_DOCUMENT_IMAGE_DOC_ID_FKEY);
    }

    // Cache for the join path. It is transient, so it is not serialised and is rebuilt on first
    // use after deserialisation.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built once per instance, so repeated calls return the same path object and therefore
        // refer to the same joined table. The null inverse key makes this a to-one path from the
        // image row to its document.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.NEXTGEN_DOCUMENT_IMAGE__NEXTGEN_DOCUMENT_IMAGE_DOC_ID_FKEY, null);

        return _nextgenDocument;
    }

    @Override
    public NextgenDocumentImage as(String alias) {
        return new NextgenDocumentImage(DSL.name(alias), this);
    }

    @Override
    public NextgenDocumentImage as(Name alias) {
        return new NextgenDocumentImage(alias, this);
    }

    @Override
    public NextgenDocumentImage as(Table<?> alias) {
        return new NextgenDocumentImage(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentImage rename(String name) {
        // Unlike as, this passes no aliased table, so the result is a plain table with the new
        // name rather than an alias of this one.
        return new NextgenDocumentImage(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentImage rename(Name name) {
        return new NextgenDocumentImage(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentImage rename(Table<?> name) {
        return new NextgenDocumentImage(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentImage where(Condition condition) {
        // Keeps the current name, and only an aliased instance stays linked to what it aliases.
        // NEXTGEN_DOCUMENT_IMAGE.where(WORKSPACE_ID.eq(3)) gives a table that reads only rows with
        // workspace_id 3.
        return new NextgenDocumentImage(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentImage where(java.util.Collection<? extends Condition> conditions) {
        // The collection and varargs forms join their conditions with AND, so where(a, b) acts as
        // where(a.and(b)).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentImage where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentImage where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentImage where(SQL condition) {
        // The plain-SQL forms wrap their text into a Condition, and the text is written into the
        // statement as given.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentImage where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentImage where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentImage where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentImage whereExists(Select<?> select) {
        // Keeps rows only when the subquery returns at least one row; whereNotExists keeps them
        // only when it returns none.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentImage whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}

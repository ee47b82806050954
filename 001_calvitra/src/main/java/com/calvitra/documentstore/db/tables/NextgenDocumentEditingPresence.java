/*
 * Describes the nextgen_document_editing_presence table to jOOQ. Each row ties a username, a
 * client instance UUID, a client label and a workspace to a document id, with start and last-seen
 * timestamps. The static NEXTGEN_DOCUMENT_EDITING_PRESENCE instance is the base that aliases and
 * foreign-key paths wrap. as() keeps that base under a new name, while rename() starts a new table
 * with no base. Every where overload ends in a single where(Condition) call that builds a filtered
 * copy. nextgenDocument() follows the single foreign key that getReferences reports to the parent
 * document table and caches that path on each instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentEditingPresenceRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Open-edit presence rows for collaborative NextGen editing clients.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class NextgenDocumentEditingPresence extends TableImpl<NextgenDocumentEditingPresenceRecord> {

    private static final long serialVersionUID = 1L;

    // Created with the no-argument constructor. Because static fields initialize in order, it is
    // ready before any alias or path constructor passes it as the base.
    public static final NextgenDocumentEditingPresence NEXTGEN_DOCUMENT_EDITING_PRESENCE = new NextgenDocumentEditingPresence();

    @Override
    public Class<NextgenDocumentEditingPresenceRecord> getRecordType() {
        return NextgenDocumentEditingPresenceRecord.class;
    }

    // No column here is marked as an identity, so the class has no getIdentity override. An insert
    // must supply doc_id, username, instance_id, client and workspace_id, because they are not
    // null and have no default.
    public final TableField<NextgenDocumentEditingPresenceRecord, Integer> DOC_ID = createField(DSL.name("doc_id"), SQLDataType.INTEGER.nullable(false), this, "");
    // The length in the column type bounds the stored text: up to 160 characters for username, and
    // up to 20 for client on the next line.
    public final TableField<NextgenDocumentEditingPresenceRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR(160).nullable(false), this, "");
    public final TableField<NextgenDocumentEditingPresenceRecord, UUID> INSTANCE_ID = createField(DSL.name("instance_id"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<NextgenDocumentEditingPresenceRecord, String> CLIENT = createField(DSL.name("client"), SQLDataType.VARCHAR(20).nullable(false), this, "");
    public final TableField<NextgenDocumentEditingPresenceRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");
    // Precision 6 keeps fractional seconds to microseconds. The raw now() default lets an insert
    // leave this column out and have the database fill in the time; last_seen_at below uses the
    // same default.
    public final TableField<NextgenDocumentEditingPresenceRecord, OffsetDateTime> STARTED_AT = createField(DSL.name("started_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");
    public final TableField<NextgenDocumentEditingPresenceRecord, OffsetDateTime> LAST_SEEN_AT = createField(DSL.name("last_seen_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // Lazily filled by nextgenDocument(). Because the field is transient, it comes back null after
    // deserialization and is rebuilt on the next call.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    private NextgenDocumentEditingPresence(Name alias, Table<NextgenDocumentEditingPresenceRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The schema argument is null because getSchema decides the schema. The where condition stored
    // here is what filtered copies add to their SQL.
    private NextgenDocumentEditingPresence(Name alias, Table<NextgenDocumentEditingPresenceRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    // Aliases the static base table, so the new name reuses every column field of that base.
    public NextgenDocumentEditingPresence(String alias) {
        this(DSL.name(alias), NEXTGEN_DOCUMENT_EDITING_PRESENCE);
    }

    public NextgenDocumentEditingPresence(Name alias) {
        this(alias, NEXTGEN_DOCUMENT_EDITING_PRESENCE);
    }

    // The unaliased table under its real name; the static instance is built from this constructor.
    public NextgenDocumentEditingPresence() {
        this(DSL.name("nextgen_document_editing_presence"), null);
    }

    // Called when jOOQ navigates to this table along a foreign key. childPath and parentPath
    // record which key and direction were followed.
    public <O extends org.jooq.Record> NextgenDocumentEditingPresence(Table<O> path, ForeignKey<O, NextgenDocumentEditingPresenceRecord> childPath, InverseForeignKey<O, NextgenDocumentEditingPresenceRecord> parentPath) {
        super(path, childPath, parentPath, NEXTGEN_DOCUMENT_EDITING_PRESENCE);
    }

    // The subtype returned for foreign-key navigation; its as() overrides return this subtype so
    // that an aliased path still implements Path.
    public static class NextgenDocumentEditingPresencePath extends NextgenDocumentEditingPresence implements Path<NextgenDocumentEditingPresenceRecord> {
        private static final long serialVersionUID = 1L;

        public <O extends org.jooq.Record> NextgenDocumentEditingPresencePath(Table<O> path, ForeignKey<O, NextgenDocumentEditingPresenceRecord> childPath, InverseForeignKey<O, NextgenDocumentEditingPresenceRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private NextgenDocumentEditingPresencePath(Name alias, Table<NextgenDocumentEditingPresenceRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public NextgenDocumentEditingPresencePath as(String alias) {
            return new NextgenDocumentEditingPresencePath(DSL.name(alias), this);
        }

        @Override
        public NextgenDocumentEditingPresencePath as(Name alias) {
            return new NextgenDocumentEditingPresencePath(alias, this);
        }

        @Override
        public NextgenDocumentEditingPresencePath as(Table<?> alias) {
            return new NextgenDocumentEditingPresencePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased copy returns null so that its SQL is not qualified with a schema; the base
        // table belongs to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports the one index constant to jOOQ; the index itself is defined in the shared
        // Indexes holder.
        return Arrays.asList(Indexes.IDX_NDEP_DOC_LAST_SEEN);
    }

    @Override
    public UniqueKey<NextgenDocumentEditingPresenceRecord> getPrimaryKey() {
        // The key columns come from the shared Keys constant rather than from any field declared
        // here.
        return Keys.NEXTGEN_DOCUMENT_EDITING_PRESENCE_PKEY;
    }

    @Override
    public List<ForeignKey<NextgenDocumentEditingPresenceRecord, ?>> getReferences() {
        // A one-element list, so nextgenDocument() is the only navigation path to a parent table
        // that this class offers.
        return Arrays.asList(Keys.NEXTGEN_DOCUMENT_EDITING_PRESENCE__NEXTGEN_DOCUMENT_EDITING_PRESENCE_DOC_FKEY);
    }

    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built on the first call and reused after that. Aliases are distinct instances, so each
        // one builds a path rooted at its own alias.
        if (_nextgenDocument == null) {
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.NEXTGEN_DOCUMENT_EDITING_PRESENCE__NEXTGEN_DOCUMENT_EDITING_PRESENCE_DOC_FKEY, null);
        }
        return _nextgenDocument;
    }

    @Override
    public NextgenDocumentEditingPresence as(String alias) {
        // Uses the current instance as the base, so an alias of an alias still resolves to the
        // same columns.
        return new NextgenDocumentEditingPresence(DSL.name(alias), this);
    }

    @Override
    public NextgenDocumentEditingPresence as(Name alias) {
        return new NextgenDocumentEditingPresence(alias, this);
    }

    @Override
    public NextgenDocumentEditingPresence as(Table<?> alias) {
        return new NextgenDocumentEditingPresence(alias.getQualifiedName(), this);
    }

    @Override
    public NextgenDocumentEditingPresence rename(String name) {
        // No aliased base is passed, so the result is an independent table with the new name and
        // the same field definitions.
        return new NextgenDocumentEditingPresence(DSL.name(name), null);
    }

    @Override
    public NextgenDocumentEditingPresence rename(Name name) {
        return new NextgenDocumentEditingPresence(name, null);
    }

    @Override
    public NextgenDocumentEditingPresence rename(Table<?> name) {
        return new NextgenDocumentEditingPresence(name.getQualifiedName(), null);
    }

    @Override
    public NextgenDocumentEditingPresence where(Condition condition) {
        // Keeps the same name, and keeps this instance as the base only when this is an alias;
        // otherwise the filtered copy is the plain table with the condition applied.
        return new NextgenDocumentEditingPresence(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public NextgenDocumentEditingPresence where(Collection<? extends Condition> conditions) {
        // Joins the whole collection with AND into a single Condition before calling the
        // single-condition form.
        return where(DSL.and(conditions));
    }

    @Override
    public NextgenDocumentEditingPresence where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public NextgenDocumentEditingPresence where(Field<Boolean> condition) {
        // Turns a boolean field into a condition so that it can be used as a filter.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public NextgenDocumentEditingPresence where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public NextgenDocumentEditingPresence where(String condition) {
        // The text is inserted into the query as SQL as it stands; the overloads that take binds
        // or query parts fill placeholders in it.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public NextgenDocumentEditingPresence where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public NextgenDocumentEditingPresence where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    @Override
    public NextgenDocumentEditingPresence whereExists(Select<?> select) {
        // Wraps the select in EXISTS; the NOT EXISTS form below keeps only rows for which the
        // subquery returns nothing.
        return where(DSL.exists(select));
    }

    @Override
    public NextgenDocumentEditingPresence whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}

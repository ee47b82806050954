/*
 * Describes one relational table, its fifty columns, its keys and its indexes, for the jOOQ query
 * builder, so that queries can name columns as typed Java fields instead of strings. A single
 * shared instance stands for the unaliased table. Aliasing, renaming and filtering never change an
 * instance: each returns a new one built through the two private constructors, which pass an alias
 * name, the table it aliases and an optional condition to TableImpl. Keys and indexes are not
 * built here; they come from the shared Keys and Indexes holders.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchOcdsReleaseRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.JSONB;
import org.jooq.Name;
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
 * Each instance carries its own copy of every column field, bound to that instance, so a column
 * taken from an aliased copy renders with the alias as its qualifier.
 */
public class OpportunitySearchOcdsRelease extends TableImpl<OpportunitySearchOcdsReleaseRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * This is the unaliased table that queries use by default, and the table the public alias
     * constructors point back to.
     */
    public static final OpportunitySearchOcdsRelease OPPORTUNITY_SEARCH_OCDS_RELEASE = new OpportunitySearchOcdsRelease();

    /**
     * jOOQ uses this type to create and fill a record for each row that a query on this table
     * returns.
     */
    public Class<OpportunitySearchOcdsReleaseRecord> getRecordType() {
        return OpportunitySearchOcdsReleaseRecord.class;
    }

    /**
     * Declared as an identity, so an insert may leave this column out and the database assigns the
     * value; getIdentity below is derived from this flag.
     */
    public final TableField<OpportunitySearchOcdsReleaseRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The source code, the ocid and the release id are the only text columns marked not null, and
     * the release date is the only such timestamp; an insert lacking any of them fails in the
     * database.
     */
    public final TableField<OpportunitySearchOcdsReleaseRecord, String> SOURCE_CODE = createField(DSL.name("source_code"), SQLDataType.VARCHAR(50).nullable(false), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> OCID = createField(DSL.name("ocid"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> RELEASE_ID = createField(DSL.name("release_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * Precision 6 keeps timestamps to the microsecond, and the offset is kept, so values from
     * different zones still compare correctly.
     */
    public final TableField<OpportunitySearchOcdsReleaseRecord, OffsetDateTime> RELEASE_DATE = createField(DSL.name("release_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false), this, "");

    /**
     * JSONB columns hold nested documents as jOOQ JSONB values, which carry the JSON text; the
     * application parses and builds that text itself.
     */
    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> TAGS = createField(DSL.name("tags"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, OffsetDateTime> PUBLISHED_DATE = createField(DSL.name("published_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> TITLE = createField(DSL.name("title"), SQLDataType.VARCHAR(1000), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> TENDER_REFERENCE = createField(DSL.name("tender_reference"), SQLDataType.VARCHAR(255), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(100), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, OffsetDateTime> SUBMISSION_DEADLINE = createField(DSL.name("submission_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, OffsetDateTime> ENQUIRY_DEADLINE = createField(DSL.name("enquiry_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> CPV_CODE = createField(DSL.name("cpv_code"), SQLDataType.VARCHAR(50), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> CPV_DESCRIPTION = createField(DSL.name("cpv_description"), SQLDataType.CLOB, this, "");

    /**
     * Array columns map to String[] in Java; a null array and an empty array are distinct values
     * here.
     */
    public final TableField<OpportunitySearchOcdsReleaseRecord, String[]> ADDITIONAL_CPV_CODES = createField(DSL.name("additional_cpv_codes"), SQLDataType.CLOB.array(), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> PROCUREMENT_CATEGORY = createField(DSL.name("procurement_category"), SQLDataType.VARCHAR(100), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> PROCEDURE_TYPE = createField(DSL.name("procedure_type"), SQLDataType.VARCHAR(255), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> PROCUREMENT_METHOD = createField(DSL.name("procurement_method"), SQLDataType.VARCHAR(100), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> LEGAL_BASIS = createField(DSL.name("legal_basis"), SQLDataType.VARCHAR(255), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, Boolean> ABOVE_THRESHOLD = createField(DSL.name("above_threshold"), SQLDataType.BOOLEAN, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, Boolean> IS_FRAMEWORK_AGREEMENT = createField(DSL.name("is_framework_agreement"), SQLDataType.BOOLEAN, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> COVERED_BY = createField(DSL.name("covered_by"), SQLDataType.JSONB, this, "");

    /**
     * NUMERIC(18, 2) keeps two decimal places and at most sixteen digits before the point, so
     * 1234.5 reads back as 1234.50 in a BigDecimal.
     */
    public final TableField<OpportunitySearchOcdsReleaseRecord, BigDecimal> ESTIMATED_VALUE = createField(DSL.name("estimated_value"), SQLDataType.NUMERIC(18, 2), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> CURRENCY = createField(DSL.name("currency"), SQLDataType.VARCHAR(10), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_NAME = createField(DSL.name("buyer_name"), SQLDataType.VARCHAR(500), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_ID = createField(DSL.name("buyer_id"), SQLDataType.VARCHAR(255), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_STREET_ADDRESS = createField(DSL.name("buyer_street_address"), SQLDataType.VARCHAR(500), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_LOCALITY = createField(DSL.name("buyer_locality"), SQLDataType.VARCHAR(255), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_POSTAL_CODE = createField(DSL.name("buyer_postal_code"), SQLDataType.VARCHAR(50), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_REGION = createField(DSL.name("buyer_region"), SQLDataType.VARCHAR(100), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_COUNTRY = createField(DSL.name("buyer_country"), SQLDataType.VARCHAR(100), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_TYPE = createField(DSL.name("buyer_type"), SQLDataType.CLOB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> BUYER_WEBSITE = createField(DSL.name("buyer_website"), SQLDataType.CLOB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> CONTACT_NAME = createField(DSL.name("contact_name"), SQLDataType.VARCHAR(255), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> CONTACT_EMAIL = createField(DSL.name("contact_email"), SQLDataType.VARCHAR(255), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> CONTACT_TELEPHONE = createField(DSL.name("contact_telephone"), SQLDataType.VARCHAR(100), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String[]> DELIVERY_REGION = createField(DSL.name("delivery_region"), SQLDataType.CLOB.array(), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String[]> DELIVERY_COUNTRY = createField(DSL.name("delivery_country"), SQLDataType.CLOB.array(), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String[]> DELIVERY_LOCATION_DESCRIPTION = createField(DSL.name("delivery_location_description"), SQLDataType.CLOB.array(), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, Integer> NUMBER_OF_LOTS = createField(DSL.name("number_of_lots"), SQLDataType.INTEGER, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> ADDITIONAL_CLASSIFICATIONS = createField(DSL.name("additional_classifications"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> CONTRACTS = createField(DSL.name("contracts"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> DOCUMENTS = createField(DSL.name("documents"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> RELATED_PROCESSES = createField(DSL.name("related_processes"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> LOTS = createField(DSL.name("lots"), SQLDataType.JSONB, this, "");

    /**
     * Not null, but it has a now() default, so an insert that leaves this column out gets the
     * database's current time instead of failing.
     */
    public final TableField<OpportunitySearchOcdsReleaseRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> PLANNING = createField(DSL.name("planning"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> AWARDS = createField(DSL.name("awards"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> NOTICE_TYPE = createField(DSL.name("notice_type"), SQLDataType.VARCHAR(100), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> NOTICE_TYPE_DESCRIPTION = createField(DSL.name("notice_type_description"), SQLDataType.CLOB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> TENDER = createField(DSL.name("tender"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, JSONB> PARTIES = createField(DSL.name("parties"), SQLDataType.JSONB, this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String> PROCUREMENT_STAGE = createField(DSL.name("procurement_stage"), SQLDataType.VARCHAR(50), this, "");

    public final TableField<OpportunitySearchOcdsReleaseRecord, String[]> SUITABILITY = createField(DSL.name("suitability"), SQLDataType.CLOB.array(), this, "");

    /**
     * Used for aliasing: it passes no parameters and no filter.
     */
    private OpportunitySearchOcdsRelease(Name alias, Table<OpportunitySearchOcdsReleaseRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, (Condition) null);
    }

    private OpportunitySearchOcdsRelease(Name alias, Table<OpportunitySearchOcdsReleaseRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null argument is the schema slot; getSchema below supplies the schema instead, and
        // the empty comment and plain table options mean no table comment is attached.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Both public alias constructors alias the shared default instance, not the table they are
     * called on; to alias an instance that already has a filter, call as on that instance instead.
     */
    public OpportunitySearchOcdsRelease(String alias) {
        this(DSL.name(alias), OPPORTUNITY_SEARCH_OCDS_RELEASE);
    }

    public OpportunitySearchOcdsRelease(Name alias) {
        this(alias, OPPORTUNITY_SEARCH_OCDS_RELEASE);
    }

    public OpportunitySearchOcdsRelease() {
        // A null aliased table marks this as the real table, which getSchema and where check
        // through aliased().
        this(DSL.name("opportunity_search_ocds_release"), null);
    }

    @Override
    public Schema getSchema() {
        // An aliased copy reports no schema, so it renders under its alias alone, while the real
        // table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Six indexes are listed, all taken from the shared Indexes holder; adding an index in the
        // database means adding it to that list as well.
        return Arrays.asList(Indexes.IDX_OCDS_RELEASE_BUYER_NAME, Indexes.IDX_OCDS_RELEASE_CPV_CODE, Indexes.IDX_OCDS_RELEASE_PUBLISHED_DATE, Indexes.IDX_OCDS_RELEASE_RELEASE_DATE, Indexes.IDX_OCDS_RELEASE_SOURCE_OCID, Indexes.IDX_OCDS_RELEASE_STATUS);
    }

    @Override
    public Identity<OpportunitySearchOcdsReleaseRecord, Long> getIdentity() {
        // The cast is needed because the parent class returns a table-neutral type; the identity
        // itself is the ID column marked above.
        return (Identity<OpportunitySearchOcdsReleaseRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunitySearchOcdsReleaseRecord> getPrimaryKey() {
        // A record's update and delete locate its row by this key.
        return Keys.OPPORTUNITY_SEARCH_OCDS_RELEASE_PKEY;
    }

    @Override
    public List<UniqueKey<OpportunitySearchOcdsReleaseRecord>> getUniqueKeys() {
        // Only the one extra unique key is reported; the primary key is returned separately above.
        return Arrays.asList(Keys.OPPORTUNITY_SEARCH_OCDS_RELEASE_SOURCE_OCID_RELEASE_UNIQUE);
    }

    @Override
    public OpportunitySearchOcdsRelease as(String alias) {
        // Passing this, not the shared instance, means the alias wraps whatever this instance
        // already stands for.
        return new OpportunitySearchOcdsRelease(DSL.name(alias), this);
    }

    @Override
    public OpportunitySearchOcdsRelease as(Name alias) {
        return new OpportunitySearchOcdsRelease(alias, this);
    }

    @Override
    public OpportunitySearchOcdsRelease as(Table<?> alias) {
        // Only the other table's qualified name is taken; its columns and filter are ignored.
        return new OpportunitySearchOcdsRelease(alias.getQualifiedName(), this);
    }

    @Override
    public OpportunitySearchOcdsRelease rename(String name) {
        // Renaming passes no aliased table, so the result is treated as a real table of that name
        // with this table's columns, not as an alias of this one.
        return new OpportunitySearchOcdsRelease(DSL.name(name), null);
    }

    @Override
    public OpportunitySearchOcdsRelease rename(Name name) {
        return new OpportunitySearchOcdsRelease(name, null);
    }

    @Override
    public OpportunitySearchOcdsRelease rename(Table<?> name) {
        return new OpportunitySearchOcdsRelease(name.getQualifiedName(), null);
    }

    @Override
    public OpportunitySearchOcdsRelease where(Condition condition) {
        // The new instance keeps the current name; if this one is an alias, the alias is kept and
        // wraps this one, otherwise the plain table gets the filter. For example, an instance
        // aliased r and filtered on c still renders as r. Each where call starts from this
        // instance's current name and alias.
        return new OpportunitySearchOcdsRelease(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public OpportunitySearchOcdsRelease where(Collection<? extends Condition> conditions) {
        // An empty collection gives jOOQ's empty condition, so the result is not filtered at all.
        return where(DSL.and(conditions));
    }

    @Override
    public OpportunitySearchOcdsRelease where(Condition... conditions) {
        // Same as the collection form: the conditions are joined with AND, and none at all means
        // no filter.
        return where(DSL.and(conditions));
    }

    @Override
    public OpportunitySearchOcdsRelease where(Field<Boolean> condition) {
        // The boolean field is used as a condition; it does not compare the field to true.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public OpportunitySearchOcdsRelease where(SQL condition) {
        // Plain SQL is put into the query as written, so any value in it is not bound as a
        // parameter.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public OpportunitySearchOcdsRelease where(String condition) {
        // The string is inserted as raw SQL text; callers must not build it from user input, or it
        // can change the query.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public OpportunitySearchOcdsRelease where(String condition, Object... binds) {
        // The binds fill the ? placeholders in the string as bound parameters, in order, which
        // keeps their values out of the SQL text.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public OpportunitySearchOcdsRelease where(String condition, QueryPart... parts) {
        // The query parts fill numbered placeholders such as {0} in the string, and each is
        // rendered as jOOQ SQL.
        return where(DSL.condition(condition, parts));
    }

    @Override
    public OpportunitySearchOcdsRelease whereExists(Select<?> select) {
        // Rows are kept only when the subquery returns at least one row; the subquery can refer to
        // this table's columns to make it correlated.
        return where(DSL.exists(select));
    }

    @Override
    public OpportunitySearchOcdsRelease whereNotExists(Select<?> select) {
        // The opposite of whereExists: rows are kept only when the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}

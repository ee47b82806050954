/*
 * Describes the table public.opportunity_search_ocds_record to jOOQ. It holds one shared reference
 * instance and one TableField per column, each with its SQL type, nullability and defaults, plus
 * the identity, key and index metadata that jOOQ reads when it renders and runs queries. Rows read
 * or written through the table map to OpportunitySearchOcdsRecordRecord. Every alias, rename and
 * where call builds a new instance and leaves the receiver unchanged, so column references must
 * come from the same instance that appears in the FROM clause. Navigation to related tables starts
 * at opportunitySearchBusinessAlignmentUkTender(), which is cached per instance, and workspaces()
 * goes one step further along that path.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchOcdsRecordRecord;

import java.math.BigDecimal;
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
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.DefaultDataType;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The "this-escape" suppression covers the column initializers below, which pass `this` to
 * createField while the object is still being constructed; each field must be bound to the
 * instance that owns it for column qualification to follow aliases.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunitySearchOcdsRecord extends TableImpl<OpportunitySearchOcdsRecordRecord> {

    // Fixed serialization version for this table object; keep it at 1 while the serialized form
    // stays compatible, or previously serialized instances will fail to load.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_search_ocds_record</code>
     */
    public static final OpportunitySearchOcdsRecord OPPORTUNITY_SEARCH_OCDS_RECORD = new OpportunitySearchOcdsRecord();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunitySearchOcdsRecordRecord> getRecordType() {
        // jOOQ instantiates this class for every row selected from or stored into this table, so
        // typed fetches against it yield OpportunitySearchOcdsRecordRecord objects.
        return OpportunitySearchOcdsRecordRecord.class;
    }

    /**
     * The column <code>public.opportunity_search_ocds_record.id</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, Long> ID = createField(DSL.name("id"),
            SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.source_code</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> SOURCE_CODE = createField(DSL.name("source_code"),
            SQLDataType.VARCHAR(50).nullable(false), this,
            "");

    /**
     * The column <code>public.opportunity_search_ocds_record.ocid</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> OCID = createField(DSL.name("ocid"),
            SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.latest_release_id</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> LATEST_RELEASE_ID = createField(DSL.name("latest_release_id"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.latest_release_date</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, OffsetDateTime> LATEST_RELEASE_DATE = createField(DSL.name("latest_release_date"),
            SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.tags</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> TAGS = createField(DSL.name("tags"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.published_date</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, OffsetDateTime> PUBLISHED_DATE = createField(DSL.name("published_date"),
            SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.title</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> TITLE = createField(DSL.name("title"),
            SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.description</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> DESCRIPTION = createField(DSL.name("description"),
            SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.tender_reference</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> TENDER_REFERENCE = createField(DSL.name("tender_reference"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.status</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> STATUS = createField(DSL.name("status"),
            SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.submission_deadline</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, OffsetDateTime> SUBMISSION_DEADLINE = createField(DSL.name("submission_deadline"),
            SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.enquiry_deadline</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, OffsetDateTime> ENQUIRY_DEADLINE = createField(DSL.name("enquiry_deadline"),
            SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.procurement_category</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> PROCUREMENT_CATEGORY = createField(DSL.name("procurement_category"),
            SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.procurement_method</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> PROCUREMENT_METHOD = createField(DSL.name("procurement_method"),
            SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.estimated_value</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, BigDecimal> ESTIMATED_VALUE = createField(DSL.name("estimated_value"),
            SQLDataType.NUMERIC(18, 2), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.currency</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> CURRENCY = createField(DSL.name("currency"),
            SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_name</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_NAME = createField(DSL.name("buyer_name"),
            SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_id</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_ID = createField(DSL.name("buyer_id"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.buyer_street_address</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_STREET_ADDRESS = createField(DSL.name("buyer_street_address"),
            SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_locality</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_LOCALITY = createField(DSL.name("buyer_locality"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_postal_code</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_POSTAL_CODE = createField(DSL.name("buyer_postal_code"),
            SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_region</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_REGION = createField(DSL.name("buyer_region"),
            SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_country</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_COUNTRY = createField(DSL.name("buyer_country"),
            SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_type</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_TYPE = createField(DSL.name("buyer_type"),
            SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.buyer_website</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> BUYER_WEBSITE = createField(DSL.name("buyer_website"),
            SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.contact_name</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> CONTACT_NAME = createField(DSL.name("contact_name"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.contact_email</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> CONTACT_EMAIL = createField(DSL.name("contact_email"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.contact_telephone</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> CONTACT_TELEPHONE = createField(DSL.name("contact_telephone"),
            SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.delivery_region</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> DELIVERY_REGION = createField(DSL.name("delivery_region"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.delivery_country</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> DELIVERY_COUNTRY = createField(DSL.name("delivery_country"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.delivery_location_description</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> DELIVERY_LOCATION_DESCRIPTION = createField(DSL.name("delivery_location_description"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.number_of_lots</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, Integer> NUMBER_OF_LOTS = createField(DSL.name("number_of_lots"),
            SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.related_processes</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> RELATED_PROCESSES = createField(DSL.name("related_processes"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.lots</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> LOTS = createField(DSL.name("lots"),
            SQLDataType.JSONB, this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.related_process_ocids</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> RELATED_PROCESS_OCIDS = createField(DSL.name("related_process_ocids"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.documents</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> DOCUMENTS = createField(DSL.name("documents"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.cpv_code</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> CPV_CODE = createField(DSL.name("cpv_code"),
            SQLDataType.VARCHAR(50), this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.cpv_description</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> CPV_DESCRIPTION = createField(DSL.name("cpv_description"),
            SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.additional_cpv_codes</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> ADDITIONAL_CPV_CODES = createField(DSL.name("additional_cpv_codes"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.procedure_type</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> PROCEDURE_TYPE = createField(DSL.name("procedure_type"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.legal_basis</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> LEGAL_BASIS = createField(DSL.name("legal_basis"),
            SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.above_threshold</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, Boolean> ABOVE_THRESHOLD = createField(DSL.name("above_threshold"),
            SQLDataType.BOOLEAN, this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.is_framework_agreement</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, Boolean> IS_FRAMEWORK_AGREEMENT = createField(DSL.name("is_framework_agreement"),
            SQLDataType.BOOLEAN, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.covered_by</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> COVERED_BY = createField(DSL.name("covered_by"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.search_vector</code>.
     */
    @Deprecated
    public final TableField<OpportunitySearchOcdsRecordRecord, Object> SEARCH_VECTOR = createField(DSL.name("search_vector"),
            DefaultDataType.getDefaultDataType("\"pg_catalog\".\"tsvector\""), this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.last_refreshed_at</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, OffsetDateTime> LAST_REFRESHED_AT = createField(DSL.name("last_refreshed_at"),
            SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.updated_at</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, OffsetDateTime> UPDATED_AT = createField(DSL.name("updated_at"),
            SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.created_at</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"),
            SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.planning</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> PLANNING = createField(DSL.name("planning"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.awards</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> AWARDS = createField(DSL.name("awards"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.contracts</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> CONTRACTS = createField(DSL.name("contracts"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.notice_type</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> NOTICE_TYPE = createField(DSL.name("notice_type"),
            SQLDataType.VARCHAR(100), this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.notice_type_description</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> NOTICE_TYPE_DESCRIPTION = createField(DSL.name("notice_type_description"),
            SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.all_tender_references</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> ALL_TENDER_REFERENCES = createField(DSL.name("all_tender_references"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.all_notice_types</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> ALL_NOTICE_TYPES = createField(DSL.name("all_notice_types"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.all_notice_type_descriptions</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> ALL_NOTICE_TYPE_DESCRIPTIONS = createField(DSL.name("all_notice_type_descriptions"),
            SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.tender</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> TENDER = createField(DSL.name("tender"),
            SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.parties</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, JSONB> PARTIES = createField(DSL.name("parties"),
            SQLDataType.JSONB, this, "");

    /**
     * The column
     * <code>public.opportunity_search_ocds_record.procurement_stage</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String> PROCUREMENT_STAGE = createField(DSL.name("procurement_stage"),
            SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.opportunity_search_ocds_record.suitability</code>.
     */
    public final TableField<OpportunitySearchOcdsRecordRecord, String[]> SUITABILITY = createField(DSL.name("suitability"),
            SQLDataType.CLOB.array(), this, "");

    // Cached join path to the child table, built on first use by
    // opportunitySearchBusinessAlignmentUkTender(). It is transient, so it is null again after
    // deserialization and the null check rebuilds it on the next call.
    private transient OpportunitySearchBusinessAlignmentUkTender.OpportunitySearchBusinessAlignmentUkTenderPath _opportunitySearchBusinessAlignmentUkTender;

    // Alias-only constructor: it passes no parameters and no filter condition, so the result is a
    // plain alias of `aliased`, or the base table itself when `aliased` is null.
    private OpportunitySearchOcdsRecord(Name alias, Table<OpportunitySearchOcdsRecordRecord> aliased) {
        // The cast on null picks the four-argument overload unambiguously; a bare null would not
        // compile cleanly against the overloaded constructors.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Central constructor that all the alias, rename and where paths reach; a non-null `where`
    // makes the instance an inline derived table filtered by that condition.
    private OpportunitySearchOcdsRecord(Name alias, Table<OpportunitySearchOcdsRecordRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null schema argument leaves schema reporting to getSchema() below. The comment is
        // empty, the options are those of an ordinary table, and `where` is kept for rendering the
        // derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ocds_record</code> table
     * reference
     */
    public OpportunitySearchOcdsRecord(String alias) {
        // Wraps the string as a single unqualified identifier and aliases the shared reference
        // instance. For example, new OpportunitySearchOcdsRecord("o") yields columns that render
        // as o.title while the source still names public.opportunity_search_ocds_record.
        this(DSL.name(alias), OPPORTUNITY_SEARCH_OCDS_RECORD);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ocds_record</code> table
     * reference
     */
    public OpportunitySearchOcdsRecord(Name alias) {
        // Same as the String form, but the Name is used exactly as given, so a qualified Name
        // stays qualified.
        this(alias, OPPORTUNITY_SEARCH_OCDS_RECORD);
    }

    /**
     * Create a <code>public.opportunity_search_ocds_record</code> table reference
     */
    public OpportunitySearchOcdsRecord() {
        // Passes null as the aliased table, so this instance is the table itself rather than an
        // alias, and getSchema() reports PUBLIC for it. The static OPPORTUNITY_SEARCH_OCDS_RECORD
        // is built through this constructor.
        this(DSL.name("opportunity_search_ocds_record"), null);
    }

    // Path constructor for implicit joins. `path` is the table that navigation starts from, and
    // the given foreign key or inverse foreign key lets jOOQ derive the join condition when
    // columns of this instance are referenced.
    public <O extends org.jooq.Record> OpportunitySearchOcdsRecord(Table<O> path,
            ForeignKey<O, OpportunitySearchOcdsRecordRecord> childPath,
            InverseForeignKey<O, OpportunitySearchOcdsRecordRecord> parentPath) {
        // Uses the shared reference instance as the aliased table, so a path instance carries the
        // same column definitions as the base table.
        super(path, childPath, parentPath, OPPORTUNITY_SEARCH_OCDS_RECORD);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunitySearchOcdsRecordPath extends OpportunitySearchOcdsRecord implements Path<OpportunitySearchOcdsRecordRecord> {

        /**
         * Nested Path subtype whose instances mark this table as reached from another table, which
         * enables path-based joins; it needs its own serialization version like the outer class.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Called when another table navigates to this one; it forwards the origin table and key to
         * the outer path constructor unchanged.
         */
        public <O extends org.jooq.Record> OpportunitySearchOcdsRecordPath(Table<O> path, ForeignKey<O, OpportunitySearchOcdsRecordRecord> childPath, InverseForeignKey<O, OpportunitySearchOcdsRecordRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private alias constructor that lets the as() overrides below return the Path subtype
         * instead of the plain table class.
         */
        private OpportunitySearchOcdsRecordPath(Name alias, Table<OpportunitySearchOcdsRecordRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as() overrides on the Path subtype keep the returned type a Path, so an aliased path
         * can still be used where a Path is required.
         */
        @Override
        public OpportunitySearchOcdsRecordPath as(String alias) {
            // Aliases this path instance rather than the base reference instance; for example,
            // as("p") yields a Path named p wrapping this object.
            return new OpportunitySearchOcdsRecordPath(DSL.name(alias), this);
        }

        @Override
        public OpportunitySearchOcdsRecordPath as(Name alias) {
            // Same as the String form, with the Name used exactly as given.
            return new OpportunitySearchOcdsRecordPath(alias, this);
        }

        @Override
        public OpportunitySearchOcdsRecordPath as(Table<?> alias) {
            // Only the qualified name of the given table is used; its columns and other properties
            // are ignored. For example, passing a table named x yields a Path aliased x.
            return new OpportunitySearchOcdsRecordPath(alias.getQualifiedName(), this);
        }
    }

    // An alias is rendered by its alias name alone, so it reports no schema; the base and renamed
    // instances report PUBLIC, which lets jOOQ qualify the table name in SQL.
    @Override
    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    // Index metadata for jOOQ's meta model and DDL export; listing an index here does not create
    // it in the database.
    @Override
    public List<Index> getIndexes() {
        // Lists 26 index constants from Indexes; Arrays.asList returns a fixed-size list, so
        // callers cannot add or remove entries.
        return Arrays.asList(Indexes.IDX_OCDS_RECORD_ABOVE_THRESHOLD, Indexes.IDX_OCDS_RECORD_ADDITIONAL_CPV_CODES_GIN, Indexes.IDX_OCDS_RECORD_ALL_NOTICE_TYPES_GIN, Indexes.IDX_OCDS_RECORD_ALL_TENDER_REFERENCES_GIN, Indexes.IDX_OCDS_RECORD_BUYER_NAME, Indexes.IDX_OCDS_RECORD_BUYER_NAME_GIN, Indexes.IDX_OCDS_RECORD_BUYER_REGION, Indexes.IDX_OCDS_RECORD_BUYER_REGION_GIN, Indexes.IDX_OCDS_RECORD_BUYER_TYPE, Indexes.IDX_OCDS_RECORD_CPV_CODE, Indexes.IDX_OCDS_RECORD_CREATED_AT, Indexes.IDX_OCDS_RECORD_DELIVERY_REGION_GIN, Indexes.IDX_OCDS_RECORD_ESTIMATED_VALUE, Indexes.IDX_OCDS_RECORD_FRAMEWORK, Indexes.IDX_OCDS_RECORD_LATEST_RELEASE_DATE, Indexes.IDX_OCDS_RECORD_NOTICE_TYPE, Indexes.IDX_OCDS_RECORD_PROCEDURE_TYPE, Indexes.IDX_OCDS_RECORD_PROCUREMENT_STAGE, Indexes.IDX_OCDS_RECORD_PUBLISHED_DATE, Indexes.IDX_OCDS_RECORD_RELATED_PROCESS_OCIDS_GIN, Indexes.IDX_OCDS_RECORD_SEARCH_VECTOR, Indexes.IDX_OCDS_RECORD_SOURCE_OCID, Indexes.IDX_OCDS_RECORD_STATUS, Indexes.IDX_OCDS_RECORD_SUBMISSION_DEADLINE, Indexes.IDX_OCDS_RECORD_TENDER_REFERENCE_GIN, Indexes.IDX_OCDS_RECORD_TITLE_GIN);
    }

    // The superclass finds the identity from the field whose type is flagged identity(true), which
    // here is ID; the cast only narrows the generic type to Long so insert-returning code gets
    // typed keys.
    @Override
    public Identity<OpportunitySearchOcdsRecordRecord, Long> getIdentity() {
        // The unchecked cast is covered by the class-level "unchecked" suppression; it holds only
        // while ID is a BIGINT identity column.
        return (Identity<OpportunitySearchOcdsRecordRecord, Long>) super.getIdentity();
    }

    // Record store, update, refresh and delete use this key to find the row, so records fetched
    // without the key column cannot be updated through it.
    @Override
    public UniqueKey<OpportunitySearchOcdsRecordRecord> getPrimaryKey() {
        // The key object lives in Keys, so every instance, aliases included, returns the same
        // constant.
        return Keys.OPPORTUNITY_SEARCH_OCDS_RECORD_PKEY;
    }

    // Returns only the source-ocid unique key; the primary key is reported separately by
    // getPrimaryKey().
    @Override
    public List<UniqueKey<OpportunitySearchOcdsRecordRecord>> getUniqueKeys() {
        // A single-element fixed-size list; adding another unique key means changing this list
        // together with the matching constant in Keys.
        return Arrays.asList(Keys.OPPORTUNITY_SEARCH_OCDS_RECORD_SOURCE_OCID_UNIQUE);
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_search_business_alignment_uk_tender</code> table
     */
    public OpportunitySearchBusinessAlignmentUkTender.OpportunitySearchBusinessAlignmentUkTenderPath opportunitySearchBusinessAlignmentUkTender() {
        // Built on first call from the inverse of the child table's foreign key, so the join runs
        // from this table to the child rows that reference it (one-to-many). Later calls return
        // the cached object.
        if (_opportunitySearchBusinessAlignmentUkTender == null)
            _opportunitySearchBusinessAlignmentUkTender = new OpportunitySearchBusinessAlignmentUkTender.OpportunitySearchBusinessAlignmentUkTenderPath(this, null, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER_ID_FKEY.getInverseKey());

        // Each instance, including each alias made by as(), has its own cache, so a path reached
        // from an alias joins against that alias.
        return _opportunitySearchBusinessAlignmentUkTender;
    }

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Reaches workspaces only through the child table's own workspaces() path, so any query
        // using it also joins the child rows, and each row here can repeat once per matching
        // child.
        return opportunitySearchBusinessAlignmentUkTender().workspaces();
    }

    // Every as() call builds a new instance. Columns must be taken from the returned object, not
    // from OPPORTUNITY_SEARCH_OCDS_RECORD, or they render with the wrong qualifier.
    @Override
    public OpportunitySearchOcdsRecord as(String alias) {
        // The current instance becomes the aliased table, so aliasing an alias wraps it again
        // rather than replacing it.
        return new OpportunitySearchOcdsRecord(DSL.name(alias), this);
    }

    // Same as the String form, with the Name used exactly as given.
    @Override
    public OpportunitySearchOcdsRecord as(Name alias) {
        // No copy of the columns is made here; the new instance builds its own TableFields through
        // its field initializers.
        return new OpportunitySearchOcdsRecord(alias, this);
    }

    // Only the qualified name of the argument is taken; the argument's columns and type are
    // ignored.
    @Override
    public OpportunitySearchOcdsRecord as(Table<?> alias) {
        // For example, as(someTable) where someTable is named t yields an alias t of this table.
        return new OpportunitySearchOcdsRecord(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchOcdsRecord rename(String name) {
        // Passes null as the aliased table, so the result is an unaliased table with the same
        // columns under a new name; because it is not aliased, getSchema() still reports PUBLIC.
        // For example, rename("archive") addresses public.archive.
        return new OpportunitySearchOcdsRecord(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchOcdsRecord rename(Name name) {
        // Same as rename(String); a qualified Name is used as given.
        return new OpportunitySearchOcdsRecord(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchOcdsRecord rename(Table<?> name) {
        // Takes only the argument's qualified name; its columns and schema object are not copied.
        return new OpportunitySearchOcdsRecord(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchOcdsRecord where(Condition condition) {
        // Keeps the current qualified name, and keeps this instance as the aliased table only when
        // it is itself an alias; the condition becomes the filter of the new derived table.
        return new OpportunitySearchOcdsRecord(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchOcdsRecord where(Collection<? extends Condition> conditions) {
        // DSL.and joins all the conditions; an empty collection yields jOOQ's no-op condition, so
        // the derived table is then unfiltered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchOcdsRecord where(Condition... conditions) {
        // The varargs form also combines its conditions with DSL.and; with no arguments it is
        // unfiltered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchOcdsRecord where(Field<Boolean> condition) {
        // Turns a boolean column into a predicate; for example, where(ABOVE_THRESHOLD) keeps only
        // the rows whose above_threshold is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchOcdsRecord where(SQL condition) {
        // Plain-SQL variants: the text is placed into the SQL as written, so it must already be
        // valid SQL for the target database.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchOcdsRecord where(String condition) {
        // The whole string is the predicate; any column names in it are not tied to this
        // instance's alias.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchOcdsRecord where(String condition, Object... binds) {
        // Each ? placeholder in the string is bound to the next value in binds, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchOcdsRecord where(String condition, QueryPart... parts) {
        // Numbered placeholders such as {0} in the string are replaced by the rendered QueryParts
        // in `parts`.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchOcdsRecord whereExists(Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row; the subquery usually
        // refers to this instance's columns so that it is evaluated per row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchOcdsRecord whereNotExists(Select<?> select) {
        // The complement of whereExists: keeps the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}

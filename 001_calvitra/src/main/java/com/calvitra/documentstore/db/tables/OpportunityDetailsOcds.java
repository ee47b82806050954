/*
 * Describes the PostgreSQL table public.opportunity_details_ocds to jOOQ as a typed table: one
 * shared reference instance, one typed column field per column, and the key, index and foreign-key
 * metadata fetched from Keys and Indexes. Queries read and write through the column fields.
 * Aliasing, renaming and filtering never change an existing instance; each builds a new one
 * through the private constructors. The single foreign key leads to public.opportunity and is
 * exposed as an implicit join path by opportunity(), which caches its path object per instance.
 * The nested Path subtype lets other tables join to this one by path while keeping the path type
 * when aliased.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Opportunity.OpportunityPath;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsOcdsRecord;

import java.math.BigDecimal;
import java.time.LocalDate;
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
 * Holds the column definitions and metadata for public.opportunity_details_ocds. Every column
 * except opportunity_id and id is nullable. id is the identity column. Text columns keep their
 * declared VARCHAR lengths. CLOB array columns map to String[], JSONB columns carry nested OCDS
 * structures as raw JSON, and estimated_value is NUMERIC(18, 2): 16 digits before the point and 2
 * after, so PostgreSQL stores 1234.567 as 1234.57.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityDetailsOcds extends TableImpl<OpportunityDetailsOcdsRecord> {

    // The class is serializable through TableImpl, and this fixed value is the stream version that
    // deserialization checks.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_details_ocds</code>
     */
    public static final OpportunityDetailsOcds OPPORTUNITY_DETAILS_OCDS = new OpportunityDetailsOcds();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityDetailsOcdsRecord> getRecordType() {
        // jOOQ instantiates this record class for every row fetched from, or inserted into, this
        // table.
        return OpportunityDetailsOcdsRecord.class;
    }

    /**
     * The column <code>public.opportunity_details_ocds.external_id</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> EXTERNAL_ID = createField(DSL.name("external_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.ocid</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> OCID = createField(DSL.name("ocid"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.source_code</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> SOURCE_CODE = createField(DSL.name("source_code"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.latest_release_id</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> LATEST_RELEASE_ID = createField(DSL.name("latest_release_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.latest_release_date</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, OffsetDateTime> LATEST_RELEASE_DATE = createField(DSL.name("latest_release_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.tender_reference</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> TENDER_REFERENCE = createField(DSL.name("tender_reference"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.status</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.published_date</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, OffsetDateTime> PUBLISHED_DATE = createField(DSL.name("published_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.submission_deadline</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, OffsetDateTime> SUBMISSION_DEADLINE = createField(DSL.name("submission_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.enquiry_deadline</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, OffsetDateTime> ENQUIRY_DEADLINE = createField(DSL.name("enquiry_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.procurement_category</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> PROCUREMENT_CATEGORY = createField(DSL.name("procurement_category"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.procedure_type</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> PROCEDURE_TYPE = createField(DSL.name("procedure_type"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.procurement_method</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> PROCUREMENT_METHOD = createField(DSL.name("procurement_method"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.legal_basis</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> LEGAL_BASIS = createField(DSL.name("legal_basis"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.above_threshold</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, Boolean> ABOVE_THRESHOLD = createField(DSL.name("above_threshold"), SQLDataType.BOOLEAN, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.framework_agreement</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, Boolean> FRAMEWORK_AGREEMENT = createField(DSL.name("framework_agreement"), SQLDataType.BOOLEAN, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.estimated_value</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, BigDecimal> ESTIMATED_VALUE = createField(DSL.name("estimated_value"), SQLDataType.NUMERIC(18, 2), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.currency</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CURRENCY = createField(DSL.name("currency"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.classification_scheme</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CLASSIFICATION_SCHEME = createField(DSL.name("classification_scheme"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.classification_id</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CLASSIFICATION_ID = createField(DSL.name("classification_id"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.classification_description</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CLASSIFICATION_DESCRIPTION = createField(DSL.name("classification_description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.classification_uri</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CLASSIFICATION_URI = createField(DSL.name("classification_uri"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.cpv_code</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CPV_CODE = createField(DSL.name("cpv_code"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.cpv_description</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CPV_DESCRIPTION = createField(DSL.name("cpv_description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.additional_cpv_codes</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> ADDITIONAL_CPV_CODES = createField(DSL.name("additional_cpv_codes"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_name</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_NAME = createField(DSL.name("buyer_name"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_id</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_ID = createField(DSL.name("buyer_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_street_address</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_STREET_ADDRESS = createField(DSL.name("buyer_street_address"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_locality</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_LOCALITY = createField(DSL.name("buyer_locality"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_postal_code</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_POSTAL_CODE = createField(DSL.name("buyer_postal_code"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_region</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_REGION = createField(DSL.name("buyer_region"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_country</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_COUNTRY = createField(DSL.name("buyer_country"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_type</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_TYPE = createField(DSL.name("buyer_type"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.buyer_website</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> BUYER_WEBSITE = createField(DSL.name("buyer_website"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.contact_name</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CONTACT_NAME = createField(DSL.name("contact_name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.contact_email</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CONTACT_EMAIL = createField(DSL.name("contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.contact_telephone</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> CONTACT_TELEPHONE = createField(DSL.name("contact_telephone"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.delivery_region</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> DELIVERY_REGION = createField(DSL.name("delivery_region"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.delivery_country</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> DELIVERY_COUNTRY = createField(DSL.name("delivery_country"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.delivery_location_description</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> DELIVERY_LOCATION_DESCRIPTION = createField(DSL.name("delivery_location_description"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.number_of_lots</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, Integer> NUMBER_OF_LOTS = createField(DSL.name("number_of_lots"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.award_date</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, LocalDate> AWARD_DATE = createField(DSL.name("award_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.supplier_name</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> SUPPLIER_NAME = createField(DSL.name("supplier_name"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.supplier_id</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> SUPPLIER_ID = createField(DSL.name("supplier_id"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.active</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, Boolean> ACTIVE = createField(DSL.name("active"), SQLDataType.BOOLEAN, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.link</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> LINK = createField(DSL.name("link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.created_date</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.documents</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> DOCUMENTS = createField(DSL.name("documents"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.contracts</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> CONTRACTS = createField(DSL.name("contracts"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.lots</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> LOTS = createField(DSL.name("lots"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.related_processes</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> RELATED_PROCESSES = createField(DSL.name("related_processes"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.opportunity_id</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.id</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.planning</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> PLANNING = createField(DSL.name("planning"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.awards</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> AWARDS = createField(DSL.name("awards"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.tender</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> TENDER = createField(DSL.name("tender"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.parties</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, JSONB> PARTIES = createField(DSL.name("parties"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.all_tender_references</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> ALL_TENDER_REFERENCES = createField(DSL.name("all_tender_references"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.all_notice_types</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> ALL_NOTICE_TYPES = createField(DSL.name("all_notice_types"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.all_notice_type_descriptions</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> ALL_NOTICE_TYPE_DESCRIPTIONS = createField(DSL.name("all_notice_type_descriptions"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.notice_type</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> NOTICE_TYPE = createField(DSL.name("notice_type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.notice_type_description</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> NOTICE_TYPE_DESCRIPTION = createField(DSL.name("notice_type_description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ocds.procurement_stage</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String> PROCUREMENT_STAGE = createField(DSL.name("procurement_stage"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.opportunity_details_ocds.suitability</code>.
     */
    public final TableField<OpportunityDetailsOcdsRecord, String[]> SUITABILITY = createField(DSL.name("suitability"), SQLDataType.CLOB.array(), this, "");

    // Per-instance cache for opportunity(). It is transient, so it is not serialized; after
    // deserialization it is null again and is rebuilt on the next call.
    private transient OpportunityPath _opportunity;

    // Alias constructor used by as() and by the public alias constructors.
    private OpportunityDetailsOcds(Name alias, Table<OpportunityDetailsOcdsRecord> aliased) {
        // A null parameter array marks an ordinary table rather than a table-valued function, and
        // a null condition means no inline filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Central constructor that every non-path constructor reaches; the where condition is kept so
    // the table can render as a filtered derived table.
    private OpportunityDetailsOcds(Name alias, Table<OpportunityDetailsOcdsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null argument means no schema override here, because getSchema() supplies it.
        // TableOptions.table() marks a plain base table, and the empty comment means no table
        // comment.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_details_ocds</code> table
     * reference
     */
    public OpportunityDetailsOcds(String alias) {
        // Aliases the shared reference instance. For example, new OpportunityDetailsOcds("o")
        // renders as the public table followed by the alias o, and column references then use o.
        this(DSL.name(alias), OPPORTUNITY_DETAILS_OCDS);
    }

    /**
     * Create an aliased <code>public.opportunity_details_ocds</code> table
     * reference
     */
    public OpportunityDetailsOcds(Name alias) {
        // Same as the String form, but the caller supplies a Name, which may be quoted or
        // qualified.
        this(alias, OPPORTUNITY_DETAILS_OCDS);
    }

    /**
     * Create a <code>public.opportunity_details_ocds</code> table reference
     */
    public OpportunityDetailsOcds() {
        // Unaliased table under its real name. It does not read the static reference instance, so
        // it can run while that static field is still being initialized.
        this(DSL.name("opportunity_details_ocds"), null);
    }

    // Path constructor used when another table joins to this one: path is the table the join
    // starts from, and childPath or parentPath is the key followed from it.
    public <O extends Record> OpportunityDetailsOcds(Table<O> path, ForeignKey<O, OpportunityDetailsOcdsRecord> childPath, InverseForeignKey<O, OpportunityDetailsOcdsRecord> parentPath) {
        // Passing the reference instance as the aliased table gives the path its own alias while
        // keeping this table's columns and metadata.
        super(path, childPath, parentPath, OPPORTUNITY_DETAILS_OCDS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("this-escape")
    public static class OpportunityDetailsOcdsPath extends OpportunityDetailsOcds implements Path<OpportunityDetailsOcdsRecord> {

        /**
         * Fixed stream version for the serializable path subtype.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Called from other tables' path methods to build a join path that ends at this table.
         */
        public <O extends Record> OpportunityDetailsOcdsPath(Table<O> path, ForeignKey<O, OpportunityDetailsOcdsRecord> childPath, InverseForeignKey<O, OpportunityDetailsOcdsRecord> parentPath) {
            // Delegates to the outer path constructor, so the joining table and the followed key
            // are stored the same way.
            super(path, childPath, parentPath);
        }
        /**
         * Private alias form, reached only through the as() overrides below.
         */
        private OpportunityDetailsOcdsPath(Name alias, Table<OpportunityDetailsOcdsRecord> aliased) {
            // Reuses the outer alias constructor, so an aliased path has no parameters and no
            // filter.
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path returns the path type, keeping it usable wherever a
         * Path is expected.
         */
        @Override
        public OpportunityDetailsOcdsPath as(String alias) {
            // Wraps the string as an unqualified name and aliases this path instance, not the
            // reference instance, so the join path is kept.
            return new OpportunityDetailsOcdsPath(DSL.name(alias), this);
        }

        /**
         * Uses the given Name as the alias unchanged.
         */
        @Override
        public OpportunityDetailsOcdsPath as(Name alias) {
            // The new path aliases this instance, so it keeps this instance's join origin.
            return new OpportunityDetailsOcdsPath(alias, this);
        }

        /**
         * Takes its alias from another table's name.
         */
        @Override
        public OpportunityDetailsOcdsPath as(Table<?> alias) {
            // Uses the other table's full qualified name. A table named public.x therefore gives
            // an alias built from both parts, not just x.
            return new OpportunityDetailsOcdsPath(alias.getQualifiedName(), this);
        }
    }

    // An aliased table is referenced only by its alias in SQL, so it reports no schema; the
    // unaliased table and renamed copies report the public schema.
    @Override
    public Schema getSchema() {
        // aliased() is true whenever an aliased table was passed to the constructor, which holds
        // for as() results and for path instances.
        return aliased() ? null : Public.PUBLIC;
    }

    // Reports two indexes so that DDL export and meta queries can see them. The column lists of
    // these indexes live in Indexes.
    @Override
    public List<Index> getIndexes() {
        // Returns a new fixed-size list on each call, so callers cannot add to it, and changing an
        // element affects only that copy.
        return Arrays.asList(Indexes.IDX_OPP_DETAILS_OCDS_DEADLINE, Indexes.IDX_OPP_DETAILS_OCDS_OPPORTUNITY);
    }

    // The superclass finds the column declared with identity(true), which here is id, and builds
    // the identity from it.
    @Override
    public Identity<OpportunityDetailsOcdsRecord, Integer> getIdentity() {
        // The cast narrows the type to Integer, matching the id column, so callers can read
        // generated ids without casting.
        return (Identity<OpportunityDetailsOcdsRecord, Integer>) super.getIdentity();
    }

    // Used by jOOQ for record store, update and delete to locate the row. Which columns this key
    // covers is defined in Keys.
    @Override
    public UniqueKey<OpportunityDetailsOcdsRecord> getPrimaryKey() {
        // Returns the shared key constant, the same object for every alias of this table.
        return Keys.OPPORTUNITY_DETAILS_OCDS_PKEY;
    }

    // Lists the one outgoing reference, the link from opportunity_id's side to public.opportunity,
    // as defined by the key in Keys.
    @Override
    public List<ForeignKey<OpportunityDetailsOcdsRecord, ?>> getReferences() {
        // Returns the same key constant that opportunity() uses to build its join path, so both
        // describe one relationship.
        return Arrays.asList(Keys.OPPORTUNITY_DETAILS_OCDS__OPPORTUNITY_DETAILS_OCDS_FK);
    }

    /**
     * Get the implicit to-one path join to the <code>public.opportunity</code>
     * table
     */
    public OpportunityPath opportunity() {
        // The path is built on the first call and then reused. Because the cache is per instance,
        // each alias gets its own path rooted at that alias.
        if (_opportunity == null)
            _opportunity = new OpportunityPath(this, Keys.OPPORTUNITY_DETAILS_OCDS__OPPORTUNITY_DETAILS_OCDS_FK, null);

        // Passing this instance as the path root makes the implicit join refer to this instance's
        // alias. The inverse key is null because the join runs from child to parent.
        return _opportunity;
    }

    // Returns a new instance aliasing this one; this instance keeps its own name.
    @Override
    public OpportunityDetailsOcds as(String alias) {
        // Wraps the string as an unqualified name before aliasing.
        return new OpportunityDetailsOcds(DSL.name(alias), this);
    }

    // Uses the caller's Name unchanged as the alias.
    @Override
    public OpportunityDetailsOcds as(Name alias) {
        // The new instance wraps this one, so it inherits this one's columns and metadata.
        return new OpportunityDetailsOcds(alias, this);
    }

    // Takes its alias from another table's name.
    @Override
    public OpportunityDetailsOcds as(Table<?> alias) {
        // As in the path subtype, this uses the full qualified name of the other table, not just
        // its last part.
        return new OpportunityDetailsOcds(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsOcds rename(String name) {
        // Unlike as(), the aliased table is null, so the result is a plain table with a different
        // name and the same columns. It still reports the public schema: rename("x") renders as
        // public.x.
        return new OpportunityDetailsOcds(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsOcds rename(Name name) {
        // Uses the given Name as the new table name, with no alias.
        return new OpportunityDetailsOcds(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsOcds rename(Table<?> name) {
        // Renames using the other table's full qualified name.
        return new OpportunityDetailsOcds(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsOcds where(Condition condition) {
        // Builds a filtered derived table under this instance's name. If this instance is aliased,
        // it is kept as the aliased table so the result renders with the same alias; otherwise the
        // result is based on the unaliased table. Only the condition given here is passed to the
        // new instance.
        return new OpportunityDetailsOcds(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsOcds where(Collection<? extends Condition> conditions) {
        // Joins the collection with AND. An empty collection yields jOOQ's no-op condition, so no
        // rows are filtered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsOcds where(Condition... conditions) {
        // Varargs form of the AND combination, with the same empty-input behaviour as the
        // collection form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsOcds where(Field<Boolean> condition) {
        // Turns a Boolean-valued field or expression into a condition, so it can serve as the
        // filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsOcds where(SQL condition) {
        // The SQL object is rendered verbatim into the filter; jOOQ does not check it against this
        // table's columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsOcds where(String condition) {
        // The string is embedded as raw SQL text; only values passed separately become bind
        // parameters.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsOcds where(String condition, Object... binds) {
        // Each ? in the text is bound in order to the binds values. For example, ("status = ?",
        // "active") filters on status with "active" as a bind value.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsOcds where(String condition, QueryPart... parts) {
        // Placeholders such as {0} and {1} in the text are replaced by the rendered parts in index
        // order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsOcds whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row; the subquery is usually
        // correlated with this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsOcds whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows; an uncorrelated subquery that
        // returns any row empties the whole table.
        return where(DSL.notExists(select));
    }
}

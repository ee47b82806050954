/*
 * Describes the opportunity_search_sam_gov table in the public schema to jOOQ, so that queries
 * against it are built with typed columns instead of raw SQL strings. The single static reference
 * instance OPPORTUNITY_SEARCH_SAM_GOV backs every public constructor. Aliasing, renaming and
 * where-filtering never change an instance: each builds a new table object that hands TableImpl a
 * name, the table it stands for (or null), and an optional row condition. The column fields fix
 * each SQL type and nullability: notice_id, title, department_agency, naics_code,
 * classification_code and active may not be null, active defaults to true, and search_vector is a
 * tsvector typed only as Object. The table reports its indexes and unique key from Indexes and
 * Keys. It also offers a lazily built join path to the alignment table, with workspaces one hop
 * further.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchSamGovRecord;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
import org.jooq.impl.DefaultDataType;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Silences every warning for the class, including this-escape, which javac raises here because
 * each column field initializer passes this to createField while the object is still being
 * constructed.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunitySearchSamGov extends TableImpl<OpportunitySearchSamGovRecord> {

    // jOOQ query parts are Serializable, so the serial version is pinned to keep serialized tables
    // compatible while the class shape stays the same.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>opportunity_search_sam_gov</code>
     */
    public static final OpportunitySearchSamGov OPPORTUNITY_SEARCH_SAM_GOV = new OpportunitySearchSamGov();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunitySearchSamGovRecord> getRecordType() {
        // jOOQ uses this class to build typed records when it fetches rows from this table or from
        // any alias of it.
        return OpportunitySearchSamGovRecord.class;
    }

    /**
     * The column <code>opportunity_search_sam_gov.notice_id</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> NOTICE_ID = createField(DSL.name("notice_id"), SQLDataType.VARCHAR(32).nullable(false), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.title</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> TITLE = createField(DSL.name("title"), SQLDataType.VARCHAR(1000).nullable(false), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.sol_number</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SOL_NUMBER = createField(DSL.name("sol_number"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.department_agency</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> DEPARTMENT_AGENCY = createField(DSL.name("department_agency"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.cgac</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> CGAC = createField(DSL.name("cgac"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.sub_tier</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SUB_TIER = createField(DSL.name("sub_tier"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.fpds_code</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> FPDS_CODE = createField(DSL.name("fpds_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.office</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> OFFICE = createField(DSL.name("office"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.aac_code</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> AAC_CODE = createField(DSL.name("aac_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.posted_date</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, OffsetDateTime> POSTED_DATE = createField(DSL.name("posted_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.type</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.base_type</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> BASE_TYPE = createField(DSL.name("base_type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.archive_type</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> ARCHIVE_TYPE = createField(DSL.name("archive_type"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.archive_date</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, LocalDate> ARCHIVE_DATE = createField(DSL.name("archive_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>opportunity_search_sam_gov.set_aside_code</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SET_ASIDE_CODE = createField(DSL.name("set_aside_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.set_aside</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SET_ASIDE = createField(DSL.name("set_aside"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.response_deadline</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, OffsetDateTime> RESPONSE_DEADLINE = createField(DSL.name("response_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.naics_code</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> NAICS_CODE = createField(DSL.name("naics_code"), SQLDataType.VARCHAR(10).nullable(false), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.classification_code</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> CLASSIFICATION_CODE = createField(DSL.name("classification_code"), SQLDataType.VARCHAR(10).nullable(false), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.pop_street_address</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> POP_STREET_ADDRESS = createField(DSL.name("pop_street_address"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.pop_city</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> POP_CITY = createField(DSL.name("pop_city"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.pop_state</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> POP_STATE = createField(DSL.name("pop_state"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.pop_zip</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> POP_ZIP = createField(DSL.name("pop_zip"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.pop_country</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> POP_COUNTRY = createField(DSL.name("pop_country"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.active</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, Boolean> ACTIVE = createField(DSL.name("active"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.award_number</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> AWARD_NUMBER = createField(DSL.name("award_number"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.award_date</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, LocalDate> AWARD_DATE = createField(DSL.name("award_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>opportunity_search_sam_gov.award_amount</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, BigDecimal> AWARD_AMOUNT = createField(DSL.name("award_amount"), SQLDataType.NUMERIC(15, 2), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.awardee</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> AWARDEE = createField(DSL.name("awardee"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.primary_contact_title</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> PRIMARY_CONTACT_TITLE = createField(DSL.name("primary_contact_title"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.primary_contact_fullname</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> PRIMARY_CONTACT_FULLNAME = createField(DSL.name("primary_contact_fullname"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.primary_contact_email</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> PRIMARY_CONTACT_EMAIL = createField(DSL.name("primary_contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.primary_contact_phone</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> PRIMARY_CONTACT_PHONE = createField(DSL.name("primary_contact_phone"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.primary_contact_fax</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> PRIMARY_CONTACT_FAX = createField(DSL.name("primary_contact_fax"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.secondary_contact_title</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SECONDARY_CONTACT_TITLE = createField(DSL.name("secondary_contact_title"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.secondary_contact_fullname</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SECONDARY_CONTACT_FULLNAME = createField(DSL.name("secondary_contact_fullname"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.secondary_contact_email</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SECONDARY_CONTACT_EMAIL = createField(DSL.name("secondary_contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.secondary_contact_phone</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SECONDARY_CONTACT_PHONE = createField(DSL.name("secondary_contact_phone"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.secondary_contact_fax</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SECONDARY_CONTACT_FAX = createField(DSL.name("secondary_contact_fax"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.organization_type</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> ORGANIZATION_TYPE = createField(DSL.name("organization_type"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.state</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> STATE = createField(DSL.name("state"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.city</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> CITY = createField(DSL.name("city"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.zip_code</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> ZIP_CODE = createField(DSL.name("zip_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.country_code</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> COUNTRY_CODE = createField(DSL.name("country_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.additional_info_link</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> ADDITIONAL_INFO_LINK = createField(DSL.name("additional_info_link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>opportunity_search_sam_gov.link</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> LINK = createField(DSL.name("link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>opportunity_search_sam_gov.description</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>opportunity_search_sam_gov.created_date</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.search_vector</code>.
     */
    @Deprecated
    public final TableField<OpportunitySearchSamGovRecord, Object> SEARCH_VECTOR = createField(DSL.name("search_vector"), DefaultDataType.getDefaultDataType("\"pg_catalog\".\"tsvector\""), this, "");

    /**
     * The column <code>opportunity_search_sam_gov.source_file</code>.
     */
    public final TableField<OpportunitySearchSamGovRecord, String> SOURCE_FILE = createField(DSL.name("source_file"), SQLDataType.VARCHAR(255), this, "");

    // Caches the join path per table instance, so each alias keeps its own path. It is transient,
    // so it is not serialized; after deserialization the accessor rebuilds it on its next call.
    private transient OpportunitySearchBusinessAlignmentSamGov.OpportunitySearchBusinessAlignmentSamGovPath _opportunitySearchBusinessAlignmentSamGov;

    // Builds a plain alias or rename with no table parameters and no row filter by delegating to
    // the full constructor with both set to null.
    private OpportunitySearchSamGov(Name alias, Table<OpportunitySearchSamGovRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Shared by every aliasing, renaming and filtering route. The schema argument is null here
    // because getSchema decides the schema from whether the table is aliased.
    private OpportunitySearchSamGov(Name alias, Table<OpportunitySearchSamGovRecord> aliased, Field<?>[] parameters, Condition where) {
        // Passes an empty comment and ordinary table options. The where condition is stored so
        // that this object renders as a filtered inline derived table instead of the bare table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_search_sam_gov</code> table
     * reference
     */
    public OpportunitySearchSamGov(String alias) {
        // Aliases the static reference instance, so new OpportunitySearchSamGov("o") refers to the
        // same underlying table under the name o, with the same columns.
        this(DSL.name(alias), OPPORTUNITY_SEARCH_SAM_GOV);
    }

    /**
     * Create an aliased <code>public.opportunity_search_sam_gov</code> table
     * reference
     */
    public OpportunitySearchSamGov(Name alias) {
        // Same as the String form but takes an already-built Name, which may be qualified.
        this(alias, OPPORTUNITY_SEARCH_SAM_GOV);
    }

    /**
     * Create a <code>public.opportunity_search_sam_gov</code> table reference
     */
    public OpportunitySearchSamGov() {
        // Used to create the static reference instance itself. It passes null as the aliased table
        // because that instance is still being built and cannot refer to itself.
        this(DSL.name("opportunity_search_sam_gov"), null);
    }

    // Entered when another table navigates to this one. childPath is set for a to-one hop along
    // this side's foreign key; parentPath is set for a to-many hop along the inverse of a key
    // pointing here. The reference instance is passed as the table being stood for.
    public <O extends Record> OpportunitySearchSamGov(Table<O> path, ForeignKey<O, OpportunitySearchSamGovRecord> childPath, InverseForeignKey<O, OpportunitySearchSamGovRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_SEARCH_SAM_GOV);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunitySearchSamGovPath extends OpportunitySearchSamGov implements Path<OpportunitySearchSamGovRecord> {

        /**
         * Pins the serial version of the path subtype for the same reason as in the outer class.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Called by path accessors on other tables. It forwards the path triple unchanged to the
         * outer path constructor.
         */
        public <O extends Record> OpportunitySearchSamGovPath(Table<O> path, ForeignKey<O, OpportunitySearchSamGovRecord> childPath, InverseForeignKey<O, OpportunitySearchSamGovRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Only reachable through the as overloads below, so an aliased path keeps its path type.
         */
        private OpportunitySearchSamGovPath(Name alias, Table<OpportunitySearchSamGovRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overrides as so that aliasing a path returns a path, letting callers keep chaining
         * path-based joins after renaming the hop.
         */
        @Override
        public OpportunitySearchSamGovPath as(String alias) {
            // Wraps the String in a Name and aliases this path rather than the reference table, so
            // the path's join information carries over.
            return new OpportunitySearchSamGovPath(DSL.name(alias), this);
        }

        /**
         * Same as the String overload, but the caller supplies the Name.
         */
        @Override
        public OpportunitySearchSamGovPath as(Name alias) {
            // Aliases this path object under the given Name.
            return new OpportunitySearchSamGovPath(alias, this);
        }

        /**
         * Borrows the other table's qualified name as the alias; that table is not otherwise used.
         */
        @Override
        public OpportunitySearchSamGovPath as(Table<?> alias) {
            // Only the name is taken from the argument; the columns still come from this path.
            return new OpportunitySearchSamGovPath(alias.getQualifiedName(), this);
        }
    }

    // Aliased tables report no schema, so they are referenced by alias alone. The reference table
    // and renamed tables report the public schema.
    @Override
    public Schema getSchema() {
        // aliased() is true for objects built through as, through aliasing constructors, or by
        // where on an aliased table. It is false for the reference instance and for rename
        // results, which pass null.
        return aliased() ? null : Public.PUBLIC;
    }

    // Lists the indexes jOOQ knows for this table, for example for DDL export or meta queries. The
    // definitions themselves live in Indexes.
    @Override
    public List<Index> getIndexes() {
        // Returns a fixed-size list of twelve entries, built anew on each call; callers cannot add
        // or remove entries.
        return Arrays.asList(
            Indexes.IDX_OPP_SEARCH_SAM_GOV_SOURCE_FILE_NOTICE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_ACTIVE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_ACTIVE_POSTED_DATE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_CLASSIFICATION_CODE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_DEPARTMENT_AGENCY,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_DEPT_ACTIVE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_NAICS_ACTIVE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_NAICS_CODE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_NOTICE_ID,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_POSTED_DATE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_SET_ASIDE,
            Indexes.IDX_OPPORTUNITY_SEARCH_SAM_GOV_SOL_DISTINCT
        );
    }

    // Reports the unique keys jOOQ can use for this table, for example when it looks for a key to
    // match records on.
    @Override
    public List<UniqueKey<OpportunitySearchSamGovRecord>> getUniqueKeys() {
        // This is the only unique key this table declares; it is defined in Keys.
        return Arrays.asList(
            com.calvitra.documentstore.db.Keys.OPPORTUNITY_SEARCH_NOTICE_ID_UNIQUENESS
        );
    }

    // Starts a to-many join from this table to the rows in the alignment table that reference it.
    // It uses the inverse of that table's notice foreign key, so the child path argument is null.
    public OpportunitySearchBusinessAlignmentSamGov.OpportunitySearchBusinessAlignmentSamGovPath opportunitySearchBusinessAlignmentSamGov() {
        // Built on first call and reused afterwards, so repeated path expressions within one query
        // share the same join object. Each alias keeps its own cache.
        if (_opportunitySearchBusinessAlignmentSamGov == null)
            _opportunitySearchBusinessAlignmentSamGov = new OpportunitySearchBusinessAlignmentSamGov.OpportunitySearchBusinessAlignmentSamGovPath(this, null, com.calvitra.documentstore.db.Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_NOTICE_FK.getInverseKey());

        // Returns the cached path. Aliasing it with as creates a new object and leaves this cache
        // untouched.
        return _opportunitySearchBusinessAlignmentSamGov;
    }

    // Reaches workspaces in two hops: first to the alignment table, then along that table's own
    // path to workspaces.
    public Workspaces.WorkspacesPath workspaces() {
        // Goes through the cached alignment path, so a query that uses both paths from the same
        // table object joins the alignment table once.
        return opportunitySearchBusinessAlignmentSamGov().workspaces();
    }

    // Returns a new alias of this object rather than of the reference table, so an alias taken
    // from a filtered table keeps its filter source.
    @Override
    public OpportunitySearchSamGov as(String alias) {
        // Wraps the String in an unqualified Name before aliasing.
        return new OpportunitySearchSamGov(DSL.name(alias), this);
    }

    // Same as the String form, with a caller-supplied Name.
    @Override
    public OpportunitySearchSamGov as(Name alias) {
        // Keeps this object as the aliased table, so its columns are reused under the new name.
        return new OpportunitySearchSamGov(alias, this);
    }

    // Reuses another table's qualified name as the alias. Only the name is read from the argument.
    @Override
    public OpportunitySearchSamGov as(Table<?> alias) {
        // The argument's own columns and conditions are ignored; only its qualified name is kept.
        return new OpportunitySearchSamGov(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchSamGov rename(String name) {
        // Passes null as the aliased table, so the result is a separate table under the new name
        // with the same columns, not an alias. Because it is not aliased, getSchema still reports
        // public. For example, rename("opp_copy") refers to a table called opp_copy.
        return new OpportunitySearchSamGov(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchSamGov rename(Name name) {
        // Same as the String form, but the Name may carry its own qualifier.
        return new OpportunitySearchSamGov(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchSamGov rename(Table<?> name) {
        // Copies only the qualified name of the given table; its columns are not used.
        return new OpportunitySearchSamGov(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchSamGov where(Condition condition) {
        // Keeps the current name and stores the condition in a new object. It passes this as the
        // aliased table only when this object is an alias, so the alias survives; otherwise it
        // passes null and the result renders as the base table filtered by the condition.
        return new OpportunitySearchSamGov(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchSamGov where(Collection<? extends Condition> conditions) {
        // Joins the collection's conditions with AND into one condition, then goes through the
        // single-condition form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchSamGov where(Condition... conditions) {
        // Varargs form of the collection overload; the conditions are joined with AND the same
        // way.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchSamGov where(Field<Boolean> condition) {
        // Turns a boolean-valued field into a condition, so a boolean column such as ACTIVE can
        // filter directly.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchSamGov where(SQL condition) {
        // Places a plain SQL template into the condition as written. @PlainSQL marks the call so
        // jOOQ's checker can flag plain SQL use.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchSamGov where(String condition) {
        // The string becomes SQL text as given; no escaping or binding is applied to its content.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchSamGov where(String condition, Object... binds) {
        // Each ? placeholder in the string is filled, in order, from binds as a bind value. For
        // example, "active = ?" with binds true filters to active rows.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchSamGov where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the string are replaced by the matching query part's
        // rendered SQL, in index order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchSamGov whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row; the subquery can refer
        // to this table's columns to correlate with each row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchSamGov whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows, the reverse of whereExists.
        return where(DSL.notExists(select));
    }
}

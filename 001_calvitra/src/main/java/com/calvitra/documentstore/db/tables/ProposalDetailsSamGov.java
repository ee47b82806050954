/*
 * Describes one database table of proposal-detail rows for jOOQ queries. Each column is a typed
 * TableField created against the instance being built, in declaration order, and fetched rows
 * become ProposalDetailsSamGovRecord objects. The static reference instance is the unaliased base
 * table that the alias, join-path and derived-table constructors point back to. The only
 * navigation to another table is to proposal, through the single foreign key, via the cached
 * proposal() path. Every as, rename and where call returns a new instance and leaves this one
 * unchanged, and all the where overloads end up in where(Condition).
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsSamGovRecord;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Arrays;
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
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Details for SAM.gov proposals.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalDetailsSamGov extends TableImpl<ProposalDetailsSamGovRecord> {

    // The table object is Serializable through TableImpl, so a fixed UID keeps serialized
    // instances readable while the class's fields stay compatible.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_details_sam_gov</code>
     */
    public static final ProposalDetailsSamGov PROPOSAL_DETAILS_SAM_GOV = new ProposalDetailsSamGov();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalDetailsSamGovRecord> getRecordType() {
        // jOOQ uses this class to create a record for each fetched row and to build new records
        // for inserts into this table.
        return ProposalDetailsSamGovRecord.class;
    }

    /**
     * The column <code>proposal_details_sam_gov.external_id</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> EXTERNAL_ID = createField(DSL.name("external_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.department_agency</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> DEPARTMENT_AGENCY = createField(DSL.name("department_agency"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.cgac</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> CGAC = createField(DSL.name("cgac"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.sub_tier</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SUB_TIER = createField(DSL.name("sub_tier"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.fpds_code</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> FPDS_CODE = createField(DSL.name("fpds_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.office</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> OFFICE = createField(DSL.name("office"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.aac_code</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> AAC_CODE = createField(DSL.name("aac_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>proposal_details_sam_gov.posted_date</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, OffsetDateTime> POSTED_DATE = createField(DSL.name("posted_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>proposal_details_sam_gov.type</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>proposal_details_sam_gov.base_type</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> BASE_TYPE = createField(DSL.name("base_type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>proposal_details_sam_gov.archive_type</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> ARCHIVE_TYPE = createField(DSL.name("archive_type"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>proposal_details_sam_gov.archive_date</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, LocalDate> ARCHIVE_DATE = createField(DSL.name("archive_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>proposal_details_sam_gov.set_aside_code</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SET_ASIDE_CODE = createField(DSL.name("set_aside_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>proposal_details_sam_gov.set_aside</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SET_ASIDE = createField(DSL.name("set_aside"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.response_deadline</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, OffsetDateTime> RESPONSE_DEADLINE = createField(DSL.name("response_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>proposal_details_sam_gov.naics_code</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> NAICS_CODE = createField(DSL.name("naics_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.classification_code</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> CLASSIFICATION_CODE = createField(DSL.name("classification_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.pop_street_address</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> POP_STREET_ADDRESS = createField(DSL.name("pop_street_address"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>proposal_details_sam_gov.pop_city</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> POP_CITY = createField(DSL.name("pop_city"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>proposal_details_sam_gov.pop_state</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> POP_STATE = createField(DSL.name("pop_state"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.pop_zip</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> POP_ZIP = createField(DSL.name("pop_zip"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>proposal_details_sam_gov.pop_country</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> POP_COUNTRY = createField(DSL.name("pop_country"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.active</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, Boolean> ACTIVE = createField(DSL.name("active"), SQLDataType.BOOLEAN, this, "");

    /**
     * The column <code>proposal_details_sam_gov.award_number</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> AWARD_NUMBER = createField(DSL.name("award_number"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.award_date</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, LocalDate> AWARD_DATE = createField(DSL.name("award_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>proposal_details_sam_gov.award_amount</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, BigDecimal> AWARD_AMOUNT = createField(DSL.name("award_amount"), SQLDataType.NUMERIC(15, 2), this, "");

    /**
     * The column <code>proposal_details_sam_gov.awardee</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> AWARDEE = createField(DSL.name("awardee"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>proposal_details_sam_gov.primary_contact_title</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> PRIMARY_CONTACT_TITLE = createField(DSL.name("primary_contact_title"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>proposal_details_sam_gov.primary_contact_fullname</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> PRIMARY_CONTACT_FULLNAME = createField(DSL.name("primary_contact_fullname"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>proposal_details_sam_gov.primary_contact_email</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> PRIMARY_CONTACT_EMAIL = createField(DSL.name("primary_contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.primary_contact_phone</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> PRIMARY_CONTACT_PHONE = createField(DSL.name("primary_contact_phone"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>proposal_details_sam_gov.primary_contact_fax</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> PRIMARY_CONTACT_FAX = createField(DSL.name("primary_contact_fax"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>proposal_details_sam_gov.secondary_contact_title</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SECONDARY_CONTACT_TITLE = createField(DSL.name("secondary_contact_title"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>proposal_details_sam_gov.secondary_contact_fullname</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SECONDARY_CONTACT_FULLNAME = createField(DSL.name("secondary_contact_fullname"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>proposal_details_sam_gov.secondary_contact_email</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SECONDARY_CONTACT_EMAIL = createField(DSL.name("secondary_contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>proposal_details_sam_gov.secondary_contact_phone</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SECONDARY_CONTACT_PHONE = createField(DSL.name("secondary_contact_phone"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>proposal_details_sam_gov.secondary_contact_fax</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> SECONDARY_CONTACT_FAX = createField(DSL.name("secondary_contact_fax"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>proposal_details_sam_gov.organization_type</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> ORGANIZATION_TYPE = createField(DSL.name("organization_type"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>proposal_details_sam_gov.state</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> STATE = createField(DSL.name("state"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.city</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> CITY = createField(DSL.name("city"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>proposal_details_sam_gov.zip_code</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> ZIP_CODE = createField(DSL.name("zip_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>proposal_details_sam_gov.country_code</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> COUNTRY_CODE = createField(DSL.name("country_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>proposal_details_sam_gov.additional_info_link</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> ADDITIONAL_INFO_LINK = createField(DSL.name("additional_info_link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>proposal_details_sam_gov.link</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> LINK = createField(DSL.name("link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>proposal_details_sam_gov.proposal_id</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_details_sam_gov.id</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_details_sam_gov.award_amount_currency</code>.
     */
    public final TableField<ProposalDetailsSamGovRecord, String> AWARD_AMOUNT_CURRENCY = createField(DSL.name("award_amount_currency"), SQLDataType.VARCHAR(3), this, "");

    // Cached join path to proposal, built on first use by proposal(). It is transient, so it is
    // not serialized and is null again after deserialization until proposal() is next called.
    private transient Proposal.ProposalPath _proposal;

    // Shared by the alias constructors and by rename. When aliased is null the instance is the
    // base table itself; when aliased is set, the instance renders as that table under the new
    // name.
    private ProposalDetailsSamGov(Name alias, Table<ProposalDetailsSamGovRecord> aliased) {
        // The cast picks the four-argument overload; the null parameters mean a plain table rather
        // than a table-valued function, and the null condition means no derived-table filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Final constructor for the alias, rename and where variants; a non-null where turns the table
    // into an inline derived table filtered by that condition.
    private ProposalDetailsSamGov(Name alias, Table<ProposalDetailsSamGovRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null second argument means this is not a join path from another table, and
        // TableOptions.table() marks it as an ordinary table with an empty comment.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_details_sam_gov</code> table
     * reference
     */
    public ProposalDetailsSamGov(String alias) {
        // Aliases the static reference instance rather than this object, so new
        // ProposalDetailsSamGov("d") renders as the base table under the alias d.
        this(DSL.name(alias), PROPOSAL_DETAILS_SAM_GOV);
    }

    /**
     * Create an aliased <code>public.proposal_details_sam_gov</code> table
     * reference
     */
    public ProposalDetailsSamGov(Name alias) {
        // Same as the String form but takes an already built Name, which may be qualified or
        // quoted as the caller chose.
        this(alias, PROPOSAL_DETAILS_SAM_GOV);
    }

    /**
     * Create a <code>public.proposal_details_sam_gov</code> table reference
     */
    public ProposalDetailsSamGov() {
        // Passing null as the aliased table makes this the unaliased base table; the static
        // reference instance is built this way, so the null it would read from that still-unset
        // field does not matter here.
        this(DSL.name("proposal_details_sam_gov"), null);
    }

    // Builds this table as the target of an implicit join from the table path, following childPath
    // (a foreign key held by the other table) or parentPath (the inverse side of a key held here).
    public <O extends org.jooq.Record> ProposalDetailsSamGov(Table<O> path, ForeignKey<O, ProposalDetailsSamGovRecord> childPath, InverseForeignKey<O, ProposalDetailsSamGovRecord> parentPath) {
        // PROPOSAL_DETAILS_SAM_GOV is passed as the aliased table so the path takes its columns
        // and keys from the base table.
        super(path, childPath, parentPath, PROPOSAL_DETAILS_SAM_GOV);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalDetailsSamGovPath extends ProposalDetailsSamGov implements Path<ProposalDetailsSamGovRecord> {

        /**
         * Path subtype carries its own UID because it is serialized separately from its parent
         * class.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' navigation methods to reach this table through a foreign key in
         * either direction.
         */
        public <O extends org.jooq.Record> ProposalDetailsSamGovPath(Table<O> path, ForeignKey<O, ProposalDetailsSamGovRecord> childPath, InverseForeignKey<O, ProposalDetailsSamGovRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as overloads below so that aliasing a path keeps the Path type.
         */
        private ProposalDetailsSamGovPath(Name alias, Table<ProposalDetailsSamGovRecord> aliased) {
            // Delegates to the parent's private alias constructor, which leaves parameters and the
            // where condition null.
            super(alias, aliased);
        }

        /**
         * The three overrides narrow the return type so an aliased path can still be used wherever
         * a Path is required.
         */
        @Override
        public ProposalDetailsSamGovPath as(String alias) {
            // The string is wrapped as a single name part, so a dotted string is one identifier,
            // not a schema-qualified name.
            return new ProposalDetailsSamGovPath(DSL.name(alias), this);
        }

        @Override
        public ProposalDetailsSamGovPath as(Name alias) {
            // The new path aliases this path object, not the base table, so the join information
            // is kept under the new name.
            return new ProposalDetailsSamGovPath(alias, this);
        }

        @Override
        public ProposalDetailsSamGovPath as(Table<?> alias) {
            // Only the other table's qualified name is used; its columns and keys are ignored.
            return new ProposalDetailsSamGovPath(alias.getQualifiedName(), this);
        }
    }

    // When aliased, no schema is returned so SQL names only the alias; otherwise the table is
    // qualified with the public schema.
    @Override
    public Schema getSchema() {
        // aliased() is true whenever an aliased table was passed to the constructor, such as after
        // as(...) or for an aliased path.
        return aliased() ? null : Public.PUBLIC;
    }

    // Lists the two indexes defined on this table, one on the deadline and one on the proposal
    // reference, for jOOQ metadata and DDL export.
    @Override
    public List<Index> getIndexes() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(Indexes.IDX_PROP_DETAILS_SAM_GOV_DEADLINE, Indexes.IDX_PROP_DETAILS_SAM_GOV_PROPOSAL);
    }

    // The single foreign key from this table to proposal; it is the same key proposal() uses to
    // build the join path.
    @Override
    public List<ForeignKey<ProposalDetailsSamGovRecord, ?>> getReferences() {
        // Other tables' keys that point at this one are not listed here, since this returns
        // outgoing references only.
        return Arrays.asList(Keys.PROPOSAL_DETAILS_SAM_GOV__PROPOSAL_DETAILS_SAM_GOV_FK);
    }

    /**
     * Get the implicit join path to the <code>public.proposal</code> table.
     */
    public Proposal.ProposalPath proposal() {
        // Builds the path only on the first call, so later calls on the same instance return the
        // same object and the implicit join can be reused. Each alias or renamed instance has its
        // own cache because the field is per instance.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, Keys.PROPOSAL_DETAILS_SAM_GOV__PROPOSAL_DETAILS_SAM_GOV_FK, null);

        // The path passes this instance as its source, so an aliased table joins from its alias,
        // not from the base table.
        return _proposal;
    }

    // The three as overloads wrap this instance, so an already aliased or filtered table keeps
    // that definition under the new alias.
    @Override
    public ProposalDetailsSamGov as(String alias) {
        // For example, as("d") on the reference instance gives a table rendered as
        // public.proposal_details_sam_gov with alias d, with columns qualified as d.
        return new ProposalDetailsSamGov(DSL.name(alias), this);
    }

    @Override
    public ProposalDetailsSamGov as(Name alias) {
        return new ProposalDetailsSamGov(alias, this);
    }

    @Override
    public ProposalDetailsSamGov as(Table<?> alias) {
        // Takes only the other table's qualified name and ignores its definition.
        return new ProposalDetailsSamGov(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsSamGov rename(String name) {
        // Passing null instead of this creates a new base table under the new name rather than an
        // alias; any where condition on this instance is not carried over.
        return new ProposalDetailsSamGov(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsSamGov rename(Name name) {
        // Same as the String form, with the caller's Name kept as given.
        return new ProposalDetailsSamGov(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsSamGov rename(Table<?> name) {
        // Only the given table's qualified name is used.
        return new ProposalDetailsSamGov(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsSamGov where(Condition condition) {
        // Keeps the current name; for an aliased table the filter applies to that alias, otherwise
        // to the base table. Each call builds from this instance's alias state and replaces any
        // condition, so chained where calls do not combine.
        return new ProposalDetailsSamGov(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsSamGov where(java.util.Collection<? extends Condition> conditions) {
        // Joins the conditions with AND and hands them to where(Condition), where all the
        // overloads end up.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsSamGov where(Condition... conditions) {
        // Varargs form of the AND combination; for example, two conditions a and b become one
        // filter, a AND b.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsSamGov where(Field<Boolean> condition) {
        // Wraps a boolean column or expression so it can be used as a predicate.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsSamGov where(SQL condition) {
        // The SQL template is embedded as written, so it must be valid for the target dialect.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsSamGov where(String condition) {
        // The string becomes raw SQL in the derived table's filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsSamGov where(String condition, Object... binds) {
        // The bind values fill the template's placeholders in order and are sent as bind
        // parameters, not as text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsSamGov where(String condition, QueryPart... parts) {
        // The query parts are rendered into the template's numbered placeholders, so fields or
        // other parts can appear inside plain SQL.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsSamGov whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row; a correlated subquery
        // can refer to this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsSamGov whereNotExists(Select<?> select) {
        // The reverse of whereExists: keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}

/*
 * Describes the public opportunity_details_sam_gov table to jOOQ, so queries can name its columns
 * with Java types and join it to the opportunity table. One static reference instance stands for
 * the plain table. Aliases, renames and where-filtered derived tables are new objects built
 * through the two private constructors, and join-path instances come from the public path
 * constructor. Each column is an instance field created against this, so every alias carries its
 * own column objects. Only id and opportunity_id are declared NOT NULL. Timestamps map to
 * OffsetDateTime with six fractional digits, and award_amount is NUMERIC(15,2), so its largest
 * magnitude is 9999999999999.99.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsSamGovRecord;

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
 * The warnings are silenced for the whole class; the unchecked cast in getIdentity is one of the
 * places that relies on this.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityDetailsSamGov extends TableImpl<OpportunityDetailsSamGovRecord> {

    // Pins the serialization version, so Java does not compute one from the class structure when
    // instances are serialized.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>opportunity_details_sam_gov</code>
     */
    public static final OpportunityDetailsSamGov OPPORTUNITY_DETAILS_SAM_GOV = new OpportunityDetailsSamGov();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityDetailsSamGovRecord> getRecordType() {
        // jOOQ uses this class to create typed records when it fetches rows from this table or
        // when new ones are made for it.
        return OpportunityDetailsSamGovRecord.class;
    }

    /**
     * The column <code>opportunity_details_sam_gov.external_id</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> EXTERNAL_ID = createField(DSL.name("external_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.department_agency</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> DEPARTMENT_AGENCY = createField(DSL.name("department_agency"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.cgac</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> CGAC = createField(DSL.name("cgac"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.sub_tier</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SUB_TIER = createField(DSL.name("sub_tier"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.fpds_code</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> FPDS_CODE = createField(DSL.name("fpds_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.office</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> OFFICE = createField(DSL.name("office"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.aac_code</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> AAC_CODE = createField(DSL.name("aac_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.posted_date</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, OffsetDateTime> POSTED_DATE = createField(DSL.name("posted_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.type</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.base_type</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> BASE_TYPE = createField(DSL.name("base_type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.archive_type</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> ARCHIVE_TYPE = createField(DSL.name("archive_type"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.archive_date</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, LocalDate> ARCHIVE_DATE = createField(DSL.name("archive_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>opportunity_details_sam_gov.set_aside_code</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SET_ASIDE_CODE = createField(DSL.name("set_aside_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.set_aside</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SET_ASIDE = createField(DSL.name("set_aside"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.response_deadline</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, OffsetDateTime> RESPONSE_DEADLINE = createField(DSL.name("response_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.naics_code</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> NAICS_CODE = createField(DSL.name("naics_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.classification_code</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> CLASSIFICATION_CODE = createField(DSL.name("classification_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.pop_street_address</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> POP_STREET_ADDRESS = createField(DSL.name("pop_street_address"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.pop_city</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> POP_CITY = createField(DSL.name("pop_city"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.pop_state</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> POP_STATE = createField(DSL.name("pop_state"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.pop_zip</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> POP_ZIP = createField(DSL.name("pop_zip"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.pop_country</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> POP_COUNTRY = createField(DSL.name("pop_country"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.active</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, Boolean> ACTIVE = createField(DSL.name("active"), SQLDataType.BOOLEAN, this, "");

    /**
     * The column <code>opportunity_details_sam_gov.award_number</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> AWARD_NUMBER = createField(DSL.name("award_number"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.award_date</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, LocalDate> AWARD_DATE = createField(DSL.name("award_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>opportunity_details_sam_gov.award_amount</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, BigDecimal> AWARD_AMOUNT = createField(DSL.name("award_amount"), SQLDataType.NUMERIC(15, 2), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.awardee</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> AWARDEE = createField(DSL.name("awardee"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.primary_contact_title</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> PRIMARY_CONTACT_TITLE = createField(DSL.name("primary_contact_title"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.primary_contact_fullname</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> PRIMARY_CONTACT_FULLNAME = createField(DSL.name("primary_contact_fullname"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.primary_contact_email</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> PRIMARY_CONTACT_EMAIL = createField(DSL.name("primary_contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.primary_contact_phone</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> PRIMARY_CONTACT_PHONE = createField(DSL.name("primary_contact_phone"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.primary_contact_fax</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> PRIMARY_CONTACT_FAX = createField(DSL.name("primary_contact_fax"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.secondary_contact_title</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SECONDARY_CONTACT_TITLE = createField(DSL.name("secondary_contact_title"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.secondary_contact_fullname</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SECONDARY_CONTACT_FULLNAME = createField(DSL.name("secondary_contact_fullname"), SQLDataType.VARCHAR(200), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.secondary_contact_email</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SECONDARY_CONTACT_EMAIL = createField(DSL.name("secondary_contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.secondary_contact_phone</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SECONDARY_CONTACT_PHONE = createField(DSL.name("secondary_contact_phone"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.secondary_contact_fax</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> SECONDARY_CONTACT_FAX = createField(DSL.name("secondary_contact_fax"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.organization_type</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> ORGANIZATION_TYPE = createField(DSL.name("organization_type"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.state</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> STATE = createField(DSL.name("state"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.city</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> CITY = createField(DSL.name("city"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.zip_code</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> ZIP_CODE = createField(DSL.name("zip_code"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.country_code</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> COUNTRY_CODE = createField(DSL.name("country_code"), SQLDataType.VARCHAR(10), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.additional_info_link</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> ADDITIONAL_INFO_LINK = createField(DSL.name("additional_info_link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>opportunity_details_sam_gov.link</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> LINK = createField(DSL.name("link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>opportunity_details_sam_gov.opportunity_id</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.id</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.created_date</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>opportunity_details_sam_gov.award_amount_currency</code>.
     */
    public final TableField<OpportunityDetailsSamGovRecord, String> AWARD_AMOUNT_CURRENCY = createField(DSL.name("award_amount_currency"), SQLDataType.VARCHAR(3), this, "");

    // Shortcut for alias and rename instances: there are no table parameters and no filter
    // condition. The aliased argument decides whether the result is an alias (non-null source) or
    // a standalone table name (null).
    private OpportunityDetailsSamGov(Name alias, Table<OpportunityDetailsSamGovRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every non-path instance is built here. The qualifying name slot is left null and the table
    // comment is empty. A non-null where turns the instance into an inline derived table filtered
    // by that condition.
    private OpportunityDetailsSamGov(Name alias, Table<OpportunityDetailsSamGovRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>opportunity_details_sam_gov</code> table reference
     */
    public OpportunityDetailsSamGov(String alias) {
        // Aliases the reference instance, so the alias renders as an alias of
        // opportunity_details_sam_gov; for example, new OpportunityDetailsSamGov("d") gives
        // columns qualified as d.
        this(DSL.name(alias), OPPORTUNITY_DETAILS_SAM_GOV);
    }

    /**
     * Create an aliased <code>opportunity_details_sam_gov</code> table reference
     */
    public OpportunityDetailsSamGov(Name alias) {
        this(alias, OPPORTUNITY_DETAILS_SAM_GOV);
    }

    /**
     * Create a <code>opportunity_details_sam_gov</code> table reference
     */
    public OpportunityDetailsSamGov() {
        // The aliased source is null here, so this is the plain, unaliased table under its own
        // name, and getSchema reports it as belonging to PUBLIC.
        this(DSL.name("opportunity_details_sam_gov"), null);
    }

    // Builds the table as reached from another table through a foreign key (childPath) or an
    // inverse foreign key (parentPath). It is anchored to the reference instance, so it carries
    // the same columns and keys.
    public <O extends Record> OpportunityDetailsSamGov(Table<O> path, ForeignKey<O, OpportunityDetailsSamGovRecord> childPath, InverseForeignKey<O, OpportunityDetailsSamGovRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_DETAILS_SAM_GOV);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityDetailsSamGovPath extends OpportunityDetailsSamGov implements Path<OpportunityDetailsSamGovRecord> {

        /**
         * Fixes the serialization version of the nested path type separately from the outer class.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Used when another table's navigation method builds a join path ending at this table.
         */
        public <O extends Record> OpportunityDetailsSamGovPath(Table<O> path, ForeignKey<O, OpportunityDetailsSamGovRecord> childPath, InverseForeignKey<O, OpportunityDetailsSamGovRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private so that only the as overloads below create aliased path instances.
         */
        private OpportunityDetailsSamGovPath(Name alias, Table<OpportunityDetailsSamGovRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as overloads here return the path subtype instead of the plain table, so an aliased
         * path still implements Path and can be used in path-based joins.
         */
        @Override
        public OpportunityDetailsSamGovPath as(String alias) {
            return new OpportunityDetailsSamGovPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityDetailsSamGovPath as(Name alias) {
            return new OpportunityDetailsSamGovPath(alias, this);
        }

        @Override
        public OpportunityDetailsSamGovPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken as the alias; its columns and
            // its own source table are not used.
            return new OpportunityDetailsSamGovPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so the alias renders unqualified; the plain table
        // and renamed instances report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the two index constants defined in Indexes for this table, and returns a fresh
        // list on each call.
        return Arrays.asList(Indexes.IDX_OPP_DETAILS_SAM_GOV_DEADLINE, Indexes.IDX_OPP_DETAILS_SAM_GOV_OPPORTUNITY);
    }

    @Override
    public Identity<OpportunityDetailsSamGovRecord, Integer> getIdentity() {
        // The cast to an Integer identity holds because ID is the only column declared with
        // identity(true), and it is an INTEGER.
        return (Identity<OpportunityDetailsSamGovRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunityDetailsSamGovRecord> getPrimaryKey() {
        // Primary key constant shared with Keys; unique-key lookups and record updates for this
        // table go through it.
        return Keys.OPPORTUNITY_DETAILS_SAM_GOV_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityDetailsSamGovRecord, ?>> getReferences() {
        // The one foreign key returned here is the same constant that opportunity() uses to build
        // its join path, so the two stay consistent.
        return Arrays.asList(Keys.OPPORTUNITY_DETAILS_SAM_GOV__OPPORTUNITY_DETAILS_SAM_GOV_FK);
    }

    // Cache for the join path. Because it is transient, the field is null again after
    // deserialization, and opportunity() then rebuilds it.
    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Built on the first call and reused afterwards. It passes this table as the child and the
        // foreign key as childPath, and gives no inverse key, so the path runs from these detail
        // rows to their opportunity.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_DETAILS_SAM_GOV__OPPORTUNITY_DETAILS_SAM_GOV_FK, null);

        return _opportunity;
    }

    @Override
    public OpportunityDetailsSamGov as(String alias) {
        // The current instance becomes the aliased source, so aliasing an alias still points back
        // through this instance to the same table.
        return new OpportunityDetailsSamGov(DSL.name(alias), this);
    }

    @Override
    public OpportunityDetailsSamGov as(Name alias) {
        return new OpportunityDetailsSamGov(alias, this);
    }

    @Override
    public OpportunityDetailsSamGov as(Table<?> alias) {
        // Takes only the qualified name of the given table as the alias, just like the String and
        // Name overloads.
        return new OpportunityDetailsSamGov(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsSamGov rename(String name) {
        // Renames pass a null source, so the result is treated as a standalone table with the new
        // name, not as an alias of this one, and getSchema still reports PUBLIC.
        return new OpportunityDetailsSamGov(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsSamGov rename(Name name) {
        return new OpportunityDetailsSamGov(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsSamGov rename(Table<?> name) {
        // Uses only the given table's qualified name as the new name.
        return new OpportunityDetailsSamGov(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsSamGov where(Condition condition) {
        // Keeps the current name. An aliased instance passes itself as the source so the alias is
        // kept, while the plain table passes null. The result is a derived table restricted by the
        // condition.
        return new OpportunityDetailsSamGov(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsSamGov where(Collection<? extends Condition> conditions) {
        // Every where overload ends in where(Condition). Here the collection's conditions are
        // joined with AND into one condition first; with [a, b], the derived table keeps rows
        // matching a AND b.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsSamGov where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsSamGov where(Field<Boolean> condition) {
        // Wraps a boolean-typed field, such as ACTIVE, so that it can be used as the filter
        // condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsSamGov where(SQL condition) {
        // Plain SQL: the text goes into the query as written, with no checks by jOOQ against these
        // columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsSamGov where(String condition) {
        // The string is inserted as SQL text; any values that should be data rather than SQL
        // belong in the binds overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsSamGov where(String condition, Object... binds) {
        // Each ? placeholder in the condition string is filled, in order, from binds as a bind
        // variable; for example, "active = ?" with binds true.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsSamGov where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the string are replaced by the rendered query parts given,
        // in order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsSamGov whereExists(Select<?> select) {
        // Keeps rows for which the given select returns at least one row; to filter row by row,
        // the select has to refer to this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsSamGov whereNotExists(Select<?> select) {
        // Keeps rows for which the given select returns no rows at all.
        return where(DSL.notExists(select));
    }
}

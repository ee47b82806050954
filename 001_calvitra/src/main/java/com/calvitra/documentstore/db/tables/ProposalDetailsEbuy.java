/*
 * Describes the public.proposal_details_ebuy table to jOOQ. It has a required integer proposal_id,
 * which is a foreign key to public.proposal, plus nullable columns holding request details,
 * contact details, agency, contract terms and four timestamp-with-time-zone dates. The shared
 * PROPOSAL_DETAILS_EBUY instance stands for the base table, and as, rename and every where
 * overload return new instances instead of changing the current one. Besides its primary key and
 * foreign key it declares one index, and it builds its join path to proposal lazily per instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsEbuyRecord;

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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * VARCHAR(n) columns map to String, with n as the declared maximum length. CLOB columns map to
 * String with no declared limit. TIMESTAMPWITHTIMEZONE(6) columns map to OffsetDateTime with six
 * fractional-second digits. Only proposal_id is declared nullable(false); every other column may
 * read back as null.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalDetailsEbuy extends TableImpl<ProposalDetailsEbuyRecord> {

    // Fixed serialization version; the transient join-path cache below is not serialized and is
    // rebuilt on demand.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.proposal_details_ebuy</code>
     */
    public static final ProposalDetailsEbuy PROPOSAL_DETAILS_EBUY = new ProposalDetailsEbuy();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalDetailsEbuyRecord> getRecordType() {
        // Lets jOOQ create ProposalDetailsEbuyRecord instances when rows are fetched from this
        // table.
        return ProposalDetailsEbuyRecord.class;
    }

    /**
     * The column <code>public.proposal_details_ebuy.proposal_id</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.request_id</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> REQUEST_ID = createField(DSL.name("request_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.vehicle_name</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> VEHICLE_NAME = createField(DSL.name("vehicle_name"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.request_title</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> REQUEST_TITLE = createField(DSL.name("request_title"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.posted_date</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, OffsetDateTime> POSTED_DATE = createField(DSL.name("posted_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.due_date</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, OffsetDateTime> DUE_DATE = createField(DSL.name("due_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.contact_name</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> CONTACT_NAME = createField(DSL.name("contact_name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column
     * <code>public.proposal_details_ebuy.department_agency</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> DEPARTMENT_AGENCY = createField(DSL.name("department_agency"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.sub_tier</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> SUB_TIER = createField(DSL.name("sub_tier"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.u_piid</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> U_PIID = createField(DSL.name("u_piid"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column
     * <code>public.proposal_details_ebuy.follow_on_requirement</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> FOLLOW_ON_REQUIREMENT = createField(DSL.name("follow_on_requirement"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.proposal_details_ebuy.previous_rfi_info</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> PREVIOUS_RFI_INFO = createField(DSL.name("previous_rfi_info"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.proposal_details_ebuy.contract_type</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> CONTRACT_TYPE = createField(DSL.name("contract_type"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.delivery</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> DELIVERY = createField(DSL.name("delivery"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.award_method</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> AWARD_METHOD = createField(DSL.name("award_method"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.category</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> CATEGORY = createField(DSL.name("category"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.contact_email</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> CONTACT_EMAIL = createField(DSL.name("contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.contact_phone</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> CONTACT_PHONE = createField(DSL.name("contact_phone"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.contract_vehicle</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> CONTRACT_VEHICLE = createField(DSL.name("contract_vehicle"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.proposal_details_ebuy.competition_type</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> COMPETITION_TYPE = createField(DSL.name("competition_type"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.proposal_details_ebuy.qa_deadline</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, OffsetDateTime> QA_DEADLINE = createField(DSL.name("qa_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.value</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> VALUE = createField(DSL.name("value"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.proposal_details_ebuy.created_date</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.proposal_details_ebuy.naics_code</code>.
     */
    public final TableField<ProposalDetailsEbuyRecord, String> NAICS_CODE = createField(DSL.name("naics_code"), SQLDataType.VARCHAR(255), this, "");

    // Cache for proposal(); it is empty in each new instance and after deserialization, and it is
    // filled on the first call.
    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit join path to the <code>public.proposal</code> table
     */
    public Proposal.ProposalPath proposal() {
        // Built once with the proposal_id foreign key as child path and no inverse key, so
        // navigation goes from a details row to the proposal row it references; later calls return
        // the cached object.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, Keys.PROPOSAL_DETAILS_EBUY__PROPOSAL_DETAILS_EBUY_PROPOSAL_ID_FKEY, null);

        return _proposal;
    }

    private ProposalDetailsEbuy(Name alias, Table<ProposalDetailsEbuyRecord> aliased) {
        // No parameters and no filter, giving an unfiltered table under alias that stands for
        // aliased.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ProposalDetailsEbuy(Name alias, Table<ProposalDetailsEbuyRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema() overrides it. Parameters stay null for a
        // plain table, and a non-null where makes this an inline derived table filtered by that
        // condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_details_ebuy</code> table
     * reference
     */
    public ProposalDetailsEbuy(String alias) {
        // Both alias constructors point back to the shared PROPOSAL_DETAILS_EBUY instance as the
        // aliased table.
        this(DSL.name(alias), PROPOSAL_DETAILS_EBUY);
    }

    /**
     * Create an aliased <code>public.proposal_details_ebuy</code> table
     * reference
     */
    public ProposalDetailsEbuy(Name alias) {
        this(alias, PROPOSAL_DETAILS_EBUY);
    }

    /**
     * Create a <code>public.proposal_details_ebuy</code> table reference
     */
    public ProposalDetailsEbuy() {
        // A null aliased table marks the base table: aliased() is false and getSchema() returns
        // PUBLIC.
        this(DSL.name("proposal_details_ebuy"), null);
    }

    public <O extends Record> ProposalDetailsEbuy(Table<O> path, ForeignKey<O, ProposalDetailsEbuyRecord> childPath, InverseForeignKey<O, ProposalDetailsEbuyRecord> parentPath) {
        // Creates the table as the target of a join path that starts at path. childPath is set
        // when path is a child table whose foreign key references this one, and parentPath is set
        // when coming from a parent. PROPOSAL_DETAILS_EBUY supplies columns and keys.
        super(path, childPath, parentPath, PROPOSAL_DETAILS_EBUY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalDetailsEbuyPath extends ProposalDetailsEbuy implements Path<ProposalDetailsEbuyRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path subtype whose constructors only delegate to the enclosing class.
         */
        public <O extends Record> ProposalDetailsEbuyPath(Table<O> path, ForeignKey<O, ProposalDetailsEbuyRecord> childPath, InverseForeignKey<O, ProposalDetailsEbuyRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalDetailsEbuyPath(Name alias, Table<ProposalDetailsEbuyRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalDetailsEbuyPath as(String alias) {
            // These as() overrides return ProposalDetailsEbuyPath, so an aliased path can still be
            // used in path expressions.
            return new ProposalDetailsEbuyPath(DSL.name(alias), this);
        }

        @Override
        public ProposalDetailsEbuyPath as(Name alias) {
            return new ProposalDetailsEbuyPath(alias, this);
        }

        @Override
        public ProposalDetailsEbuyPath as(Table<?> alias) {
            return new ProposalDetailsEbuyPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Example: PROPOSAL_DETAILS_EBUY reports PUBLIC, while PROPOSAL_DETAILS_EBUY.as("d")
        // reports null because it is aliased.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Declares the table's single index to jOOQ; a new one-item list is built on each call.
        return Arrays.asList(Indexes.IDX_PROP_DETAILS_EBUY_DUE_DATE);
    }

    @Override
    public UniqueKey<ProposalDetailsEbuyRecord> getPrimaryKey() {
        return Keys.PROPOSAL_DETAILS_EBUY_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalDetailsEbuyRecord, ?>> getReferences() {
        // The only outgoing foreign key, the same key that proposal() navigates.
        return Arrays.asList(Keys.PROPOSAL_DETAILS_EBUY__PROPOSAL_DETAILS_EBUY_PROPOSAL_ID_FKEY);
    }

    @Override
    public ProposalDetailsEbuy as(String alias) {
        return new ProposalDetailsEbuy(DSL.name(alias), this);
    }

    @Override
    public ProposalDetailsEbuy as(Name alias) {
        return new ProposalDetailsEbuy(alias, this);
    }

    @Override
    public ProposalDetailsEbuy as(Table<?> alias) {
        // Takes only the other table's qualified name as the alias; its columns are not used.
        return new ProposalDetailsEbuy(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsEbuy rename(String name) {
        // Unlike as(), this passes null as aliased, so the result is a base table under the new
        // name with schema public rather than an alias.
        return new ProposalDetailsEbuy(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsEbuy rename(Name name) {
        return new ProposalDetailsEbuy(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsEbuy rename(Table<?> name) {
        return new ProposalDetailsEbuy(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsEbuy where(Condition condition) {
        // Every where overload funnels here. The copy keeps the qualified name. When this is an
        // alias it passes itself as aliased so the alias target survives, and a base table passes
        // null. Parameters stay null.
        return new ProposalDetailsEbuy(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsEbuy where(Collection<? extends Condition> conditions) {
        // Combines all given conditions with AND; e.g. [a, b] yields a AND b.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsEbuy where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsEbuy where(Field<Boolean> condition) {
        // Wraps a boolean field, such as a boolean column, as a condition so the row filter tests
        // it directly.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsEbuy where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsEbuy where(String condition) {
        // Plain SQL text goes into the query exactly as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsEbuy where(String condition, Object... binds) {
        // Each value in binds fills the next ? placeholder in condition, in order, and is sent as
        // a bind variable.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsEbuy where(String condition, QueryPart... parts) {
        // Each QueryPart is rendered into the matching {0}, {1} placeholder of condition by index.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsEbuy whereExists(Select<?> select) {
        // Keeps rows for which EXISTS(select) is true; the subquery may refer to this table to
        // correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsEbuy whereNotExists(Select<?> select) {
        // The opposite filter: keeps rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}

/*
 * Describes the public.opportunity_details_ebuy table to jOOQ: a shared reference instance plus
 * one typed TableField per column, used to build type-safe queries and to map rows into
 * OpportunityDetailsEbuyRecord. Aliasing, renaming and where(...) never change an existing
 * instance. Each returns a new table object built through the private (alias, aliased, parameters,
 * where) constructor, so the static OPPORTUNITY_DETAILS_EBUY can be shared. Key, index and schema
 * metadata come from the Keys, Indexes and Public classes. opportunity() builds on first use, then
 * reuses, a to-one join path to the opportunity table over the opportunity_id foreign key.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsEbuyRecord;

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
 * this-escape is suppressed because each column initializer passes this to createField while the
 * object is still being constructed.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityDetailsEbuy extends TableImpl<OpportunityDetailsEbuyRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_details_ebuy</code>
     */
    public static final OpportunityDetailsEbuy OPPORTUNITY_DETAILS_EBUY = new OpportunityDetailsEbuy();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityDetailsEbuyRecord> getRecordType() {
        // jOOQ creates an instance of this record class for each row read from or written to this
        // table, so it has to match the record type parameter.
        return OpportunityDetailsEbuyRecord.class;
    }

    /**
     * The column <code>public.opportunity_details_ebuy.id</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.opportunity_id</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.request_id</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> REQUEST_ID = createField(DSL.name("request_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.vehicle_name</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> VEHICLE_NAME = createField(DSL.name("vehicle_name"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.request_title</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> REQUEST_TITLE = createField(DSL.name("request_title"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.posted_date</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, OffsetDateTime> POSTED_DATE = createField(DSL.name("posted_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.due_date</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, OffsetDateTime> DUE_DATE = createField(DSL.name("due_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.contact_name</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> CONTACT_NAME = createField(DSL.name("contact_name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.department_agency</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> DEPARTMENT_AGENCY = createField(DSL.name("department_agency"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.sub_tier</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> SUB_TIER = createField(DSL.name("sub_tier"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.u_piid</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> U_PIID = createField(DSL.name("u_piid"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.follow_on_requirement</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> FOLLOW_ON_REQUIREMENT = createField(DSL.name("follow_on_requirement"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.previous_rfi_info</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> PREVIOUS_RFI_INFO = createField(DSL.name("previous_rfi_info"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.contract_type</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> CONTRACT_TYPE = createField(DSL.name("contract_type"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.delivery</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> DELIVERY = createField(DSL.name("delivery"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.award_method</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> AWARD_METHOD = createField(DSL.name("award_method"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.category</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> CATEGORY = createField(DSL.name("category"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.contact_email</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> CONTACT_EMAIL = createField(DSL.name("contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.contact_phone</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> CONTACT_PHONE = createField(DSL.name("contact_phone"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.contract_vehicle</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> CONTRACT_VEHICLE = createField(DSL.name("contract_vehicle"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.competition_type</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> COMPETITION_TYPE = createField(DSL.name("competition_type"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.qa_deadline</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, OffsetDateTime> QA_DEADLINE = createField(DSL.name("qa_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.value</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> VALUE = createField(DSL.name("value"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.created_date</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.opportunity_details_ebuy.naics_code</code>.
     */
    public final TableField<OpportunityDetailsEbuyRecord, String> NAICS_CODE = createField(DSL.name("naics_code"), SQLDataType.VARCHAR(255), this, "");

    // Join path cached by opportunity(). It starts null on each new alias, rename or filtered
    // copy, so every instance builds a path rooted at itself, and transient keeps it out of
    // serialized state.
    private transient Opportunity.OpportunityPath _opportunity;

    // Alias shortcut with no table-function parameters and no filter condition; the public alias
    // constructors and every as(...) overload come through here.
    private OpportunityDetailsEbuy(Name alias, Table<OpportunityDetailsEbuyRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every alias, rename and where(...) copy is built here. The second argument is the schema,
    // left null because getSchema() supplies it. aliased is null for a standalone table and the
    // wrapped table for an alias. The comment is empty, the options mark a plain table, and a
    // non-null where makes the reference render as an inline filtered derived table.
    private OpportunityDetailsEbuy(Name alias, Table<OpportunityDetailsEbuyRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_details_ebuy</code> table reference
     */
    public OpportunityDetailsEbuy(String alias) {
        // Wraps the shared instance, so with new OpportunityDetailsEbuy("e") the columns are
        // qualified by e, aliased() is true and getSchema() returns null.
        this(DSL.name(alias), OPPORTUNITY_DETAILS_EBUY);
    }

    /**
     * Create an aliased <code>public.opportunity_details_ebuy</code> table reference
     */
    public OpportunityDetailsEbuy(Name alias) {
        this(alias, OPPORTUNITY_DETAILS_EBUY);
    }

    /**
     * Create a <code>public.opportunity_details_ebuy</code> table reference
     */
    public OpportunityDetailsEbuy() {
        // Standalone table named opportunity_details_ebuy with no aliased source, so aliased() is
        // false and getSchema() returns PUBLIC; the static reference instance is built this way.
        this(DSL.name("opportunity_details_ebuy"), null);
    }

    // Join-path constructor: path is the table the join starts from, childPath a foreign key from
    // that table to this one, and parentPath the inverse direction. The shared instance supplies
    // the columns.
    public <O extends Record> OpportunityDetailsEbuy(Table<O> path, ForeignKey<O, OpportunityDetailsEbuyRecord> childPath, InverseForeignKey<O, OpportunityDetailsEbuyRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_DETAILS_EBUY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityDetailsEbuyPath extends OpportunityDetailsEbuy implements Path<OpportunityDetailsEbuyRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Adds only the Path marker; both constructors delegate to the matching
         * OpportunityDetailsEbuy constructor, so the columns and keys are the same.
         */
        public <O extends Record> OpportunityDetailsEbuyPath(Table<O> path, ForeignKey<O, OpportunityDetailsEbuyRecord> childPath, InverseForeignKey<O, OpportunityDetailsEbuyRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OpportunityDetailsEbuyPath(Name alias, Table<OpportunityDetailsEbuyRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as overloads are overridden again so that aliasing a path returns the Path subtype
         * instead of the plain table class, each wrapping this path as the aliased source.
         */
        @Override
        public OpportunityDetailsEbuyPath as(String alias) {
            return new OpportunityDetailsEbuyPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityDetailsEbuyPath as(Name alias) {
            return new OpportunityDetailsEbuyPath(alias, this);
        }

        @Override
        public OpportunityDetailsEbuyPath as(Table<?> alias) {
            return new OpportunityDetailsEbuyPath(alias.getQualifiedName(), this);
        }
    }

    // An alias reports no schema since it is referred to by its alias name; the standalone table
    // and its renamed copies report Public.PUBLIC.
    @Override
    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // A new list of the three index definitions held in Indexes is built on every call; jOOQ
        // treats them as metadata.
        return Arrays.asList(Indexes.IDX_OPP_DETAILS_EBUY_DUE_DATE, Indexes.OPPORTUNITY_DETAILS_EBUY_OPPORTUNITY_ID_IDX, Indexes.OPPORTUNITY_DETAILS_EBUY_REQUEST_ID_IDX);
    }

    @Override
    public Identity<OpportunityDetailsEbuyRecord, Integer> getIdentity() {
        // Only narrows the inherited identity to Integer; the inherited lookup finds the column
        // declared with identity(true), which here is ID.
        return (Identity<OpportunityDetailsEbuyRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunityDetailsEbuyRecord> getPrimaryKey() {
        // Primary-key metadata is shared from Keys rather than built here, so every alias returns
        // the same key object.
        return Keys.OPPORTUNITY_DETAILS_EBUY_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityDetailsEbuyRecord, ?>> getReferences() {
        // A single outgoing foreign key, the same Keys constant that opportunity() follows.
        return Arrays.asList(Keys.OPPORTUNITY_DETAILS_EBUY__OPPORTUNITY_DETAILS_EBUY_OPPORTUNITY_ID_FKEY);
    }

    /**
     * Get the implicit 'to-one' join path from the
     * <code>public.opportunity_details_ebuy</code> table to the
     * <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Built on the first call and reused afterwards. The path is rooted at this instance, so
        // on an alias the join runs from the alias. The inverse key is null because the foreign
        // key is held by this table.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_DETAILS_EBUY__OPPORTUNITY_DETAILS_EBUY_OPPORTUNITY_ID_FKEY, null);

        return _opportunity;
    }

    @Override
    public OpportunityDetailsEbuy as(String alias) {
        // Returns a new alias wrapping this object and leaves this unchanged; aliasing an alias
        // wraps the alias in turn.
        return new OpportunityDetailsEbuy(DSL.name(alias), this);
    }

    @Override
    public OpportunityDetailsEbuy as(Name alias) {
        return new OpportunityDetailsEbuy(alias, this);
    }

    @Override
    public OpportunityDetailsEbuy as(Table<?> alias) {
        // Only the other table's qualified name is taken, not its columns or schema.
        return new OpportunityDetailsEbuy(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsEbuy rename(String name) {
        // Unlike as(...), aliased is null, so the result is a standalone table under the new name
        // with this table's columns, and getSchema() still returns PUBLIC; rename("x") therefore
        // refers to public.x.
        return new OpportunityDetailsEbuy(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsEbuy rename(Name name) {
        return new OpportunityDetailsEbuy(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsEbuy rename(Table<?> name) {
        return new OpportunityDetailsEbuy(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsEbuy where(Condition condition) {
        // All where overloads end here. The name is kept, and this is kept as the aliased source
        // only when it is itself an alias. The condition makes the table render as a filtered
        // derived table rather than filtering in place.
        return new OpportunityDetailsEbuy(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsEbuy where(Collection<? extends Condition> conditions) {
        // The conditions are ANDed; an empty collection gives jOOQ's no-op condition, so nothing
        // is filtered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsEbuy where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsEbuy where(Field<Boolean> condition) {
        // A Boolean column or expression is wrapped as a condition, so the rows where it is true
        // are kept.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsEbuy where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsEbuy where(String condition) {
        // Plain SQL text is embedded as written, without jOOQ checking it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsEbuy where(String condition, Object... binds) {
        // Each ? in the text is bound, in order, to the next value of binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsEbuy where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on are replaced by the rendering of the matching query
        // part.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsEbuy whereExists(Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row; the subquery may refer
        // to this table's columns to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsEbuy whereNotExists(Select<?> select) {
        // Keeps the rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}

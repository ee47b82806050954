/*
 * Describes the public.contract_vehicle_pattern table to jOOQ. Its columns are an identity id, a
 * required prefix of up to 20 characters, optional generated_regex, vehicle_name and
 * example_contract text columns, and four audit columns. It reports a primary key and one further
 * unique key but no foreign keys, so it offers no navigation paths. created_on and updated_on
 * default to the database's CURRENT_TIMESTAMP, but created_by and updated_by are non-null with no
 * default, so every insert must supply both. CONTRACT_VEHICLE_PATTERN is the base instance, and
 * alias, rename and filter calls each return a new instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ContractVehiclePatternRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Identity;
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
 * Each instance is one reference to the table: the base table, an alias, a renamed table or a
 * filtered derived table.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractVehiclePattern extends TableImpl<ContractVehiclePatternRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.contract_vehicle_pattern</code>
     */
    public static final ContractVehiclePattern CONTRACT_VEHICLE_PATTERN = new ContractVehiclePattern();

    @Override
    public Class<ContractVehiclePatternRecord> getRecordType() {
        // Fetched rows of this table are built as ContractVehiclePatternRecord.
        return ContractVehiclePatternRecord.class;
    }

    /**
     * The column <code>public.contract_vehicle_pattern.id</code>.
     */
    public final TableField<ContractVehiclePatternRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.prefix</code>.
     */
    public final TableField<ContractVehiclePatternRecord, String> PREFIX = createField(DSL.name("prefix"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.generated_regex</code>.
     */
    public final TableField<ContractVehiclePatternRecord, String> GENERATED_REGEX = createField(DSL.name("generated_regex"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.vehicle_name</code>.
     */
    public final TableField<ContractVehiclePatternRecord, String> VEHICLE_NAME = createField(DSL.name("vehicle_name"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.example_contract</code>.
     */
    public final TableField<ContractVehiclePatternRecord, String> EXAMPLE_CONTRACT = createField(DSL.name("example_contract"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.created_by</code>.
     */
    public final TableField<ContractVehiclePatternRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.created_on</code>.
     */
    public final TableField<ContractVehiclePatternRecord, OffsetDateTime> CREATED_ON = createField(DSL.name("created_on"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.updated_by</code>.
     */
    public final TableField<ContractVehiclePatternRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.contract_vehicle_pattern.updated_on</code>.
     */
    public final TableField<ContractVehiclePatternRecord, OffsetDateTime> UPDATED_ON = createField(DSL.name("updated_on"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    private ContractVehiclePattern(Name alias, Table<ContractVehiclePatternRecord> aliased) {
        // Takes no table parameters and no filter, which makes this a plain table or alias.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ContractVehiclePattern(Name alias, Table<ContractVehiclePatternRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is left null for getSchema to supply. The comment is empty and the options
        // describe an ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract_vehicle_pattern</code> table
     * reference
     */
    public ContractVehiclePattern(String alias) {
        // For example, new ContractVehiclePattern("vp") lets a query select vp.prefix while
        // reading from public.contract_vehicle_pattern.
        this(DSL.name(alias), CONTRACT_VEHICLE_PATTERN);
    }

    /**
     * Create an aliased <code>public.contract_vehicle_pattern</code> table
     * reference
     */
    public ContractVehiclePattern(Name alias) {
        this(alias, CONTRACT_VEHICLE_PATTERN);
    }

    /**
     * Create a <code>public.contract_vehicle_pattern</code> table reference
     */
    public ContractVehiclePattern() {
        // This is the base table: it wraps nothing, so aliased() is false.
        this(DSL.name("contract_vehicle_pattern"), null);
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased table is qualified with public, while an alias is written by its name
        // alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<ContractVehiclePatternRecord, Long> getIdentity() {
        // Narrows the inherited identity to Long, the type of the id column, which is declared
        // identity(true). The cast relies on that column being the table's identity.
        return (Identity<ContractVehiclePatternRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<ContractVehiclePatternRecord> getPrimaryKey() {
        return Keys.CONTRACT_VEHICLE_PATTERN_PKEY;
    }

    @Override
    public List<UniqueKey<ContractVehiclePatternRecord>> getUniqueKeys() {
        // This is the only unique key reported besides the primary key, and both are read from
        // Keys.
        return Arrays.asList(Keys.CONTRACT_VEHICLE_PATTERN_PREFIX_KEY);
    }

    @Override
    public ContractVehiclePattern as(String alias) {
        // The new alias wraps this instance, so queries reuse its columns under the new name.
        return new ContractVehiclePattern(DSL.name(alias), this);
    }

    @Override
    public ContractVehiclePattern as(Name alias) {
        return new ContractVehiclePattern(alias, this);
    }

    @Override
    public ContractVehiclePattern as(Table<?> alias) {
        return new ContractVehiclePattern(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractVehiclePattern rename(String name) {
        // No aliased source is passed, so the result is a separate table. For example,
        // rename("vehicle_pattern_copy") renders as public.vehicle_pattern_copy.
        return new ContractVehiclePattern(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractVehiclePattern rename(Name name) {
        return new ContractVehiclePattern(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractVehiclePattern rename(Table<?> name) {
        // Reuses the given table's qualified name as the new name.
        return new ContractVehiclePattern(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractVehiclePattern where(Condition condition) {
        // An aliased reference stays wrapped so its alias name survives. The base table passes
        // null and keeps its own name, with the condition attached.
        return new ContractVehiclePattern(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractVehiclePattern where(Collection<? extends Condition> conditions) {
        // Joins the collection with AND, and an empty collection adds no restriction.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractVehiclePattern where(Condition... conditions) {
        // Works like the collection form for a varargs list: for conditions a, b and c the filter
        // is a AND b AND c.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractVehiclePattern where(Field<Boolean> condition) {
        // Wraps the boolean field as a condition and then delegates to where(Condition).
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractVehiclePattern where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractVehiclePattern where(String condition) {
        // Plain SQL text is rendered unchanged into the query.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractVehiclePattern where(String condition, Object... binds) {
        // Bind values are matched in order to the ? markers of the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractVehiclePattern where(String condition, QueryPart... parts) {
        // Each {n} marker in the text is replaced by the query part at index n, starting at {0}.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractVehiclePattern whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns a row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractVehiclePattern whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}

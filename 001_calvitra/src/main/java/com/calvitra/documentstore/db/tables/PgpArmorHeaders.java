/*
 * Describes public.pgp_armor_headers as a table-valued function with one text argument and two
 * text columns, KEY and VALUE, so queries can select from it. PGP_ARMOR_HEADERS carries a null
 * placeholder argument and serves as the template. call builds a new reference holding the real
 * argument and keeps the receiver's alias. as and rename pass the current parameters on, so the
 * argument travels with the renamed reference.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.PgpArmorHeadersRecord;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Name;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.LazySchema;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;


/**
 * text, OUT key text, OUT value text
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class PgpArmorHeaders extends TableImpl<PgpArmorHeadersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.pgp_armor_headers</code>
     */
    public static final PgpArmorHeaders PGP_ARMOR_HEADERS = new PgpArmorHeaders();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PgpArmorHeadersRecord> getRecordType() {
        // Rows fetched from this function become PgpArmorHeadersRecord instances.
        return PgpArmorHeadersRecord.class;
    }

    /**
     * The column <code>public.pgp_armor_headers.key</code>.
     */
    public final TableField<PgpArmorHeadersRecord, String> KEY = createField(DSL.name("key"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.pgp_armor_headers.value</code>.
     */
    public final TableField<PgpArmorHeadersRecord, String> VALUE = createField(DSL.name("value"), SQLDataType.CLOB, this, "");

    // Without a given argument, a null CLOB placeholder fills the single parameter slot, so every
    // reference has exactly one parameter.
    private PgpArmorHeaders(Name alias, Table<PgpArmorHeadersRecord> aliased) {
        this(alias, aliased, new Field[] {
            DSL.val(null, SQLDataType.CLOB)
        });
    }

    private PgpArmorHeaders(Name alias, Table<PgpArmorHeadersRecord> aliased, Field<?>[] parameters) {
        // A null condition means no filter is attached.
        this(alias, aliased, parameters, null);
    }

    private PgpArmorHeaders(Name alias, Table<PgpArmorHeadersRecord> aliased, Field<?>[] parameters, Condition where) {
        // Only an unaliased reference gets the public schema, resolved lazily through the
        // supplier; an aliased one gets null and relies on the table it aliases.
        // TableOptions.function() makes the reference render as a function call with its
        // parameters.
        super(alias, aliased == null ? new LazySchema(DSL.name("public"), DSL.comment(""), () -> Public.PUBLIC) : null, aliased, parameters, DSL.comment("text, OUT key text, OUT value text"), TableOptions.function(), where);
    }

    /**
     * Create an aliased <code>public.pgp_armor_headers</code> table reference
     */
    public PgpArmorHeaders(String alias) {
        // Aliases the template, so the argument is still the null placeholder; call call(...) on
        // the result to supply a real one.
        this(DSL.name(alias), PGP_ARMOR_HEADERS);
    }

    /**
     * Create an aliased <code>public.pgp_armor_headers</code> table reference
     */
    public PgpArmorHeaders(Name alias) {
        this(alias, PGP_ARMOR_HEADERS);
    }

    /**
     * Create a <code>public.pgp_armor_headers</code> table reference
     */
    public PgpArmorHeaders() {
        // A null aliased table makes this an unaliased reference in the public schema.
        this(DSL.name("pgp_armor_headers"), null);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it renders by its alias alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public PgpArmorHeaders as(String alias) {
        // Keeps this reference's argument under the new alias.
        return new PgpArmorHeaders(DSL.name(alias), this, parameters);
    }

    @Override
    public PgpArmorHeaders as(Name alias) {
        return new PgpArmorHeaders(alias, this, parameters);
    }

    @Override
    public PgpArmorHeaders as(Table<?> alias) {
        // Takes only the unqualified name of the given table as the alias.
        return new PgpArmorHeaders(alias.getUnqualifiedName(), this, parameters);
    }

    /**
     * Rename this table
     */
    @Override
    public PgpArmorHeaders rename(String name) {
        // A null aliased table gives a fresh unaliased reference under the new name with the same
        // argument.
        return new PgpArmorHeaders(DSL.name(name), null, parameters);
    }

    /**
     * Rename this table
     */
    @Override
    public PgpArmorHeaders rename(Name name) {
        return new PgpArmorHeaders(name, null, parameters);
    }

    /**
     * Rename this table
     */
    @Override
    public PgpArmorHeaders rename(Table<?> name) {
        // Takes the full qualified name, unlike as(Table), which uses the unqualified one.
        return new PgpArmorHeaders(name.getQualifiedName(), null, parameters);
    }

    /**
     * Call this table-valued function
     */
    public PgpArmorHeaders call(
          String __1
    ) {
        // The text is bound as a CLOB value, matching the function's text parameter.
        PgpArmorHeaders result = new PgpArmorHeaders(DSL.name("pgp_armor_headers"), null, new Field[] {
            DSL.val(__1, SQLDataType.CLOB)
        });

        // If the receiver is aliased, say PGP_ARMOR_HEADERS.as("h").call("x"), the result keeps
        // alias "h", so fields qualified by h still resolve.
        return aliased() ? result.as(getUnqualifiedName()) : result;
    }

    /**
     * Call this table-valued function
     */
    public PgpArmorHeaders call(
          Field<String> __1
    ) {
        // The field is used as given, so the argument can be a column of a joined table.
        PgpArmorHeaders result = new PgpArmorHeaders(DSL.name("pgp_armor_headers"), null, new Field[] {
            __1
        });

        return aliased() ? result.as(getUnqualifiedName()) : result;
    }
}

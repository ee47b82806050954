package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.UserPinnedSitesRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Identity;
import org.jooq.Index;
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
 * Reference to public.user_pinned_sites, with one row per pin of a site by a user. Every column is
 * non-null, id is an identity key, and the table also declares the unique key UK_USER_SITE.
 */
public class UserPinnedSites extends TableImpl<UserPinnedSitesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.user_pinned_sites</code>
     */
    public static final UserPinnedSites USER_PINNED_SITES = new UserPinnedSites();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<UserPinnedSitesRecord> getRecordType() {
        return UserPinnedSitesRecord.class;
    }

    /**
     * The column <code>public.user_pinned_sites.id</code>.
     */
    public final TableField<UserPinnedSitesRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.user_pinned_sites.user_id</code>.
     */
    public final TableField<UserPinnedSitesRecord, String> USER_ID = createField(DSL.name("user_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.user_pinned_sites.site_id</code>.
     */
    public final TableField<UserPinnedSitesRecord, String> SITE_ID = createField(DSL.name("site_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.user_pinned_sites.site_path</code>.
     */
    public final TableField<UserPinnedSitesRecord, String> SITE_PATH = createField(DSL.name("site_path"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.user_pinned_sites.site_host</code>.
     */
    public final TableField<UserPinnedSitesRecord, String> SITE_HOST = createField(DSL.name("site_host"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.user_pinned_sites.site_name</code>.
     */
    public final TableField<UserPinnedSitesRecord, String> SITE_NAME = createField(DSL.name("site_name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.user_pinned_sites.last_modified</code>.
     */
    public final TableField<UserPinnedSitesRecord, LocalDateTime> LAST_MODIFIED = createField(DSL.name("last_modified"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>public.user_pinned_sites.pinned_at</code>.
     */
    public final TableField<UserPinnedSitesRecord, LocalDateTime> PINNED_AT = createField(DSL.name("pinned_at"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    private UserPinnedSites(Name alias, Table<UserPinnedSitesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private UserPinnedSites(Name alias, Table<UserPinnedSitesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, (Field<?>[]) parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.user_pinned_sites</code> table
     * reference
     */
    public UserPinnedSites(String alias) {
        this(DSL.name(alias), USER_PINNED_SITES);
    }

    /**
     * Create an aliased <code>public.user_pinned_sites</code> table
     * reference
     */
    public UserPinnedSites(Name alias) {
        this(alias, USER_PINNED_SITES);
    }

    /**
     * Create a <code>public.user_pinned_sites</code> table reference
     */
    public UserPinnedSites() {
        this(DSL.name("user_pinned_sites"), null);
    }

    @Override
    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Both indexes are declared to jOOQ so that DDL built from this table recreates them.
        return Arrays.asList(Indexes.IDX_USER_ID, Indexes.IDX_USER_SITE);
    }

    @Override
    public Identity<UserPinnedSitesRecord, Long> getIdentity() {
        // The cast narrows the inherited identity to this table's Long id column.
        return (Identity<UserPinnedSitesRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<UserPinnedSitesRecord> getPrimaryKey() {
        // The primary key is separate from UK_USER_SITE, and both are enforced.
        return Keys.USER_PINNED_SITES_PKEY;
    }

    @Override
    public List<UniqueKey<UserPinnedSitesRecord>> getUniqueKeys() {
        // The database rejects an insert or update that repeats the column values of UK_USER_SITE.
        return Arrays.asList(Keys.UK_USER_SITE);
    }

    @Override
    public UserPinnedSites as(String alias) {
        return new UserPinnedSites(DSL.name(alias), this);
    }

    @Override
    public UserPinnedSites as(Name alias) {
        return new UserPinnedSites(alias, this);
    }

    @Override
    public UserPinnedSites as(Table<?> alias) {
        return new UserPinnedSites(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public UserPinnedSites rename(String name) {
        // Renaming yields a base reference under the new name, with no alias link to this one.
        return new UserPinnedSites(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public UserPinnedSites rename(Name name) {
        return new UserPinnedSites(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public UserPinnedSites rename(Table<?> name) {
        return new UserPinnedSites(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UserPinnedSites where(Condition condition) {
        // The current name is kept, and the derived table stays bound to this instance only when
        // this is an alias.
        return new UserPinnedSites(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UserPinnedSites where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are joined with AND. An empty collection gives jOOQ's no-op condition and
        // filters nothing.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UserPinnedSites where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UserPinnedSites where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UserPinnedSites where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UserPinnedSites where(String condition) {
        // The text is embedded in the SQL verbatim, so values belong in the binds or parts
        // overloads.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UserPinnedSites where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UserPinnedSites where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UserPinnedSites whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UserPinnedSites whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}

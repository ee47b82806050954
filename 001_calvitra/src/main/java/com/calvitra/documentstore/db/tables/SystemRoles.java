package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.SystemRolesRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Table mapping for system_roles. Each row links a user_name of up to 160 characters to a role_id;
 * both are non-null and each has a foreign key, to users and to roles. SYSTEM_ROLES is the shared
 * unaliased instance that aliases and join paths point back to.
 */
public class SystemRoles extends TableImpl<SystemRolesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>system_roles</code>
     */
    public static final SystemRoles SYSTEM_ROLES = new SystemRoles();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SystemRolesRecord> getRecordType() {
        return SystemRolesRecord.class;
    }

    /**
     * The column <code>system_roles.user_name</code>.
     */
    public final TableField<SystemRolesRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>system_roles.role_id</code>.
     */
    public final TableField<SystemRolesRecord, Integer> ROLE_ID = createField(DSL.name("role_id"), SQLDataType.INTEGER.nullable(false), this, "");

    private SystemRoles(Name alias, Table<SystemRolesRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private SystemRoles(Name alias, Table<SystemRolesRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here and supplied by getSchema instead, so every instance
        // built through this constructor reports its schema the same way.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>system_roles</code> table reference
     */
    public SystemRoles(String alias) {
        this(DSL.name(alias), SYSTEM_ROLES);
    }

    /**
     * Create an aliased <code>system_roles</code> table reference
     */
    public SystemRoles(Name alias) {
        this(alias, SYSTEM_ROLES);
    }

    /**
     * Create a <code>system_roles</code> table reference
     */
    public SystemRoles() {
        // A null aliased table marks this as the base table, not an alias. aliased() then returns
        // false and getSchema reports public.
        this(DSL.name("system_roles"), null);
    }

    /**
     * Builds a join path from another table onto SYSTEM_ROLES. roles() and users() on that side
     * pass the foreign key as childPath and null as parentPath.
     */
    public <O extends Record> SystemRoles(Table<O> path, ForeignKey<O, SystemRolesRecord> childPath, InverseForeignKey<O, SystemRolesRecord> parentPath) {
        super(path, childPath, parentPath, SYSTEM_ROLES);
    }

    /**
     * A subclass to easily create a path by the foreign key
     */
    public static class SystemRolesPath extends SystemRoles implements Path<SystemRolesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> SystemRolesPath(Table<O> path, ForeignKey<O, SystemRolesRecord> childPath, InverseForeignKey<O, SystemRolesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private SystemRolesPath(Name alias, Table<SystemRolesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public SystemRoles.SystemRolesPath as(String alias) {
            // Aliasing a path returns the Path subtype, so the aliased result can still be used
            // wherever a Path is required.
            return new SystemRoles.SystemRolesPath(DSL.name(alias), this);
        }

        @Override
        public SystemRoles.SystemRolesPath as(Name alias) {
            return new SystemRoles.SystemRolesPath(alias, this);
        }

        @Override
        public SystemRoles.SystemRolesPath as(Table<?> alias) {
            return new SystemRoles.SystemRolesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference is rendered by its alias alone, so it carries no public schema
        // qualifier.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<SystemRolesRecord> getPrimaryKey() {
        return Keys.SYSTEM_ROLES_PKEY;
    }

    @Override
    public List<ForeignKey<SystemRolesRecord, ?>> getReferences() {
        return Arrays.asList(Keys.SYSTEM_ROLES__ROLES_SYSTEM_ROLES_FK, Keys.SYSTEM_ROLES__USERS_SYSTEM_ROLES_FK);
    }

    /**
     * The field is transient, so the cached path is not serialized. It is rebuilt on the first
     * call after deserialization.
     */
    private transient Roles.RolesPath _roles;

    /**
     * Get the implicit join path to the <code>public.roles</code> table.
     */
    public Roles.RolesPath roles() {
        // The path is built on the first call and reused, so repeated calls on the same instance
        // return the same path object.
        if (_roles == null)
            _roles = new Roles.RolesPath(this, Keys.SYSTEM_ROLES__ROLES_SYSTEM_ROLES_FK, null);

        return _roles;
    }

    private transient Users.UsersPath _users;

    /**
     * Get the implicit join path to the <code>public.users</code> table.
     */
    public Users.UsersPath users() {
        if (_users == null)
            _users = new Users.UsersPath(this, Keys.SYSTEM_ROLES__USERS_SYSTEM_ROLES_FK, null);

        return _users;
    }

    @Override
    public SystemRoles as(String alias) {
        return new SystemRoles(DSL.name(alias), this);
    }

    @Override
    public SystemRoles as(Name alias) {
        return new SystemRoles(alias, this);
    }

    @Override
    public SystemRoles as(Table<?> alias) {
        return new SystemRoles(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemRoles rename(String name) {
        // Passing null for aliased yields a base table under the new name. A where condition on
        // this instance is not carried over.
        return new SystemRoles(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemRoles rename(Name name) {
        return new SystemRoles(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemRoles rename(Table<?> name) {
        return new SystemRoles(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemRoles where(Condition condition) {
        // The new table keeps this table's name. An aliased table is wrapped so its alias
        // survives; a base table is rebuilt unaliased with the condition attached.
        return new SystemRoles(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemRoles where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND, so an empty collection adds no restriction.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemRoles where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemRoles where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemRoles where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemRoles where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemRoles where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemRoles where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemRoles whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemRoles whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}

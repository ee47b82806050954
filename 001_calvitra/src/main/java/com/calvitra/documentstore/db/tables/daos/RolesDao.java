/*
 * Maps role rows to Roles objects through jOOQ's DAOImpl, with the role id as key. Only the role
 * id has single-row lookups; names are fetched as lists because nothing here makes a name unique.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Roles;
import com.calvitra.documentstore.db.tables.records.RolesRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "warnings" })
public class RolesDao extends DAOImpl<RolesRecord, Roles, Integer> {

    public RolesDao() {
        super(com.calvitra.documentstore.db.tables.Roles.ROLES, Roles.class);
    }

    public RolesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Roles.ROLES, Roles.class, configuration);
    }

    // Update and delete by POJO match on the role id; changing only the name of a POJO updates the
    // same row.
    @Override
    public Integer getId(Roles object) {
        return object.getRoleId();
    }

    public List<Roles> fetchRangeOfRoleName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_NAME, lowerInclusive, upperInclusive);
    }

    // Returns an empty list when no role has any of the given names; a name is matched exactly
    // under the database's collation.
    public List<Roles> fetchByRoleName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_NAME, values);
    }

    public List<Roles> fetchRangeOfRoleId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_ID, lowerInclusive, upperInclusive);
    }

    public List<Roles> fetchByRoleId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_ID, values);
    }

    // Returns null when the id is unknown; jOOQ throws TooManyRowsException if the query ever
    // returns more than one row.
    public Roles fetchOneByRoleId(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_ID, value);
    }

    public Optional<Roles> fetchOptionalByRoleId(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_ID, value);
    }
}

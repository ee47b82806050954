package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SystemRoles;
import com.calvitra.documentstore.db.tables.records.SystemRolesRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SystemRolesDao extends DAOImpl<SystemRolesRecord, SystemRoles, Record2<String, Integer>> {

    /**
     * Create a new SystemRolesDao without any configuration
     */
    public SystemRolesDao() {
        super(com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES, SystemRoles.class);
    }

    /**
     * Create a new SystemRolesDao with an attached configuration
     */
    public SystemRolesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES, SystemRoles.class, configuration);
    }

    @Override
    public Record2<String, Integer> getId(SystemRoles object) {
        // The arguments must follow the key column order, user_name then role_id. Swapped values
        // build a key that no update or delete can match.
        return compositeKeyRecord(object.getUserName(), object.getRoleId());
    }

    /**
     * Fetch records that have <code>user_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemRoles> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES.USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_name IN (values)</code>
     */
    public List<SystemRoles> fetchByUserName(String... values) {
        // A user holding several roles yields one entry per (user_name, role_id) pair, so a single
        // name can return many rows.
        return fetch(com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES.USER_NAME, values);
    }

    /**
     * Fetch records that have <code>role_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemRoles> fetchRangeOfRoleId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES.ROLE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>role_id IN (values)</code>
     */
    public List<SystemRoles> fetchByRoleId(Integer... values) {
        // Returns every user that holds any of the given role ids. An empty argument list returns
        // nothing.
        return fetch(com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES.ROLE_ID, values);
    }
}

/*
 * Reads and writes per-workspace property rows in the workspace_props table through jOOQ. The
 * workspace named by DEFAULT_WORKSPACE_NAME holds the fallback values. Single-property reads go
 * through getPropertyRecord, which checks a bounded, access-ordered cache before querying. The
 * write methods evict the affected cache keys afterwards so the next read reloads from the
 * database. Banner settings are rows whose names begin with BANNER_PREFIX, mapped to and from a
 * BannerProperties object by reflection over setter names and field names.
 */
package com.calvitra.repository;

import com.calvitra.documentstore.db.tables.WorkspaceProps;
import com.calvitra.documentstore.db.tables.Workspaces;
import com.calvitra.documentstore.db.tables.records.WorkspacePropsRecord;
import com.calvitra.dto.BannerProperties;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.utils.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository("commonWorkspacePropertiesRepository")
@Primary
public class WorkspacePropertiesRepository {
    // Constants
    public static final String DEFAULT_WORKSPACE_NAME = "vttemplates";
    /**
     * Rows starting with this prefix are read as banner settings. The prefix is removed to build
     * setter names and added to field names when storing.
     */
    public static final String BANNER_PREFIX = "banner_";

    /**
     * Read by removeEldestEntry at each insertion, not at construction, so the injected value
     * applies even though Spring sets this field after the constructor runs.
     */
    @Value("${vtdocs.repository.max_cache_size:1000}")
    private int maxCacheSize;

    private final DSLContext dslContext;
    /**
     * Keys have the form workspaceId_PROPERTYNAME; values are the fetched records themselves,
     * returned as-is to callers.
     */
    private final Map<String, WorkspacePropsRecord> propertyCache;

    @Autowired
    public WorkspacePropertiesRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // Access order (the true argument) makes each get move an entry to the end, so the eldest
        // entry is the least recently used. With the default of 1000, putting a 1001st distinct
        // key drops the least recently read one. The synchronized wrapper is also the monitor that
        // getPropertyRecord locks on.
        this.propertyCache = Collections.synchronizedMap(new LinkedHashMap<String, WorkspacePropsRecord>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, WorkspacePropsRecord> eldest) {
                return size() > maxCacheSize;
            }
        });
    }

    // ========== Cache Helpers ==========

    String getCacheKey(int workspaceId, WorkspaceProperties property) {
        // For workspace 7 this gives "7_" followed by the enum constant's name(); the SQL queries
        // match on toString() instead.
        return workspaceId + "_" + property.name();
    }

    void evictCache(int workspaceId, WorkspaceProperties property) {
        propertyCache.remove(getCacheKey(workspaceId, property));
    }

    /*
     * Repo Methods
     */

    public List<WorkspacePropsRecord> getAllPropertyEntries(WorkspaceProperties property) {
        try {
            // Returns matching rows across all workspaces. On any failure it logs and returns null
            // rather than an empty list.
            return dslContext.select(WorkspaceProps.WORKSPACE_PROPS.fields())
                .from(WorkspaceProps.WORKSPACE_PROPS)
                .where(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.eq(property.toString()))
                .fetchInto(WorkspaceProps.WORKSPACE_PROPS);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return null;
    }

    public String getDefaultPropertyValue(WorkspaceProperties property) {
        try {
            // The join restricts rows to the default workspace. If the query fails, including when
            // more than one row matches, the catch logs it and the method returns "".
            WorkspacePropsRecord workspacePropsRecord = dslContext.select(WorkspaceProps.WORKSPACE_PROPS.fields())
                                .from(WorkspaceProps.WORKSPACE_PROPS)
                                .join(Workspaces.WORKSPACES)
                                    .on(Workspaces.WORKSPACES.ID.eq(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID)
                                        .and(Workspaces.WORKSPACES.WORKSPACE_NAME.eq(DEFAULT_WORKSPACE_NAME)))
                                .where(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.eq(property.toString()))
                                .fetchOneInto(WorkspaceProps.WORKSPACE_PROPS);
            // A missing default row and a failed query both yield "", so callers cannot tell them
            // apart.
            if (workspacePropsRecord == null) {
                return "";
            } else {
                return workspacePropsRecord.getPropValue();
            }
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return "";
    }

    public void setDefaultPropertyValue(WorkspaceProperties property, String value) throws SQLException {
        try {
            // Only rows belonging to the default workspace are changed; other workspaces keep
            // their own values.
            dslContext.update(WorkspaceProps.WORKSPACE_PROPS)
                .set(WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE, value)
                .where(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID
                    .in(DSL.select(Workspaces.WORKSPACES.ID)
                        .from(Workspaces.WORKSPACES)
                        .where(Workspaces.WORKSPACES.WORKSPACE_NAME.eq(DEFAULT_WORKSPACE_NAME))))
                        .and(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.eq(property.toString()))
                        .execute();
            // The cache is keyed by workspace id, not name, so the default workspace's ids are
            // fetched again to evict their entries. If this step fails, the update above has
            // already run and is not undone here.
            dslContext.select(Workspaces.WORKSPACES.ID)
                .from(Workspaces.WORKSPACES)
                .where(Workspaces.WORKSPACES.WORKSPACE_NAME.eq(DEFAULT_WORKSPACE_NAME))
                .fetch(Workspaces.WORKSPACES.ID)
                .forEach(id -> evictCache(id, property));
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Failed to update default property : " + property);
        }
    }

    /**
     * First, try to get a property using the provided workspace id. If the property for the workspace does not exist
     * then copy it from the default workspace properties and return that value.
     */
    public String getPropertyValue(int workspaceId, WorkspaceProperties property) throws SQLException {
        // A cached or stored row is returned directly; a stored null value is returned as null.
        WorkspacePropsRecord workspacePropsRecord = getPropertyRecord(workspaceId, property);
        if (workspacePropsRecord != null) {
            return workspacePropsRecord.getPropValue();
        }
        // Copies the default workspace's value into a new row for this workspace. If the default
        // workspace has no such row, the subquery yields NULL and the copied value, and so the
        // result, is null.
        insertDefaultWorkspaceProperty(workspaceId, property);
        return getPropertyRecord(workspaceId, property).getPropValue();
    }

    public WorkspacePropsRecord getPropertyRecord(int workspaceId, WorkspaceProperties property) throws SQLException {
        String cacheKey = getCacheKey(workspaceId, property);
        WorkspacePropsRecord cached = propertyCache.get(cacheKey);
        // Fast path without the explicit lock; the synchronized wrapper still guards the get
        // itself.
        if (cached != null) return cached;

        try {
            // Holding the map's own monitor makes the query and the put atomic with respect to all
            // other cache operations. Concurrent misses therefore query one after another.
            synchronized (propertyCache) {
                WorkspacePropsRecord workspacePropsRecord = dslContext.selectFrom(WorkspaceProps.WORKSPACE_PROPS)
                    .where(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID.eq(workspaceId))
                    .and(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.eq(property.toString()))
                    .fetchOne();
                if (workspacePropsRecord != null) {
                    // Missing rows are not cached, so each lookup of an absent property queries
                    // again.
                    propertyCache.put(cacheKey, workspacePropsRecord);
                }
                return workspacePropsRecord;
            }
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Failed to fetch property : " + property);
        }
    }

    public void setPropertyValue(int workspaceId, WorkspaceProperties property, String value) throws SQLException {
        try {
            // Existence check then update or insert, chosen per call. The two steps are separate
            // statements.
            boolean exists = dslContext.fetchExists(dslContext.selectFrom(WorkspaceProps.WORKSPACE_PROPS)
                .where(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.eq(property.toString()))
                .and(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID.eq(workspaceId)));
            if (exists) {
                dslContext.update(WorkspaceProps.WORKSPACE_PROPS)
                    .set(WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE, value)
                    .where(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID.eq(workspaceId))
                    .and(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.eq(property.toString()))
                    .execute();
            } else {
                insertWorkspaceProperty(workspaceId, property, value);
            }
            // Evicts after either branch so the next getPropertyRecord reloads the new value.
            evictCache(workspaceId, property);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Failed to update default property : " + property);
        }
    }

    public void insertDefaultWorkspaceProperty(int workspaceId, WorkspaceProperties property) throws SQLException {
        try {
            // Bind order is the property name for the new row, the default workspace name, the
            // property name again for the value subquery, then the target workspace id. The
            // original exception is replaced by the SQLException, not logged.
            dslContext.execute(
                "INSERT INTO workspace_props (prop_name, prop_value, workspace_id) values (?, (select wp.prop_value from workspace_props wp where workspace_id = (select w.id from workspaces w where w.workspace_name = ?) and prop_name = ?), ?)",
                property.toString(),
                DEFAULT_WORKSPACE_NAME,
                property.toString(),
                workspaceId);
            // Evicts so that any entry cached in the meantime does not hide the inserted row.
            evictCache(workspaceId, property);
        } catch (Exception e) {
            throw new SQLException("Failed to insert default property : " + property);
        }
    }

    /**
     * Inserts without checking whether the row exists; any database error is rethrown as
     * SQLException.
     */
    public void insertWorkspaceProperty(int workspaceId, WorkspaceProperties property, String propValue) throws SQLException {
        try {
            dslContext.insertInto(WorkspaceProps.WORKSPACE_PROPS,
                    WorkspaceProps.WORKSPACE_PROPS.PROP_NAME,
                    WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE,
                    WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID)
                    .values(property.toString(), propValue, workspaceId)
                    .execute();
            evictCache(workspaceId, property);
        } catch (Exception e) {
            throw new SQLException("Failed to insert workspace property : " + property);
        }
    }

    /**
     * Returns the banner properties for the current workspace
     */
    public BannerProperties getBannerProperties(Integer workspaceId) {
        BannerProperties bannerProperties = new BannerProperties();
        try {
            // Only name and value are selected, so other fields on these records stay unset.
            List<WorkspacePropsRecord> workspacePropsRecords = dslContext.select(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME, WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE)
                .from(WorkspaceProps.WORKSPACE_PROPS)
                .where(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID.eq(workspaceId))
                .and(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.startsWith(BANNER_PREFIX))
                .fetchInto(WorkspaceProps.WORKSPACE_PROPS);
            for (WorkspacePropsRecord workspacePropsRecord : workspacePropsRecords) {
                String propName = workspacePropsRecord.getPropName();
                Object propValue = workspacePropsRecord.getPropValue();
                // Null values are skipped, leaving the matching BannerProperties field at its
                // default.
                if (propValue == null) { continue; }
                Class type = String.class;
                // Only banner_enabled is converted; any value other than "true" in any case, such
                // as "yes", becomes false.
                if (propName.equals("banner_enabled")) {
                    type = Boolean.class;
                    if (((String) propValue).equalsIgnoreCase("true")) {
                        propValue = true;
                    } else {
                        propValue = false;
                    }
                }
                
                try {
                    // Every occurrence of the prefix is removed, the rest goes through
                    // CommonUtils.snakeCaseToCamelCase and gets "set" in front. The setter must be
                    // declared on BannerProperties itself and take exactly the chosen type.
                    bannerProperties.getClass().getDeclaredMethod("set"+ CommonUtils.snakeCaseToCamelCase(propName.replace(BANNER_PREFIX, "")), type).invoke(bannerProperties, propValue);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    // The outer catch also catches this RuntimeException. One row without a
                    // matching setter stops the loop and returns a partly filled object.
                    throw new RuntimeException(e);
                }


            }
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return bannerProperties;
    }

    /**
     * Returns the banner properties for the current workspace only if workspace has at least one banner specific property
     */
    public BannerProperties getBannerPropertiesOrNull(int workspaceId) {
        try {
            boolean exists = dslContext.fetchExists(dslContext.selectFrom(WorkspaceProps.WORKSPACE_PROPS)
                .where(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID.eq(workspaceId))
                .and(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.startsWith(BANNER_PREFIX)));
            // Null is returned both when the workspace has no banner rows and when the check
            // fails.
            if (exists) {
                return getBannerProperties(workspaceId);
            }
            return null;
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return null;
    }

    public void setBannerProperties(Integer workspaceId, BannerProperties bannerProperties) {
        try {
            // Only fields declared on BannerProperties itself are stored. A field named f becomes
            // the row banner_f.
            Field[] fields = BannerProperties.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // Null fields are skipped, so existing rows for them keep their values.
                if (field.get(bannerProperties) == null) { continue; }
                String property = field.getName();
                // toString stores a Boolean as "true" or "false", which getBannerProperties parses
                // back.
                String value = field.get(bannerProperties).toString();
                boolean updated = false;
                //first try to insert the property. If it already exists, update it
                try {
                    // The insert is tried first; any exception from it, such as a duplicate-key
                    // error, falls through to the update.
                    dslContext.insertInto(WorkspaceProps.WORKSPACE_PROPS,
                            WorkspaceProps.WORKSPACE_PROPS.PROP_NAME,
                            WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE,
                            WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID)
                            .values(BANNER_PREFIX+property, value, workspaceId)
                            .execute();
                    updated = true;
                } catch (Exception e) {
                    try {
                        int rows = dslContext.update(WorkspaceProps.WORKSPACE_PROPS)
                            .set(WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE, value)
                            .where(WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID.eq(workspaceId)
                                .and(WorkspaceProps.WORKSPACE_PROPS.PROP_NAME.eq(BANNER_PREFIX+property)))
                            .execute();
                        // An update touching no rows leaves updated false, so nothing is evicted.
                        updated = rows > 0;
                    } catch (Exception e2) {
                        log.error(CommonUtils.getStackTrace(e2));
                    }
                }
                if (updated) {
                    // The prefixed row name is looked up as an enum constant for the cache key.
                    // Any exception here reaches the outer catch and skips the remaining fields.
                    evictCache(workspaceId, WorkspaceProperties.fromText(BANNER_PREFIX + property));
                }
            }
        } catch (Exception e) {
            // Failures are only logged; callers get no signal that some fields were not stored.
            log.error(CommonUtils.getStackTrace(e));
        }
    }
}

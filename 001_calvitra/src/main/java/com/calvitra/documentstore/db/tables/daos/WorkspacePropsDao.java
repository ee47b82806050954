package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.WorkspaceProps;
import com.calvitra.documentstore.db.tables.records.WorkspacePropsRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WorkspacePropsDao extends DAOImpl<WorkspacePropsRecord, WorkspaceProps, Record2<Integer, String>> {

    /**
     * Create a new WorkspacePropsDao without any configuration
     */
    public WorkspacePropsDao() {
        super(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS, WorkspaceProps.class);
    }

    /**
     * Create a new WorkspacePropsDao with an attached configuration
     */
    public WorkspacePropsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS, WorkspaceProps.class, configuration);
    }

    @Override
    public Record2<Integer, String> getId(WorkspaceProps object) {
        // The key pairs WORKSPACE_ID with PROP_NAME in this order, and findById must build its
        // Record2 the same way. A property name is unique only within one workspace.
        return compositeKeyRecord(object.getWorkspaceId(), object.getPropName());
    }

    /**
     * Fetch records that have <code>PROP_NAME BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceProps> fetchRangeOfPropName(String lowerInclusive, String upperInclusive) {
        // The database collation orders the strings, not String.compareTo, so case and accents can
        // put a value inside or outside the range differently than Java would.
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS.PROP_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>PROP_NAME IN (values)</code>
     */
    public List<WorkspaceProps> fetchByPropName(String... values) {
        // The same name may appear once per workspace, so this can return one row for each
        // workspace that has it.
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS.PROP_NAME, values);
    }

    /**
     * Fetch records that have <code>PROP_VALUE BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceProps> fetchRangeOfPropValue(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>PROP_VALUE IN (values)</code>
     */
    public List<WorkspaceProps> fetchByPropValue(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS.PROP_VALUE, values);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceProps> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<WorkspaceProps> fetchByWorkspaceId(Integer... values) {
        // Returns all properties of the given workspaces; no values gives an empty list.
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID, values);
    }
}

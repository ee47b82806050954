/*
 * Stores saved filters with jOOQ, always scoped to the workspace in the current request context.
 * The filter's value map is stored as JSONB through the shared ObjectMapper. A filter stored with
 * a user name is personal; one stored with a null user name is shared across the workspace.
 * updateFilter re-reads its result through getFilter, so both methods apply the same workspace
 * check.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;
import static com.calvitra.documentstore.db.tables.Filter.FILTER;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.records.FilterRecord;
import com.calvitra.nextgen.dto.Filter;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.Record;
import org.jooq.SelectOnConditionStep;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
@RequiredArgsConstructor
public class FilterRepository {

    private final DSLContext dslContext;

    private final ContextManagerService contextManagerService;
    private final ObjectMapper mapper;

    /**
     * Returns the generated id. Any failure, including an unknown source name, surfaces as a
     * SQLException without the cause.
     */
    public int createFilter(Filter filter) throws SQLException {
        try {
            FilterRecord record= dslContext.insertInto(FILTER)
                    .set(FILTER.NAME, filter.getName())
                    .set(FILTER.CATEGORY, filter.getCategory())
                    .set(FILTER.SOURCE, filter.getSource() != null ? EntitySource.valueOf(filter.getSource().toUpperCase()) : null)
                    .set(FILTER.SIMPLE, filter.getSimple())
                    .set(FILTER.VALUE, serialiseValue(filter.getValue()))
                    .set(FILTER.USER_NAME, filter.getPersonal() != null && filter.getPersonal() ? contextManagerService.getContext().getUsername() : null)
                    .set(FILTER.WORKSPACE_ID, contextManagerService.getContext().getWorkspaceId())
                    .returning(FILTER.ID)
                    .fetchOne();
            return record.getId();

        } catch (Exception e) {
            throw new SQLException("Cannot create filter");
        }
    }

    /**
     * Finds the filter only inside the caller's workspace, so an id from another workspace behaves
     * as not found.
     */
    public Filter getFilter(Integer id) throws SQLException {
        try {
            FilterRecord record = dslContext.select()
                    .from(FILTER)
                    .join(Tables.WORKSPACES)
                    .on(Tables.WORKSPACES.ID.eq(FILTER.WORKSPACE_ID))
                    .where(FILTER.ID.eq(id).and(FILTER.WORKSPACE_ID.eq(contextManagerService.getContext().getWorkspaceId())))
                    .fetchOne()
                    .into(FilterRecord.class);

            // The personal flag is not filled in here, even though createFilter uses it.
            return Filter.builder()
                    .category(record.getCategory())
                    .source(record.getSource() != null ? record.getSource().name() : null)
                    .name(record.getName())
                    .value(deserialiseValue(record.getValue()))
                    .simple(record.getSimple())
                    .id(record.getId())
                    .build();
        } catch (Exception e) {
            throw new SQLException("No filter found with id " + id);
        }
    }

    /**
     * allFilters=true returns only shared filters (null user name); false returns only the
     * caller's personal filters. category and name are substring matches.
     */
    public List<Filter> getFilters(Boolean simple, String category, String name, Boolean allFilters) {
        // selectDistinct collapses repeated filter rows that the optional WORKSPACE_USERS join can
        // produce when several membership rows carry the same user name.
        SelectOnConditionStep<Record> select = dslContext.selectDistinct(FILTER.fields())
                .from(FILTER).join(Tables.WORKSPACES)
                .on(Tables.WORKSPACES.ID.eq(FILTER.WORKSPACE_ID));
        Condition query = FILTER.WORKSPACE_ID.eq(contextManagerService.getContext().getWorkspaceId());

        if (category != null) {
            // For example, category "inv" becomes LIKE '%inv%' and matches "invoices".
            query = query.and(FILTER.CATEGORY.like("%" + category + "%"));
        }
        if (name != null) {
            query = query.and(FILTER.NAME.like("%" + name + "%"));
        }
        if (simple) {
            query = query.and(FILTER.SIMPLE.eq(true));
        }
        if (allFilters) {
            query = query.and(FILTER.USER_NAME.isNull());
        } else {
            select = select.join(WORKSPACE_USERS).on(FILTER.USER_NAME.eq(WORKSPACE_USERS.USER_NAME));
            query = query.and(FILTER.USER_NAME.eq(contextManagerService.getContext().getUsername()));
        }

        List<FilterRecord> records = select
                .where(query)
                .fetchInto(FilterRecord.class);

        if (records.isEmpty()) {
            return List.of();
        }

        return records.stream()
                .map(record -> Filter.builder()
                        .category(record.getCategory())
                        .source(record.getSource() != null ? record.getSource().name() : null)
                        .name(record.getName())
                        .value(deserialiseValue(record.getValue()))
                        .simple(record.getSimple())
                        .id(record.getId())
                        .build())
                .toList();
    }

    /**
     * Rewrites name, category, source, simple and value. The user name and workspace are left
     * unchanged.
     */
    public Filter updateFilter(Filter filter) throws SQLException {
        int updated = dslContext.update(FILTER)
                .set(FILTER.NAME, filter.getName())
                .set(FILTER.CATEGORY, filter.getCategory())
                .set(FILTER.SOURCE, filter.getSource() != null ? EntitySource.valueOf(filter.getSource().toUpperCase()) : null)
                .set(FILTER.SIMPLE, filter.getSimple())
                .set(FILTER.VALUE, serialiseValue(filter.getValue()))
                .where(FILTER.ID.eq(filter.getId()))
                .and(FILTER.WORKSPACE_ID.eq(contextManagerService.getContext().getWorkspaceId()))
                .execute();

        // Zero rows means the id does not exist in the caller's workspace.
        if (updated == 0) {
            throw new SQLException("Failed to update filter: " + filter.getName());
        }
        // Re-reading returns the stored state, including the value after its JSON round trip.
        return getFilter(filter.getId());
    }

    public boolean deleteFilter(Integer id) {
        return dslContext.deleteFrom(FILTER)
                .where(FILTER.ID.eq(id))
                .and(FILTER.WORKSPACE_ID.eq(contextManagerService.getContext().getWorkspaceId()))
                .execute() > 0;
    }

    /**
     * Returns null instead of throwing on any failure, including a null column, where jsonb.data()
     * fails.
     */
    private Map<String, Object> deserialiseValue(JSONB jsonb) {
        try {
            return mapper.readValue(jsonb.data(), Map.class);
        } catch (Exception exception) {
            log.warn("Can't deserialise filter value '{}': {}", jsonb, exception);
        }
        return null;
    }

    /**
     * If serialisation fails, json stays null and that null is handed to JSONB.valueOf.
     */
    private JSONB serialiseValue(Map<String, Object> value) {
        String json = null;
        try {
            json = mapper.writeValueAsString(value);
        } catch (Exception exception) {
            log.warn("Can't serialise filter value '{}': {}", value, exception);
        }
        return JSONB.valueOf(json);
    }


}

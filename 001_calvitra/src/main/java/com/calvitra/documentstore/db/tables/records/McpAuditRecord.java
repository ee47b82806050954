/*
 * Carries one MCP_AUDIT row as a jOOQ updatable record with fourteen columns at indexes 0 to 13
 * and a single Long primary key. The columns hold request details: principal, client, scope, HTTP
 * method, endpoint and status, outcome, two time values and two hash strings. The record can be
 * built empty, from all fourteen values, or from an McpAudit pojo. The filling constructors then
 * drop the changed flag on null columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.McpAudit;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class McpAuditRecord extends UpdatableRecordImpl<McpAuditRecord> {

    private static final long serialVersionUID = 1L;

    // The id is a Long, unlike the Integer ids of the other records here, and key() returns it as
    // a Long too.
    public void setId(Long value) {
        set(0, value);
    }

    public Long getId() {
        return (Long) get(0);
    }

    public void setRequestId(String value) {
        set(1, value);
    }

    public String getRequestId() {
        return (String) get(1);
    }

    public void setPrincipalUsername(String value) {
        set(2, value);
    }

    public String getPrincipalUsername() {
        return (String) get(2);
    }

    public void setClientId(String value) {
        set(3, value);
    }

    public String getClientId() {
        return (String) get(3);
    }

    public void setScope(String value) {
        set(4, value);
    }

    public String getScope() {
        return (String) get(4);
    }

    public void setHttpMethod(String value) {
        set(5, value);
    }

    public String getHttpMethod() {
        return (String) get(5);
    }

    public void setEndpoint(String value) {
        set(6, value);
    }

    public String getEndpoint() {
        return (String) get(6);
    }

    public void setWorkspaceId(Integer value) {
        set(7, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(7);
    }

    // Integer, so a missing status is null rather than 0.
    public void setHttpStatus(Integer value) {
        set(8, value);
    }

    public Integer getHttpStatus() {
        return (Integer) get(8);
    }

    public void setOutcome(String value) {
        set(9, value);
    }

    public String getOutcome() {
        return (String) get(9);
    }

    // Time is held in two columns, a Long at index 10 and an OffsetDateTime at index 11. The
    // record does not derive one from the other, so callers set each one separately.
    public void setCreatedAtMillis(Long value) {
        set(10, value);
    }

    public Long getCreatedAtMillis() {
        return (Long) get(10);
    }

    public void setEventTimestamp(OffsetDateTime value) {
        set(11, value);
    }

    public OffsetDateTime getEventTimestamp() {
        return (OffsetDateTime) get(11);
    }

    // The hash columns are plain Strings. The record computes and checks no hash; it only stores
    // what the caller supplies.
    public void setPrevHash(String value) {
        set(12, value);
    }

    public String getPrevHash() {
        return (String) get(12);
    }

    public void setRowHash(String value) {
        set(13, value);
    }

    public String getRowHash() {
        return (String) get(13);
    }

    // Typed single-column Long key that the record uses when it updates or deletes its row.
    @Override
    public Record1<Long> key() {
        return (Record1) super.key();
    }

    public McpAuditRecord() {
        super(McpAudit.MCP_AUDIT);
    }

    public McpAuditRecord(
            Long id,
            String requestId,
            String principalUsername,
            String clientId,
            String scope,
            String httpMethod,
            String endpoint,
            Integer workspaceId,
            Integer httpStatus,
            String outcome,
            Long createdAtMillis,
            OffsetDateTime eventTimestamp,
            String prevHash,
            String rowHash
    ) {
        super(McpAudit.MCP_AUDIT);

        setId(id);
        setRequestId(requestId);
        setPrincipalUsername(principalUsername);
        setClientId(clientId);
        setScope(scope);
        setHttpMethod(httpMethod);
        setEndpoint(endpoint);
        setWorkspaceId(workspaceId);
        setHttpStatus(httpStatus);
        setOutcome(outcome);
        setCreatedAtMillis(createdAtMillis);
        setEventTimestamp(eventTimestamp);
        setPrevHash(prevHash);
        setRowHash(rowHash);
        // A null id keeps its flag cleared, so an insert built with id null omits that column,
        // along with any other null argument.
        resetChangedOnNotNull();
    }

    public McpAuditRecord(com.calvitra.documentstore.db.tables.pojos.McpAudit value) {
        super(McpAudit.MCP_AUDIT);

        // With a null pojo, nothing is copied and the record stays empty.
        if (value != null) {
            setId(value.getId());
            setRequestId(value.getRequestId());
            setPrincipalUsername(value.getPrincipalUsername());
            setClientId(value.getClientId());
            setScope(value.getScope());
            setHttpMethod(value.getHttpMethod());
            setEndpoint(value.getEndpoint());
            setWorkspaceId(value.getWorkspaceId());
            setHttpStatus(value.getHttpStatus());
            setOutcome(value.getOutcome());
            setCreatedAtMillis(value.getCreatedAtMillis());
            setEventTimestamp(value.getEventTimestamp());
            setPrevHash(value.getPrevHash());
            setRowHash(value.getRowHash());
            resetChangedOnNotNull();
        }
    }
}

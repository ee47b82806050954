package com.calvitra.mcp.repository;

import static com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT;
import static com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY;

import com.calvitra.documentstore.db.tables.pojos.McpAudit;
import com.calvitra.documentstore.db.tables.pojos.McpSigningKey;
import com.calvitra.documentstore.db.tables.records.McpAuditRecord;
import com.calvitra.documentstore.db.tables.records.McpSigningKeyRecord;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.SelectJoinStep;
import org.springframework.stereotype.Repository;

/**
 * Data access for the MCP audit ledger and signing keys. Both lock methods only take effect inside
 * a caller's transaction.
 */
@Repository
@RequiredArgsConstructor
public class McpRepository {

    private final DSLContext dslContext;

    /**
     * Serialises writers of the MCP audit ledger for a given chain. The chain key is
     * the workspaceId, or {@code 0} for the global (null workspaceId) chain. Holds a
     * transaction-scoped PostgreSQL advisory lock so the read-latest-hash and insert
     * steps never interleave across concurrent requests (or nodes sharing the DB).
     */
    public void lockAuditChain(final int advisoryLockNamespace, final int chainKey) {
        dslContext.execute("SELECT pg_advisory_xact_lock(?, ?)", advisoryLockNamespace, chainKey);
    }

    /**
     * Returns null when the chain has no rows yet. The highest id is taken as the chain tip, so
     * ids must grow in insert order.
     */
    public String findLatestAuditRowHash(final Integer workspaceId) {
        SelectJoinStep<Record1<String>> query = dslContext.select(MCP_AUDIT.ROW_HASH).from(MCP_AUDIT);
        if (workspaceId == null) {
            // A null workspace selects the global chain. It is not mixed with any workspace's
            // rows.
            query.where(MCP_AUDIT.WORKSPACE_ID.isNull());
        } else {
            query.where(MCP_AUDIT.WORKSPACE_ID.eq(workspaceId));
        }
        return query.orderBy(MCP_AUDIT.ID.desc()).limit(1).fetchOne(MCP_AUDIT.ROW_HASH);
    }

    /**
     * Copies every hashed field plus both hashes. The id is left unset for the database to assign
     * on store.
     */
    public void insertAudit(final McpAudit audit) {
        McpAuditRecord record = dslContext.newRecord(MCP_AUDIT);
        record.setRequestId(audit.getRequestId());
        record.setPrincipalUsername(audit.getPrincipalUsername());
        record.setClientId(audit.getClientId());
        record.setScope(audit.getScope());
        record.setHttpMethod(audit.getHttpMethod());
        record.setEndpoint(audit.getEndpoint());
        record.setWorkspaceId(audit.getWorkspaceId());
        record.setHttpStatus(audit.getHttpStatus());
        record.setOutcome(audit.getOutcome());
        record.setCreatedAtMillis(audit.getCreatedAtMillis());
        record.setPrevHash(audit.getPrevHash());
        record.setRowHash(audit.getRowHash());
        record.store();
    }

    /**
     * Serialises concurrent ACTIVE signing-key creation across nodes. One
     * transaction-scoped lock per key namespace; held for the duration of the calling
     * transaction so the "create the key if missing" step cannot be observed twice.
     */
    public void lockSigningKeyCreation(final int advisoryLockNamespace, final int lockKey) {
        dslContext.execute("SELECT pg_advisory_xact_lock(?, ?)", advisoryLockNamespace, lockKey);
    }

    /**
     * When several rows are ACTIVE, the oldest by created_at wins. Returns null when none exist.
     */
    public McpSigningKey findActiveSigningKey(final String activeStatus) {
        return dslContext.selectFrom(MCP_SIGNING_KEY)
                .where(MCP_SIGNING_KEY.STATUS.eq(activeStatus))
                .orderBy(MCP_SIGNING_KEY.CREATED_AT.asc())
                .limit(1)
                .fetchOneInto(McpSigningKey.class);
    }

    /**
     * Ordered oldest first, including non-ACTIVE rows.
     */
    public List<McpSigningKey> findAllSigningKeys() {
        return dslContext.selectFrom(MCP_SIGNING_KEY)
                .orderBy(MCP_SIGNING_KEY.CREATED_AT.asc())
                .fetchInto(McpSigningKey.class);
    }

    /**
     * Persists the key exactly as given. Encryption must already have happened.
     */
    public void insertSigningKey(final McpSigningKey key) {
        McpSigningKeyRecord record = dslContext.newRecord(MCP_SIGNING_KEY);
        record.setKid(key.getKid());
        record.setAlgorithm(key.getAlgorithm());
        record.setPublicKey(key.getPublicKey());
        record.setPrivateKey(key.getPrivateKey());
        record.setEncrypted(key.getEncrypted());
        record.setStatus(key.getStatus());
        record.store();
    }
}

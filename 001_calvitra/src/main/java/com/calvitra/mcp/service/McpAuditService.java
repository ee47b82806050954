/*
 * Appends audit rows as a hash chain, one chain per workspace plus a global chain for rows with no
 * workspace. Inside one transaction, record takes an advisory lock keyed by the chain, reads that
 * chain's newest row hash, and stores it as prevHash. It then hashes the row's fields together
 * with that hash and inserts the row, so each row's hash depends on every earlier row in its
 * chain.
 */
package com.calvitra.mcp.service;

import com.calvitra.documentstore.db.tables.pojos.McpAudit;
import com.calvitra.mcp.repository.McpRepository;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class McpAuditService {

    /**
     * A different value from the signing-key namespace, so audit writes and key creation never
     * wait on each other's locks.
     */
    private static final int ADVISORY_LOCK_NAMESPACE = 1212434772;
    private static final int GLOBAL_CHAIN_KEY = 0;

    private final McpRepository mcpRepository;

    @Transactional
    public void record(final McpAudit audit) {
        // A null workspace maps to lock key 0, the global chain.
        final int chainKey = audit.getWorkspaceId() == null ? GLOBAL_CHAIN_KEY
                : audit.getWorkspaceId();
        mcpRepository.lockAuditChain(ADVISORY_LOCK_NAMESPACE, chainKey);

        // Read only after the lock is held, so no other writer on this chain can insert between
        // this read and the insert. The first row of a chain gets null here, which is hashed as an
        // empty string.
        final String previousHash = mcpRepository.findLatestAuditRowHash(audit.getWorkspaceId());
        audit.setPrevHash(previousHash);
        audit.setRowHash(computeRowHash(audit, previousHash));
        mcpRepository.insertAudit(audit);
    }

    private String computeRowHash(final McpAudit audit, final String previousHash) {
        // The field order and the '|' separator are fixed; changing either changes every new hash,
        // so new hashes would no longer line up with rows already stored.
        String canonical = String.join("|",
                Objects.toString(audit.getRequestId(), ""),
                Objects.toString(audit.getPrincipalUsername(), ""),
                Objects.toString(audit.getClientId(), ""),
                Objects.toString(audit.getScope(), ""),
                Objects.toString(audit.getHttpMethod(), ""),
                Objects.toString(audit.getEndpoint(), ""),
                Objects.toString(audit.getWorkspaceId(), ""),
                Objects.toString(audit.getHttpStatus(), ""),
                Objects.toString(audit.getOutcome(), ""),
                Objects.toString(audit.getCreatedAtMillis(), ""),
                Objects.toString(previousHash, ""));
        return sha256Hex(canonical);
    }

    private static String sha256Hex(final String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Returns the 32-byte digest as lowercase hex, always 64 characters.
            return HexFormat.of().formatHex(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 unavailable", exception);
        }
    }
}

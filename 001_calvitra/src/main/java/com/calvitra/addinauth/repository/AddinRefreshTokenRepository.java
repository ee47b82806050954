/*
 * Persists add-in refresh tokens through jOOQ, storing only a hash of each token, never the token
 * itself. Rows are inserted with their origin, looked up by hash while unrevoked, and revoked by
 * stamping revoked_at: one token by hash, one user's tokens for one origin, or all of a user's
 * tokens. Revocation never deletes, so a revoked row stays until deleteExpiredBefore purges it.
 * Lookup filters on revoked_at only, so an expired but unrevoked row is still returned.
 */
package com.calvitra.addinauth.repository;

import static com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN;

import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.documentstore.db.tables.records.AddinRefreshTokenRecord;

import java.time.OffsetDateTime;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring repository bean; every write method runs in a transaction, while findActiveByHash
 * declares none.
 */
@Repository
@RequiredArgsConstructor
public class AddinRefreshTokenRepository {

    /**
     * jOOQ context behind every query, injected through the Lombok-generated constructor.
     */
    private final DSLContext dslContext;

    /**
     * Insert a new refresh-token row and return its generated id.
     *
     * @param tokenHash hash of the plaintext token
     */
    @Transactional
    public Long insert(String userName,
                       ClientOrigin origin,
                       String tokenHash,
                       OffsetDateTime expiresAt,
                       String userAgent,
                       String ipAddress) {
        // ISSUED_AT and REVOKED_AT are not set here, so the row takes whatever the table defines
        // for them; the origin is stored by enum name, e.g. "WORD_ADDIN", and RETURNING hands back
        // the generated id in the same statement.
        AddinRefreshTokenRecord inserted = dslContext.insertInto(ADDIN_REFRESH_TOKEN)
                .set(ADDIN_REFRESH_TOKEN.USER_NAME, userName)
                .set(ADDIN_REFRESH_TOKEN.CLIENT_ORIGIN, origin.name())
                .set(ADDIN_REFRESH_TOKEN.TOKEN_HASH, tokenHash)
                .set(ADDIN_REFRESH_TOKEN.EXPIRES_AT, expiresAt)
                .set(ADDIN_REFRESH_TOKEN.USER_AGENT, userAgent)
                .set(ADDIN_REFRESH_TOKEN.IP_ADDRESS, ipAddress)
                .returning(ADDIN_REFRESH_TOKEN.ID)
                .fetchSingle();
        return inserted.getId();
    }

    /**
     * fetchOptional throws if more than one unrevoked row shares the hash, and
     * ClientOrigin.valueOf throws if the stored origin is not an enum constant name.
     */
    public Optional<AddinRefreshTokenRow> findActiveByHash(String tokenHash) {
        return dslContext.selectFrom(ADDIN_REFRESH_TOKEN)
                .where(ADDIN_REFRESH_TOKEN.TOKEN_HASH.eq(tokenHash))
                .and(ADDIN_REFRESH_TOKEN.REVOKED_AT.isNull())
                .fetchOptional()
                .map(r -> new AddinRefreshTokenRow(
                        r.getId(),
                        r.getUserName(),
                        ClientOrigin.valueOf(r.getClientOrigin()),
                        r.getTokenHash(),
                        r.getIssuedAt(),
                        r.getExpiresAt(),
                        r.getRevokedAt(),
                        r.getUserAgent(),
                        r.getIpAddress()));
    }

    /**
     * Revokes one user's unrevoked tokens for one origin, e.g. WORD_ADDIN, leaving WEB tokens
     * untouched; returns the number updated, 0 if none.
     */
    @Transactional
    public int revokeActiveByUserAndOrigin(String userName, ClientOrigin origin) {
        return dslContext.update(ADDIN_REFRESH_TOKEN)
                .set(ADDIN_REFRESH_TOKEN.REVOKED_AT, OffsetDateTime.now())
                .where(ADDIN_REFRESH_TOKEN.USER_NAME.eq(userName))
                .and(ADDIN_REFRESH_TOKEN.CLIENT_ORIGIN.eq(origin.name()))
                .and(ADDIN_REFRESH_TOKEN.REVOKED_AT.isNull())
                .execute();
    }

    /**
     * Same as revokeActiveByUserAndOrigin but across every origin.
     */
    @Transactional
    public int revokeAllActiveForUser(String userName) {
        return dslContext.update(ADDIN_REFRESH_TOKEN)
                .set(ADDIN_REFRESH_TOKEN.REVOKED_AT, OffsetDateTime.now())
                .where(ADDIN_REFRESH_TOKEN.USER_NAME.eq(userName))
                .and(ADDIN_REFRESH_TOKEN.REVOKED_AT.isNull())
                .execute();
    }

    /**
     * Returns 0 for an unknown or already revoked hash, so repeating the call keeps the first
     * revocation time.
     */
    @Transactional
    public int revokeByHash(String tokenHash) {
        return dslContext.update(ADDIN_REFRESH_TOKEN)
                .set(ADDIN_REFRESH_TOKEN.REVOKED_AT, OffsetDateTime.now())
                .where(ADDIN_REFRESH_TOKEN.TOKEN_HASH.eq(tokenHash))
                .and(ADDIN_REFRESH_TOKEN.REVOKED_AT.isNull())
                .execute();
    }

    /** Delete rows that expired or were revoked before {@code cutoff}. Returns rows affected. */
    @Transactional
    public int deleteExpiredBefore(OffsetDateTime cutoff) {
        // A row goes if either timestamp is before cutoff; a null REVOKED_AT makes that comparison
        // unknown in SQL, so unrevoked rows are removed by expiry alone.
        return dslContext.deleteFrom(ADDIN_REFRESH_TOKEN)
                .where(ADDIN_REFRESH_TOKEN.EXPIRES_AT.lt(cutoff)
                        .or(ADDIN_REFRESH_TOKEN.REVOKED_AT.lt(cutoff)))
                .execute();
    }
}

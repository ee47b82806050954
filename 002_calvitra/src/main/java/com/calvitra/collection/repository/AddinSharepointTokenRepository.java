/*
 * Reads and writes per-session SharePoint service grants, stored against add-in refresh-token
 * sessions, using jOOQ. A grant is keyed by session and workspace. Lookups join to the session
 * table and count a session as active only when it is not revoked and its expiry lies after the
 * supplied time. upsert creates or replaces a grant, updateTokens rotates its tokens by id, and
 * deleteForInactiveSessions removes grants that the active-session lookups would no longer return.
 * Callers pass the current time in, so every check in one flow can use the same instant.
 */
package com.calvitra.collection.repository;

import static com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN;
import static com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN;

import com.calvitra.addinauth.enums.ClientOrigin;

import java.time.OffsetDateTime;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class AddinSharepointTokenRepository {

    private final DSLContext dslContext;

    /**
     * The id of the user's most recently issued, still-active WORD_ADDIN session, if any.
     */
    public Optional<Long> findActiveSessionId(String userName, OffsetDateTime now) {
        // When the user has several active WORD_ADDIN sessions, ordering by issue time descending
        // with limit 1 picks the newest. If there are none, the result is an empty Optional.
        return dslContext.select(ADDIN_REFRESH_TOKEN.ID)
            .from(ADDIN_REFRESH_TOKEN)
            .where(ADDIN_REFRESH_TOKEN.USER_NAME.eq(userName))
            .and(ADDIN_REFRESH_TOKEN.CLIENT_ORIGIN.eq(ClientOrigin.WORD_ADDIN.name()))
            .and(sessionIsActive(now))
            .orderBy(ADDIN_REFRESH_TOKEN.ISSUED_AT.desc())
            .limit(1)
            .fetchOptional(ADDIN_REFRESH_TOKEN.ID);
    }

    /** Persist the service grant for one (session, workspace); an existing grant is replaced. */
    public void upsert(AddinSharepointTokenRow row) {
        // The ON CONFLICT target is the (session id, workspace id) pair, so the database needs a
        // unique constraint on those two columns. On conflict, only the token fields, binding and
        // UPDATED_AT are rewritten; user name and workspace keep their first-inserted values. A
        // fresh insert does not set UPDATED_AT at all.
        dslContext.insertInto(ADDIN_SHAREPOINT_TOKEN)
            .set(ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID, row.addinRefreshTokenId())
            .set(ADDIN_SHAREPOINT_TOKEN.USER_NAME, row.userName())
            .set(ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID, row.workspaceId())
            .set(ADDIN_SHAREPOINT_TOKEN.ACCESS_TOKEN, row.accessToken())
            .set(ADDIN_SHAREPOINT_TOKEN.REFRESH_TOKEN, row.refreshToken())
            .set(ADDIN_SHAREPOINT_TOKEN.EXPIRES_IN, row.expiresIn())
            .set(ADDIN_SHAREPOINT_TOKEN.ENCRYPTED, row.encrypted())
            .set(ADDIN_SHAREPOINT_TOKEN.BINDING, row.binding())
            .onConflict(ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID, ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID)
            .doUpdate()
            .set(ADDIN_SHAREPOINT_TOKEN.ACCESS_TOKEN, row.accessToken())
            .set(ADDIN_SHAREPOINT_TOKEN.REFRESH_TOKEN, row.refreshToken())
            .set(ADDIN_SHAREPOINT_TOKEN.EXPIRES_IN, row.expiresIn())
            .set(ADDIN_SHAREPOINT_TOKEN.ENCRYPTED, row.encrypted())
            .set(ADDIN_SHAREPOINT_TOKEN.BINDING, row.binding())
            .set(ADDIN_SHAREPOINT_TOKEN.UPDATED_AT, OffsetDateTime.now())
            .execute();
    }

    /**
     * Fetch the service grant visible to an ACTIVE session of this user, or empty. Active = not
     * revoked and not past its expiry; a grant whose session has gone inactive is invisible here
     * and is removed by {@link #deleteForInactiveSessions}.
     */
    public Optional<AddinSharepointTokenRow> findForActiveSession(String userName, Integer workspaceId,
                                                                   OffsetDateTime now) {
        // The join ties the grant to its session so the active check applies. If the user holds
        // grants for one workspace under several active sessions, the grant of the most recently
        // issued session is returned.
        return dslContext.select(ADDIN_SHAREPOINT_TOKEN.fields())
            .from(ADDIN_SHAREPOINT_TOKEN)
            .join(ADDIN_REFRESH_TOKEN)
            .on(ADDIN_REFRESH_TOKEN.ID.eq(ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID))
            .where(ADDIN_SHAREPOINT_TOKEN.USER_NAME.eq(userName))
            .and(ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID.eq(workspaceId))
            .and(sessionIsActive(now))
            .orderBy(ADDIN_REFRESH_TOKEN.ISSUED_AT.desc())
            .limit(1)
            .fetchOptional()
            .map(AddinSharepointTokenRepository::toRow);
    }

    /** Persist rotated service tokens. Returns the number of rows updated. */
    public int updateTokens(Long id, String accessToken, String refreshToken, String expiresIn,
                            boolean encrypted) {
        // Binding and the owning session are left untouched. A result of 0 means no row with this
        // id exists, for example after deleteById or the inactive-session sweep removed it.
        return dslContext.update(ADDIN_SHAREPOINT_TOKEN)
            .set(ADDIN_SHAREPOINT_TOKEN.ACCESS_TOKEN, accessToken)
            .set(ADDIN_SHAREPOINT_TOKEN.REFRESH_TOKEN, refreshToken)
            .set(ADDIN_SHAREPOINT_TOKEN.EXPIRES_IN, expiresIn)
            .set(ADDIN_SHAREPOINT_TOKEN.ENCRYPTED, encrypted)
            .set(ADDIN_SHAREPOINT_TOKEN.UPDATED_AT, OffsetDateTime.now())
            .where(ADDIN_SHAREPOINT_TOKEN.ID.eq(id))
            .execute();
    }

    /** Drop one grant. Returns the number of rows deleted. */
    public int deleteById(Long id) {
        // Returns 0 when the id is unknown, with no error.
        return dslContext.deleteFrom(ADDIN_SHAREPOINT_TOKEN)
            .where(ADDIN_SHAREPOINT_TOKEN.ID.eq(id))
            .execute();
    }

    /**
     * Delete service grants whose session is revoked or past its expiry. Returns rows deleted.
     */
    public int deleteForInactiveSessions(OffsetDateTime now) {
        // NOT EXISTS also matches grants whose session row is missing altogether, not only those
        // whose session is revoked or expired.
        return dslContext.deleteFrom(ADDIN_SHAREPOINT_TOKEN)
            .whereNotExists(DSL.selectOne()
                .from(ADDIN_REFRESH_TOKEN)
                .where(ADDIN_REFRESH_TOKEN.ID.eq(ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID))
                .and(sessionIsActive(now)))
            .execute();
    }

    private static Condition sessionIsActive(OffsetDateTime now) {
        // Both parts must hold. The expiry comparison is strict, so a session whose EXPIRES_AT
        // equals now already counts as inactive, and its grants are hidden and swept.
        return ADDIN_REFRESH_TOKEN.REVOKED_AT.isNull()
            .and(ADDIN_REFRESH_TOKEN.EXPIRES_AT.gt(now));
    }

    /**
     * A NULL ENCRYPTED column maps to false through Boolean.TRUE.equals, because the record field
     * is a primitive boolean.
     */
    private static AddinSharepointTokenRow toRow(org.jooq.Record r) {
        return new AddinSharepointTokenRow(
            r.get(ADDIN_SHAREPOINT_TOKEN.ID),
            r.get(ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID),
            r.get(ADDIN_SHAREPOINT_TOKEN.USER_NAME),
            r.get(ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID),
            r.get(ADDIN_SHAREPOINT_TOKEN.ACCESS_TOKEN),
            r.get(ADDIN_SHAREPOINT_TOKEN.REFRESH_TOKEN),
            r.get(ADDIN_SHAREPOINT_TOKEN.EXPIRES_IN),
            Boolean.TRUE.equals(r.get(ADDIN_SHAREPOINT_TOKEN.ENCRYPTED)),
            r.get(ADDIN_SHAREPOINT_TOKEN.BINDING));
    }
}

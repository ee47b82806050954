/*
 * Reads and writes AUP acceptance rows with jOOQ. Rows are keyed by the user name as stored in the
 * users table, not as the caller typed it. Both public methods first turn the input into that
 * stored spelling through a trimmed, case-insensitive lookup. An unknown name becomes false for
 * reads and an exception for writes.
 */
package com.calvitra.aup.repository;

import static com.calvitra.documentstore.db.Tables.USERS;
import static com.calvitra.documentstore.db.Tables.USERS_AUP_ACCEPTANCE;
import static org.jooq.impl.DSL.lower;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class AupAcceptanceRepository {
    private final DSLContext dsl;

    /**
     * Returns false both when the name resolves to no user and when no row matches. For example, "
     * ADMIN " first resolves to the stored "admin", and only then is the version checked.
     */
    public boolean exists(String userName, String aupVersion) {
        return findActualUserName(userName)
                .map(canonicalUserName -> dsl.fetchExists(
                        USERS_AUP_ACCEPTANCE,
                        USERS_AUP_ACCEPTANCE.USER_NAME.eq(canonicalUserName)
                                .and(USERS_AUP_ACCEPTANCE.AUP_VERSION.eq(aupVersion))))
                .orElse(false);
    }

    /**
     * Throws IllegalArgumentException for a null, blank or unknown name. When a row conflicts,
     * onConflictDoNothing drops the insert instead of raising an error.
     */
    public void insertIfAbsent(String userName, String aupVersion) {
        String canonicalUserName = findActualUserName(userName)
                .orElseThrow(() -> new IllegalArgumentException("User does not exist: " + userName));

        dsl.insertInto(USERS_AUP_ACCEPTANCE)
                .set(USERS_AUP_ACCEPTANCE.USER_NAME, canonicalUserName)
                .set(USERS_AUP_ACCEPTANCE.AUP_VERSION, aupVersion)
                .onConflictDoNothing()
                .execute();
    }

    /**
     * Null or blank input returns empty without touching the database.
     */
    private Optional<String> findActualUserName(String userName) {
        if (userName == null || userName.isBlank()) {
            return Optional.empty();
        }

        // Both sides are lower-cased for comparison. If stored names differ only by case,
        // fetchOptional finds more than one row and throws.
        return dsl
                .select(USERS.USER_NAME)
                .from(USERS)
                .where(lower(USERS.USER_NAME).eq(userName.trim().toLowerCase()))
                .fetchOptional(USERS.USER_NAME);
    }
}

/*
 * Looks up users' name parts by username, matching without regard to case. One query searches all
 * users. The other searches only users linked to a given workspace through the workspace-users
 * table. Both queries lower-case the requested names and the stored column before comparing them.
 * Each result row becomes a summary, and an empty input returns an empty list without running a
 * query.
 */
package com.calvitra.user.repository;

import static com.calvitra.documentstore.db.Tables.USERS;
import static com.calvitra.documentstore.db.Tables.WORKSPACE_USERS;

import com.calvitra.user.dto.UserSummary;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class UserSummaryRepository {

    private final DSLContext dslContext;

    /**
     * Resolve through the workspace roster, so identifiers of users outside the workspace don't
     * resolve here.
     */
    public List<UserSummary> findByUserNamesInWorkspace(Collection<String> userNames, int workspaceId) {
        // Returning early avoids issuing an IN clause with an empty set.
        if (userNames.isEmpty()) {
            return List.of();
        }
        // DISTINCT collapses duplicate rows when several roster rows for the workspace lower-case
        // to the same user name.
        return dslContext
            .selectDistinct(USERS.USER_NAME, USERS.FIRST_NAME, USERS.LAST_NAME)
            .from(USERS)
            .join(WORKSPACE_USERS)
            .on(DSL.lower(WORKSPACE_USERS.USER_NAME).eq(DSL.lower(USERS.USER_NAME)))
            .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
            .and(DSL.lower(USERS.USER_NAME).in(lowerCased(userNames)))
            .fetch(UserSummaryRepository::toUserSummary);
    }

    /**
     * Resolve with no workspace scope.
     */
    public List<UserSummary> findByUserNames(Collection<String> userNames) {
        if (userNames.isEmpty()) {
            return List.of();
        }
        return dslContext
            .select(USERS.USER_NAME, USERS.FIRST_NAME, USERS.LAST_NAME)
            .from(USERS)
            .where(DSL.lower(USERS.USER_NAME).in(lowerCased(userNames)))
            .fetch(UserSummaryRepository::toUserSummary);
    }

    /**
     * Lower-cased userNames, for case-insensitive matching.
     */
    private static Set<String> lowerCased(Collection<String> userNames) {
        // Names that differ only in case collapse into one entry, e.g. "Ann" and "ANN" both become
        // "ann".
        return userNames.stream().map(String::toLowerCase).collect(Collectors.toSet());
    }

    /**
     * First and last names may come back null. That marks a user with no name parts.
     */
    private static UserSummary toUserSummary(org.jooq.Record row) {
        return new UserSummary(
            row.get(USERS.USER_NAME),
            row.get(USERS.FIRST_NAME),
            row.get(USERS.LAST_NAME));
    }
}

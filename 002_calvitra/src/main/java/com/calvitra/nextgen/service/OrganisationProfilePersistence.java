package com.calvitra.nextgen.service;

import com.calvitra.entity.Context;
import com.calvitra.nextgen.dto.BaseOrganisationProfile;
import com.calvitra.nextgen.repository.OrganisationProfileRepository;

import java.sql.SQLException;
import java.time.LocalDateTime;

/**
 * Shared persistence helpers for {@link BaseOrganisationProfileService} implementations.
 *
 * <p>Not annotated as a Spring component — it is a stateless utility that operates entirely on
 * supplied arguments.</p>
 */
final class OrganisationProfilePersistence {

    private OrganisationProfilePersistence() {
        // utility class
    }

    /**
     * Persists the given profile to the provided repository, inserting a new row when none exists
     * for the workspace or updating the existing row otherwise.
     *
     * @param profile the populated profile to persist
     * @param repository the typed repository to use for the persistence operation
     * @param ctx the current execution context supplying workspace and user identity
     * @return {@code true} if a new profile was created, {@code false} if an existing one was
     *         updated
     */
    static <T extends BaseOrganisationProfile> boolean persist(
            T profile,
            OrganisationProfileRepository<T> repository,
            Context ctx) throws SQLException {
        int workspaceId = ctx.getWorkspaceId();

        // The timestamp and author are stamped before the branch, so both the insert and the
        // update write them.
        profile.setLastUpdated(LocalDateTime.now());
        profile.setUpdatedBy(ctx.getUsername());

        // The create-or-update choice depends only on whether the workspace already has a row, not
        // on any id on the profile. The same flag is returned so callers can tell a creation from
        // an update.
        boolean isNew = !repository.existsForWorkspace(workspaceId);
        if (isNew) {
            repository.create(profile, workspaceId);
        } else {
            repository.update(profile, workspaceId);
        }
        return isNew;
    }
}

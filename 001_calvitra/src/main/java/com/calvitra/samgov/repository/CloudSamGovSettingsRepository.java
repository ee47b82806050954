/*
 * Settings lookup keyed by workspace. The workspace overload selects the row for that id, and the
 * no-argument overload always returns empty. Insert and update come from the shared base class.
 */
package com.calvitra.samgov.repository;

import static com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS;

import com.calvitra.documentstore.db.tables.pojos.SamGovSettings;

import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CloudSamGovSettingsRepository extends SamGovSettingsRepository {

    @Autowired
    public CloudSamGovSettingsRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public Optional<SamGovSettings> getOptionalSamGovSettings(int workspaceId) {
        // Returns empty when no row matches. fetchOptionalInto throws if more than one row has
        // this workspace id.
        return dslContext.select(SAM_GOV_SETTINGS.asterisk())
                .from(SAM_GOV_SETTINGS)
                .where(SAM_GOV_SETTINGS.WORKSPACE_ID.eq(workspaceId))
                .fetchOptionalInto(SamGovSettings.class);
    }

    @Override
    public Optional<SamGovSettings> getOptionalSamGovSettings() {
        return Optional.empty();
    }
}

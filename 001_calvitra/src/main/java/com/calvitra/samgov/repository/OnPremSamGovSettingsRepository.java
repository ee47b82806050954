/*
 * Settings lookup for a single row whose workspace id is null, read through the no-argument
 * overload. The workspace overload always returns empty, which mirrors the workspace-keyed
 * subclass.
 */
package com.calvitra.samgov.repository;

import static com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS;

import com.calvitra.documentstore.db.tables.pojos.SamGovSettings;

import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OnPremSamGovSettingsRepository extends SamGovSettingsRepository {

    @Autowired
    public OnPremSamGovSettingsRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public Optional<SamGovSettings> getOptionalSamGovSettings() {
        // Matches only the row with a null workspace id. If more than one such row exists,
        // fetchOptionalInto throws.
        return dslContext.select(SAM_GOV_SETTINGS.asterisk())
                .from(SAM_GOV_SETTINGS)
                .where(SAM_GOV_SETTINGS.WORKSPACE_ID.isNull())
                .fetchOptionalInto(SamGovSettings.class);
    }

    @Override
    public Optional<SamGovSettings> getOptionalSamGovSettings(int workspaceId) {
        return Optional.empty();
    }
}

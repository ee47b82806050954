/*
 * Repository for on-premises deployments, which keep a single global settings row marked by a null
 * WORKSPACE_ID. The unscoped lookup reads that row. The workspace-scoped lookup always returns
 * empty, the reverse of the cloud variant.
 */
package com.calvitra.findatender.repository;

import com.calvitra.documentstore.db.tables.pojos.FindATenderSettings;

import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS;
import static java.util.Optional.empty;

@Repository
public class OnPremFindATenderSettingsRepository extends FindATenderSettingsRepository {

    @Autowired
    public OnPremFindATenderSettingsRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public Optional<FindATenderSettings> getOptionalFindATenderSettings() {
        return dslContext.select(FIND_A_TENDER_SETTINGS.asterisk())
                .from(FIND_A_TENDER_SETTINGS)
                .where(FIND_A_TENDER_SETTINGS.WORKSPACE_ID.isNull())
                .fetchOptionalInto(FindATenderSettings.class);
    }

    @Override
    public Optional<FindATenderSettings> getOptionalFindATenderSettings(int workspaceId) {
        // On-premises settings are never stored per workspace, so any id finds nothing.
        return empty();
    }

}

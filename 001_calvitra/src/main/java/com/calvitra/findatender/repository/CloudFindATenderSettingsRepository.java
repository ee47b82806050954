/*
 * Repository for cloud deployments, where each workspace has its own settings row. The
 * workspace-scoped lookup selects the row whose WORKSPACE_ID equals the given id. The unscoped
 * lookup always returns empty, which is the reverse of the on-premises variant.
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
public class CloudFindATenderSettingsRepository extends FindATenderSettingsRepository {

    @Autowired
    public CloudFindATenderSettingsRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public Optional<FindATenderSettings> getOptionalFindATenderSettings(int workspaceId) {
        // fetchOptionalInto gives an empty Optional when no row matches, and throws if more than
        // one row shares this workspace id.
        return dslContext.select(FIND_A_TENDER_SETTINGS.asterisk())
                .from(FIND_A_TENDER_SETTINGS)
                .where(FIND_A_TENDER_SETTINGS.WORKSPACE_ID.eq(workspaceId))
                .fetchOptionalInto(FindATenderSettings.class);
    }

    /**
     * Cloud settings are always tied to a workspace, so a lookup without an id finds nothing.
     */
    @Override
    public Optional<FindATenderSettings> getOptionalFindATenderSettings() {
        return empty();
    }

}

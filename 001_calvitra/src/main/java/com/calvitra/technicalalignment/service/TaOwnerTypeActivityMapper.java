package com.calvitra.technicalalignment.service;

import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.documentstore.db.enums.TaOwnerType;

/**
 * Resolves the polymorphic owner of a TA analysis into the {@link Area} and
 * {@link ActivityEntityType} its activity-log entries are filed under.
 *
 * <p>An Opportunity owner maps to the {@code BD_CAPTURE} area and
 * {@code OPPORTUNITY} entity; any other owner maps to the
 * {@code MISC_ANALYSIS} area and {@code MISC_ANALYSIS} entity.
 */
final class TaOwnerTypeActivityMapper {

    /**
     * Static helpers only; never instantiated.
     */
    private TaOwnerTypeActivityMapper() {
    }

    /**
     * The activity-log area and entity type for a TA owner type.
     *
     * @param area       the broad capability area the analysis sits under
     * @param entityType the entity type the analysis is recorded against
     */
    record AreaAndEntityType(Area area, ActivityEntityType entityType) {
    }

    /**
     * Resolve the area + entity type for an owner type: {@code OPPORTUNITY}
     * maps to {@code (BD_CAPTURE, OPPORTUNITY)}; any other owner type maps to
     * {@code (MISC_ANALYSIS, MISC_ANALYSIS)}.
     *
     * @param ownerType the polymorphic owner type recorded on the analysis row
     * @return the area and entity-type pair to scope entries to
     */
    static AreaAndEntityType resolve(final TaOwnerType ownerType) {
        // The identity check tolerates null. A null owner type falls into the MISC_ANALYSIS pair.
        boolean isOpportunityOwned = ownerType == TaOwnerType.OPPORTUNITY;
        Area area = isOpportunityOwned ? Area.BD_CAPTURE : Area.MISC_ANALYSIS;
        ActivityEntityType entityType = isOpportunityOwned
                ? ActivityEntityType.OPPORTUNITY
                : ActivityEntityType.MISC_ANALYSIS;
        return new AreaAndEntityType(area, entityType);
    }
}

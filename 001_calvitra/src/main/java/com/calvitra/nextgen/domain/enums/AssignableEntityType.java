/*
 * Ties each assignable kind to a hyphenated path segment, an EntityTypeEnum value, an activity-log
 * entity type and an activity area, and fromPathSegment resolves a segment back to its constant.
 */
package com.calvitra.nextgen.domain.enums;

import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.Area;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok builds the constructor from the four fields in declaration order, so each constant's
 * arguments must follow that order.
 */
@AllArgsConstructor
@Getter
public enum AssignableEntityType {
    OPPORTUNITY("opportunity", EntityTypeEnum.OPPORTUNITY, ActivityEntityType.OPPORTUNITY, Area.BD_CAPTURE),
    PROPOSAL("proposal", EntityTypeEnum.PROPOSAL, ActivityEntityType.PROPOSAL, Area.PROPOSALS),
    CONTRACT("contract", EntityTypeEnum.CONTRACT, ActivityEntityType.CONTRACT, Area.CONTRACTS),
    MISC_ANALYSIS("misc-analysis", EntityTypeEnum.MISC_ANALYSIS, ActivityEntityType.MISC_ANALYSIS, Area.MISC_ANALYSIS),
    PROPOSAL_OUTLINE_ITEM("proposal-outline-item", EntityTypeEnum.PROPOSAL_OUTLINE_ITEM, ActivityEntityType.OUTLINE_ITEM, Area.PROPOSALS);


    private final String pathSegment;
    private final EntityTypeEnum entityTypeEnum;
    private final ActivityEntityType activityEntityType;
    private final Area activityArea;
    /**
     * Scans the constants with a case-sensitive equals: "misc-analysis" gives MISC_ANALYSIS, while
     * "Proposal" or null throws IllegalArgumentException.
     */
    public static AssignableEntityType fromPathSegment(String value) {
        return Arrays.stream(values())
                .filter(e -> e.pathSegment.equals(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Invalid entity type: " + value));
    }

}

package com.calvitra.nextgen.enums;

/**
 * Routing discriminator for fan-out dispatch on (entity type, entity source).
 *
 * <p>Callers switch on this enum rather than on {@link EntityTypes} directly, so the
 * type/source mapping is kept in {@link #resolve(EntityTypes, EntitySource)}.
 */
public enum EntityRoute {
    /**
     * SAM.gov route. Covers {@code SAM_GOV} sourced items and {@code MANUAL} sourced
     * {@code US_GOV_CON} items.
     */
    SAM_GOV,

    /**
     * eBuy route — {@code EBUY} source.
     */
    EBUY,

    /**
     * OCDS route. Covers {@code FIND_A_TENDER} sourced items and {@code MANUAL} sourced
     * {@code OCDS} items.
     */
    OCDS,

    /**
     * Manual route. {@code SIMPLE + MANUAL} items are fully user-created with no external dispatch
     * target.
     */
    MANUAL;

    /**
     * Resolves (entity type, entity source) to a routing discriminator for fan-out dispatch.
     *
     * <p>The source decides the route; the entity type is only consulted for {@code MANUAL}
     * sourced items.
     *
     * @param type    entity type discriminator (entity_type column)
     * @param source  entity source; must not be {@code null}
     * @return the route for the given type and source
     */
    public static EntityRoute resolve(EntityTypes type, EntitySource source) {
        // A null source throws NullPointerException here. Adding an EntitySource constant breaks
        // compilation until this switch handles it.
        return switch (source) {
            case SAM_GOV -> SAM_GOV;
            case EBUY -> EBUY;
            case FIND_A_TENDER -> OCDS;
            // Only MANUAL reads type, so type may be null for other sources. A null type here
            // throws.
            case MANUAL -> switch (type) {
                case US_GOV_CON -> SAM_GOV;
                case OCDS -> OCDS;
                case SIMPLE -> MANUAL;
            };
        };
    }
}

package com.calvitra.proposaloutline.owner;

/**
 * Kind of entity an outline belongs to. The constant name is what the outline rows store in
 * {@code owner_type}.
 */
public enum OutlineOwnerType {
    PROPOSAL,
    MISC_ANALYSIS;

    /**
     * Case-insensitive; a null or unknown name throws IllegalArgumentException, which the outline
     * endpoints answer with 400.
     */
    public static OutlineOwnerType fromString(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Outline owner type cannot be null");
        }
        return OutlineOwnerType.valueOf(value.toUpperCase());
    }
}

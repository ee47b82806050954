package com.calvitra.proposaloutline.dto;

/** Where a requirement came from. */
public enum RequirementOrigin {
    EXTRACTED,
    /**
     * Both user values distinguish edited extractions from requirements created outright.
     */
    USER_EDITED,
    USER_ADDED
}

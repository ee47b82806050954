package com.calvitra.proposaloutline.dto;

/** How a provenanced required point quote was matched against source document text. */
public enum RequirementVerification {

    /** Quote matched the source text exactly. */
    VERIFIED,

    /** Quote matched approximately. */
    FUZZY_MATCH,

    /** No match found. */
    UNVERIFIED,

    /**
     * Marks a requirement the user added manually; it has no model
     * provenance to verify. Distinct from {@link #UNVERIFIED}.
     */
    USER_PROVIDED
}

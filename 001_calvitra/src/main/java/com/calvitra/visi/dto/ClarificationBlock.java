/*
 * Holds one round of clarification questions for the user, tagged with a type and version; null
 * fields are left out of the JSON.
 */
package com.calvitra.visi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Structured clarification response.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record ClarificationBlock(
        String type,
        int version,
        String blockId,
        int round,
        String intro,
        List<ClarificationQuestion> questions) {

    public static final String TYPE = "CLARIFICATION";
    public static final int VERSION = 1;
}

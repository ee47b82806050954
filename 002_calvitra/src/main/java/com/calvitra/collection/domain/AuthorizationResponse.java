package com.calvitra.collection.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor
@Setter
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthorizationResponse {
    private String url;
    private Boolean isAuthenticated;
    /** Whether user search is restricted to allowed sites. */
    private Boolean restricted;
    /** Number of allowed sites. */
    private Integer allowedSiteCount;

    /** Convenience constructor — restricted/allowedSiteCount default to null. */
    public AuthorizationResponse(String url, Boolean isAuthenticated) {
        this(url, isAuthenticated, null, null);
    }
}

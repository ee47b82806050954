/*
 * Holds an authorization URL plus a flag saying whether the user is already authenticated.
 */
package com.calvitra.collection.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
public class AuthorizationResponse {
    private String url;
    private Boolean isAuthenticated;
}

/*
 * Holds the id, url and cert strings of a single sign-on setup, with Lombok getters, setters and
 * both constructors.
 */
package com.calvitra.systemadmin.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class SSOAuthenticationRequest {
    @Getter
    @Setter
    private String id;

    @Getter
    @Setter
    private String url;

    @Getter
    @Setter
    private String cert;

}

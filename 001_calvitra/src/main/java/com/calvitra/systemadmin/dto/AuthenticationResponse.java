package com.calvitra.systemadmin.dto;

import com.calvitra.enums.AuthType;

import lombok.Getter;
import lombok.Setter;

/**
 * Model class holding the authentication and password expiry fields.
 * The authentication field holds the authentication type.
 */
@Getter
@Setter
public class AuthenticationResponse {

    private String authentication;

    private String passwordExpiry;

    private String id;

    private String url;

    private String cert;

    /**
     * Takes the enum and stores its toString text, so the getter returns a plain String. A null
     * argument throws.
     */
    public void setAuthentication(Enum<AuthType> authentication) {
        this.authentication = authentication.toString();
    }
}

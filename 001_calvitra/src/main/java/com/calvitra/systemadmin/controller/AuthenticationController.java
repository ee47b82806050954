/*
 * Controller under /authentication that reports the current login method, switches between
 * username/password and SSO login, and stores the system-wide password expiry. Every handler
 * delegates to AuthenticationService or SystemPropertiesRepository, and the expiry endpoint reads
 * the state back after writing so the client gets the saved result.
 */
package com.calvitra.systemadmin.controller;

import com.calvitra.common.repository.SystemPropertiesRepository;
import com.calvitra.enums.SystemProperties;
import com.calvitra.systemadmin.dto.AuthenticationResponse;
import com.calvitra.systemadmin.dto.SSOAuthenticationRequest;
import com.calvitra.systemadmin.service.AuthenticationService;
import com.calvitra.workspace.AuthenticationType;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The class-level guard applies to every endpoint here: any request is refused when
 * SystemUtils.isGovMode() returns true.
 */
@PreAuthorize("!T(com.calvitra.utils.SystemUtils).isGovMode()")
@Controller
@RequestMapping("/authentication")
@RequiredArgsConstructor
public class AuthenticationController {

    private final AuthenticationService authenticationService;
    private final SystemPropertiesRepository systemPropertiesRepository;

    @GetMapping
    public ResponseEntity<AuthenticationResponse> getAuthentication() throws SQLException {
        return ResponseEntity.ok().body(authenticationService.getAuthentication());
    }

    @PostMapping("/usernamePassword")
    public ResponseEntity<Object> setUsernamePasswordAuthentication(@RequestParam String password) throws Exception {
        // The two flags are true then false, and the SSO type is null, the reverse of the SSO
        // endpoint below, so the same service call picks the login method from its flags.
        authenticationService.updateAuthType(password, true,false, null);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/sso")
    public ResponseEntity<Object> setSSOAuthentication(@RequestBody SSOAuthenticationRequest ssoAuthenticationRequest) throws Exception {
        // The SSO type is resolved from the request's id, URL and certificate before anything is
        // saved, so an exception here leaves the stored method unchanged.
        AuthenticationType authenticationType = authenticationService.getAuthType(ssoAuthenticationRequest.getId(), ssoAuthenticationRequest.getUrl(), ssoAuthenticationRequest.getCert());
        authenticationService.updateAuthType(null, false,true, authenticationType);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/passwordExpiry")
    public ResponseEntity<AuthenticationResponse> updatePasswordExpiryDate(@RequestParam String passwordExpiry) throws SQLException {
        //        setting -1 in DB for 'never' option.
        systemPropertiesRepository.setPropertyValue(SystemProperties.PASSWORD_EXPIRY, passwordExpiry.equalsIgnoreCase("Never") ? "-1" : passwordExpiry);
        // The input is matched case-insensitively, so "never" and "NEVER" are both stored as "-1",
        // while "90" is stored as "90".
        return ResponseEntity.ok().body(authenticationService.getAuthentication());
    }

}

/*
 * Exposes two POST endpoints under /password, and the PreAuthorize rule turns the whole controller
 * off when SystemUtils.isGovMode() is true. The reset endpoint passes the token and new password
 * to PasswordService. The generate endpoint is rate limited by the lowercased email and by the
 * client IP, and each key has its own bucket. Only when both buckets grant a token does it ask
 * PasswordService to create and email a reset link.
 */
package com.calvitra.password.controller;

import com.calvitra.password.service.PasswordService;
import com.calvitra.ratelimiting.LoginIpAddressBucketService;
import com.calvitra.ratelimiting.LoginUsernameBucketService;
import com.calvitra.usermanagement.UserManagementException;

import io.github.bucket4j.Bucket;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.env.Environment;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@PreAuthorize("!T(com.calvitra.utils.SystemUtils).isGovMode()")
@RequestMapping("/password")
@Slf4j
public class PasswordController {

    private final PasswordService passwordService;
    private final LoginUsernameBucketService loginUsernameBucketService;
    private final LoginIpAddressBucketService loginIpAddressBucketService;
    private final Environment environment;

    public PasswordController(PasswordService passwordService, LoginUsernameBucketService loginUsernameBucketService,
                              LoginIpAddressBucketService loginIpAddressBucketService, Environment environment) {
        this.passwordService = passwordService;
        this.loginUsernameBucketService = loginUsernameBucketService;
        this.loginIpAddressBucketService = loginIpAddressBucketService;
        this.environment = environment;
    }

    /**
     * Any UserManagementException from the service, such as an expired or unknown token, leaves
     * this method uncaught; on success the reply is 200 with no body.
     */
    @PostMapping(value = "/reset")
     public ResponseEntity<Void> resetPassword(@RequestParam(value = "token") String token,
                                               @RequestParam(value = "userNewPassword") String newPassword) throws UserManagementException {
        passwordService.resetPassword(token, newPassword);
        return ResponseEntity.ok().build();
    }

    @PostMapping(value = "/generate")
    public ResponseEntity<Map<String, String>> generatePassword(@RequestParam(value = "usermail") String userEmail,
                                                                HttpServletRequest request) {

        final String ip = loginIpAddressBucketService.getIPFromRequest(request);
        // Lowercasing the key means "A@x" and "a@x" draw from one bucket. The email passed to the
        // service below keeps its original case.
        final Bucket usernameBucket = loginUsernameBucketService.resolveBucket(userEmail.toLowerCase());
        final Bucket ipBucket = loginIpAddressBucketService.resolveBucket(ip);
        // Both buckets are drawn from before the check below, so a request blocked by one bucket
        // has still spent a token from the other.
        boolean usernameBucketIsAvailable = usernameBucket.tryConsume(1);
        boolean ipBucketIsAvailable = ipBucket.tryConsume(1);

        Map<String, String> res = null;
        // Stays 200 with a null body when the service call succeeds, including when the email
        // matches no user, because the service then only logs.
        int status = HttpServletResponse.SC_OK;

        if (usernameBucketIsAvailable && ipBucketIsAvailable) {
            try {
                // The link's host is the program's own (vtdocs.hostname, else the local name it answered on), never the Host header.
                passwordService.generatePasswordReset(userEmail, environment.getProperty("vtdocs.hostname", request.getLocalName()));
            } catch (Exception e) {
                // Every exception from the service becomes a 500 with a fixed message, so callers
                // can't tell a database failure from a mail failure.
                status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
                res = Map.of("data", "Something went wrong sending forgotten password recovery email");
            }
        } else {
            String rateLimitMessage = "Too many requests to generate password reset";
            log.info(rateLimitMessage);
            res = Map.of("data", rateLimitMessage);
            // 429 is Too Many Requests, returned whenever either bucket had no token left.
            status = 429;
        }

        return ResponseEntity.status(status).body(res);


    }
}

/*
 * Sets up a form-login security chain for "/login" that checks a username and password against the
 * application's own user store, using a provider attached to this chain alone. The provider
 * resolves the user's workspace, verifies the password through AuthenticationService, then loads
 * UserDetails under the stored casing of the username and returns a token carrying that user's
 * authorities. An empty username, a non-passing status and lookup exceptions all surface as
 * BadCredentialsException, which form login treats as a rejected login.
 */
package com.calvitra.mcp.config;

import com.calvitra.common.repository.UserRepository;
import com.calvitra.login.service.AuthenticationService;
import com.calvitra.spring.VTUserDetailsServiceImpl;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;

import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
@ConditionalOnMcpEnabled
public class McpLoginConfig {
    @Bean
    @Order(1)
    public SecurityFilterChain mcpUsernamePasswordLoginChain(HttpSecurity http, UserManager userManager, AuthenticationService authenticationService,
                                                             VTUserDetailsServiceImpl vtUserDetailsServiceImpl, UserRepository userRepository) throws Exception {
        // Order 1 places this chain after the resource-server chain (order -2). Its matcher limits
        // it to "/login", where every request is permitted so the login form itself can be
        // reached.
        http
                .securityMatcher("/login")
                .authorizeHttpRequests(requests -> requests.anyRequest().permitAll())
                .authenticationProvider(mcpUsernamePasswordLoginAuthenticationProvider(userManager, authenticationService, vtUserDetailsServiceImpl, userRepository))
                .formLogin(Customizer.withDefaults());
        return http.build();
    }

    /**
     * Not a bean: an AuthenticationProvider bean would become the global authentication manager
     * and take HTTP Basic's actuator user away from the other chains.
     */
    public McpUsernamePasswordLoginAuthenticationProvider mcpUsernamePasswordLoginAuthenticationProvider(UserManager userManager,
                                                                                                         AuthenticationService authenticationService, VTUserDetailsServiceImpl vtUserDetailsServiceImpl, UserRepository userRepository) {

        // Called from the chain method above, which passes through the same four collaborators it
        // received.
        return new McpUsernamePasswordLoginAuthenticationProvider(userManager, authenticationService, vtUserDetailsServiceImpl, userRepository);
    }

    @Slf4j
    public static class McpUsernamePasswordLoginAuthenticationProvider implements AuthenticationProvider {

        private final UserManager userManager;
        private final AuthenticationService authenticationService;
        private final VTUserDetailsServiceImpl vtUserDetailsServiceImpl;
        private final UserRepository userRepository;

        public McpUsernamePasswordLoginAuthenticationProvider(final UserManager userManager,
                                                              final AuthenticationService authenticationService,
                                                              final VTUserDetailsServiceImpl vtUserDetailsServiceImpl,
                                                              final UserRepository userRepository) {
            this.userManager = userManager;
            this.authenticationService = authenticationService;
            this.vtUserDetailsServiceImpl = vtUserDetailsServiceImpl;
            this.userRepository = userRepository;
        }

        @Override
        public Authentication authenticate(final Authentication authentication) throws AuthenticationException {
            // Null name or credentials become empty strings. The name is trimmed, so " alice " and
            // "alice" authenticate alike, while the password is used exactly as given.
            final String username = authentication.getName() == null ? "" : authentication.getName().trim();
            final String password = authentication.getCredentials() == null ? "" : authentication.getCredentials().toString();

            // Blank usernames are rejected before any database lookup.
            if (username.isEmpty()) {
                throw new BadCredentialsException("Bad credentials");
            }

            try {
                // The workspace must be resolved first because authenticateUser takes it as its
                // first argument.
                int workspaceId = userManager.getUserWorkspaceId(username);
                final UserManager.AuthenticationStatus status = authenticationService.authenticateUser(workspaceId, username, password);
                if (status != UserManager.AuthenticationStatus.PASSED) {
                    // Only the status is logged; the username is left out of the message.
                    log.info("MCP login rejected for user (status {})", status);
                    throw new BadCredentialsException("MCP Bad credentials");
                }

                // A username typed in a different case than stored is replaced by the stored form,
                // so the returned principal name always matches the user record.
                final String resolvedUsername = userRepository.getUsernameWithCorrectCase(username);
                final UserDetails user = (UserDetails) vtUserDetailsServiceImpl.loadUserByNameAndWorkspace(resolvedUsername);
                // Credentials are set to null so the password is not kept in the token; the
                // three-argument constructor marks the token as authenticated.
                return new UsernamePasswordAuthenticationToken(user.getUsername(), null, user.getAuthorities());
            } catch (UserManagementException | SQLException e) {
                throw new BadCredentialsException("MCP Bad credentials", e);
            }
        }

        @Override
        public boolean supports(Class<?> authentication) {
            // Claims any UsernamePasswordAuthenticationToken, including subclasses.
            return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
        }
    }
}

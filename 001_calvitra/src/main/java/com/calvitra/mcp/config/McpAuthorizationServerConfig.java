/*
 * Builds a Spring Security filter chain that serves the OAuth2 authorization server endpoints,
 * with OpenID Connect and client registration, when MCP is enabled. Only requests matched by the
 * configurer's endpoint matcher enter this chain, and each must be authenticated. Bearer tokens
 * are verified by a decoder over the shared mcpJwkSource, and unauthenticated HTML requests are
 * redirected to /login. CORS is added only when an override list of origins is configured.
 */
package com.calvitra.mcp.config;

import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.SecurityContext;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.codehaus.plexus.util.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.MediaType;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.server.authorization.config.annotation.web.configuration.OAuth2AuthorizationServerConfiguration;
import org.springframework.security.oauth2.server.authorization.config.annotation.web.configurers.OAuth2AuthorizationServerConfigurer;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.util.matcher.MediaTypeRequestMatcher;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;

/**
 * Authorization Server chain for MCP.
 * Ordered first ({@code @Order(0)}) so the {@code OAuth2AuthorizationServerConfigurer}
 * endpoint matcher claims the authorization server endpoints ahead of the API's
 * default chain.
 */
@ConditionalOnMcpEnabled
@Configuration
@Slf4j
@RequiredArgsConstructor
public class McpAuthorizationServerConfig {

    private final PasswordEncoder passwordEncoder;

    /**
     * The placeholder has no default value, and a blank value leaves this chain without any CORS
     * configuration of its own.
     */
    @Value("${mcp.cors-override-sources}")
    private String corsOverrideSources;

    @Bean
    @Order(0)
    public SecurityFilterChain mcpAuthorizationServerChain(HttpSecurity http,
                                                           JWKSource<SecurityContext> mcpJwkSource) throws Exception {


        OAuth2AuthorizationServerConfigurer authorizationServer = new OAuth2AuthorizationServerConfigurer();

        // enable OpenID Connect 1.0 endpoints, with client registration: only callers holding an
        // initial access token may register clients
        authorizationServer.oidc(oidc -> oidc.clientRegistrationEndpoint(Customizer.withDefaults()));

        // The security matcher confines every rule below to authorization server endpoints, so
        // other requests fall through to later chains.
        http
                .securityMatcher(authorizationServer.getEndpointsMatcher())
                .with(authorizationServer, Customizer.withDefaults())
                .authorizeHttpRequests(authorize -> authorize.anyRequest().authenticated())
                .oauth2ResourceServer(resourceServer -> resourceServer
                        .jwt(jwt -> jwt.decoder(OAuth2AuthorizationServerConfiguration.jwtDecoder(mcpJwkSource))))
                .exceptionHandling(exceptions -> exceptions
                        .defaultAuthenticationEntryPointFor(
                                new LoginUrlAuthenticationEntryPoint("/login"),
                                new MediaTypeRequestMatcher(MediaType.TEXT_HTML)
                        )
                );

        // The cors call is made only for a non-blank value, so an empty or whitespace-only
        // property never produces an origin list.
        if (!StringUtils.isBlank(this.corsOverrideSources)) {
            http.cors(cors -> cors.configurationSource(mcpCorsSource(this.corsOverrideSources)));
        }

        // Building must come last, because the conditional CORS step above still changes this
        // builder.
        return http.build();
    }

    private CorsConfigurationSource mcpCorsSource(final String corsSources) {
        final CorsConfiguration mcpConfig = new CorsConfiguration();
        mcpConfig.setAllowedOrigins(List.of(corsSources.split(",")));
        mcpConfig.setAllowedMethods(List.of("GET", "POST", "OPTIONS"));
        mcpConfig.addAllowedHeader("*");
        final UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        source.registerCorsConfiguration("/**", mcpConfig);
        return source;
    }
}

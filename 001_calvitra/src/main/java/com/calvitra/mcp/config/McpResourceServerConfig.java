/*
 * Secures the MCP endpoints as an OAuth2 resource server and publishes protected-resource metadata
 * that points clients to the authorization server. "/mcp" paths require a JWT, decoded by the
 * injected decoder and converted by McpJwtAuthenticationConverter, that carries the
 * SCOPE_shred:run authority; the metadata paths are open. The chain is stateless, has CSRF turned
 * off, and places McpLoggingFilter after bearer-token processing so it sees the resolved
 * authentication.
 */
package com.calvitra.mcp.config;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.server.resource.web.authentication.BearerTokenAuthenticationFilter;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.servlet.function.RouterFunction;
import org.springframework.web.servlet.function.RouterFunctions;
import org.springframework.web.servlet.function.ServerResponse;

@Configuration
@ConditionalOnMcpEnabled
public class McpResourceServerConfig {

    /**
     * Serves as the authorization server's address and, with "/mcp" appended, as the resource
     * identifier; the placeholder has no default, so the property must be defined.
     */
    @Value("${mcp.external-base-url}")
    private String authorizationServerName;

    @Bean
    @Order(-2)
    public SecurityFilterChain mcpResourceServerChain(HttpSecurity http,
                                                     JwtDecoder mcpJwtDecoder,
                                                     McpLoggingFilter mcpLoggingFilter,
                                                     McpJwtAuthenticationConverter authenticationConverter) throws Exception {
        http
                .securityMatcher("/mcp",
                        "/mcp/**",
                        "/.well-known/oauth-protected-resource",
                        "/.well-known/oauth-protected-resource/**")
                .authorizeHttpRequests(requests -> requests
                        .requestMatchers("/.well-known/oauth-protected-resource",
                                "/.well-known/oauth-protected-resource/**")
                                .permitAll()
                                .anyRequest()
                                .hasAuthority(
                                        "SCOPE_shred:run"))
                .oauth2ResourceServer(resourceServer -> resourceServer.jwt(jwt -> jwt
                        .decoder(mcpJwtDecoder)
                        .jwtAuthenticationConverter(authenticationConverter)))
                .csrf(csrf -> csrf.disable())
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .addFilterAfter(mcpLoggingFilter, BearerTokenAuthenticationFilter.class);

        return http.build();
    }

    /** The protected-resource metadata (RFC 9728) that the chain above lets through. */
    @Bean
    public RouterFunction<ServerResponse> mcpProtectedResourceMetadata() {
        // The map is built once, when the bean is created. For a base URL B, resource is B
        // followed by "/mcp" and authorization_servers is the one-element list [B].
        Map<String, Object> metadata = Map.of("resource", authorizationServerName + "/mcp",
                "authorization_servers", List.of(authorizationServerName));
        return RouterFunctions.route()
                .GET("/.well-known/oauth-protected-resource/**", request -> ServerResponse.ok().body(metadata))
                .build();
    }
}

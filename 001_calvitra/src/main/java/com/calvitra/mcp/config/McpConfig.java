package com.calvitra.mcp.config;

import com.nimbusds.jose.jwk.source.ImmutableJWKSet;
import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.SecurityContext;
import com.calvitra.common.ContextManagerService;
import com.calvitra.mcp.service.McpAuditService;
import com.calvitra.mcp.service.SigningService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.tool.ToolCallbackProvider;
import org.springframework.ai.tool.method.MethodToolCallbackProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.oauth2.core.DelegatingOAuth2TokenValidator;
import org.springframework.security.oauth2.core.OAuth2Error;
import org.springframework.security.oauth2.core.OAuth2TokenValidator;
import org.springframework.security.oauth2.core.OAuth2TokenValidatorResult;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.JwtValidators;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;
import org.springframework.security.oauth2.server.authorization.OAuth2TokenType;
import org.springframework.security.oauth2.server.authorization.config.annotation.web.configuration.OAuth2AuthorizationServerConfiguration;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.settings.AuthorizationServerSettings;
import org.springframework.security.oauth2.server.authorization.token.JwtEncodingContext;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenCustomizer;

/**
 * Configuration for the MCP api: tools, JWT decoding and issuing,
 * authorization server settings and request logging.
 */
@ConditionalOnMcpEnabled
@Configuration
@Slf4j
public class McpConfig {

    /**
     * Requires the JWT audience to contain this or deny access
     */
    public static final String MCP_API_AUDIENCE = "vt-mcp-capabilities";

    /**
     * Flag to enable troubleshooting/debugging logging on the MCP endpoints.
     */
    @Value("${mcp.debugging:false}")
    private boolean debuggingEnabled;

    /**
     * Exposes the MCP tools as a {@link ToolCallbackProvider}.
     */
    @Bean
    public ToolCallbackProvider mcpToolCallbackProvider(McpTools mcpTools) {
        return MethodToolCallbackProvider.builder().toolObjects(mcpTools).build();
    }

    /**
     * JWT decoder for tokens presented by MCP clients. Verifies signatures against the
     * same JWK source as the authorization server, and requires the
     * {@link #MCP_API_AUDIENCE} audience claim. No issuer check is applied.
     */
    @Bean
    public JwtDecoder mcpJwtDecoder(JWKSource<SecurityContext> mcpJwkSource) {
        // The cast depends on this factory returning a NimbusJwtDecoder, which is needed for
        // setJwtValidator. Any other type throws ClassCastException at startup.
        NimbusJwtDecoder decoder = (NimbusJwtDecoder) OAuth2AuthorizationServerConfiguration.jwtDecoder(mcpJwkSource);

        OAuth2TokenValidator<Jwt> audienceValidator = jwt -> {
            // A token with several audiences passes if any one of them is this value.
            if (jwt.getAudience().contains(MCP_API_AUDIENCE)) {
                return OAuth2TokenValidatorResult.success();
            }
            final OAuth2Error error = new OAuth2Error("invalid_token", "The required audience is missing", null);
            return OAuth2TokenValidatorResult.failure(error);
        };

        // setJwtValidator replaces the decoder's validator, so the default timestamp checks must
        // be added back here. A token must pass both validators.
        decoder.setJwtValidator(new DelegatingOAuth2TokenValidator<>(
                JwtValidators.createDefault(),
                audienceValidator
        ));
        return decoder;
    }

    /**
     * Fires for every JWT access token the authorization server issues; stamps the
     * MCP audience, scope and client_id claims only when the client is registered with the
     * {@code shred:run} scope. Other tokens are left untouched.
     */
    @Bean
    public OAuth2TokenCustomizer<JwtEncodingContext> mcpTokenCustomizer() {
        return context -> {
            // ID tokens and other token types are skipped, so only access tokens gain the MCP
            // audience.
            if (!OAuth2TokenType.ACCESS_TOKEN.equals(context.getTokenType())) {
                return;
            }
            RegisteredClient registeredClient = context.getRegisteredClient();
            // The decision rests on the client's registered scopes, not on the scopes granted for
            // this request.
            boolean mcpClient = registeredClient.getScopes().contains("shred:run");
            if (!mcpClient) {
                return;
            }

            // This overwrites any audience already set. The scope is written as a single string
            // "shred:run", which is why the converter also parses string scope claims. client_id
            // is overwritten with the registered value.
            context.getClaims()
                    .audience(List.of(MCP_API_AUDIENCE))
                    .claim("scope", "shred:run")
                    .claim("client_id", registeredClient.getClientId());
        };
    }

    /**
     * JWK source built from the signing service's current key set.
     */
    @Bean
    public JWKSource<SecurityContext> mcpJwkSource(SigningService signingService) {
        // The key set is read once, when this bean is created. Both the decoders and the
        // authorization server share this source, so later changes in the signing service are not
        // seen here.
        return new ImmutableJWKSet<>(signingService.currentJwkSet());
    }

    /**
     * The authorization-server identity (issuer) for the MCP chain.
     */
    @Bean
    public AuthorizationServerSettings mcpAuthorizationServerSettings(@Value("${mcp.oauth.issuer}") String issuer) {
        // The issuer comes from a required property. The registration path must match what clients
        // call, and the authorization server endpoint matcher picks it up from these settings.
        return AuthorizationServerSettings.builder()
                .issuer(issuer)
                .oidcClientRegistrationEndpoint("/connect/register")
                .build();
    }

    /**
     * The filter is a plain bean but intentionally not part of the servlet filter chain.
     */
    @Bean
    public McpLoggingFilter mcpLoggingFilter(McpAuditService mcpAuditService,
                                             ContextManagerService contextManagerService) {
        return new McpLoggingFilter(mcpAuditService, contextManagerService);
    }

    /**
     * Guards against auto-registration in the main servlet filter chain
     */
    @Bean
    public FilterRegistrationBean<McpLoggingFilter> mcpLoggingFilterRegistration(McpLoggingFilter filter) {
        // The filter itself is still created as a bean, so it can be added to a security chain by
        // hand.
        FilterRegistrationBean<McpLoggingFilter> registration = new FilterRegistrationBean<>(filter);
        // Without this, Spring Boot would register the Filter bean for every request.
        registration.setEnabled(false);
        return registration;
    }
}

/*
 * Registers JDBC stores for OAuth registered clients, authorizations and consents, all sharing one
 * JdbcTemplate over the injected DataSource. The client repository is a wrapper: it rewrites each
 * client before saving and hands lookups straight to JdbcRegisteredClientRepository. The
 * authorization and consent services are given that wrapper, so they resolve clients through it.
 */
package com.calvitra.mcp.config;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.oauth2.server.authorization.JdbcOAuth2AuthorizationConsentService;
import org.springframework.security.oauth2.server.authorization.JdbcOAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationConsentService;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.client.JdbcRegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.settings.ClientSettings;

/**
 * JDBC-backed Spring Authorization Server stores for MCP registered clients, authorizations and consents.
 */
@Configuration
@ConditionalOnMcpEnabled
public class McpOAuthPersistenceConfig {

    /**
     * The client repository selects this template explicitly by its bean name, mcpJdbcTemplate.
     */
    @Bean
    public JdbcTemplate mcpJdbcTemplate(DataSource publicDataSource) {
        return new JdbcTemplate(publicDataSource);
    }

    @Bean
    public RegisteredClientRepository mcpRegisteredClientRepository(
            @Qualifier("mcpJdbcTemplate") JdbcTemplate jdbcTemplate) {
        final var delegate = new JdbcRegisteredClientRepository(jdbcTemplate);
        return new RegisteredClientRepository() {

            // Every saved client requires PKCE, skips consent and gets the shred:run scope.
            @Override
            public void save(final RegisteredClient registeredClient) {
                // Starts from the client's existing settings so any unrelated ones survive, then
                // overrides just the PKCE and consent flags.
                final var clientSettings = ClientSettings.withSettings(registeredClient.getClientSettings().getSettings())
                        .requireProofKey(true)
                        .requireAuthorizationConsent(false)
                        .build();
                // The builder's scope call adds to the copied scopes instead of replacing them, so
                // a client registered with "openid" is saved with both "openid" and "shred:run".
                final var updated = RegisteredClient.from(registeredClient)
                        .scope("shred:run")
                        .clientSettings(clientSettings)
                        .build();
                delegate.save(updated);
            }

            @Override
            public RegisteredClient findById(final String id) {
                // Lookups are not rewritten, so rows stored by other means come back exactly as
                // stored.
                return delegate.findById(id);
            }

            @Override
            public RegisteredClient findByClientId(final String clientId) {
                return delegate.findByClientId(clientId);
            }
        };
    }

    @Bean
    public OAuth2AuthorizationService mcpAuthorizationService(
            JdbcTemplate mcpJdbcTemplate, RegisteredClientRepository registeredClientRepository) {
        // Receives the wrapping repository, so stored authorizations resolve their clients through
        // the same lookups.
        return new JdbcOAuth2AuthorizationService(mcpJdbcTemplate, registeredClientRepository);
    }

    @Bean
    public OAuth2AuthorizationConsentService mcpAuthorizationConsentService(
            JdbcTemplate mcpJdbcTemplate, RegisteredClientRepository registeredClientRepository) {
        return new JdbcOAuth2AuthorizationConsentService(mcpJdbcTemplate, registeredClientRepository);
    }
}

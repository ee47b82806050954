package com.calvitra.config;

import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.security.AppShellCacheControlHeaderWriter;
import com.calvitra.security.CommittedResponseFilter;
import com.calvitra.security.ContentSecurityPolicyHeaderWriter;
import com.calvitra.security.SessionExpiryHeaderFilter;
import com.calvitra.security.saml.CustomSaml2WebSsoAuthenticationFilter;
import com.calvitra.security.saml.ModernSAMLAuthenticationFailureHandler;
import com.calvitra.security.saml.ModernSAMLAuthenticationManager;
import com.calvitra.security.saml.ModernSAMLAuthenticationSuccessHandler;
import com.calvitra.security.saml.ModernSAMLRegistrationRepository;
import com.calvitra.session.SessionManager;
import com.calvitra.spring.filter.CharacterEncodingFilter;
import com.calvitra.spring.filter.RedirectFilter;
import com.calvitra.spring.filter.VTAuthenticationEntryPointFilter;
import com.calvitra.systemadmin.repository.AuthenticationRepository;

import jakarta.servlet.Filter;

import org.springframework.http.HttpMethod;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.saml2.provider.service.web.authentication.Saml2WebSsoAuthenticationFilter;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.AuthorizationFilter;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.session.DisableEncodeUrlFilter;
import org.springframework.security.web.session.SessionManagementFilter;

public class HttpBasicSecurityConfiguration {

    private static final String ROLE_SYSTEM_ADMIN = "SYSTEM_ADMIN";
    private static final String ROLE_USER_ADMIN = "USER_ADMIN";

    /** URLs that bypass authentication. */
    public static final String[] unprotectedUrls = {"/register**", "/", "/index.html", "/static/**", "/login/**", "/login**", "/password/reset",
            "/password/generate", "/systemAdmin/setupLicense",
            "/systemAdmin/workspace/trial",
            "/info",
            "/version",
            "/logout",
            "/changePassword",
            "/cloudAdmin/createTrialWorkspace.jsp",
            "/Icons/**",
            "/security/**",
            "/saml/**",
            "/samlTestSuccess",
            "/samlError",
            "/saml2/**",
            "/api/saml/**",
            "/error-handler",
            "/metrics/**",
            "/healthCheck",
            "/sharepoint/addin/callback",
            "/sharepoint/addin/auth-complete",
            "/api/system-health",
            "/addin-sso/start",
            "/addin-sso/complete"
    };


    /** These URLs are accessible without authorization. */
    protected static final String[] userAuthorizationUnprotectedUrls = {"/setWorkspace"};

    /** Session management API - authenticated endpoints for session validation. */
    protected static final String[] sessionUrls = {"/api/session/**"};

    /** AUP Acceptance API endpoints - require authentication only. */
    protected static final String[] aupAcceptanceUrls = {"/api/aup-acceptance"};

    /** Chrome DevTools specific endpoint - allow unprotected access */
    protected static final String[] developerToolsUnprotectedUrls = {"/.well-known/appspecific/com.chrome.devtools.json"};

    /** User admin urls that are specifically user admin role only (NOT user or sysadmin roles) */
    protected static final String[] userAdminProtectedUrls = {
            "/users/**",
            "/userAdmin/**",
            "/sharepoint/cloud/test",
            "/sharepoint/cloud/check",
            "/sharepoint/cloud/success",
            "/sharepoint/cloud/save",
            "/sharepoint/cloud/settings",
            "/integration/cloud/settings/**",
            "/genAiSettings/cloud/ai/**",
            "/rag/collections/settings/save"
    };

    protected static final String[] systemAdminProtectedUrls = {"/systemAdmin/**", "/cloudAdmin/**", "/authentication/**", "/genAiSettings/ai/**", "/genAiSettings/analysis-llm/**", "/sharepoint/test", "/sharepoint/check", "/sharepoint/success", "/sharepoint/save", "/sharepoint/settings", "/ebuy/inboundEmail", "/ebuy/inboundEmail/test", "/ebuy/cloud/inboundEmail", "/ebuy/cloud/inboundEmail/test", "/integration/settings/**"};
    protected static final String[] featureFlagProtectedUrls = {"/api/admin/feature-flags/**", "/api/admin/feature-flags"};
    protected static final String[] featureFlagsReadProtectedUrls = {"/api/feature-flags"};  // Read-only endpoint for checking enabled flags
    protected static final String[] userOrSystemAdminProtectedUrls = {"/sharepoint/callback", "/sharepoint/authorization", "/api/activity/**"};
    protected static final String[] actuatorProtectedUrls = {"/actuator/**"};
    
    /** Customer success tracking URLs - requires CUSTOMER_SUCCESS role */
    protected static final String[] customerSuccessProtectedUrls = {"/workspaceActivity/tracking/**", "/api/cloud-usage/**"};
    /** Endpoints accessible to users with USER_ADMIN or SYSTEM_ADMIN role */
    protected static final String[] userAdminOrSystemAdminProtectedUrls = {"/authentication"};
    /** Dictionary management endpoints - requires DICTIONARY role */
    protected static final String[] dictionaryProtectedUrls = {
            "/dictionary/import/**",
            "/dictionary/update/**",
            "/dictionary/export/**",
            "/dictionary/edit/**",
            "/dictionary/import/**",
            "/dictionary/update/**",
            "/dictionary/export/**",
            "/dictionary/edit/**",
            "/dictionary/types/add",
            "/dictionary/types/edit",
            "/dictionary/types/delete/**",
            "/dictionary/types/lock",
            "/dictionary/types/unlock"};
    /** Readability Settings line-item-specific endpoints - requires READABILITY_SETTINGS role */
    protected static final String[] readabilitySettingsProtectedUrls = {
            "/readabilityConfiguration/edit",
            "/readabilityConfiguration/lock",
            "/readabilityConfiguration/unlock",
            "/readabilityConfiguration/export",
            "/readabilityConfiguration/import",
            "/readabilityThreshold/edit"};
    /** Acronym Settings line-item-specific endpoints - requires ACRONYM_SETTINGS role */
    protected static final String[] acronymSettingsProtectedUrls = {
            "/acronymIgnoreList/edit",
            "/acronymIgnoreList/lock",
            "/acronymIgnoreList/unlock",
            "/acronymIgnoreList/export",
            "/acronymIgnoreList/import"};
    /** Discovery Settings line item endpoints - requires DISCOVERY_SETTINGS role */
    protected static final String[] discoverySettingsProtectedUrls = {
            "/discoveryIgnoreList/edit",
            "/discoveryIgnoreList/add",
            "/discoveryIgnoreList/delete",
            "/discoveryIgnoreList/lock",
            "/discoveryIgnoreList/unlock",
            "/discoveryIgnoreList/export",
            "/discoveryIgnoreList/import"};
    /** Excel template endpoints - requires EXCEL_OUTPUTS role */
    protected static final String[] excelOutputsProtectedUrls = {
    };
    /** Proposal Stages line-item-specific endpoints - requires PROPOSAL_STAGES role */
    protected static final String[] proposalStagesProtectedUrls = {
            "/proposal-stages/edit",
            "/proposal-stages/lock",
            "/proposal-stages/unlock",
            "/opportunity-stages/edit",
            "/opportunity-stages/lock",
            "/opportunity-stages/unlock"};
    /** Document Styles & Templates endpoints - requires DOC_STYLE_TEMPLATES role */
    protected static final String[] docStyleTemplatesProtectedUrls = {
            "/nextgen/admin/document-templates/**"
    };
    /** Edit Currencies Settings endpoints - requires EDIT_CURRENCIES role */
    protected static final String[] editCurrenciesProtectedUrls = {
            "/api/admin/currencies/**",
            "/api/admin/currencies"
    };
    /** Settings-write endpoints requiring USER_ADMIN for PUT requests */
    protected static final String[] userAdminProtectedWriteUrls = {
            "/api/notification-settings"
    };

    public SecurityFilterChain setHttpBasicSecurityConfiguration(HttpSecurity httpSecurity,
                                                         VTAuthenticationEntryPointFilter vtSAMLEntryPoint,
                                                         Filter springExpiredSessionFilter,
                                                         Filter vtLoginFilter,
                                                         RedirectFilter redirectFilter,
                                                         SessionRegistry sessionRegistry,
                                                         SessionManager sessionManager,
                                                         AuthenticationRepository authenticationRepository,
                                                         ContentSecurityPolicyHeaderWriter contentSecurityPolicyHeaderWriter,
                                                         ModernSAMLAuthenticationSuccessHandler modernSamlAuthenticationSuccessHandler,
                                                         ModernSAMLAuthenticationFailureHandler modernSamlAuthenticationFailureHandler,
                                                         ModernSAMLRegistrationRepository samlRegistrationRepository,
                                                         ModernSAMLAuthenticationManager samlAuthenticationManager,
                                                         CustomSaml2WebSsoAuthenticationFilter customSaml2WebSsoAuthenticationFilter,
                                                         FeatureFlagService featureFlagService
    ) throws Exception {

        // Character encoding filter runs before everything else in the chain
        httpSecurity.addFilterBefore(new CharacterEncodingFilter(), DisableEncodeUrlFilter.class);

        // EXCEPTION HANDLING
        httpSecurity.exceptionHandling(exceptions -> {
            if (vtSAMLEntryPoint != null) {
                exceptions.authenticationEntryPoint(vtSAMLEntryPoint);
            }
        });

        // Disable Cache-Control and frame options, add custom header writers
        httpSecurity.headers(headers -> headers.cacheControl((cacheControl) -> cacheControl.disable()).frameOptions((frameOptions) -> frameOptions.disable()).addHeaderWriter(contentSecurityPolicyHeaderWriter).addHeaderWriter(new AppShellCacheControlHeaderWriter()));

        // LOGIN HANDLING
        if (vtLoginFilter != null) {
            httpSecurity
                    .addFilterBefore(springExpiredSessionFilter, SessionManagementFilter.class)
                    .addFilter(vtLoginFilter);
        }

        // REDIRECT HANDLING
        // add this filter as soon as authentication has completed
        if (redirectFilter != null) {
            httpSecurity.addFilterAfter(redirectFilter, BasicAuthenticationFilter.class);
        }

        // CSRF SETUP
        httpSecurity.csrf((csrf) -> csrf.disable());

        // HTTP BASIC
        httpSecurity.httpBasic(Customizer.withDefaults());

        // AUTHORIZE HTTP
        httpSecurity.addFilterBefore(new CommittedResponseFilter(), AuthorizationFilter.class);
        httpSecurity
                .authorizeHttpRequests(requests -> requests
                        // Allow unprotected URLs
                        .requestMatchers(unprotectedUrls).permitAll()
                        .requestMatchers(userAuthorizationUnprotectedUrls).permitAll()
                        .requestMatchers(developerToolsUnprotectedUrls).permitAll()
                        // Session management API - authenticated endpoints for session validation
                        .requestMatchers(sessionUrls).authenticated()
                        .requestMatchers(aupAcceptanceUrls).authenticated()
                        // Specific USER and SYSTEM_ADMIN URLs - REQUIRED
                        .requestMatchers(userOrSystemAdminProtectedUrls).hasAnyRole("USER", ROLE_SYSTEM_ADMIN)
                        .requestMatchers(userAdminOrSystemAdminProtectedUrls).hasAnyRole(ROLE_SYSTEM_ADMIN, ROLE_USER_ADMIN)
                        // Feature flags read endpoint - accessible to the listed roles for checking enabled flags
                        .requestMatchers(featureFlagsReadProtectedUrls).hasAnyRole("USER", ROLE_SYSTEM_ADMIN, ROLE_USER_ADMIN, "FEATURE_FLAG", "CUSTOMER_SUCCESS")
                        // Admin-specific URLs - REQUIRED
                        .requestMatchers(systemAdminProtectedUrls).hasRole(ROLE_SYSTEM_ADMIN)
                        .requestMatchers(featureFlagProtectedUrls).hasRole("FEATURE_FLAG")
                        .requestMatchers(userAdminProtectedUrls).hasRole(ROLE_USER_ADMIN)
                        .requestMatchers(HttpMethod.PUT, userAdminProtectedWriteUrls).hasRole(ROLE_USER_ADMIN)
                        .requestMatchers(actuatorProtectedUrls).hasRole("ACTUATOR")
                        .requestMatchers(customerSuccessProtectedUrls).hasRole("CUSTOMER_SUCCESS")
                        // Security isolation rules - RBAC based access control
                        .requestMatchers(dictionaryProtectedUrls).hasRole("DICTIONARY")
                        .requestMatchers(readabilitySettingsProtectedUrls).hasRole("READABILITY_SETTINGS")
                        .requestMatchers(acronymSettingsProtectedUrls).hasRole("ACRONYM_SETTINGS")
                        .requestMatchers(discoverySettingsProtectedUrls).hasRole("DISCOVERY_SETTINGS")
                        .requestMatchers(excelOutputsProtectedUrls).hasRole("EXCEL_OUTPUTS")
                        .requestMatchers(proposalStagesProtectedUrls).hasRole("PROPOSAL_STAGES")
                        .requestMatchers(docStyleTemplatesProtectedUrls).hasRole("DOC_STYLE_TEMPLATES")
                        .requestMatchers(editCurrenciesProtectedUrls).hasRole("EDIT_CURRENCIES")
                        // Default role for all other protected endpoints - must be explicitly declared
                        // This makes the security model crystal clear: any endpoint not specifically listed
                        // above MUST have USER role to access it.
                        .requestMatchers("/**").hasRole("USER")
                        .anyRequest().authenticated() // force anything else to require authentication
                );

        // Session Management configuration
        httpSecurity.sessionManagement(session ->
                session
                        .maximumSessions(1) // only 1 concurrent session
                        .sessionRegistry(sessionRegistry) // track sessions in the given registry
                        .maxSessionsPreventsLogin(true) // prevents further logins upon exceeding max sessions
                        .expiredUrl("/logout") // what happens after logging in on another browser
        );
        
        // Session expiration header filter, runs after SessionManagementFilter.
        httpSecurity.addFilterAfter(
                new SessionExpiryHeaderFilter(featureFlagService),
                SessionManagementFilter.class
        );

        // Logout configuration
        httpSecurity.logout(logout -> logout
                .invalidateHttpSession(true)
                .deleteCookies("JSESSIONID")
                .logoutSuccessHandler(new VTLogoutSuccessHandler(sessionManager, authenticationRepository)) // handle on successful logout
                .permitAll()
        );

        // configure SAML
        configureSAML(httpSecurity, modernSamlAuthenticationSuccessHandler, modernSamlAuthenticationFailureHandler, samlRegistrationRepository, samlAuthenticationManager, customSaml2WebSsoAuthenticationFilter);

        configureCSRF(httpSecurity);

        return httpSecurity.build();
    }

    private void configureSAML(HttpSecurity httpSecurity,
                               ModernSAMLAuthenticationSuccessHandler modernSamlAuthenticationSuccessHandler,
                               ModernSAMLAuthenticationFailureHandler modernSamlAuthenticationFailureHandler,
                               ModernSAMLRegistrationRepository samlRegistrationRepository,
                               ModernSAMLAuthenticationManager samlAuthenticationManager,
                               CustomSaml2WebSsoAuthenticationFilter customSaml2WebSsoAuthenticationFilter)
            throws Exception {
        // SAML is only configured when a registration repository is present
        if (samlRegistrationRepository != null) {
            httpSecurity.addFilterBefore(customSaml2WebSsoAuthenticationFilter, Saml2WebSsoAuthenticationFilter.class)
                    // error handling
                    .saml2Login(saml2 -> saml2
                            .failureUrl("/#/exception/saml-error") // pass the user to the SAML error page
                            .authenticationManager(samlAuthenticationManager) // use the calvitra implementation
                            .relyingPartyRegistrationRepository(samlRegistrationRepository)
                            .successHandler(modernSamlAuthenticationSuccessHandler)
                            .failureHandler(modernSamlAuthenticationFailureHandler)
                    )
                    .logout(logout -> logout
                            .logoutSuccessUrl("/#/logged-out") // after logging out, redirect to the logged-out page
                    )

                    // turns on /saml2/metadata endpoint
                    .saml2Metadata(Customizer.withDefaults());
        }
    }

    private void configureCSRF(HttpSecurity httpSecurity)
            throws Exception {
        httpSecurity
                .csrf(csrf -> csrf
                        .ignoringRequestMatchers("/saml/**") // our saml path
                        .ignoringRequestMatchers("/saml2/**") // removes the default saml2 path
                        .ignoringRequestMatchers("/api/saml/**") // our other saml endpoint
                        .ignoringRequestMatchers("/systemAdmin/workspace/trial") // sent by new workspace creation page, workspace has not yet been setup
                        .ignoringRequestMatchers("/cloudAdmin/createTrialWorkspace.jsp") // sent by new workspace creation page, workspace has not yet been setup
                        // Actuator endpoints are excluded from CSRF protection.
                        .ignoringRequestMatchers(actuatorProtectedUrls));
    }
}

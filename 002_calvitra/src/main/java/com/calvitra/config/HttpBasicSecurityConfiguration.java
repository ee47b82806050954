/*
 * Builds the application's Spring Security filter chain from one HttpSecurity builder. Custom
 * filters are placed relative to Spring's own filter classes, and response headers and exception
 * handling are set. The static URL tables then drive the authorization rules, which Spring tries
 * in the order they are declared, with the first match deciding, so a table's place in the rule
 * list matters as much as its contents. The chain also limits each user to one session, sends
 * logout to a custom success handler, and adds SAML login and CSRF exemptions; each collaborator
 * that may be null is skipped when absent.
 */
package com.calvitra.config;

import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.security.AccessDeniedAuditHandler;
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
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.config.annotation.web.configurers.CsrfConfigurer;
import org.springframework.security.config.annotation.web.configurers.ExceptionHandlingConfigurer;
import org.springframework.security.config.annotation.web.configurers.HeadersConfigurer;
import org.springframework.security.config.annotation.web.configurers.LogoutConfigurer;
import org.springframework.security.config.annotation.web.configurers.SessionManagementConfigurer;
import org.springframework.security.config.annotation.web.configurers.saml2.Saml2LoginConfigurer;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.saml2.provider.service.web.authentication.Saml2WebSsoAuthenticationFilter;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.AuthorizationFilter;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.session.DisableEncodeUrlFilter;
import org.springframework.security.web.session.SessionManagementFilter;

/**
 * Holds no instance state; the chain method reads only these static tables and its own parameters.
 */
public class HttpBasicSecurityConfiguration {
	
	// User role constants
	private static final String ROLE_SYSTEM_ADMIN = "SYSTEM_ADMIN";
	@SuppressWarnings("unused")
	private static final String ROLE_USER_ADMIN = "USER_ADMIN";
	
	public static final String[] unprotectedUrls = {
			"/register**",
		    "/",
		    "/index.html",
		    "/static/**",
		    "/login/**",
		    "/login**",
		    "/password/reset",
		    "/password/generate",
		    "/systemAdmin/setupLicense",
		    "/cloudAdmin/workspace/trial",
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
		    "/healthCheck",
		    "/sharepoint/addin/callback",
		    "/sharepoint/addin/auth-complete",
		    "/api/system-health",
		    "/addin-sso/start",
		    "/addin-sso/complete"
	};
	
	protected static final String[] userAuthorizationUnprotectedUrls = {
	    "/setWorkspace"
	};

	/**
	 * Login only, checked before the USER catch-all, like the workspace path above.
	 */
	protected static final String[] sessionUrls = {
	    "/api/session/**"
	};

	/**
	 * Login only as well, so a signed-in principal can accept the policy before any role is
	 * checked.
	 */
	protected static final String[] aupAcceptanceUrls = {
	    "/api/aup-acceptance"
	};

	/**
	 * Open without login, like unprotectedUrls, but kept in its own table and given its own
	 * permitAll rule.
	 */
	protected static final String[] developerToolsUnprotectedUrls = {
	    "/.well-known/appspecific/com.chrome.devtools.json"
	};

	/**
	 * Needs USER_ADMIN. This rule comes after the system-admin and feature-flag rules, so a path
	 * listed there too would get that earlier table's role instead.
	 */
	protected static final String[] userAdminProtectedUrls = {
	    "/users/**",
	    "/userAdmin/**",
	    "/sharepoint/cloud/test",
	    "/sharepoint/cloud/check",
	    "/sharepoint/cloud/success",
	    "/sharepoint/cloud/save",
	    "/sharepoint/cloud/settings",
	    "/sharepoint/cloud/allowed-sites",
	    "/sharepoint/cloud/allowed-sites/authorization",
	    "/sharepoint/cloud/allowed-sites/authentication",
	    "/sharepoint/cloud/allowed-sites/available-sites",
	    "/sharepoint/cloud/allowed-sites/available-sites/search",
	    "/integration/cloud/settings/**",
		"/genAiSettings/cloud/ai/**",
		"/rag/collections/settings/save"
	};
	
	/**
	 * SYSTEM_ADMIN only, except where an earlier rule matches first. Examples are the
	 * trial-workspace paths in unprotectedUrls and the exact "/authentication" path in
	 * userAdminOrSystemAdminProtectedUrls.
	 */
	protected static final String[] systemAdminProtectedUrls = {
	    "/systemAdmin/**",
	    "/cloudAdmin/**",
	    "/authentication/**",
		"/genAiSettings/ai/**",
		"/genAiSettings/analysis-llm/**",
		"/sharepoint/test",
	    "/sharepoint/check",
	    "/sharepoint/success",
	    "/sharepoint/save",
		"/sharepoint/settings",
	    "/sharepoint/allowed-sites",
	    "/sharepoint/allowed-sites/authorization",
	    "/sharepoint/allowed-sites/authentication",
	    "/sharepoint/allowed-sites/available-sites",
	    "/sharepoint/allowed-sites/available-sites/search",
	    "/ebuy/inboundEmail",
	    "/ebuy/inboundEmail/test",
	    "/ebuy/cloud/inboundEmail",
	    "/ebuy/cloud/inboundEmail/test",
	    "/integration/settings/**"
	};
	
	/**
	 * Managing feature flags needs FEATURE_FLAG, while reading them through
	 * featureFlagsReadProtectedUrls is open to five roles.
	 */
	protected static final String[] featureFlagProtectedUrls = {
	    "/api/admin/feature-flags/**",
	    "/api/admin/feature-flags"
	};
	
	
	/**
	 * "/api/feature-flags" and "/api/admin/feature-flags" are separate paths, so the broad read
	 * rule never grants access to the admin path.
	 */
	protected static final String[] featureFlagsReadProtectedUrls = {
		"/api/feature-flags"
	};
	
	/**
	 * Open to USER or SYSTEM_ADMIN but not USER_ADMIN, unlike the callback table below, which adds
	 * USER_ADMIN.
	 */
	protected static final String[] userOrSystemAdminProtectedUrls = {
	    "/sharepoint/authorization",
		"/api/activity/**"
	};
	
	/**
	 * Adds USER_ADMIN to the roles above, so any of the three main roles can complete the
	 * callback.
	 */
	protected static final String[] sharepointCallbackProtectedUrls = {
	    "/sharepoint/callback"
	};
	
	/**
	 * Requires USER alone; the admin roles do not grant it on their own.
	 */
	protected static final String[] sharepointUserProtectedUrls = {
	    "/sharepoint/sites/access"
	};
	
	/**
	 * Needs ACTUATOR. configureCSRF reuses this same array, so adding a path here both protects it
	 * and lists it for CSRF exemption.
	 */
	protected static final String[] actuatorProtectedUrls = {
	    "/actuator/**",
	    "/metrics/executors/**"
	};
	
	/**
	 * Needs CUSTOMER_SUCCESS, and that role is also one of the five allowed to read feature flags.
	 */
	protected static final String[] customerSuccessProtectedUrls = {
	    "/workspaceActivity/tracking/**",
	    "/api/cloud-usage/**"
	};

	protected static final String[] userAdminOrSystemAdminProtectedUrls = {
		"/authentication"
	};

	// Dictionary security - requires DICTIONARY role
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
	    "/dictionary/types/unlock",
	    "/dictionary/lock",
	    "/dictionary/unlock",
	    "/dictionary/backupAll",
	    "/dictionary/restore"
	};

	// Readability settings security - requires READABILITY_SETTINGS role
	protected static final String[] readabilitySettingsProtectedUrls = {
	    "/readabilityConfiguration/edit",
	    "/readabilityConfiguration/lock",
	    "/readabilityConfiguration/unlock",
	    "/readabilityConfiguration/export",
	    "/readabilityConfiguration/import",
	    "/readabilityThreshold/edit"
	};

	// Acronym settings security - requires ACRONYM_SETTINGS role
	protected static final String[] acronymSettingsProtectedUrls = {
	    "/acronymIgnoreList/edit",
	    "/acronymIgnoreList/lock",
	    "/acronymIgnoreList/unlock",
	    "/acronymIgnoreList/export",
	    "/acronymIgnoreList/import"
	};

	// Discovery settings security - requires DISCOVERY_SETTINGS role
	protected static final String[] discoverySettingsProtectedUrls = {
	    "/discoveryIgnoreList/edit",
	    "/discoveryIgnoreList/add",
	    "/discoveryIgnoreList/delete",
	    "/discoveryIgnoreList/lock",
	    "/discoveryIgnoreList/unlock",
	    "/discoveryIgnoreList/export",
	    "/discoveryIgnoreList/import"
	};

	// Excel Outputs security - requires EXCEL_OUTPUTS role
	protected static final String[] excelOutputsProtectedUrls = {
	    "/macros"
	};

	// Proposal Stages security - requires PROPOSAL_STAGES role
	// Protected URLs for editing proposal stages and opportunity stages
	protected static final String[] proposalStagesProtectedUrls = {
		"/proposal-stages/edit",
		"/proposal-stages/lock",
		"/proposal-stages/unlock",
		"/opportunity-stages/edit",
		"/opportunity-stages/lock",
		"/opportunity-stages/unlock"
	};

	// Document Style Templates security - requires DOC_STYLE_TEMPLATES role
	protected static final String[] docStyleTemplatesProtectedUrls = {
		"/nextgen/admin/document-templates/**"
	};

	// Edit Currencies security - requires EDIT_CURRENCIES role
	protected static final String[] editCurrenciesProtectedUrls = {
		"/api/admin/currencies/**",
		"/api/admin/currencies"
	};

	// Archive Statuses security - requires ARCHIVE_STATUSES role
	protected static final String[] archiveStatusesProtectedUrls = {
		"/api/archive-statuses/*/edit",
		"/api/archive-statuses/*/lock",
		"/api/archive-statuses/*/unlock",
		"/api/archive-statuses/*/*"
	};

	// Notification settings security - PUT requires USER_ADMIN role
	protected static final String[] userAdminProtectedWriteUrls = {
		"/api/notification-settings"
	};


	/**
	 * vtSAMLEntryPoint, vtLoginFilter, redirectFilter and registrationRepository may be null, and
	 * their setup is then skipped. CharacterEncodingFilter is anchored before
	 * DisableEncodeUrlFilter, which sits at the very start of Spring Security's default filter
	 * order, so the encoding is set before any other filter reads the request. The session rules
	 * allow one session per user, registered in sessionRegistry, and refuse a second login while
	 * that session lives instead of expiring the first. Logout invalidates the session and deletes
	 * JSESSIONID before the custom success handler runs.
	 */
	public SecurityFilterChain setHttpBasicSecurityConfiguration(HttpSecurity http, 
			VTAuthenticationEntryPointFilter vtSAMLEntryPoint, 
			Filter springExpiredSessionFilter,
			Filter vtLoginFilter, 
			RedirectFilter redirectFilter, 
			SessionRegistry sessionRegistry, 
			SessionManager sessionManager, 
			AuthenticationRepository authenticationRepository,
			ContentSecurityPolicyHeaderWriter contentSecurityPolicyHeaderWriter,
			ModernSAMLAuthenticationSuccessHandler successHandler,
			ModernSAMLAuthenticationFailureHandler failureHandler,
			ModernSAMLRegistrationRepository registrationRepository,
			ModernSAMLAuthenticationManager authenticationManager,
			CustomSaml2WebSsoAuthenticationFilter customSaml2WebSsoAuthenticationFilter,
			FeatureFlagService featureFlagService) throws Exception {
		
		// Add CharacterEncodingFilter first so the encoding is set before the other filters
		http.addFilterBefore(new CharacterEncodingFilter(), DisableEncodeUrlFilter.class);
		
		// With no entry point supplied, Spring's default entry point stays in use. Access-denied
		// cases always go to AccessDeniedAuditHandler, whichever entry point applies.
		http.exceptionHandling(exceptionHandling -> {
			if (vtSAMLEntryPoint != null) {
				exceptionHandling.authenticationEntryPoint(vtSAMLEntryPoint);
			}
			exceptionHandling.accessDeniedHandler(new AccessDeniedAuditHandler());
		});
		
		// Spring's own Cache-Control and X-Frame-Options headers are turned off, so the
		// Cache-Control headers Spring would write are gone and pages may be framed. The two added
		// writers then run on each response, the content-security-policy writer first.
		http.headers(headers -> headers
			.cacheControl(cacheControl -> cacheControl.disable())
			.frameOptions(frameOptions -> frameOptions.disable())
			.addHeaderWriter(contentSecurityPolicyHeaderWriter)
			.addHeaderWriter(new AppShellCacheControlHeaderWriter())
		);

		// Add the expired-session and login filters when a login filter is configured
		if (vtLoginFilter != null) {
			// springExpiredSessionFilter is added only together with vtLoginFilter. addFilter
			// positions vtLoginFilter by its type's place in Spring's filter order, so it needs no
			// anchor class.
			http.addFilterBefore(springExpiredSessionFilter, SessionManagementFilter.class)
				.addFilter(vtLoginFilter);
		}
		
		// Apply RedirectFilter after basic authentication processing
		if (redirectFilter != null) {
			// Placing it after BasicAuthenticationFilter means any Basic credentials on the
			// request are already processed when the redirect logic runs.
			http.addFilterAfter(redirectFilter, BasicAuthenticationFilter.class);
		}
		
		// Disable CSRF protection
		http.csrf(csrf -> csrf.disable());
		
		// Enable basic auth
		http.httpBasic(Customizer.withDefaults());
		
		// Add CommittedResponseFilter before AuthorizationFilter
		http.addFilterBefore(new CommittedResponseFilter(), AuthorizationFilter.class);
		
		http.authorizeHttpRequests(requests -> requests
		    .requestMatchers(unprotectedUrls).permitAll()
		    .requestMatchers(developerToolsUnprotectedUrls).permitAll()
		    .requestMatchers(userAuthorizationUnprotectedUrls).authenticated()
		    .requestMatchers(sessionUrls).authenticated()
		    .requestMatchers(aupAcceptanceUrls).authenticated()
		    .requestMatchers(userOrSystemAdminProtectedUrls).hasAnyRole("USER", "SYSTEM_ADMIN")
		    .requestMatchers(sharepointCallbackProtectedUrls).hasAnyRole("USER", "SYSTEM_ADMIN", "USER_ADMIN")
		    .requestMatchers(sharepointUserProtectedUrls).hasRole("USER")
		    .requestMatchers(userAdminOrSystemAdminProtectedUrls).hasAnyRole("SYSTEM_ADMIN", "USER_ADMIN")
		    .requestMatchers(featureFlagsReadProtectedUrls).hasAnyRole("USER", "SYSTEM_ADMIN", "USER_ADMIN", "FEATURE_FLAG", "CUSTOMER_SUCCESS")
		    .requestMatchers(systemAdminProtectedUrls).hasRole("SYSTEM_ADMIN")
		    .requestMatchers(featureFlagProtectedUrls).hasRole("FEATURE_FLAG")
		    .requestMatchers(userAdminProtectedUrls).hasRole("USER_ADMIN")
		    .requestMatchers(HttpMethod.PUT, userAdminProtectedWriteUrls).hasRole("USER_ADMIN")
		    .requestMatchers(actuatorProtectedUrls).hasRole("ACTUATOR")
		    .requestMatchers(customerSuccessProtectedUrls).hasRole("CUSTOMER_SUCCESS")
		    // Dictionary write operations protected
		    .requestMatchers(dictionaryProtectedUrls).hasRole("DICTIONARY")
		    .requestMatchers(HttpMethod.PUT, "/dictionary").hasRole("DICTIONARY")
		    .requestMatchers(HttpMethod.POST, "/dictionary").hasRole("DICTIONARY")
		    // Readability settings write operations protected
		    .requestMatchers(readabilitySettingsProtectedUrls).hasRole("READABILITY_SETTINGS")
		    // Acronym Settings write operations protected
		    .requestMatchers(acronymSettingsProtectedUrls).hasRole("ACRONYM_SETTINGS")
		    // Discovery Settings write operations protected
		    .requestMatchers(discoverySettingsProtectedUrls).hasRole("DISCOVERY_SETTINGS")
		    // Excel Outputs settings protected; requires EXCEL_OUTPUTS role
		    .requestMatchers(excelOutputsProtectedUrls).hasRole("EXCEL_OUTPUTS")
		    // Proposal Stages settings protected; requires PROPOSAL_STAGES role
		    .requestMatchers(proposalStagesProtectedUrls).hasRole("PROPOSAL_STAGES")
		    // Document Style Templates settings protected; requires DOC_STYLE_TEMPLATES role
		    .requestMatchers(docStyleTemplatesProtectedUrls).hasRole("DOC_STYLE_TEMPLATES")
		    // Edit Currencies settings protected; requires EDIT_CURRENCIES role
		    .requestMatchers(editCurrenciesProtectedUrls).hasRole("EDIT_CURRENCIES")
		    // Archive Statuses settings protected; requires ARCHIVE_STATUSES role
		    .requestMatchers(archiveStatusesProtectedUrls).hasRole("ARCHIVE_STATUSES")
		    .requestMatchers("/**").hasRole("USER")
		    .anyRequest().authenticated()
		    );
		
		// Session management and concurrent session control
		http.sessionManagement(session -> 
			session
				.maximumSessions(1) // Allow only one session per user
				.sessionRegistry(sessionRegistry) // Use the configured session registry
				.maxSessionsPreventsLogin(true) // Prevent new login while a session exists
				.expiredUrl("/logout") // Redirect expired sessions to logout
		);

		// Register SessionExpiryHeaderFilter
		http.addFilterAfter(new SessionExpiryHeaderFilter(featureFlagService),
				SessionManagementFilter.class);

		// Logout handling with session invalidation
		http.logout(logout -> logout
			.invalidateHttpSession(true)
			.deleteCookies("JSESSIONID")
			.logoutSuccessHandler(new VTLogoutSuccessHandler(sessionManager, authenticationRepository))
			.permitAll()
		);

		// Configure SAML if enabled
		configureSAML(http, successHandler, failureHandler, registrationRepository, authenticationManager, customSaml2WebSsoAuthenticationFilter);
		
		// Configure CSRF exemptions
		configureCSRF(http);
		
		// All customization, including the SAML and CSRF helpers above, has to happen before this
		// call, because an HttpSecurity builder can be built only once.
		return http.build();
	}
	
	/**
	 * Does nothing when registrationRepository is null, and then
	 * customSaml2WebSsoAuthenticationFilter, the SAML handlers and authenticationManager are all
	 * ignored.
	 */
	private void configureSAML(HttpSecurity http, ModernSAMLAuthenticationSuccessHandler successHandler, ModernSAMLAuthenticationFailureHandler failureHandler, ModernSAMLRegistrationRepository registrationRepository, ModernSAMLAuthenticationManager authenticationManager, CustomSaml2WebSsoAuthenticationFilter customSaml2WebSsoAuthenticationFilter) throws Exception {
		if (registrationRepository != null) {
			// Register the custom SAML filter ahead of the standard Saml2WebSsoAuthenticationFilter
			http.addFilterBefore(customSaml2WebSsoAuthenticationFilter, Saml2WebSsoAuthenticationFilter.class)
				.saml2Login(saml2 -> {
						// failureHandler is set after failureUrl, and setting it replaces the
						// URL-based handler that failureUrl installed. The custom filter sits
						// ahead of Saml2WebSsoAuthenticationFilter, so it sees incoming SAML
						// responses first, and saml2Metadata exposes Spring's default metadata
						// endpoint.
						saml2
							// Redirect to SPA error page on SAML failure
							.failureUrl("/#/exception/saml-error")
							.authenticationManager(authenticationManager)
							.relyingPartyRegistrationRepository(registrationRepository)
							// Use the configured success handler
							.successHandler(successHandler)
							// Use the configured failure handler
							.failureHandler(failureHandler);
				}).logout(logout -> logout.logoutSuccessUrl("/#/logged-out"))
				// Enable Spring Security default SAML metadata endpoint
				.saml2Metadata(Customizer.withDefaults());
		}
	}
	
	/**
	 * Runs last in the chain setup and lists path patterns for CSRF exemption. The actuator entry
	 * reuses actuatorProtectedUrls, so the exemption follows that table as it changes.
	 */
	private void configureCSRF(HttpSecurity http) throws Exception {
		// Exempt SAML, trial workspace and actuator endpoints from CSRF
		http.csrf(csrf -> csrf
			.ignoringRequestMatchers("/saml/**")
			.ignoringRequestMatchers("/saml2/**")
			.ignoringRequestMatchers("/api/saml/**")
			.ignoringRequestMatchers("/cloudAdmin/workspace/trial")
			.ignoringRequestMatchers("/cloudAdmin/createTrialWorkspace.jsp")
			// Actuator endpoints
			.ignoringRequestMatchers(actuatorProtectedUrls)
		);
	}
}

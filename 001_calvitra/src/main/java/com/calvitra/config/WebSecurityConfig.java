/*
 * Wires the application's web security as Spring beans. It declares one ordered filter chain,
 * built by HttpBasicSecurityConfiguration from the login, session, redirect, SAML and header beans
 * passed in, plus a customizer that installs a firewall and exempts static resources from every
 * chain. The username/password login filter and the session-management filter share one
 * SessionAuthenticationStrategy, which changes the session id and records the session in a
 * registry backed by SessionManager. SAML sign-in has its own filter, token converter and
 * AuthnRequest resolver, all built on a custom relying-party registration resolver. Actuator
 * access uses a single in-memory user whose password is BCrypt-hashed when the bean is created.
 */
package com.calvitra.config;

import static org.springframework.security.web.util.matcher.RegexRequestMatcher.regexMatcher;

import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.security.ContentSecurityPolicyHeaderWriter;
import com.calvitra.security.saml.CustomRelyingPartyRegistrationResolver;
import com.calvitra.security.saml.CustomSaml2WebSsoAuthenticationFilter;
import com.calvitra.security.saml.ModernSAMLAuthenticationFailureHandler;
import com.calvitra.security.saml.ModernSAMLAuthenticationManager;
import com.calvitra.security.saml.ModernSAMLAuthenticationSuccessHandler;
import com.calvitra.security.saml.ModernSAMLRegistrationRepository;
import com.calvitra.service.BaseUrlService;
import com.calvitra.session.SessionManager;
import com.calvitra.spring.VTUsernamePasswordAuthenticatorFilter;
import com.calvitra.spring.filter.RedirectFilter;
import com.calvitra.spring.filter.VTAuthenticationEntryPointFilter;
import com.calvitra.systemadmin.repository.AuthenticationRepository;

import jakarta.servlet.Filter;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistrationRepository;
import org.springframework.security.saml2.provider.service.web.RelyingPartyRegistrationResolver;
import org.springframework.security.saml2.provider.service.web.Saml2AuthenticationTokenConverter;
import org.springframework.security.saml2.provider.service.web.authentication.OpenSaml4AuthenticationRequestResolver;
import org.springframework.security.saml2.provider.service.web.authentication.Saml2AuthenticationRequestResolver;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AuthenticationConverter;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.authentication.session.ChangeSessionIdAuthenticationStrategy;
import org.springframework.security.web.authentication.session.CompositeSessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.RegisterSessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextRepository;
import org.springframework.security.web.csrf.CsrfAuthenticationStrategy;
import org.springframework.security.web.firewall.DefaultHttpFirewall;
import org.springframework.security.web.firewall.HttpFirewall;
import org.springframework.security.web.session.HttpSessionEventPublisher;
import org.springframework.security.web.session.SessionManagementFilter;
import org.springframework.security.web.util.matcher.RequestMatcher;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity(securedEnabled = true)
@RequiredArgsConstructor
public class WebSecurityConfig {

    /**
     * The actuator user name and password come from properties and fall back to the text after the
     * colon when unset; userDetailsService reads both when it builds its user.
     */
    @Value("${basic_auth_users.actuator.user:jolokia}")
    private String actuatorUsername;
    @Value("${basic_auth_users.actuator.password:CHANGE_ME}")
    private String actuatorPassword;

    /**
     * Requests matching any of these patterns skip every security filter chain (see
     * webSecurityCustomizer). Each regex must match the whole URL, query string included, and the
     * suffix must end the path, so "[^?]*\\.js(\\?.*)?" covers "/a/b.js" and "/a/b.js?v=1" but not
     * "/a/b.json" or "/a?b.js".
     */
    static final RequestMatcher[] STATIC_RESOURCE_MATCHERS = {
            regexMatcher("[^?]*/Schemas/.+"),
            regexMatcher("[^?]*\\.png(\\?.*)?"),
            regexMatcher("[^?]*\\.gif(\\?.*)?"),
            regexMatcher("[^?]*\\.css(\\?.*)?"),
            regexMatcher("[^?]*\\.css\\.map(\\?.*)?"),
            regexMatcher("[^?]*\\.js(\\?.*)?"),
            regexMatcher("[^?]*\\.js\\.map(\\?.*)?"),
            regexMatcher("[^?]*\\.mjs(\\?.*)?"),
            regexMatcher("[^?]*\\.mjs\\.map(\\?.*)?"),
            regexMatcher("[^?]*\\.svg(\\?.*)?"),
            regexMatcher("[^?]*\\.woff(\\?.*)?"),
            regexMatcher("[^?]*\\.woff2(\\?.*)?"),
            regexMatcher("[^?]*\\.ico(\\?.*)?"),
            regexMatcher("/[^/?]*\\.ico(\\?.*)?")
    };

    @Bean
    @Order(2)
    public SecurityFilterChain filterHttpBasic(HttpSecurity http,
                                               VTAuthenticationEntryPointFilter vtSAMLEntryPoint,
                                               Filter springExpiredSessionFilter,
                                               Filter vtLoginFilter,
                                               RedirectFilter redirectFilter,
                                               SessionManager sessionManager,
                                               AuthenticationRepository authenticationRepository,
                                               ContentSecurityPolicyHeaderWriter contentSecurityPolicyHeaderWriter,
                                               ModernSAMLAuthenticationSuccessHandler successHandler,
                                               ModernSAMLAuthenticationFailureHandler failureHandler,
                                               ModernSAMLRegistrationRepository registrationRepository,
                                               ModernSAMLAuthenticationManager authenticationManager,
                                               CustomSaml2WebSsoAuthenticationFilter customSaml2WebSsoAuthenticationFilter,
                                               FeatureFlagService featureFlagService) throws Exception {
        // A new builder object is made on each call, and every injected bean is handed to it
        // unchanged.
        HttpBasicSecurityConfiguration httpBasicSecurityConfiguration = new HttpBasicSecurityConfiguration();
        return httpBasicSecurityConfiguration.setHttpBasicSecurityConfiguration(http, vtSAMLEntryPoint, springExpiredSessionFilter,
                vtLoginFilter, redirectFilter, sessionRegistry(sessionManager), sessionManager, authenticationRepository,
                contentSecurityPolicyHeaderWriter, successHandler, failureHandler, registrationRepository,
                authenticationManager, customSaml2WebSsoAuthenticationFilter, featureFlagService);
    }
    
    @Bean
    public WebSecurityCustomizer webSecurityCustomizer(HttpFirewall allowUrlEncodedSlashHttpFirewall) {
        // Applies to the whole WebSecurity, so it affects every filter chain, not just
        // filterHttpBasic.
        return (web) -> {
            // Debug output depends only on whether the system property is present, not on its
            // value: -Dspring.security.debug=false still turns it on.
            if (System.getProperty("spring.security.debug") != null) {
                web.debug(true);
            }
            // Swaps in the firewall bean below so that paths containing an encoded slash are not
            // rejected before any chain runs.
            web.httpFirewall(allowUrlEncodedSlashHttpFirewall);
            // Ignored requests pass through no security filter at all, so they get none of the
            // headers, session handling or authentication the chains add.
            web.ignoring().requestMatchers(STATIC_RESOURCE_MATCHERS);
        };
    }

    @Bean
    public HttpFirewall allowUrlEncodedSlashHttpFirewall() {
        DefaultHttpFirewall firewall = new DefaultHttpFirewall();
        // With this flag, DefaultHttpFirewall lets "%2F" inside a path through instead of
        // rejecting the request.
        firewall.setAllowUrlEncodedSlash(true);    
        return firewall;
    }

    /**
     * Configures the injected username/password filter in place and returns that same instance as
     * a Filter bean named vtLoginFilter, the name under which filterHttpBasic receives it.
     */
    @Bean
    public Filter vtLoginFilter(VTUsernamePasswordAuthenticatorFilter vtUsernamePasswordAuthenticatorFilter,
                                AuthenticationManager authenticationManager,
                                SessionAuthenticationStrategy sessionAuthenticationStrategy) {
        vtUsernamePasswordAuthenticatorFilter.setAuthenticationManager(authenticationManager);
        vtUsernamePasswordAuthenticatorFilter.setSessionAuthenticationStrategy(sessionAuthenticationStrategy);
        return vtUsernamePasswordAuthenticatorFilter;
    }

    @Bean
    public Filter springExpiredSessionFilter(SessionAuthenticationStrategy sessionAuthenticationStrategy) {
        // Reads saved contexts through a new HttpSessionSecurityContextRepository and applies the
        // same session strategy that the login filter uses.
        return new SessionManagementFilter(new HttpSessionSecurityContextRepository(),
                sessionAuthenticationStrategy);
    }

    /**
     * On sign-in the session id changes and the session is registered, so SessionManager can find
     * and expire a user's sessions.
     */
    @Bean
    public SessionAuthenticationStrategy sessionAuthenticationStrategy(SessionRegistry sessionRegistry) {
        // The order of the list matters because the composite runs its strategies in order. The id
        // change runs first, so the registry records the session id issued at sign-in, not the one
        // used before.
        return new CompositeSessionAuthenticationStrategy(Arrays.asList(
                new ChangeSessionIdAuthenticationStrategy(),
                new RegisterSessionAuthenticationStrategy(sessionRegistry)));
    }

    /** Where a browser without a session is sent to sign in: the start page. */
    @Bean
    public LoginUrlAuthenticationEntryPoint defaultLogin() {
        return new LoginUrlAuthenticationEntryPoint("/");
    }

    @Bean
    public SessionRegistry sessionRegistry(@Lazy SessionManager sessionManager) {
        return new VTSessionRegistry(sessionManager);
    }

    @Bean
    public RedirectFilter redirectFilter() {
        return new RedirectFilter();
    }

    @Bean
    public CustomSaml2WebSsoAuthenticationFilter customSaml2WebSsoAuthenticationFilter(ModernSAMLAuthenticationManager authenticationManager,
                                                                                       RelyingPartyRegistrationResolver customRegistrationResolver,
                                                                                       ModernSAMLAuthenticationSuccessHandler successHandler,
                                                                                       ModernSAMLAuthenticationFailureHandler failureHandler,
                                                                                       CustomCsrfTokenRepository customCsrfTokenRepository,
                                                                                       ModernSAMLRegistrationRepository registrationRepository) {
        // The converter turns an incoming SAML response into an authentication token, using the
        // registration resolver to choose the relying party.
        AuthenticationConverter authenticationConverter = new Saml2AuthenticationTokenConverter(customRegistrationResolver);

        CustomSaml2WebSsoAuthenticationFilter filter = new CustomSaml2WebSsoAuthenticationFilter(authenticationConverter, registrationRepository);
        filter.setAuthenticationManager(authenticationManager);

        filter.setAuthenticationSuccessHandler(successHandler);
        filter.setAuthenticationFailureHandler(failureHandler);

        // The SAML filter gets its own strategy with no registry step. It changes the session id,
        // then CsrfAuthenticationStrategy replaces the CSRF token held in the custom repository.
        CompositeSessionAuthenticationStrategy strategy = new CompositeSessionAuthenticationStrategy(Arrays.asList(
                new ChangeSessionIdAuthenticationStrategy(),
                new CsrfAuthenticationStrategy(customCsrfTokenRepository)));
        filter.setSessionAuthenticationStrategy(strategy);

        // Uses the global holder strategy, so the context this filter sets is the one that other
        // code reads through SecurityContextHolder.
        SecurityContextHolderStrategy securityContextHolderStrategy = SecurityContextHolder.getContextHolderStrategy();
        filter.setSecurityContextHolderStrategy(securityContextHolderStrategy);

        // Saving the authenticated context into the HTTP session keeps later requests in the same
        // session signed in.
        SecurityContextRepository repository = new HttpSessionSecurityContextRepository();
        filter.setSecurityContextRepository(repository);

        return filter;
    }

    @Bean
    RelyingPartyRegistrationResolver customRelyingPartyRegistrationResolver(
            RelyingPartyRegistrationRepository registrations, BaseUrlService baseUrlService) {
        // Decides which relying-party registration handles a request. BaseUrlService is passed in
        // alongside the registration repository.
        return new CustomRelyingPartyRegistrationResolver(registrations, baseUrlService);
    }

    @Bean
    Saml2AuthenticationRequestResolver authenticationRequestResolver(RelyingPartyRegistrationResolver customRegistrationResolver) {
        OpenSaml4AuthenticationRequestResolver authenticationRequestResolver =
                new OpenSaml4AuthenticationRequestResolver(customRegistrationResolver);
        // ForceAuthn asks the identity provider to authenticate the user again even when the user
        // already has an IdP session. Only the registration id "test" gets it, matched
        // case-sensitively, so "Test" is sent unchanged.
        authenticationRequestResolver.setAuthnRequestCustomizer((context) -> {
            if ("test".equals(context.getRelyingPartyRegistration().getRegistrationId())) {
                context.getAuthnRequest().setForceAuthn(true);
            }
        });
        return authenticationRequestResolver;
    }

    @Bean
    public UserDetailsService userDetailsService() {
        // The single user gets role ACTUATOR, which Spring stores as authority ROLE_ACTUATOR. The
        // property holds plain text, and passwordEncoder() hashes it once here.
        UserDetails actuatorUser =
                User.builder().username(actuatorUsername).password(passwordEncoder().encode(actuatorPassword)).roles("ACTUATOR").build();

        return new InMemoryUserDetailsManager(actuatorUser);
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public HttpSessionEventPublisher httpSessionEventPublisher() {
        // Publishes servlet session created and destroyed events into the Spring context, so
        // listeners such as a session registry can react when sessions end.
        return new HttpSessionEventPublisher();
    }

}

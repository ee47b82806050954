/*
 * Builds the Spring Security filter chain for the Word add-in, ordered first and stateless. It
 * claims four kinds of request: anything under /api/addin, BearerAllowedRoutes requests that carry
 * a Bearer header, OPTIONS preflights on those routes, and async re-dispatches of two writing
 * endpoints. Requests matching none of these are not handled by this chain. Inside it,
 * AddinTokenAuthenticationFilter runs before the username/password filter, authentication failures
 * go to AddinAuthenticationEntryPoint, and authorization rules are checked in declaration order,
 * first match wins. CORS uses the origins from addin.auth.allowed-origins with three
 * configurations chosen by path.
 */
package com.calvitra.addinauth.security;

import jakarta.servlet.DispatcherType;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.security.web.util.matcher.AndRequestMatcher;
import org.springframework.security.web.util.matcher.OrRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;

/**
 * Security wiring for the Word add-in product surface.
 */
@Configuration
@RequiredArgsConstructor
public class AddinSecurityConfiguration {

    /**
     * Method and header names shared by the three CORS configurations below.
     */
    public static final String OPTIONS = "OPTIONS";
    public static final String AUTHORIZATION = "Authorization";
    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * Placed ahead of UsernamePasswordAuthenticationFilter so the Bearer token is resolved before
     * authorization runs.
     */
    private final AddinTokenAuthenticationFilter tokenFilter;
    /**
     * Decides the response when a request in this chain fails authentication.
     */
    private final AddinAuthenticationEntryPoint entryPoint;

    /** Comma-separated list of allowed CORS origins. */
    @Value("${addin.auth.allowed-origins}")
    private String allowedOriginsCsv;

    /**
     * Order 0 makes Spring test this chain's securityMatcher first; a request it matches never
     * reaches a chain ordered after it.
     */
    @Bean
    @Order(0)
    public SecurityFilterChain filterAddinApi(HttpSecurity http) {
        // Matches every /api/addin path whether or not a Bearer header is present.
        RequestMatcher addinPaths = PathPatternRequestMatcher.pathPattern("/api/addin/**");

        // Bearer-on-product-paths: any request that actually presents an Authorization: Bearer
        // header, AND lands on a known add-in route. Ordinary web traffic (no Bearer
        // header) never matches this part.
        List<RequestMatcher> productMatchers = BearerAllowedRoutes.ROUTES.stream()
                .map(route -> route.method() != null
                        ? PathPatternRequestMatcher.pathPattern(route.method(), route.antPattern())
                        : PathPatternRequestMatcher.pathPattern(route.antPattern()))
                .map(RequestMatcher.class::cast)
                .toList();
        // Routes with a null method match every HTTP method; the cast widens the list to
        // RequestMatcher so OrRequestMatcher accepts it.
        RequestMatcher bearerOnProductPaths = new AndRequestMatcher(
                new BearerTokenPresentRequestMatcher(),
                new OrRequestMatcher(productMatchers));

        // CORS preflight (OPTIONS) for product paths. Browsers send these without an
        // Authorization header, so bearerOnProductPaths above never catches them.
        // Route the preflight to this chain (which has the add-in CORS source) and permit it.
        List<RequestMatcher> productPathMatchers = Arrays.stream(BearerAllowedRoutes.patterns())
                .map(pattern -> PathPatternRequestMatcher.pathPattern(HttpMethod.OPTIONS, pattern))
                .toList();
        // Built from the bare patterns, so a preflight matches whatever method the real request
        // will use.
        RequestMatcher preflightOnProductPaths = new OrRequestMatcher(productPathMatchers);

        // Async dispatches of the streaming writing endpoints re-enter the filter chain
        // without a Bearer header; route them to this chain, where ASYNC dispatches are permitted.
        RequestMatcher asyncWritingDispatch = new AndRequestMatcher(
                request -> DispatcherType.ASYNC.equals(request.getDispatcherType()),
                new OrRequestMatcher(
                        PathPatternRequestMatcher.pathPattern(HttpMethod.POST, "/writing/simplify"),
                        PathPatternRequestMatcher.pathPattern(HttpMethod.POST, "/writing/rephrase")));

        // One hit among the four alternatives routes the request here. With CSRF off and STATELESS
        // sessions, Spring Security neither creates nor uses a session, so each request must
        // authenticate on its own.
        http.securityMatcher(new OrRequestMatcher(
                        addinPaths, bearerOnProductPaths, preflightOnProductPaths, asyncWritingDispatch))
                .cors(cors -> cors.configurationSource(addinCorsSource()))
                .csrf(AbstractHttpConfigurer::disable)
                .sessionManagement(sm -> sm.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .exceptionHandling(eh -> eh.authenticationEntryPoint(entryPoint))
                .authorizeHttpRequests(reg -> {
                    // Async re-dispatches are let through because they arrive without a Bearer
                    // header to authenticate.
                    reg.dispatcherTypeMatchers(DispatcherType.ASYNC).permitAll();
                    // Declared before the role rules so no OPTIONS request is stopped by a role
                    // check.
                    reg.requestMatchers(HttpMethod.OPTIONS, "/**").permitAll();
                    // Mode, token, refresh and logout need no token, since they are where a caller
                    // gets or drops one.
                    reg.requestMatchers(
                            "/api/addin/auth/mode",
                            "/api/addin/auth/token",
                            "/api/addin/auth/refresh",
                            "/api/addin/auth/logout").permitAll();
                    // One role rule per route, method-specific when a method is given; hasRole
                    // adds the ROLE_ prefix, e.g. role USER needs authority ROLE_USER.
                    for (var route : BearerAllowedRoutes.ROUTES) {
                        if (route.method() != null) {
                            reg.requestMatchers(route.method(), route.antPattern()).hasRole(route.role());
                        } else {
                            reg.requestMatchers(route.antPattern()).hasRole(route.role());
                        }
                    }
                    // Catch-all for any matched path not covered above, e.g. other /api/addin
                    // routes, which need ROLE_USER.
                    reg.anyRequest().hasRole("USER");
                })
                .addFilterBefore(tokenFilter, UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }

    /**
     * Builds a fresh source on each call; origins come from splitting the CSV on commas and
     * trimming, so "a, b" yields [a, b].
     */
    private CorsConfigurationSource addinCorsSource() {
        List<String> origins = Arrays.stream(allowedOriginsCsv.split(","))
                .map(String::trim)
                .toList();

        CorsConfiguration authCors = new CorsConfiguration();
        authCors.setAllowedOrigins(origins);
        // Auth endpoints accept only GET, POST and OPTIONS, and only the Authorization and
        // Content-Type headers.
        authCors.setAllowedMethods(List.of(HttpMethod.GET.name(), HttpMethod.POST.name(), OPTIONS));
        authCors.setAllowedHeaders(List.of(AUTHORIZATION, CONTENT_TYPE));
        // No cross-origin credentials; tokens travel in the Authorization header instead.
        authCors.setAllowCredentials(false);
        // Browsers may cache a preflight result for 3600 seconds, one hour.
        authCors.setMaxAge(3600L);

        CorsConfiguration productCors = new CorsConfiguration();
        productCors.setAllowedOrigins(origins);
        productCors.setAllowedMethods(List.of(
                HttpMethod.GET.name(), HttpMethod.POST.name(),
                HttpMethod.PUT.name(), HttpMethod.PATCH.name(), HttpMethod.DELETE.name(),
                OPTIONS));
        // Product routes also allow X-Workspace-Id and the Last-Event-ID and Cache-Control headers
        // used by event streams.
        productCors.setAllowedHeaders(List.of(
                AUTHORIZATION, CONTENT_TYPE, "X-Workspace-Id", "Last-Event-ID", "Cache-Control"));
        productCors.setAllowCredentials(false);
        productCors.setMaxAge(3600L);

        CorsConfiguration addinApiCors = new CorsConfiguration();
        addinApiCors.setAllowedOrigins(origins);
        addinApiCors.setAllowedMethods(List.of(
                HttpMethod.GET.name(), HttpMethod.POST.name(),
                HttpMethod.PUT.name(), HttpMethod.PATCH.name(), HttpMethod.DELETE.name(),
                OPTIONS));
        // Same methods as productCors but without the streaming headers.
        addinApiCors.setAllowedHeaders(List.of(AUTHORIZATION, CONTENT_TYPE, "X-Workspace-Id"));
        addinApiCors.setAllowCredentials(false);
        addinApiCors.setMaxAge(3600L);

        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        source.registerCorsConfiguration("/api/addin/auth/**", authCors);
        source.registerCorsConfiguration("/api/addin/**", addinApiCors);
        // Registered last, so any product pattern under /api/addin is already served by an earlier
        // entry.
        for (var p : BearerAllowedRoutes.patterns()) {
            source.registerCorsConfiguration(p, productCors);
        }
        return source;
    }
}

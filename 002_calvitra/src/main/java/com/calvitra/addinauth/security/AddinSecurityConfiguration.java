package com.calvitra.addinauth.security;

import com.calvitra.security.AccessDeniedAuditHandler;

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
 * Dedicated add-in security chain. Owns the {@code /api/addin/**} path plus bearer-token calls to
 * the allowed product routes, has its own {@code @Order}, is stateless, uses the allowed origin
 * CORS list from configuration, and disables CSRF. It installs {@link AddinTokenAuthenticationFilter}
 * and the add-in authentication entry point.
 */
@Configuration
@RequiredArgsConstructor
public class AddinSecurityConfiguration {

	public static final String OPTIONS = "OPTIONS";
	/** Request headers the add-in client is allowed to send. */
	public static final String AUTHORIZATION = "Authorization";
	public static final String CONTENT_TYPE = "Content-Type";

	private final AddinTokenAuthenticationFilter tokenFilter;
	private final AddinAuthenticationEntryPoint entryPoint;

	@Value("${addin.auth.allowed-origins}")
	private String allowedOriginsCsv;

	@Bean
	@Order(0)
	public SecurityFilterChain filterAddinApi(HttpSecurity http) throws Exception {
		RequestMatcher addinPaths = PathPatternRequestMatcher.withDefaults().matcher("/api/addin/**");
		// Product routes an add-in bearer token may call directly, built from BearerAllowedRoutes.
		List<RequestMatcher> productMatchers = BearerAllowedRoutes.ROUTES.stream()
				.map(route -> route.method() != null
						? PathPatternRequestMatcher.withDefaults().matcher(route.method(), route.antPattern())
						: PathPatternRequestMatcher.withDefaults().matcher(route.antPattern()))
				.map(RequestMatcher.class::cast)
				.toList();
		// Product routes are claimed only when a bearer token is present. Requests to the same
		// paths without one are left to other chains.
		RequestMatcher bearerOnProductPaths = new AndRequestMatcher(
				new BearerTokenPresentRequestMatcher(), new OrRequestMatcher(productMatchers));
		// CORS preflight on a bearer-allowed route carries no token; claim it so this chain's
		// CORS source answers it.
		List<RequestMatcher> productPathMatchers = Arrays.stream(BearerAllowedRoutes.patterns())
				.map(pattern -> (RequestMatcher) PathPatternRequestMatcher.withDefaults().matcher(HttpMethod.OPTIONS, pattern))
				.toList();
		RequestMatcher preflightOnProductPaths = new OrRequestMatcher(productPathMatchers);
		// Async dispatches of the streaming writing routes (POST simplify/rephrase) stay in this chain.
		RequestMatcher asyncWritingDispatch = new AndRequestMatcher(
				request -> DispatcherType.ASYNC.equals(request.getDispatcherType()),
				new OrRequestMatcher(
						PathPatternRequestMatcher.withDefaults().matcher(HttpMethod.POST, "/writing/simplify"),
						PathPatternRequestMatcher.withDefaults().matcher(HttpMethod.POST, "/writing/rephrase")));

		http
				.securityMatcher(new OrRequestMatcher(
						addinPaths, bearerOnProductPaths, preflightOnProductPaths, asyncWritingDispatch))
				.cors(cors -> cors.configurationSource(addinCorsSource()))
				.csrf(AbstractHttpConfigurer::disable)
				.sessionManagement(sm -> sm.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
				.exceptionHandling(ex -> ex
						.authenticationEntryPoint(entryPoint)
						.accessDeniedHandler(new AccessDeniedAuditHandler()))
				.authorizeHttpRequests(auth -> {
					auth.dispatcherTypeMatchers(DispatcherType.ASYNC).permitAll();
					auth.requestMatchers(HttpMethod.OPTIONS, "/**").permitAll();
					// Token lifecycle endpoints are reachable without an access token.
					auth.requestMatchers(
							"/api/addin/auth/mode",
							"/api/addin/auth/token",
							"/api/addin/auth/refresh",
							"/api/addin/auth/logout").permitAll();
					// Bearer-allowed product routes require their declared role; everything else requires a USER.
					for (BearerAllowedRoutes.Route route : BearerAllowedRoutes.ROUTES) {
						if (route.method() != null) {
							auth.requestMatchers(route.method(), route.antPattern()).hasRole(route.role());
						} else {
							auth.requestMatchers(route.antPattern()).hasRole(route.role());
						}
					}
					// anyRequest must stay last; Spring rejects rules declared after it.
					auth.anyRequest().hasRole("USER");
				})
				.addFilterBefore(tokenFilter, UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}

	/**
	 * CORS for the add-in chain. The allowed-origin list is the same everywhere; methods and allowed
	 * request headers differ per route group:
	 * <ul>
	 *   <li>{@code /api/addin/auth/**} — GET/POST only, with Authorization and Content-Type.</li>
	 *   <li>{@code /api/addin/**} — GET/POST/PUT/PATCH/DELETE, additionally with {@code X-Workspace-Id}.</li>
	 *   <li>Bearer-allowed product routes — the same methods, additionally with {@code Last-Event-ID}
	 *       and {@code Cache-Control}.</li>
	 * </ul>
	 * Credentials are never allowed; the add-in chain uses bearer tokens, not cookies.
	 */
	private CorsConfigurationSource addinCorsSource() {
		// For example, "a , b" gives ["a", "b"]. Trailing empty entries are dropped by split, but
		// an inner ",," yields an empty origin.
		List<String> origins = Arrays.stream(allowedOriginsCsv.split(","))
				.map(String::trim)
				.toList();

		// /api/addin/auth/** — token lifecycle. No state-changing verbs, no X-Workspace-Id.
		CorsConfiguration authCors = new CorsConfiguration();
		authCors.setAllowedOrigins(origins);
		authCors.setAllowedMethods(List.of(
				HttpMethod.GET.name(),
				HttpMethod.POST.name(),
				OPTIONS));
		authCors.setAllowedHeaders(List.of(AUTHORIZATION, CONTENT_TYPE));
		// With credentials disabled, cookies are not sent cross-origin, matching the stateless
		// bearer-only chain.
		authCors.setAllowCredentials(false);
		// Browsers may cache the preflight result for 3600 seconds, one hour.
		authCors.setMaxAge(3600L);

		// Bearer-allowed product routes, including the SSE resume header. No credentials (bearer-only).
		CorsConfiguration productCors = new CorsConfiguration();
		productCors.setAllowedOrigins(origins);
		productCors.setAllowedMethods(List.of(
				HttpMethod.GET.name(),
				HttpMethod.POST.name(),
				HttpMethod.PUT.name(),
				HttpMethod.PATCH.name(),
				HttpMethod.DELETE.name(),
				OPTIONS));
		productCors.setAllowedHeaders(List.of(AUTHORIZATION, CONTENT_TYPE, "X-Workspace-Id", "Last-Event-ID", "Cache-Control"));
		productCors.setAllowCredentials(false);
		productCors.setMaxAge(3600L);

		// Catch-all /api/addin/** for the non-auth add-in routes.
		CorsConfiguration addinApiCors = new CorsConfiguration();
		addinApiCors.setAllowedOrigins(origins);
		addinApiCors.setAllowedMethods(List.of(
				HttpMethod.GET.name(),
				HttpMethod.POST.name(),
				HttpMethod.PUT.name(),
				HttpMethod.PATCH.name(),
				HttpMethod.DELETE.name(),
				OPTIONS));
		addinApiCors.setAllowedHeaders(List.of(AUTHORIZATION, CONTENT_TYPE, "X-Workspace-Id"));
		addinApiCors.setAllowCredentials(false);
		addinApiCors.setMaxAge(3600L);

		UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
		// The auth pattern is registered before the broad /api/addin/** fallback; the first matching
		// registration wins.
		source.registerCorsConfiguration("/api/addin/auth/**", authCors);
		source.registerCorsConfiguration("/api/addin/**", addinApiCors);
		// Every bearer-allowed product route shares the product CORS configuration.
		for (String pattern : BearerAllowedRoutes.patterns()) {
			source.registerCorsConfiguration(pattern, productCors);
		}
		return source;
	}
}

/*
 * Spring Security entry point that decides the response for a request needing authentication. In
 * SSO mode, a per-IP rate bucket must yield a token, otherwise the response is 429. Next, in SSO
 * mode with a license repository present, an empty license list redirects to the HTTPS setup page,
 * and a SQLException gives 500. Then any request with an X-Requested-With header gets a 401 JSON
 * body carrying the isSso flag. SAML test and discovery URIs get 401 unless the caller holds
 * SYSTEM_ADMIN. Everything else goes to the defaultLogin entry point.
 */
package com.calvitra.spring.filter;

import com.calvitra.common.SecurityContextHolderService;
import com.calvitra.enums.Roles;
import com.calvitra.license.repository.OnPremiseLicenseRepository;
import com.calvitra.ratelimiting.SSOBucketService;
import com.calvitra.spring.AuthTypeUtils;

import io.github.bucket4j.Bucket;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;

@Slf4j
public class VTAuthenticationEntryPointFilter implements AuthenticationEntryPoint {

	/**
	 * The qualified defaultLogin entry point handles only the final case. Every earlier branch in
	 * commence writes the response itself and returns.
	 */
	private final LoginUrlAuthenticationEntryPoint vtLogin;
	private final AuthTypeUtils authTypeUtils;
	private final SSOBucketService ssoBucketService;
	private final SecurityContextHolderService securityContextHolderService;
	private final OnPremiseLicenseRepository onPremiseLicenseRepository;

	@Autowired
	public VTAuthenticationEntryPointFilter(@Qualifier("defaultLogin") LoginUrlAuthenticationEntryPoint vtLogin,
		AuthTypeUtils authTypeUtils, SSOBucketService ssoBucketService,	SecurityContextHolderService securityContextHolderService,
		OnPremiseLicenseRepository onPremiseLicenseRepository) {
		this.vtLogin = vtLogin;
		this.authTypeUtils = authTypeUtils;
		this.ssoBucketService = ssoBucketService;
		this.securityContextHolderService = securityContextHolderService;
		this.onPremiseLicenseRepository = onPremiseLicenseRepository;
	}

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException)
		throws IOException, ServletException {
		boolean isSso = authTypeUtils.getAuthType().getIsSso();

		if(isSso){
			String ip = ssoBucketService.getIPFromRequest(request);
			Bucket bucket = ssoBucketService.resolveBucket(ip);
			// tryConsume(1) takes one token from that IP's bucket. An empty bucket refuses the
			// request before any license query, so a throttled caller never reaches the
			// repository.
			if (!bucket.tryConsume(1)) {
				updateResponseWithError(response, HttpStatus.TOO_MANY_REQUESTS.value(), "{ \"error\": \"Too many requests\" }");
				return;
			}
		}
		try {
			// Only SSO mode checks licenses here, and only on premise, where the repository exists.
			if(isSso && onPremiseLicenseRepository != null && CollectionUtils.isEmpty(onPremiseLicenseRepository.getAllLicenses())){
				String redirectURL = LicenseCheckFilter.DOCS_LICENSE_SETUP;
				if (request instanceof HttpServletRequest) {

					URL url = new URL(request.getRequestURL().toString());
					redirectURL = "https://" + url.getHost() + LicenseCheckFilter.DOCS_LICENSE_SETUP;
				}

				response.sendRedirect(redirectURL);
				return;
			}
		} catch (SQLException e) {
			updateResponseWithError(response, HttpStatus.INTERNAL_SERVER_ERROR.value(), "{ \"error\": \"Error fetching licenses\" }");
			return;
		}

		// Only the header's presence is checked, so any value counts as AJAX here, unlike in
		// LicenseCheckFilter.
		boolean isAjaxRequest = request.getHeader("X-Requested-With") != null;
		if (isAjaxRequest) {
			updateResponseWithError(response, HttpStatus.UNAUTHORIZED.value(),
				"{ \"error\": \"Your session has timed out. Please sign in again\", \"isSso\": " + isSso + " }");
			return;
		}
		boolean isSamlTestRequest = request.getRequestURI().contains("/saml/test");
		boolean isSamlDiscoveryRequest = request.getRequestURI().contains("/saml/discovery");
		// This check comes after the AJAX branch, so AJAX requests to the SAML endpoints get the
		// session-timeout 401 rather than this one.
		boolean isSystemAdminUser = securityContextHolderService.hasSystemRole(Roles.SystemRoles.SYSTEM_ADMIN);

		if ((isSamlTestRequest || isSamlDiscoveryRequest) && !isSystemAdminUser) {	
			updateResponseWithError(response, HttpStatus.UNAUTHORIZED.value(), "{ \"error\": \"Unauthorized access\" }");
			return;
		}

		vtLogin.commence(request, response, authException);
	}


	/**
	 * Logs the message at info level, then sends it as the JSON body with the given status;
	 * println adds a line separator.
	 */
	private void updateResponseWithError(HttpServletResponse response, int status, String message) throws IOException {
		log.info(message);
		response.setContentType(MediaType.APPLICATION_JSON_VALUE);
		response.setStatus(status);
		response.getOutputStream().println(message);
	}
}

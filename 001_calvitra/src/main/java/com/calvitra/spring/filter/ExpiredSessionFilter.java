/*
 * Ends the chain for HTTP requests that SessionManager.isSessionExpired reports as expired, and
 * lets every other request continue.
 */
package com.calvitra.spring.filter;

import com.calvitra.session.SessionManager;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

public class ExpiredSessionFilter extends SpringAwareServletFilter { // NOSONAR

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
		throws IOException, ServletException {

		// The instanceof test runs first, so the static session check only ever receives HTTP
		// requests.
		if (req instanceof HttpServletRequest && SessionManager.isSessionExpired(req, res)) {
			return;
		} else {
			chain.doFilter(req, res);
		}
	}

	@Override
	public void destroy() {
		// Nothing
	}
}

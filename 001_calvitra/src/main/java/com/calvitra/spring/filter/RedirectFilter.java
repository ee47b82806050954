/*
 * Handles a few entry URLs before the rest of the chain runs. When DEVELOPMENT_REACT_URL is set,
 * requests for / or /index.html are answered with the page fetched from that URL. URIs containing
 * the trial-workspace JSP path are forwarded inside the server to /cloudAdmin/workspace/trial.
 * Everything else, including / when the variable is unset, continues down the chain.
 */
package com.calvitra.spring.filter;

import com.calvitra.utils.CommonUtils;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.MediaType;
import org.springframework.web.filter.GenericFilterBean;

public class RedirectFilter extends GenericFilterBean {

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
		throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;

		// The servlet path is compared exactly here. The JSP test below uses contains() on the
		// full URI, so it also matches when a context path or other prefix comes first.
		if (request.getServletPath().equals("/index.html") || request.getServletPath().equals("/")) {
			String developmentReactURL = System.getenv("DEVELOPMENT_REACT_URL");

			if (developmentReactURL != null) {
				// Development mode - serve the page loaded from the configured development URL
				response.getWriter().print(CommonUtils.loadUrl(developmentReactURL));
				response.setContentType(MediaType.TEXT_HTML_VALUE + ";charset=UTF-8");
				return;
			}
		}
		else if (request.getRequestURI().contains("/cloudAdmin/createTrialWorkspace.jsp")) {
			// The forward stays inside the server, so the client keeps its URL, and the chain is
			// not continued afterwards.
			request.getRequestDispatcher("/cloudAdmin/workspace/trial").forward(request, response);
			return;
		}
		chain.doFilter(servletRequest, servletResponse);
	}
}

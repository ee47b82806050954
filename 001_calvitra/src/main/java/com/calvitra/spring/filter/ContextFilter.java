package com.calvitra.spring.filter;

import com.calvitra.common.ContextManager;
import com.calvitra.entity.Context;
import com.calvitra.response.ErrorResponse;
import com.calvitra.session.SessionManager;
import com.calvitra.spring.filter.util.FilterUtils;
import com.calvitra.utils.JsonParserUtil;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.tomcat.util.http.fileupload.impl.FileSizeLimitExceededException;

/**
 * Filter to set request context and perform logging and initial exception handling at the beginning
 * of the request.
 */
@AllArgsConstructor
@Slf4j
public class ContextFilter extends SpringAwareServletFilter {

	public static final String APPLICATION_JSON = "application/json";

	/**
	 * %s is filled from maxFileSize, so "10MB" ends the message with "under 10MB."
	 */
	public static final String PAYLOAD_TOO_LARGE = "We can't process this file because it's a bit too large. Please try uploading a version under %s.";

	private final ContextManager contextManager;

	private final SessionManager sessionManager;

	private final String maxFileSize;

	// Full URL or Starting URL we want to debug log for
	private final static String[] debugFullUrls = { "/" };
	/**
	 * debugFullUrls must match the URI exactly, while debugStartUrls match by prefix, so
	 * "/actuator/health" is logged at debug level.
	 */
	private final static String[] debugStartUrls = { "/actuator" };

	/**
	 * Perform request setup and logging
	 */
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
		throws IOException, ServletException {

		// Record start time
		long startTime = Calendar.getInstance().getTimeInMillis();

		if (servletRequest instanceof HttpServletRequest request) {
			// Determine if we should debug this request
			boolean debugRequest = isDebugRequest(request);
			// Generate a debug id for the request so we can match up logs
			String debugRequestId = UUID.randomUUID().toString();
			// Start the request with simple logging and error catching
			startRequestWithErrorHandling(request, debugRequestId, debugRequest, servletResponse);
			// Status 413 is set only by the oversized-upload handler, which has already written
			// the JSON body. Stop here without creating a context or running the chain.
			if (((HttpServletResponse) servletResponse).getStatus() == HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE) {
				return;
			}

			// Stop here if the logged-in user's session has expired; no need to initialize context.
			String username = FilterUtils.extractUsername(request);
			// Only requests with a username get the expiry check. On expiry, the response is left
			// as sessionManager set it.
			if (username != null && sessionManager.sessionExpired(request, servletResponse)) {
				log.info("Bailing after hitting expired session");
				return;
			}

			// Create Context
			initializeContext(request, username, debugRequestId);

			try {
				// Statement to do work
				chain.doFilter(servletRequest, servletResponse);
			} finally {
				// End of the request, destroy the context
				contextManager.destroyContext();
			}

			// Reached only when the chain returns normally. An exception from the chain propagates
			// after the context is destroyed and before the end log.
			endRequest(request, debugRequestId, startTime, debugRequest);
		} else {
			// Not a request we are interested in, just continue
			chain.doFilter(servletRequest, servletResponse);
		}
	}

	/**
	 * Initialize the context
	 * 
	 * @param request   HTTP request object
	 * @param username  username or null
	 * @param debugRequestId generated id for the request
	 */
	private void initializeContext(HttpServletRequest request, String username, String debugRequestId) {
		Context ctx;
		// Any failure while building the context, including printRequestInfo, falls back to a
		// placeholder holding just the debug id, so later code always finds a context.
		try {

			Object addinWorkspaceId = request.getAttribute("com.calvitra.addin.workspaceId");
			// The add-in workspace id is used only when a user is known and the attribute is an
			// Integer. Other attribute types are ignored.
			if (username != null && addinWorkspaceId instanceof Integer workspaceId) {
				ctx = contextManager.initializeContext(username, workspaceId.intValue(), debugRequestId);
			} else if (username != null) {
				ctx = contextManager.initializeContext(username, debugRequestId);
			} else {
				ctx = contextManager.initializeContextWithDebugRequestId(debugRequestId);
			}

			// Store Request URL Params for Debugging purposes
			ctx.setRequestParams(FilterUtils.printRequestInfo(request, ctx));
			// Store Request URI for Debugging purposes
			ctx.setRequestURI(request.getRequestURI());

		} catch (Exception e) {
			// Place holder context so we don't have null errors later.
			contextManager.initializeContextWithDebugRequestId(debugRequestId);
		}
	}

	/**
	 * Determines if this is a request we should debug
	 * 
	 * @param request the HTTP Request
	 * @return true if we should debug this request
	 */
	private static boolean isDebugRequest(HttpServletRequest request) {

		// getRequestURI excludes the query string, so "/?x=1" still matches "/".
		String requestURI = request.getRequestURI();

		for (String debugUrl : debugFullUrls) {
			if (requestURI.equals(debugUrl)) {
				return true;
			}
		}
		for (String debugUrl : debugStartUrls) {
			if (requestURI.startsWith(debugUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Simple error handling for uploading files that are too big
	 * 
	 * @param request         The HTTP Request
	 * @param debugRequestId  Generated value for debugging
	 * @param debugRequest    Is this request being debugged
	 * @param servletResponse The HTTP Response
	 * @throws IOException if the error response cannot be written
	 */
	private void startRequestWithErrorHandling(HttpServletRequest request, String debugRequestId, boolean debugRequest,
			ServletResponse servletResponse) throws IOException {
		try {
			startRequest(request, debugRequestId, debugRequest);
		} catch (Exception e) {

			// Catch any error where the file upload size is too large
			Throwable cause = e.getCause();
			// Only the direct cause is checked. A FileSizeLimitExceededException nested deeper, or
			// any other failure, is rethrown.
			if (cause instanceof FileSizeLimitExceededException) {
				log.warn("File upload too large for the request: {}, - Incoming Error {}", request.getRequestURI(),
						e.getMessage());
				// Send an error transfer object back to UI dialog
				HttpServletResponse response = (HttpServletResponse) servletResponse;
				// doFilter reads this status back to stop processing the request.
				response.setStatus(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE);
				response.setContentType(APPLICATION_JSON);
				response.getWriter()
						.write(JsonParserUtil.writeFromObject(
							new ErrorResponse(null, PAYLOAD_TOO_LARGE.formatted(maxFileSize))));
			} else {
				// Propagates out of doFilter before any context is created.
				throw e;
			}
		}
	}

	/**
	 * Log the start of the request
	 *
	 * @param request      The request details
	 * @param debugRequestId generated id for the request
	 * @param debugRequest Is this request getting debugged
	 */
	private void startRequest(HttpServletRequest request, String debugRequestId, boolean debugRequest) {

		String params = FilterUtils.printRequestInfo(request);
		// Matching requests log at debug level and all others at info, using the same message
		// format.
		if (debugRequest) {
			log.debug("Start Request: #{}, Endpoint: {} {}, IP: {}, ThreadId: {}, {}", debugRequestId, request.getMethod(),
					request.getRequestURI(), request.getRemoteAddr(), Thread.currentThread().getId(), params);
		} else {
			log.info("Start Request: #{}, Endpoint: {} {}, IP: {}, ThreadId: {}, {}", debugRequestId, request.getMethod(),
					request.getRequestURI(), request.getRemoteAddr(), Thread.currentThread().getId(), params);
		}
	}

	/**
	 * Log the end of the request
	 *
	 * @param request         Contains information about the incoming request
	 * @param debugRequestId      generated id for the request
	 * @param startTime       The time at the start of the request.
	 * @param isDebugRequest Is this request getting debugged
	 */
	private void endRequest(HttpServletRequest request, String debugRequestId, long startTime, boolean isDebugRequest) {

		// Elapsed wall-clock milliseconds, measured from before the start log, so it includes this
		// filter's own work.
		if (isDebugRequest) {
			log.debug("End   Request: #{}, Endpoint: {} {}, IP: {}, Time: {}ms", debugRequestId, request.getMethod(),
					request.getRequestURI(), request.getRemoteAddr(),
					Calendar.getInstance().getTimeInMillis() - startTime);
		} else {
			log.info("End   Request: #{}, Endpoint: {} {}, IP: {}, Time: {}ms", debugRequestId, request.getMethod(),
					request.getRequestURI(), request.getRemoteAddr(),
					Calendar.getInstance().getTimeInMillis() - startTime);
		}

	}
}

/*
 * Servlet mapped to /error-handler that turns error responses into redirects to client-side
 * exception routes, based on the status already set on the response. 401 and 403 go to
 * access-denied, 404 goes to not-found, and any other status goes to the generic exception route.
 * Requests marked as AJAX get no redirect, and POST is handled like GET.
 */
package com.calvitra.spring;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URL;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@WebServlet(urlPatterns = "/error-handler")
public class ErrorHandler extends SpringAwareHttpServlet {
	
	/**
	 * Checks if a given HTTP request is an AJAX request.
	 *
	 * @param  req the HTTP request to check
	 * @return     {@code true} if the request is an AJAX request,
	 *             {@code false} otherwise
	 **/
	private boolean isAjaxRequest(HttpServletRequest req) {
	    String xRequestedWith = req.getHeader("X-Requested-With");
	    // Only an X-Requested-With value of "ajax" in any letter case counts; any other value is
	    // treated as a normal request.
	    return "ajax".equalsIgnoreCase(xRequestedWith);
	}

	
	
	public void doGet(HttpServletRequest req, HttpServletResponse resp) {
		
		log.info("ErrorHandler, status: {}, uri: {}", resp.getStatus(), 
				req.getAttribute(RequestDispatcher.ERROR_REQUEST_URI));
		
		if (isAjaxRequest(req)) {
			// AJAX callers get the response without a redirect, keeping the status it already had.
			return;
		}
		
		try {
			// The redirect base always uses https and keeps only the host of the request URL, so a
			// plain-http request on port 8080 is sent to https on the default port.
			String hostname = "https://" + new URL(req.getRequestURL().toString()).getHost();
		
			switch (resp.getStatus()) {
			case HttpServletResponse.SC_FORBIDDEN:
			case HttpServletResponse.SC_UNAUTHORIZED:
				resp.sendRedirect(hostname + "/#/exception/access-denied");
				break;
			case HttpServletResponse.SC_NOT_FOUND:
				resp.sendRedirect(hostname + "/#/exception/not-found");
				break;
			default:
				resp.sendRedirect(hostname + "/#/exception");
				break;
		}
				
		} catch (IOException exception) {
			// A failed redirect is only logged; the client gets whatever response state exists at
			// that point.
			log.error("IOException detected in ErrorHandler: ",  exception);
		}
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) {
		doGet(req, resp);
	}

}

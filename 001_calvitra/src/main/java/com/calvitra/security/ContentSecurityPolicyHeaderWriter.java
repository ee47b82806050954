package com.calvitra.security;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.web.header.HeaderWriter;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ContentSecurityPolicyHeaderWriter implements HeaderWriter {

    /**
     * This value is inserted verbatim after frame-ancestors in both policies, so it must be a
     * space-separated CSP source list.
     */
    @Value("${vtdocs.site_allowed_to_iframe_writer}")
    private String sitesAllowedToIframeWriter;

    @Override
    public void writeHeaders(HttpServletRequest request, HttpServletResponse response) {
        String requestUri = request.getRequestURI();

        // The fragment may appear anywhere in the URI, not only as a prefix, so any path
        // containing it gets the full policy.
        if (requestUri.contains("/add-in-resources")) {
            // Add-in resources get a comprehensive CSP
            String addInCsp = buildAddInResourcesCsp();
            response.setHeader("Content-Security-Policy", addInCsp);
            log.debug("Applied comprehensive CSP for add-in resource: {}", requestUri);
        } else {
            // Standard pages only get frame-ancestors for iframe embedding control
            String standardCsp = buildStandardCsp();
            response.setHeader("Content-Security-Policy", standardCsp);
            log.debug("Applied standard CSP for resource: {}", requestUri);
        }
    }

    /**
     * Builds a comprehensive CSP for add-in resources.
     * Includes script, style, font, and image source allowances for Microsoft, SharePoint and Office CDN hosts.
     */
    private String buildAddInResourcesCsp() {
        // Directives are joined by "; " and the last one has no trailing separator. Because
        // default-src is 'none', any resource type not listed here is blocked for add-in pages.
        return new StringBuilder()
                .append("frame-ancestors ").append(sitesAllowedToIframeWriter).append("; ")
                .append("default-src 'none'; ")
                .append("script-src 'self' 'unsafe-eval' https://*.microsoft.com; ")
                .append("connect-src 'self'; ")
                .append("img-src 'self'; ") // data and blob are not allowed
                .append("style-src 'self' 'unsafe-inline' https://*.sharepointonline.com https://*.cdn.office.net; ")
                .append("base-uri 'self'; ")
                .append("form-action 'self'; ")
                .append("worker-src 'self' blob:; ")
                .append("font-src 'self' https://*.sharepointonline.com https://*.azureedge.net https://*.cdn.office.net")
                .toString();
    }

    /**
     * Builds a minimal CSP for standard pages, focusing on iframe embedding control.
     */
    private String buildStandardCsp() {
        return "frame-ancestors " + sitesAllowedToIframeWriter;
    }
}

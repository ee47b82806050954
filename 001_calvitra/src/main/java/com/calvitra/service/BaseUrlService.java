package com.calvitra.service;

import jakarta.servlet.http.HttpServletRequest;

import lombok.Generated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Service
public class BaseUrlService {
   @Generated
   private static final Logger log = LoggerFactory.getLogger(BaseUrlService.class);
   private static final String HOSTNAME_PROPERTY = "vtdocs.hostname";
   private static final String HTTPS_SCHEME = "https";
   private static final String HTTPS_DEFAULT_PORT = "443";
   private static final String REQUEST_BASE_URL_ATTRIBUTE = BaseUrlService.class.getName() + ".baseUrl";
   private volatile String cachedBaseUrl;
   private final Environment env;

   public void setBaseUrl(HttpServletRequest request) {
      if (this.cachedBaseUrl == null) {
         // Kept with this request alone: without vtdocs.hostname the URL comes from the request's headers.
         request.setAttribute(REQUEST_BASE_URL_ATTRIBUTE, this.determineBaseUrl(request));
      }

   }

   public String getBaseUrl() {
      if (this.cachedBaseUrl == null) {
         this.cacheConfiguredBaseUrl();
      }

      RequestAttributes request = RequestContextHolder.getRequestAttributes();
      String baseUrl = this.cachedBaseUrl != null || request == null ? this.cachedBaseUrl : (String) request.getAttribute(REQUEST_BASE_URL_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
      if (baseUrl == null) {
         throw new IllegalStateException("Base URL not yet determined. Make sure this request has been processed first.");
      } else {
         return baseUrl;
      }
   }

   public String determineCallbackBaseUrl(HttpServletRequest request) {
      return this.buildUrl(this.resolveForwardedProto(request), this.resolveCallbackHost(request), this.resolveForwardedPort(request), false);
   }

   private String resolveCallbackHost(HttpServletRequest request) {
      String configuredHostname = this.env.getProperty("vtdocs.hostname");
      if (configuredHostname != null && !configuredHostname.isBlank()) {
         return configuredHostname.trim();
      } else {
         return this.resolveForwardedHost(request);
      }
   }

   private void cacheConfiguredBaseUrl() {
      String configured = this.buildConfiguredBaseUrl();
      if (configured == null) {
         return;
      }

      synchronized(this) {
         if (this.cachedBaseUrl == null) {
            this.cachedBaseUrl = configured;
            log.info("Determined and cached base URL from {}: {}", "vtdocs.hostname", this.cachedBaseUrl);
         }
      }
   }

   private String buildConfiguredBaseUrl() {
      String hostname = this.env.getProperty("vtdocs.hostname");
      if (hostname != null && !hostname.isBlank()) {
         StringBuilder baseUrl = new StringBuilder();
         baseUrl.append("https").append("://").append(hostname.trim());
         if (this.usePortInUrl()) {
            baseUrl.append(":").append("443");
         }

         return baseUrl.toString();
      } else {
         return null;
      }
   }

   private String determineBaseUrl(HttpServletRequest request) {
      String configured = this.buildConfiguredBaseUrl();
      if (configured != null) {
         return configured;
      } else {
         String forwardedHost = this.resolveForwardedHost(request);
         String forwardedProto = this.resolveForwardedProto(request);
         String forwardedPort = this.resolveForwardedPort(request);
         if (this.usePortInUrl()) {
            if (forwardedProto.equals("https")) {
               forwardedPort = "443";
            }

            return this.buildUrl(forwardedProto, forwardedHost, forwardedPort, true);
         } else {
            return this.buildUrl(forwardedProto, forwardedHost, forwardedPort, false);
         }
      }
   }

   private String resolveForwardedHost(HttpServletRequest request) {
      return request.getHeader("X-Forwarded-Host") != null ? request.getHeader("X-Forwarded-Host") : request.getServerName();
   }

   private String resolveForwardedProto(HttpServletRequest request) {
      return request.getHeader("X-Forwarded-Proto") != null ? request.getHeader("X-Forwarded-Proto") : request.getScheme();
   }

   private String resolveForwardedPort(HttpServletRequest request) {
      return request.getHeader("X-Forwarded-Port") != null ? request.getHeader("X-Forwarded-Port") : String.valueOf(request.getServerPort());
   }

   private String buildUrl(String proto, String host, String port, boolean forcePort) {
      StringBuilder baseUrl = new StringBuilder();
      baseUrl.append(proto).append("://").append(host);
      if (forcePort || !this.isDefaultPort(proto, Integer.parseInt(port))) {
         baseUrl.append(":").append(port);
      }

      return baseUrl.toString();
   }

   private boolean isDefaultPort(String scheme, int port) {
      return scheme.equals("http") && port == 80 || scheme.equals("https") && port == 443;
   }

   private boolean usePortInUrl() {
      return this.env.getProperty("saml.usePortInRelyingPartyRegistrationId", Boolean.class, true);
   }

   @Generated
   public BaseUrlService(final Environment env) {
      this.env = env;
   }
}

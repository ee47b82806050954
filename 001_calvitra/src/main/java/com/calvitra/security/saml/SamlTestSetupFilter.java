package com.calvitra.security.saml;

import com.calvitra.service.BaseUrlService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.Generated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Order(-101)
public class SamlTestSetupFilter extends OncePerRequestFilter {
   @Generated
   private static final Logger log = LoggerFactory.getLogger(SamlTestSetupFilter.class);
   private static final String METADATA_PATH = "/saml/metadata";
   private static final String TEST_SSO_PATH = "/login/saml2/test-sso/default";
   private static final String AUTHENTICATE_TEST_PATH = "/saml2/authenticate/test";
   private static final String ERROR_PATH = "/api/saml/test-sso/error?error=";
   private static final String SAML2_METADATA_PATH = "/saml2/metadata/";
   private static final String DEFAULT_REGISTRATION_ID = "default";
   private static final String DOWNLOAD_REGISTRATION_ID = "download";
   private static final String TEST_REGISTRATION_ID = "test";
   private static final String TEST_SESSION_ATTRIBUTE = "saml_test_config";
   private static final String TEST_REGISTRATION_ATTRIBUTE = "saml.test.registration";
   private static final String ENTITY_ID_KEY = "entityId";
   private static final String SSO_URL_KEY = "ssoUrl";
   private static final String CERTIFICATE_KEY = "certificate";
   private final ModernSAMLUtils samlUtils;
   private final ModernSAMLRegistrationRepository registrationRepository;
   private final BaseUrlService baseUrlService;

   protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
      String requestURI = request.getRequestURI();
      if ("/saml/metadata".equals(requestURI)) {
         this.baseUrlService.setBaseUrl(request);
         this.handleMetadataRequest(request, response);
      } else if ("/login/saml2/test-sso/default".equals(requestURI)) {
         this.baseUrlService.setBaseUrl(request);
         this.handleTestSsoRequest(request, response);
      } else {
         chain.doFilter(request, response);
      }

   }

   private void handleMetadataRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      RelyingPartyRegistration metadataOnly = this.samlUtils.createRelyingPartyRegistrationForMetadata();
      this.registrationRepository.registerRelyingParty("download", metadataOnly);
      this.forwardRequest(request, response, "/saml2/metadata/download");
   }

   private void handleTestSsoRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
      HttpSession session = request.getSession(false);
      if (session != null && session.getAttribute("saml_test_config") != null) {
         try {
            RelyingPartyRegistration registration = this.createTestRegistration(session);
            this.registrationRepository.registerRelyingParty("test", registration);
            request.setAttribute("saml.test.registration", registration);
            this.forwardRequest(request, response, "/saml2/authenticate/test");
         } catch (Exception e) {
            this.handleTestError(response, e);
         }

      } else {
         this.handleMissingTestConfiguration(response);
      }
   }

   private RelyingPartyRegistration createTestRegistration(HttpSession session) throws Exception {
      Map<String, String> testConfig = (Map)session.getAttribute("saml_test_config");
      String entityId = testConfig.get("entityId");
      String ssoUrl = testConfig.get("ssoUrl");
      String certificate = testConfig.get("certificate");
      RelyingPartyRegistration registration = this.samlUtils.createTestRelyingPartyRegistration(entityId, ssoUrl, certificate);
      log.info("Created temporary SAML registration for test with entityId: {}", entityId);
      return registration;
   }

   private void forwardRequest(HttpServletRequest request, HttpServletResponse response, String path) throws ServletException, IOException {
      RequestDispatcher dispatcher = request.getRequestDispatcher(path);
      dispatcher.forward(request, response);
   }

   private void handleMissingTestConfiguration(HttpServletResponse response) throws IOException {
      log.error("SAML test initiated without session configuration");
      response.sendRedirect("/api/saml/test-sso/error?error=No+test+configuration+found");
   }

   private void handleTestError(HttpServletResponse response, Exception e) throws IOException {
      log.error("Error creating temporary SAML registration for test", e);
      response.sendRedirect("/api/saml/test-sso/error?error=" + URLEncoder.encode(String.valueOf(e.getMessage()), StandardCharsets.UTF_8));
   }

   @Generated
   public SamlTestSetupFilter(final ModernSAMLUtils samlUtils, final ModernSAMLRegistrationRepository registrationRepository, final BaseUrlService baseUrlService) {
      this.samlUtils = samlUtils;
      this.registrationRepository = registrationRepository;
      this.baseUrlService = baseUrlService;
   }
}

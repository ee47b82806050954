package com.calvitra.security.saml;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Map;

import lombok.Generated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(
   value = {"/api/saml"}
)
public class SamlTestController {
   @Generated
   private static final Logger log = LoggerFactory.getLogger(SamlTestController.class);
   public static final String SUCCESS = "success";
   public static final String MESSAGE = "message";
   private final ModernSAMLUtils samlUtils;
   private static final String TEST_SESSION_ATTRIBUTE = "saml_test_config";
   private static final String TEST_RESULT_ATTRIBUTE = "saml_test_result";

   @PostMapping({"/test-sso/initiate"})
   public ResponseEntity<Map<String, Object>> initiateTest(HttpServletRequest request, @RequestParam String entityId, @RequestParam String ssoUrl, @RequestParam String certificate) {
      Map<String, Object> response = new HashMap<>();

      try {
         String redirectUrl;
         if (!this.samlUtils.validateSamlParameters(entityId, ssoUrl, certificate)) {
            response.put("success", false);
            response.put("message", "Invalid SAML configuration parameters");
            return ResponseEntity.badRequest().body(response);
         }

         Map<String, String> testConfig = new HashMap<>();
         testConfig.put("entityId", entityId);
         testConfig.put("ssoUrl", ssoUrl);
         testConfig.put("certificate", certificate);
         HttpSession session = request.getSession(true);
         session.setAttribute("saml_test_config", testConfig);
         String baseUrl = String.format("%s://%s:%s", request.getScheme(), request.getServerName(), request.getServerPort());
         redirectUrl = baseUrl + "/login/saml2/test-sso/default";
         response.put("success", true);
         response.put("redirect", redirectUrl);
         return ResponseEntity.ok(response);
      } catch (Exception e) {
         log.error("Error initiating SAML SSO test", e);
         response.put("success", false);
         response.put("message", "Error initiating SAML SSO test: " + e.getMessage());
         return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
      }
   }

   @GetMapping({"/test-sso/status"})
   public ResponseEntity<Map<String, Object>> testSsoStatus(HttpServletRequest request) {
      Map<String, Object> response = new HashMap<>();
      response.put("status", "PENDING");
      HttpSession session = request.getSession(false);
      if (session == null) {
         return ResponseEntity.ok(response);
      } else {
         Map<String, Object> testResult = (Map)session.getAttribute("saml_test_result");
         if (testResult == null) {
            return ResponseEntity.ok(response);
         } else {
            session.removeAttribute("saml_test_result");
            if (Boolean.TRUE.equals(testResult.get("success"))) {
               response.put("status", "SUCCESS");
            } else {
               response.put("status", "FAILURE");
               response.put("error", testResult.get("error"));
            }

            return ResponseEntity.ok(response);
         }
      }
   }

   @GetMapping({"/test-sso/error"})
   public ResponseEntity<Map<String, Object>> testSsoError(HttpServletRequest request, @RequestParam(required = false) String error) {
      HttpSession session = request.getSession(false);
      if (session != null) {
         Map<String, Object> testResult = new HashMap<>();
         testResult.put("success", false);
         testResult.put("error", error != null ? error : "Unknown SAML authentication error");
         session.setAttribute("saml_test_result", testResult);
         session.removeAttribute("saml_test_config");
      }

      Map<String, Object> response = new HashMap<>();
      response.put("success", false);
      response.put("message", "SAML SSO test failed: " + (error != null ? error : "Unknown error"));
      return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(response);
   }

   @Generated
   public SamlTestController(final ModernSAMLUtils samlUtils) {
      this.samlUtils = samlUtils;
   }
}

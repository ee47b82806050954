package com.calvitra.collection.controller;

import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.service.ConnectorService;
import com.calvitra.collection.service.SharepointAddInContextResolver;
import com.calvitra.collection.service.SharepointCallbackStateService;
import com.calvitra.collection.service.SharepointOAuthStateService;
import com.calvitra.collection.service.SiteService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.service.BaseUrlService;
import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * SharePoint connection settings, kept for the current mode (system administrator on premise,
 * /sharepoint; the workspace's user administrator in the cloud, /sharepoint/cloud), and the return
 * from Microsoft's sign-in (/sharepoint/callback).
 */
@Controller
@RequestMapping("/sharepoint")
public class SharepointController extends SharepointControllerBase {

  public SharepointController(ContextManagerService contextManagerService, ConnectorService connectorService,
      SiteService siteService, BaseUrlService baseUrlService, SharepointOAuthStateService oAuthStateService,
      SharepointCallbackStateService sharepointCallbackStateService,
      SharepointAddInContextResolver sharepointAddInContextResolver) {
    super(contextManagerService, connectorService, siteService, baseUrlService, oAuthStateService,
        sharepointCallbackStateService, sharepointAddInContextResolver);
  }

  @GetMapping({"/settings", "/cloud/settings"})
  public ResponseEntity<SharepointSettings> getSettings() throws JsonProcessingException {
    return fetchSharepointSettings();
  }

  @PostMapping({"/save", "/cloud/save"})
  public ResponseEntity<String> saveSettings(@RequestBody SharepointSettings settings) throws JsonProcessingException {
    return processUpdateSharepointSettings(settings);
  }

  @GetMapping("/callback")
  public String callback(HttpServletRequest request, RedirectAttributes redirectAttributes)
      throws ApiRequestException, InvalidOAuthStateException {
    return processCallback(request, redirectAttributes);
  }
}

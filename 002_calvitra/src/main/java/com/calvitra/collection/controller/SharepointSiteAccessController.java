package com.calvitra.collection.controller;

import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.addinauth.security.RequireClientOrigin;
import com.calvitra.collection.dto.SiteAccessCheckRequest;
import com.calvitra.collection.dto.SiteAccessCheckResponse;
import com.calvitra.collection.service.SharepointSiteAccessService;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Checks access to SharePoint sites for the requesting user. Only web clients
 * may call it.
 */
@Controller
@RequestMapping("/sharepoint/sites")
@RequireClientOrigin(ClientOrigin.WEB)
@RequiredArgsConstructor
public class SharepointSiteAccessController {

  /**
   * Every endpoint here inherits the class-level WEB client-origin requirement.
   */
  private final SharepointSiteAccessService siteAccessService;

  /**
   * Checks access to the sites named in the request body.
   *
   * @param request incoming servlet request
   * @param body    the site access check request
   * @return the site access check result
   */
  @PostMapping("/access")
  public ResponseEntity<SiteAccessCheckResponse> checkAccess(
      HttpServletRequest request, @RequestBody SiteAccessCheckRequest body
  ) {
    // Whatever the outcome, the result is sent with status 200. Exceptions from check are not
    // handled here.
    return ResponseEntity.ok(siteAccessService.check(request, body));
  }
}

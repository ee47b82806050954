/*
 * Chooses the post-login landing page in cloud mode from the caller's authorities. It handles a
 * few exact role combinations itself and passes all others to the parent RedirectService. redirect
 * falls back to this choice when it is given no URL.
 */
package com.calvitra.common.service;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.enums.Roles.SystemRoles;
import com.calvitra.enums.Roles.UserRoles;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@Conditional(CloudModeCondition.class)
public class CloudRedirectService extends RedirectService {

  private static final String CLOUD_USAGE_URL = "/#/cloud-usage";


  /**
   * Reads the authorities of the current security context and converts each one to text with
   * toString before matching.
   */
  @Override
  public String getUrl() {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    return getUrl(authentication.getAuthorities().stream().map(Object::toString).toList());
  }

  @Override
  public String getUrl(Collection<String> authorities) {
    // Each branch checks the exact set size as well as membership, so a customer-success user who
    // also holds any other role skips this branch.
    if (authorities.size() == 1
        && authorities.contains(SystemRoles.CUSTOMER_SUCCESS.getAuthority())) {
      return CLOUD_USAGE_URL;
    }

    // A system admin goes to the cloud admin page alone or paired only with user admin;
    // {SYSTEM_ADMIN, USER_ADMIN, USER} has size 3 and falls through to the parent.
    if ((authorities.size() == 1 && authorities.contains(SystemRoles.SYSTEM_ADMIN.getAuthority()))
        || (authorities.size() == 2
        && authorities.containsAll(
        Arrays.asList(SystemRoles.SYSTEM_ADMIN.getAuthority(),
            UserRoles.USER_ADMIN.getAuthority())))) {
      return "/#/cloud-admin";
    }

    if (authorities.size() == 1 && authorities.contains(UserRoles.USER_ADMIN.getAuthority())) {
      return "/#/admin";
    }

    return super.getUrl(authorities);
  }

  @Override
  public void redirect(HttpServletRequest request, HttpServletResponse response, String url)
      throws IOException {
    // A null URL means the caller gave no target, so the role-based page is used.
    super.redirect(request, response, url == null ? getUrl() : url);
  }

}

/*
 * Supplies Sharepoint login and app settings by asking SharepointSettingsService on every getter
 * call; the bean itself keeps only the injected default login URL. getSharepointUrl falls back to
 * that default when the stored URL is null or blank, and getScope builds the token scope from the
 * stored site URL.
 */
package com.calvitra.collection.connector;

import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.service.SharepointSettingsService;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SharepointConfiguration implements DocumentConfiguration {

  /**
   * %20 is an encoded space, so the scope carries two values; a site URL S gives
   * S/.default%20offline_access, and a null site URL gives null/.default%20offline_access by
   * string concatenation.
   */
  public static final String SCOPE = "/.default%20offline_access";
  private final SharepointSettingsService sharepointSettingsService;

  @Value("${sharepoint.login.microsoft.url}")
  private String defaultSharepointUrl;

  /** Returns the configured URL, or the default when the configured one is null or blank. */
  public static String effectiveLoginUrl(String configuredUrl, String defaultUrl) {
    // Example: null or "  " gives defaultUrl, while " x " is not blank and is returned untouched.
    return configuredUrl != null && !configuredUrl.isBlank() ? configuredUrl : defaultUrl;
  }

  @Override
  public String getSharepointUrl() {
    return effectiveLoginUrl(getSharepointSettings().getSharepointUrl(), defaultSharepointUrl);
  }

  @Override
  public String getTenant() {
    return getSharepointSettings().getTenantId();
  }

  @Override
  public String getClientId() {
    return getSharepointSettings().getClientId();
  }

  @Override
  public String getRedirectUrl() {
    return getSharepointSettings().getRedirectUrl();
  }

  @Override
  public String getClientSecret() {
    return getSharepointSettings().getClientSecret();
  }

  public SharepointSettings getSharepointSettings() {
    return sharepointSettingsService.getSharepointSettings();
  }

  @Override
  public String getScope() {
    return getSharepointSettings().getSiteUrl() + SCOPE;
  }
}

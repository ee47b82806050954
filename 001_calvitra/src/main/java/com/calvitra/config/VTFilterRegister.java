/*
 * Registers the servlet filters for the web application and builds the authentication entry point
 * filter bean. Registrations without URL patterns cover every request, while the license,
 * streaming-response and AUP filters are limited to listed paths. Only the context filter gets an
 * explicit order; the other registrations keep the default lowest precedence.
 */
package com.calvitra.config;

import com.calvitra.aup.filter.AupApiGateFilter;
import com.calvitra.aup.service.AupAcceptanceService;
import com.calvitra.common.ContextManager;
import com.calvitra.common.SecurityContextHolderService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.license.repository.OnPremiseLicenseRepository;
import com.calvitra.ratelimiting.SSOBucketService;
import com.calvitra.session.SessionManager;
import com.calvitra.spring.AuthTypeUtils;
import com.calvitra.spring.filter.ActivityLogFilter;
import com.calvitra.spring.filter.ContextFilter;
import com.calvitra.spring.filter.LicenseCheckFilter;
import com.calvitra.spring.filter.VTAuthenticationEntryPointFilter;
import com.calvitra.sse.filter.SseResponseHeaderFilter;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;

@Configuration
public class VTFilterRegister {
  /**
   * A registration without URL patterns applies to every request path. The context filter runs
   * before the activity log filter, which records against the context it sets up.
   */
  @Bean
  public FilterRegistrationBean<ActivityLogFilter> activityLogFilter(ContextManager contextManager,
      WorkspaceActivityService workspaceActivityService) {
    FilterRegistrationBean<ActivityLogFilter> registrationBean = new FilterRegistrationBean<>();
    registrationBean.setFilter(new ActivityLogFilter(contextManager, workspaceActivityService));
    return registrationBean;
  }

  @Bean
  public FilterRegistrationBean<ContextFilter> contextFilter(ContextManager contextManager,
      SessionManager sessionManager, @Value("${spring.servlet.multipart.max-file-size}") String maxFileSize) {
    FilterRegistrationBean<ContextFilter> registrationBean = new FilterRegistrationBean<>();
    registrationBean.setFilter(new ContextFilter(contextManager, sessionManager, maxFileSize));
    // LOWEST_PRECEDENCE - 1 sorts just ahead of the registrations that leave their order unset,
    // which stay at LOWEST_PRECEDENCE.
    registrationBean.setOrder(Ordered.LOWEST_PRECEDENCE - 1);
    return registrationBean;
  }

  @Bean
  public FilterRegistrationBean<LicenseCheckFilter> licenseCheckFilter() {
    FilterRegistrationBean<LicenseCheckFilter> registrationBean = new FilterRegistrationBean<>();
    registrationBean.setFilter(new LicenseCheckFilter());
    // Only requests to /info pass through the license check.
    registrationBean.addUrlPatterns("/info");
    return registrationBean;
  }

  @Bean
  public VTAuthenticationEntryPointFilter vtAuthenticationEntryPointFilter(
      @Qualifier("defaultLogin") LoginUrlAuthenticationEntryPoint vtLogin, AuthTypeUtils authTypeUtils,
      SSOBucketService ssoBucketService, SecurityContextHolderService securityContextHolderService,
      ObjectProvider<OnPremiseLicenseRepository> onPremiseLicenseRepository) {
    // ObjectProvider.getIfAvailable returns null when no OnPremiseLicenseRepository bean exists,
    // and in that case the filter is constructed with null.
    return new VTAuthenticationEntryPointFilter(vtLogin, authTypeUtils, ssoBucketService, securityContextHolderService,
        onPremiseLicenseRepository.getIfAvailable());
  }

  @Bean
  public FilterRegistrationBean<SseResponseHeaderFilter> sseResponseHeaderFilter() {
    FilterRegistrationBean<SseResponseHeaderFilter> registration = new FilterRegistrationBean<>();
    registration.setFilter(new SseResponseHeaderFilter());
    // The response-header filter applies only to these outline, technical-alignment and
    // document-queue stream paths, so any new streaming endpoint needs its path added here.
    registration.addUrlPatterns("/api/proposal-outlines/stream/*",
        "/api/proposal-outlines/proposals/*/stream/*",
        "/api/v1/technical-alignment/analysis/stream/*",
        "/api/v1/technical-alignment/analysis/*/stream/*",
        "/api/v1/technical-alignment/prompt-testing/stream/*",
        "/document/queue/progress",
        "/document/queue/stream/*");
    return registration;
  }

  @Bean
  public FilterRegistrationBean<AupApiGateFilter> aupApiGateFilterRegistration(AupAcceptanceService aupAcceptanceService) {
    FilterRegistrationBean<AupApiGateFilter> registration = new FilterRegistrationBean<>();
    registration.setFilter(new AupApiGateFilter(aupAcceptanceService));
    registration.addUrlPatterns("/api/*");
    registration.setName("aupApiGateFilter");
    return registration;
  }
}

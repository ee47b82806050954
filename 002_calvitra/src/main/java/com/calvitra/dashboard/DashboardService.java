/*
 * Builds the data the dashboard needs about the current user, workspace, application, CSRF token
 * and product version, and switches a user's active workspace. Most methods only read from the
 * injected repositories and services and pack the results into response objects through builders.
 * setWorkspace is the one that writes: it checks membership first, then updates the context, the
 * stored default workspace and the login times in one transaction, and then replaces the
 * authentication. The two field-injected members are filled after the constructor runs, and
 * gitProperties may be left null.
 */
package com.calvitra.dashboard;

import com.calvitra.common.ContextManager;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.ProductInfo;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.RedirectService;
import com.calvitra.common.service.UserService;
import com.calvitra.common.service.WorkspaceService;
import com.calvitra.dto.ApplicationInfo;
import com.calvitra.dto.CSRFInfo;
import com.calvitra.dto.UserInfo;
import com.calvitra.dto.VersionInfo;
import com.calvitra.entity.Context;
import com.calvitra.enums.Roles;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.license.service.LicenseService;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.spring.VTUserDetailsServiceImpl;
import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.info.GitProperties;
import org.springframework.security.authorization.AuthorizationDeniedException;
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class DashboardService {

  private final WorkspaceUsersRepository workspaceUsersRepository;
  private final UserRepository userRepository;
  private final VTUserDetailsServiceImpl vtUserDetailsService;
  private final ContextManagerService contextManagerService;
  private final UserService userService;
  private final RedirectService redirectService;
  private final LicenseService licenseService;

  @Qualifier("commonWorkspacePropertiesRepository")
  private final WorkspaceRepository commonWorkspaceRepository;

  private final AuthenticationRepository authenticationRepository;

  @Qualifier("CommonWorkspaceService")
  private final WorkspaceService workspaceService;

  private final WorkspacePropertiesRepository workspacePropertiesRepository;

  @Qualifier("SystemAdminWorkspaceRepository")
  private final com.calvitra.systemadmin.repository.WorkspaceRepository workspaceRepository;

  private final IntercomService intercomService;

  /**
   * Spring resolves this placeholder at bean creation; with no default given, a missing property
   * stops the bean from being created.
   */
  @Value("${opportunity.datasource.sam.enabled}")
  private boolean opportunityDataSourceSamEnabled;

  @Autowired private FeatureFlagService featureFlagService;
  /**
   * Optional because a GitProperties bean may not exist; every reader here falls back to an empty
   * commit string when it is null.
   */
  @Autowired(required = false) private GitProperties gitProperties;

  @Autowired
  public DashboardService(
      WorkspaceUsersRepository workspaceUsersRepository,
      UserRepository userRepository,
      VTUserDetailsServiceImpl vtUserDetailsService,
      ContextManagerService contextManagerService,
      UserService userService,
      RedirectService redirectService,
      LicenseService licenseService,
      WorkspaceRepository commonWorkspaceRepository,
      AuthenticationRepository authenticationRepository,
      WorkspaceService workspaceService,
      WorkspacePropertiesRepository workspacePropertiesRepository,
      com.calvitra.systemadmin.repository.WorkspaceRepository workspaceRepository,
      IntercomService intercomService) {

    this.workspaceUsersRepository = workspaceUsersRepository;
    this.userRepository = userRepository;
    this.vtUserDetailsService = vtUserDetailsService;
    this.contextManagerService = contextManagerService;
    this.userService = userService;
    this.redirectService = redirectService;
    this.licenseService = licenseService;
    this.commonWorkspaceRepository = commonWorkspaceRepository;
    this.authenticationRepository = authenticationRepository;
    this.workspaceService = workspaceService;
    this.workspacePropertiesRepository = workspacePropertiesRepository;
    this.workspaceRepository = workspaceRepository;
    this.intercomService = intercomService;
  }

  /**
   * An exception thrown from inside the try block is wrapped in a RuntimeException, which Spring
   * rolls back by default, so a failure in any of the three updates undoes the others.
   */
  @Transactional(rollbackFor = {SQLException.class})
  public String setWorkspace(HttpServletRequest request, HttpServletResponse response) {
    final Context ctx = contextManagerService.getContext();

    // Integer.parseInt throws NumberFormatException when the parameter is missing or not numeric,
    // before any check or state change takes place.
    int workspaceId = Integer.parseInt(request.getParameter("workspaceId"));
    // Membership is checked before the context or the stored default workspace is touched, so a
    // user cannot switch into a workspace outside their accessible list.
    if (!isMemberOfWorkspace(ctx.getUsername(), workspaceId)) {
      throw new AuthorizationDeniedException(
          String.format("User %s is not a member of workspace %d", ctx.getUsername(), workspaceId));
    }

    try {
      ContextManager.initContext(ctx.getUsername(), workspaceId);
      userRepository.setDefaultWorkspace(workspaceId, ctx.getUsername());
      userService.updateUserAndWorkspaceLoginTime(ctx.getUsername(), workspaceId);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // now swap out the user authentication object for one with the new workspaceId set in the
    // context.
    vtUserDetailsService.setAuthentication(request, response);

    // The redirect target comes from RedirectService, which runs after the authentication has been
    // replaced.
    return redirectService.getUrl();
  }

  /**
   * Membership here means the id appears in the list of accessible workspace ids for the user, so
   * a user with no accessible workspaces always fails the check.
   */
  private boolean isMemberOfWorkspace(String username, int workspaceId) {
    try {
      List<Integer> accessibleWorkspaceIds = userService.getAccessibleWorkspaceIds(username);
      return accessibleWorkspaceIds.contains(workspaceId);
    } catch (SQLException e) {
      // The checked SQLException is wrapped so the caller only has to deal with unchecked
      // failures.
      throw new RuntimeException(e);
    }
  }

  public ApplicationInfo getApplicationInfo(UserInfo userInfo) {

    // Intercom fields are filled only when the user info has a username, so an anonymous caller
    // gets intercomEnabled false and a null app id.
    ApplicationInfo applicationInfo =
        ApplicationInfo.builder()
            .productVersion(ProductInfo.productVersion)
            .buildNumber(ProductInfo.buildNumber)
            .intercomEnabled(userInfo.getUsername() != null && intercomService.isIntercomEnabled())
            .intercomAppId(
                userInfo.getUsername() != null ? intercomService.getAppId() : null)
            .gitCommit(gitProperties != null ? gitProperties.getShortCommitId() : "")
            .availableOpportunityDatasources(getAvailableOpportunityDataSources())
            .build();

    // Initialise a default value for hasLicenseExpired.
    applicationInfo.setHasLicenseExpired(true);
    // hasLicenseExpired starts as true, so it stays true unless populateApplicationInfo sets it;
    // on any of the three caught exceptions the application is reported as unlicensed and expired
    // instead of failing the request.
    try {
      licenseService.populateApplicationInfo(userInfo, applicationInfo);
    } catch (LicenseException | SQLException | UserManagementException e) {
      log.warn("Program getting license information", e);
      // if there are any issues, set the application to be unlicensed.
      applicationInfo.setLicensed(false);
      applicationInfo.setHasLicenseExpired(true);
    }

    return applicationInfo;
  }

  /**
   * Spring Security's CSRF filter stores the token as a request attribute under the CsrfToken
   * class name; when no token is present, the returned CSRFInfo keeps its header, value and
   * parameter unset.
   */
  public CSRFInfo getCSRFInfo(HttpServletRequest httpServletRequest) {
    CSRFInfo csrfInfo = CSRFInfo.builder().build();

    CsrfToken token = (CsrfToken) httpServletRequest.getAttribute(CsrfToken.class.getName());

    if (token != null) {
      csrfInfo.setHeader(token.getHeaderName());
      csrfInfo.setValue(token.getToken());
      csrfInfo.setParameter(token.getParameterName());
    }

    return csrfInfo;
  }

  /**
   * A null workspaceId is allowed: it gives an empty workspace name, a null status and licensed
   * false, while the name, roles and workspace list still come from the username.
   */
  public UserInfo getUserInfo(Integer workspaceId, String username)
      throws SQLException, NoSuchAlgorithmException, InvalidKeyException {
    String workspaceName = "";
    if (workspaceId != null) {
      workspaceName = commonWorkspaceRepository.getWorkspaceName(workspaceId);
    }

    boolean isCloudMode = SystemUtils.isCloudMode();

    boolean govMode = SystemUtils.isGovMode();
    // The code reads the first two slots, so the repository must return an array of at least two
    // elements.
    String[] names = userRepository.getFirstAndLastName(username);

    long addinLastLoginAt = userService.getAddinLastLoginAt(username);

    // Roles are joined with commas, so ["ADMIN", "USER"] becomes "ADMIN,USER".
    return UserInfo.builder()
        .firstName(names[0])
        .lastName(names[1])
        .cloudMode(isCloudMode)
        .govMode(govMode)
        .authType(getAuthType())
        .roles(String.join(",", userService.getRoleNamesForUser(username)))
        .workspaceId(workspaceId)
        .workspaceName(workspaceName)
        .workspaceStatus(
            workspaceId == null
                ? null
                : workspacePropertiesRepository.getPropertyValue(
                    workspaceId, WorkspaceProperties.STATUS))
        .username(username)
        .userHash(
            intercomService.isIntercomEnabled() ? intercomService.generateUserHash(username) : null)
        .licensed(
            workspaceId != null
                && workspaceUsersRepository.hasRoleInWorkspace(
                    workspaceId, username, Roles.UserRoles.USER))
        .workspaces(
            workspaceService.populateWorkspaceFromRecordAsList(
                workspaceRepository.getUserWorkspaces(username)))
        .bannerProperties(
            isCloudMode
                ? null
                : workspacePropertiesRepository.getBannerProperties(workspaceId))
        .addinLastLoginAt(addinLastLoginAt == 0 ? null : addinLastLoginAt)
        .isLoggedIn(true)
        .build();
  }

  /**
   * Any SSO setting on the stored authentication config is reported as "SAML"; everything else is
   * "UsernamePassword".
   */
  public String getAuthType() {
    return authenticationRepository.getAuthType().getIsSso() ? "SAML" : "UsernamePassword";
  }

  /**
   * Fills the version, build number and git commit, plus the about-box text read from a text file
   * in the web application's misc directory.
   */
  public VersionInfo getVersionInfo(final HttpServletRequest req) {
    final VersionInfo versionInfo = new VersionInfo();

    final String aboutBoxInfoFileName =
        req.getSession().getServletContext().getRealPath("misc")
            + File.separator
            + "CalviTra Product License Text About Box.txt";

    // When the file does not exist, the about-box text is set to an empty string.
    if (new File(aboutBoxInfoFileName).exists()) {
      final File file = new File(aboutBoxInfoFileName);
      final StringBuilder contents = new StringBuilder();
      try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
        String text = null;
        while ((text = reader.readLine()) != null) {
          // Each line, the last one included, ends with an HTML break, so the lines "a" and "b"
          // become "a<br />b<br />".
          contents.append(text + "<br />");
        }
      } catch (final Exception e) {
        // do nothing
      }
      // Read errors are swallowed above, so whatever was read before the failure is still used
      // here, which may be an empty string.
      versionInfo.setAboutBoxInfo(contents.toString());
    } else {
      versionInfo.setAboutBoxInfo("");
    }

    versionInfo.setVersion(ProductInfo.productVersion);
    versionInfo.setBuildNumber(ProductInfo.buildNumber);
    versionInfo.setGitCommit(gitProperties != null ? gitProperties.getShortCommitId() : "");

    return versionInfo;
  }

  /**
   * The list is rebuilt on every call from the current property and flag, SAM first and then OCDS;
   * it is empty when neither is enabled.
   */
  public List<EntityTypes> getAvailableOpportunityDataSources() {
    List<EntityTypes> opportunityDataSources = new ArrayList<>();

    if (opportunityDataSourceSamEnabled) {
      opportunityDataSources.add(EntityTypes.US_GOV_CON);
    }

    if (featureFlagService.isEnabled(FeatureFlag.FIND_A_TENDER)) {
      opportunityDataSources.add(EntityTypes.OCDS);
    }

    return opportunityDataSources;
  }
}

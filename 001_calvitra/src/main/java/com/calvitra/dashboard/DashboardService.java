/*
 * Supplies the data behind the dashboard endpoints. setWorkspace switches the user's active
 * workspace, records it and refreshes authentication, then returns the redirect URL. getUserInfo
 * gathers names, roles, workspace details, licensing and banner data from several repositories.
 * getApplicationInfo combines product and build numbers, Intercom settings, the git commit and the
 * opportunity sources, and lets LicenseService fill in licensing. The remaining methods build CSRF
 * details from the request, version details including an optional about-box file read from disk,
 * and the authentication type.
 */
package com.calvitra.dashboard;

import com.calvitra.common.ContextManager;
import com.calvitra.common.ContextManagerService;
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
import com.calvitra.enums.Roles;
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
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.stereotype.Service;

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
  /**
   * Supplies workspace names for getUserInfo.
   */
  @Qualifier("commonWorkspacePropertiesRepository")
  private final WorkspaceRepository commonWorkspaceRepository;
  private final AuthenticationRepository authenticationRepository;
  @Qualifier("CommonWorkspaceService")
  private final WorkspaceService workspaceService;
  private final WorkspacePropertiesRepository workspacePropertiesRepository;
  /**
   * Supplies the list of workspaces a user belongs to.
   */
  @Qualifier("SystemAdminWorkspaceRepository")
  private final com.calvitra.systemadmin.repository.WorkspaceRepository workspaceRepository;
  private final IntercomService intercomService;

  /**
   * The placeholder has no default, so startup fails if the property is absent.
   */
  @Value("${opportunity.datasource.sam.enabled}")
  private boolean opportunityDataSourceSamEnabled;

  /**
   * Field-injected, so it is set only after the constructor runs.
   */
  @Autowired
  private FeatureFlagService featureFlagService;

  /**
   * Optional: stays null without a GitProperties bean, and both version methods then report "" as
   * the commit.
   */
  @Autowired(required = false)
  private GitProperties gitProperties;

  @Autowired
  public DashboardService(final WorkspaceUsersRepository workspaceUsersRepository,
                          final UserRepository userRepository,
                          final VTUserDetailsServiceImpl vtUserDetailsService,
                          final ContextManagerService contextManagerService,
                          final UserService userService,
                          final RedirectService redirectService,
                          final LicenseService licenseService,
                          final WorkspaceRepository commonWorkspaceRepository,
                          final AuthenticationRepository authenticationRepository,
                          final WorkspaceService workspaceService,
                          final WorkspacePropertiesRepository workspacePropertiesRepository,
                          final com.calvitra.systemadmin.repository.WorkspaceRepository workspaceRepository,
                          final IntercomService intercomService) {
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
   * Order: rebuild the context for the new workspace, persist it as the default, update login
   * times, refresh authentication, then return the redirect URL.
   */
  public String setWorkspace(HttpServletRequest request, HttpServletResponse response) {

    var ctx = contextManagerService.getContext();
    // Runs before the try block. A missing or non-numeric workspaceId, such as null or "abc",
    // throws NumberFormatException unwrapped.
    var workspaceId = Integer.parseInt(request.getParameter("workspaceId"));

    try {
      ContextManager.initContext(ctx.getUsername(), workspaceId);
      userRepository.setDefaultWorkspace(workspaceId, ctx.getUsername());
      userService.updateUserAndWorkspaceLoginTime(ctx.getUsername(), workspaceId);

    } catch (Exception e) {
      // Any failure in the three steps is wrapped unchecked, and authentication is then not
      // refreshed.
      throw new RuntimeException(e);
    }

    // Done only after the workspace change has succeeded.
    vtUserDetailsService.setAuthentication(request, response);

    return redirectService.getUrl();
  }

  /**
   * Intercom is enabled, and its app id returned, only when the user has a username. Otherwise
   * they are false and null.
   */
  public ApplicationInfo getApplicationInfo(UserInfo userInfo) {
    ApplicationInfo applicationInfo = ApplicationInfo.builder()
        .productVersion(com.calvitra.common.ProductInfo.productVersion)
        .buildNumber(com.calvitra.common.ProductInfo.buildNumber)
        .intercomEnabled(userInfo.getUsername() != null
            && intercomService.isIntercomEnabled())
        .intercomAppId(userInfo.getUsername() != null
            ? intercomService.getAppId()
            : null)
        .gitCommit(gitProperties != null
            ? gitProperties.getShortCommitId()
            : "")
        .availableOpportunityDatasources(getAvailableOpportunityDataSources())
        .build();

    // Licensed or not licensed defaults
    applicationInfo.setHasLicenseExpired(true);

    // LicenseService fills in the licensing fields. On any of the three listed exceptions the
    // result is forced to unlicensed and expired, a warning is logged, and the request still
    // succeeds.
    try {
      this.licenseService.populateApplicationInfo(userInfo, applicationInfo);
    } catch (LicenseException | SQLException | UserManagementException e) {
      log.warn("Program getting license information", e);

      applicationInfo.setLicensed(false);
      applicationInfo.setHasLicenseExpired(true);
    }

    return applicationInfo;
  }

  /**
   * Spring Security stores the CsrfToken as a request attribute keyed by its class name. If it is
   * absent, an empty CSRFInfo is returned.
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
   * A null workspaceId gives workspaceName "", workspaceStatus null and licensed false. The name
   * lookup must return at least two elements, first and last.
   */
  public UserInfo getUserInfo(Integer workspaceId, String username)
      throws SQLException, NoSuchAlgorithmException, InvalidKeyException {

    String workspaceName = "";

    if (workspaceId != null) {
      workspaceName = commonWorkspaceRepository.getWorkspaceName(workspaceId);
    }

    boolean isCloudMode = SystemUtils.isCloudMode();
    boolean govMode = SystemUtils.isGovMode();
    String[] names = userRepository.getFirstAndLastName(username);

    // A value of 0 means no recorded add-in login and is sent as null.
    long addinLastLoginAt = userService.getAddinLastLoginAt(username);

    return UserInfo.builder()
        .firstName(names[0])
        .lastName(names[1])
        .cloudMode(isCloudMode)
        .govMode(govMode)
        .authType(getAuthType())
        .roles(String.join(",", userService.getRoleNamesForUser(username)))
        .workspaceId(workspaceId)
        .workspaceName(workspaceName)
        .workspaceStatus(workspaceId == null
            ? null
            : workspacePropertiesRepository
                .getPropertyValue(workspaceId, com.calvitra.enums.WorkspaceProperties.STATUS))
        .username(username)
        .userHash(intercomService.isIntercomEnabled()
            ? intercomService.generateUserHash(username)
            : null)
        .licensed(workspaceId == null
                ? false
                : workspaceUsersRepository.hasRoleInWorkspace(workspaceId, username, Roles.UserRoles.USER)
        )
        .workspaces(workspaceService.populateWorkspaceFromRecordAsList(workspaceRepository
            .getUserWorkspaces(username)))

        // Workspace & admin banner properties
        .bannerProperties(isCloudMode
          ? null
          : workspacePropertiesRepository.getBannerProperties(workspaceId))
        // Last login
        .addinLastLoginAt(addinLastLoginAt == 0 ? null : addinLastLoginAt)
        .isLoggedIn(true)
        .build();
  }

  /**
   * "SAML" when the stored authentication settings mark SSO, otherwise "UsernamePassword".
   */
  public String getAuthType() {
    return authenticationRepository.getAuthType().getIsSso()
        ? "SAML"
        : "UsernamePassword";
  }

  /**
   * Reads the about-box text from the misc folder under the servlet context's real path and ends
   * each line with "<br />". For example, lines "A" and "B" give "A<br />B<br />". A missing file
   * gives "".
   */
  public VersionInfo getVersionInfo(HttpServletRequest request) {
    VersionInfo versionInfo = new VersionInfo();
    String aboutBoxInfoFileName = request.getSession()
        .getServletContext()
        .getRealPath("misc")
        + File.separator
        + "CalviTra Product License Text About Box.txt";

    if (new File(aboutBoxInfoFileName).exists()) {
      File file = new File(aboutBoxInfoFileName);
      StringBuilder contents = new StringBuilder();

      try (BufferedReader reader = new BufferedReader(new FileReader(file));) {
        String text = null;

        while ((text = reader.readLine()) != null) {
          contents.append(text + "<br />");
        }
      } catch (Exception e) {
        // Keep processing
      }

      versionInfo.setAboutBoxInfo(contents.toString());
    } else {
      versionInfo.setAboutBoxInfo("");
    }

    versionInfo.setVersion(com.calvitra.common.ProductInfo.productVersion);
    versionInfo.setBuildNumber(com.calvitra.common.ProductInfo.buildNumber);
    versionInfo.setGitCommit(gitProperties != null
        ? gitProperties.getShortCommitId()
        : "");

    return versionInfo;
  }

  /**
   * Returns, in this order, US_GOV_CON when the SAM property is on and OCDS when the FIND_A_TENDER
   * flag is on. With neither, the list is empty.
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

package com.calvitra.dto;

import com.calvitra.usermanagement.Workspace;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO representing user information.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserInfo {
    
    // Auth status
    private Boolean isLoggedIn;
    /**
     * Boxed flags stay null when the builder leaves them unset, so callers must handle null apart
     * from false.
     */
    private Boolean cloudMode;
    private Boolean govMode;
    private String authType;
    private String roles;
    
    // Workspace
    private Integer workspaceId;
    private String workspaceName;
    private String workspaceStatus;
    
    // User
    private String firstName;
    private String lastName;
    private String username;
    private String userHash;
    /**
     * Being a boxed Boolean, Lombok names the getter getLicensed rather than isLicensed.
     */
    private Boolean licensed;
    private String location;
    
    // Workspaces available to the user
    private List<Workspace> workspaces;
    
    // Banner properties
    private BannerProperties bannerProperties;
    
    // When the user last logged in via the add-in
    private Long addinLastLoginAt;
    
}

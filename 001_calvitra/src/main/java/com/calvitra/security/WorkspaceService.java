/*
 * Checks that a request's username or workspace id matches the current context, and throws when it
 * does not. Username checks ignore case and have no admin bypass. Workspace checks are waived for
 * users with the system admin role.
 */
package com.calvitra.security;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.SecurityContextHolderService;
import com.calvitra.enums.Roles;
import com.calvitra.security.exception.UnauthorizedException;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service("SecurityWorkspaceService")
public class WorkspaceService {
    private final static String UNAUTHORIZED_REQUEST = "Unauthorized Request";

    private final ContextManagerService contextManagerService;
    private final SecurityContextHolderService securityContextHolderService;

    @Autowired
    public WorkspaceService(final ContextManagerService contextManagerService,
                            final SecurityContextHolderService securityContextHolderService) {
        this.contextManagerService = contextManagerService;
        this.securityContextHolderService = securityContextHolderService;
    }

    public void validateRequestUsername(String requestUsername) throws IOException {
        // requestUsername must not be null; calling equalsIgnoreCase on null throws
        // NullPointerException instead of the IOException.
        if(!requestUsername.equalsIgnoreCase(contextManagerService.getContext().getUsername())){
            throw new IOException(UNAUTHORIZED_REQUEST);
        }
    }

    public void validateRequestWorkspace(int requestWorkspaceId) throws UnauthorizedException {

        final boolean isSystemAdmin = securityContextHolderService.hasSystemRole(Roles.SystemRoles.SYSTEM_ADMIN);

        // Example: with context workspace 7, a non-admin request for 9 throws, and the same
        // request by a system admin passes.
        if(!isSystemAdmin &&  requestWorkspaceId != contextManagerService.getContext().getWorkspaceId()){
            throw new UnauthorizedException(UNAUTHORIZED_REQUEST);
        }
    }
}

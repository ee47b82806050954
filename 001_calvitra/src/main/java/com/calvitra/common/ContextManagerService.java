/*
 * Exposes context setup as a Spring service; the getter and username-only calls go through
 * ContextManager's static methods, while the workspace variant uses the injected instance, so all
 * of them read and write the same thread-local Context.
 */
package com.calvitra.common;

import com.calvitra.entity.Context;
import com.calvitra.usermanagement.UserManagementException;

import java.sql.SQLException;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class ContextManagerService {

  private final ContextManager contextManager;

  public Context getContext() {
    return ContextManager.getContext();
  }

  public Context initContext(String username) throws UserManagementException, SQLException {
    return ContextManager.initContext(username);
  }

  public Context initContext(String username, int workspaceId, String debugRequestId)
      throws UserManagementException {
    return contextManager.initializeContext(username, workspaceId, debugRequestId);
  }

}

/*
 * Keeps a per-thread Context holding the user name, workspace and debug request id for the current
 * request. Static methods build the Context, store it in a ThreadLocal and return it. The instance
 * methods wrap them so Spring beans can inject this component, and two of them also stamp a debug
 * id and event date. Each init call resolves the user name to its stored case through the user
 * repository bean. When given a user or a workspace id rather than a Workspace, it loads the
 * workspace through Spring beans. The value stays on the thread until clearContext or
 * destroyContext removes it.
 */
package com.calvitra.common;

import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.entity.Context;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;

import org.springframework.stereotype.Component;

@Component
public class ContextManager {

  /**
   * There is one Context per thread; on pooled threads, a value that is not removed stays visible
   * to the next task run on that thread.
   */
  static ThreadLocal<Context> threadCtx = new ThreadLocal<>();

  public static Context initContextWithDebugRequestId(String debugRequestId) {
    Context ctx = new Context(debugRequestId);
    threadCtx.set(ctx);
    return ctx;
  }

  public static Context initContext(String username, Workspace workspace, String debugRequestId) {
    Context ctx = new Context(getUsernameWithCorrectCase(username), workspace, debugRequestId);
    threadCtx.set(ctx);
    return ctx;
  }

  /**
   * Takes the user's default workspace from the CommonUserService bean; if that lookup fails, the
   * exception propagates before the set, so the thread keeps its previous value.
   */
  public static Context initContext(String username) throws UserManagementException, SQLException {
    UserService userService =
        ApplicationContextUtils.getApplicationContext().getBean("CommonUserService",
            UserService.class);
    Workspace workspace = userService.getDefaultWorkspace(username);
    Context ctx = new Context(getUsernameWithCorrectCase(username), workspace);
    threadCtx.set(ctx);
    return ctx;
  }

  public static Context initContext(String username, int workspaceId)
      throws UserManagementException {
    UserManager userManager =
        ApplicationContextUtils.getApplicationContext().getBean(UserManager.class);
    Context ctx =
        new Context(getUsernameWithCorrectCase(username), userManager.getWorkspaceDetails(workspaceId));
    threadCtx.set(ctx);
    return ctx;
  }

  public static Context getContext() {
    return threadCtx.get();
  }

  public static void setContext(Context context) {
    threadCtx.set(context);
  }

  public static void clearContext() {
    threadCtx.remove();
  }

  public Context fetchContext() {
    return threadCtx.get();
  }

  public void destroyContext() {
    threadCtx.remove();
  }

  public Context initializeContextWithDebugRequestId(String debugRequestId) {
    return initContextWithDebugRequestId(debugRequestId);
  }

  /**
   * initContext must run first, because both setters act on whatever getContext returns, which is
   * the Context that call just stored; unlike the plain initialize variants, this one also sets
   * the event date.
   */
  public Context initializeContext(String username, String debugRequestId)
      throws UserManagementException, SQLException {
    initContext(username);
    getContext().setDebugRequestId(debugRequestId);
    getContext().setEventDate(CommonUtils.getEventDate());
    return fetchContext();
  }

  public Context initializeContext(String username, int workspaceId, String debugRequestId)
      throws UserManagementException {
    initContext(username, workspaceId);
    getContext().setDebugRequestId(debugRequestId);
    getContext().setEventDate(CommonUtils.getEventDate());
    return fetchContext();
  }

  public Context initializeContext(String username) throws UserManagementException, SQLException {
    return initContext(username);
  }

  public Context initializeContext(String username, int workspaceId)
      throws UserManagementException {
    initContext(username, workspaceId);
    return fetchContext();
  }

  /*
   * Looks up the username in the case it is stored with; falls back to the given
   * username when the lookup fails.
   */
  private static String getUsernameWithCorrectCase(String username) {
    UserRepository userRepository =
        ApplicationContextUtils.getApplicationContext().getBean("CommonUserRepository",
            UserRepository.class);
    try {
      username = userRepository.getUsernameWithCorrectCase(username);
    } catch (SQLException e) {
      // keep the username as given
    }
    return username;
  }
}

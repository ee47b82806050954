/*
 * Extends Spring Security's session registry so that, before a new session is registered,
 * SessionManager is asked to expire sessions for the same username, with actuator users handled
 * separately.
 */
package com.calvitra.config;

import com.calvitra.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.core.userdetails.User;

@Slf4j
public class VTSessionRegistry extends SessionRegistryImpl {

  private final SessionManager sessionManager;

  public VTSessionRegistry(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  @Override
  public void registerNewSession(String sessionId, Object principal) {
    // A principal that is neither a String nor a User fails this cast with a ClassCastException.
    String username = principal instanceof String string
        ? string
        : ((User) principal).getUsername();
    // Principals holding ROLE_ACTUATOR only have their Jolokia sessions expired, while all others
    // go through the general expiry; the new session joins the registry only after either call.
    if (isActuatorUser(principal)) {
      sessionManager.expireJolokiaUserSessions(username);
    } else {
      log.info("About to register new session for user : {}, session: {}",
          username,
          sessionId);
      sessionManager.expireUserSessions(username);
    }

    super.registerNewSession(sessionId, principal);
  }

  private boolean isActuatorUser(Object principal) {
    return (principal instanceof User user) && user.getAuthorities()
        .stream()
        .anyMatch(authority -> "ROLE_ACTUATOR".equals(authority.getAuthority()));
  }

  private final Map<String, String> sessionMap = new HashMap<>();

  @Override
  public void removeSessionInformation(String sessionId) {
    sessionMap.remove(sessionId);
    super.removeSessionInformation(sessionId);
  }
}

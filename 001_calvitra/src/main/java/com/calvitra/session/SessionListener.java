/*
 * Listens to the HTTP session lifecycle: on creation it logs the username attribute when that
 * attribute is a non-empty String, and on destruction it asks the SessionPasswordManager singleton
 * to clear whatever password it holds for the session.
 */
package com.calvitra.session;

import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SessionListener implements HttpSessionListener {

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        final Object userName = se.getSession().getAttribute("username");
        if (userName != null) {
            final String theUser = (String) userName;
            if (!theUser.isEmpty()) {
                log.info("session created for user: {}", theUser);
            }
        }
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        final var passwordManager = SessionPasswordManager.getInstance();
        passwordManager.clearPasswordForSession(se.getSession());
    }
}

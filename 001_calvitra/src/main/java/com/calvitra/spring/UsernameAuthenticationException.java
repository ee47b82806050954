/*
 * Authentication exception that keeps the username in a public field and also uses it as the
 * message. Three nested subclasses let the failure handler distinguish expired licenses, expired
 * passwords and one-time passwords.
 */
package com.calvitra.spring;

import org.springframework.security.core.AuthenticationException;

public class UsernameAuthenticationException extends AuthenticationException {

	public String username = null;

	public UsernameAuthenticationException(String user) {
		super(user);
		username = user;
	}

	public static class LicenseExpiredException extends UsernameAuthenticationException {
		public LicenseExpiredException(String user) {
			super(user);

			username = user;
		}
	}

	public static class PasswordExpiredException extends UsernameAuthenticationException {
		public PasswordExpiredException(String user) {
			super(user);
		}
	}

	public static class OneTimePasswordException extends UsernameAuthenticationException {
		public OneTimePasswordException(String user) {
			super(user);
		}
	}
}

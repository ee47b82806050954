/*
 * Checks a password against the user's stored bcrypt hash and refines a passing result. A one-time
 * password yields ONE_TIME_PASSWORD, and otherwise an expired password for the workspace yields
 * PASSWORD_EXPIRED. Any exception raised during lookup or comparison is wrapped in a
 * UserManagementException that carries the original message.
 */
package com.calvitra.login.service;

import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;

import org.mindrot.jbcrypt.BCrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {

    private final UserRepository userRepository;
    @Qualifier("CommonUserService")
    private final UserService userService;

    @Autowired
    public AuthenticationService(UserRepository userRepository, UserService userService) {
        this.userRepository = userRepository;
        this.userService = userService;
    }


    public UserManager.AuthenticationStatus authenticateUser(int workspaceId,String userName, String password) throws UserManagementException {
        try {
            String bcryptPass = userRepository.getUserPassword(userName);
            // checkpw hashes the plain password with the salt embedded in the stored hash and
            // compares the two hashes.
            UserManager.AuthenticationStatus result = (BCrypt.checkpw(password, bcryptPass)) ? UserManager.AuthenticationStatus.PASSED :
                    UserManager.AuthenticationStatus.FAILED;
            // The one-time check runs first, so a one-time password that is also expired reports
            // ONE_TIME_PASSWORD; the expiry lookup only runs while the result is still PASSED.
            result = (result.equals(UserManager.AuthenticationStatus.PASSED) && (userRepository.isOneTimePass(userName))) ? UserManager.AuthenticationStatus.ONE_TIME_PASSWORD : result;
            result = (result.equals(UserManager.AuthenticationStatus.PASSED) && (userService.isPasswordExpired(workspaceId,userName))) ? UserManager.AuthenticationStatus.PASSWORD_EXPIRED : result;
            return result;
        } catch (Exception e) {
            throw new UserManagementException("Error authenticating user credentials: " + e.getMessage(), true);
        }
    }

}

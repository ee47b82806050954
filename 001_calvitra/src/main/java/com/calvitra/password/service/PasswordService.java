/*
 * Runs the password-reset flow on top of the reset-request repository, the user repository,
 * encryption and email. generatePasswordReset checks that the user exists, then generateToken
 * inserts a request with a new token, and the token is URL-encoded into a link that is emailed.
 * Later, resetPassword looks the token up, updates that user's password and clears the token.
 */
package com.calvitra.password.service;

import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.service.EncryptionService;
import com.calvitra.documentstore.db.tables.records.PasswordResetRequestsRecord;
import com.calvitra.password.repository.PasswordResetRequestsRepository;
import com.calvitra.usermanagement.SendEmail;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.CommonUtils;

import jakarta.mail.MessagingException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class PasswordService {

    private static final String PSQL_STATE_UNIQUE_CONSTRAINT_VIOLATION = "23505";

    private final PasswordResetRequestsRepository passwordResetRequestsRepository;

    private final UserRepository userRepository;

    private final EncryptionService encryptionService;

    private final SendEmail emailEngine;

    public PasswordService(PasswordResetRequestsRepository passwordResetRequestsRepository,
                           UserRepository userRepository,
                           EncryptionService encryptionService,
                           SendEmail emailEngine) {
        this.passwordResetRequestsRepository = passwordResetRequestsRepository;
        this.userRepository = userRepository;
        this.encryptionService = encryptionService;
        this.emailEngine = emailEngine;
    }

    /**
     * Returns the username whose password changed. An unknown, expired or failing lookup and a
     * failed update each become a UserManagementException. The finally block clears the token on
     * every path, even after a failure, so a token works for at most one attempt.
     */
    public String resetPassword(String userToken, String userPassword) throws UserManagementException {
        String username = "";
        try {
            try {

                PasswordResetRequestsRecord validPasswordResetRequests = passwordResetRequestsRepository.getValidPasswordResetRequests(userToken);


                if (validPasswordResetRequests == null) {
                    log.info("A user tried to reset password with a Token which has expired.\n");
                    throw new UserManagementException("A user tried to reset password with Token which has expired.");

                }

                // The username comes from the stored row, not from the caller, so the token alone
                // decides whose password is changed.
                username = validPasswordResetRequests.getUsername();

            } catch (SQLException e) {

                log.info(e.getMessage());
                throw new UserManagementException("A user tried to reset password with Token which has expired.");

            }

            // Reset user password
            try {
                userRepository.updatePassword(username, userPassword);
                log.info("Password reset for user {} successful.\n", username);
            } catch (SQLException e) {
                log.info(e.getMessage());
                throw new UserManagementException("Password reset failed for user " + username);
            }

        } finally {
            try {
                // Delete current reset token
                passwordResetRequestsRepository.deleteUserToken(userToken);
            } catch (UserManagementException e) {
                log.info("Failed to delete password reset token", e);
            }
        }

        return username;

    }

    /**
     * Each attempt builds the token as encryptText(email) followed by a random UUID. A
     * unique-constraint clash, or an insert that matched no user, leads to another attempt. Since
     * count runs from 0 to 5, there are at most six attempts. Any other SQL state aborts at once.
     */
    public String generateToken(String userEmail) throws NoSuchAlgorithmException, SQLException {
        String hashToken = encryptionService.encryptText(userEmail);
        String token = "";
        boolean isDone = false;
        int count = 0;

        while (!isDone && count <= 5) {
            UUID uniqueToken = UUID.randomUUID();
            token = hashToken + uniqueToken;
            try {
                isDone = passwordResetRequestsRepository.createPasswordResetRequests(userEmail, token);
            } catch (SQLException e) {

                // 23505 is the PostgreSQL SQL state for a unique-constraint violation. The
                // repository keeps this state when it wraps the error.
                if (!PSQL_STATE_UNIQUE_CONSTRAINT_VIOLATION.equals(e.getSQLState())) {

                    throw new SQLException("Error Adding user to password reset database");
                }
            }
            count++;
        }

        if (!isDone) {
            throw new SQLException("Error Adding user to password reset database after 5 attempts: ");
        }
        return token;
    }

    /**
     * An unknown address is only logged and returns normally, so the controller answers 200 either
     * way. The same three checked exceptions are logged with a stack trace and then rethrown.
     */
    public void generatePasswordReset(String email, String serverName) throws SQLException, NoSuchAlgorithmException, MessagingException {

        String htmlPath = "com/calvitra/usermanagement/htmlTemplateReset.vm";
        String textPath = "com/calvitra/usermanagement/textTemplateReset.vm";
        log.info("Password reset requested for : {}", email);
        try {
            boolean userExists;
            try {
                userExists = userRepository.doesUserExist(email);
            } catch (SQLException e) {
                throw e;
            }

            // doesUserExist runs before the length check, so an address over 254 characters still
            // reaches the database before it is turned away.
            if (email.length() <= 254 && userExists) {

                String token = generateToken(email);
                String url = generateURL(serverName, token);
                emailEngine.emailDelivery(email, Map.of("url", url), htmlPath, textPath, "CalviTra password reset request");
                log.info("Password reset email sent to: {}", email);
            } else {
                log.info("User mail: {} is not a valid user.", email);

            }
        } catch (SQLException | NoSuchAlgorithmException | MessagingException e) {
        log.error("Error General exception. {}", CommonUtils.getStackTrace(e));
        throw e;
        }
    }

    /**
     * The token is URL-encoded because the encrypted part may hold characters such as '+' or '/'.
     * For example, a '+' becomes %2B, so the whole token survives as one path segment after the
     * '#'.
     */
    protected String generateURL(String serverName, String userToken) {

        return "https://" + serverName + "/#/user/password/reset/" + URLEncoder.encode(userToken, StandardCharsets.UTF_8);

    }
}

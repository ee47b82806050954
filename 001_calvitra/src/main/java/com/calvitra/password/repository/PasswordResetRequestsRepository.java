/*
 * Stores password reset requests, one row per username, time stamp and token. jOOQ reads and
 * clears tokens through the injected DSLContext. Creating a request uses plain JDBC on the public
 * DataSource, and the insert copies the username from the users table. PasswordService calls these
 * methods to issue, check and clear tokens.
 */
package com.calvitra.password.repository;

import static com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS;

import com.calvitra.documentstore.db.tables.records.PasswordResetRequestsRecord;
import com.calvitra.usermanagement.UserManagementException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.jetbrains.annotations.Nullable;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.jooq.impl.DefaultDSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class PasswordResetRequestsRepository {
    private final DSLContext dslContext;
    private final DataSource publicDataSource;

    @Autowired
    public PasswordResetRequestsRepository(
            DSLContext dslContext,
            DataSource publicDataSource,
            DefaultDSLContext dsl) {
        this.dslContext = dslContext;
        this.publicDataSource = publicDataSource;
    }

    /**
     * Returns null when no row matches. The row must have this token and a time stamp within the
     * last day, since jOOQ date arithmetic subtracts days. Its time stamp must also be among those
     * recorded for the username that owns the token. fetchAny picks one row if several qualify.
     * Any failure is rethrown as an SQLException that carries only the message, with no SQL state.
     */
    @Nullable
    public PasswordResetRequestsRecord
        getValidPasswordResetRequests(String token) throws SQLException {

        try {

            return dslContext.selectFrom(PASSWORD_RESET_REQUESTS)
                    .where(PASSWORD_RESET_REQUESTS.TOKEN.eq(token))
                    .and(PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP.ge(DSL.currentLocalDateTime().minus(1)))
                    .and(
                            PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP
                                    .in(dslContext.select(PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP)
                                            .from(PASSWORD_RESET_REQUESTS)
                                            .where(PASSWORD_RESET_REQUESTS.USERNAME.in(
                                                    dslContext.select(PASSWORD_RESET_REQUESTS.USERNAME)
                                                            .from(PASSWORD_RESET_REQUESTS)
                                                            .where(PASSWORD_RESET_REQUESTS.TOKEN.eq(token))
                                                            .orderBy(PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP.desc())
                                                            .limit(1)
                                            ))))
                    .fetchAny();
        } catch (Exception e) {
            throw new SQLException("Error getting valid password reset requests " + e.getMessage());
        }

    }

    public void deleteUserToken(String token) throws UserManagementException {

        try {
           // The token is set to null instead of deleting the row, so the username and time stamp
           // stay. A cleared row can never match a token lookup again.
           dslContext.update(PASSWORD_RESET_REQUESTS)
                    .set(PASSWORD_RESET_REQUESTS.TOKEN, (String) null)
                    .where(PASSWORD_RESET_REQUESTS.TOKEN.eq(token))
                    .execute();


        } catch (Exception e) {
            throw new UserManagementException("Error Deleting token from reset_password_requests " + e.getMessage());
        }

    }

    public void deleteUserTokenForUser(String username) throws UserManagementException {

        try {
            // Clears every token for the username by exact match. Rows are stored with the casing
            // found in users.user_name, so the given name must use that casing.
            dslContext.update(PASSWORD_RESET_REQUESTS)
                    .set(PASSWORD_RESET_REQUESTS.TOKEN, (String) null)
                    .where(PASSWORD_RESET_REQUESTS.USERNAME.eq(username))
                    .execute();

        } catch (Exception e) {
            throw new UserManagementException("Error Deleting token from reset_password_requests " + e.getMessage());
        }

    }

    /**
     * Returns false when no user matches, and then nothing is inserted. The match ignores case,
     * and the row stores users.user_name rather than the given text. If several users match when
     * case is ignored, each one gets a row with the same token.
     */
    public boolean createPasswordResetRequests(String username, String token) throws SQLException {
        String q = """
    insert into password_reset_requests  ( username, reset_time_stamp,token) 
    select user_name, now(), ? 
    from users 
    where LOWER(user_name) = LOWER(?)
""";
        PreparedStatement stmt = null;
        try (Connection con = publicDataSource.getConnection()){

            // The connection is closed by try-with-resources and the statement in finally.
            // closeQuietly accepts the null left when prepareStatement fails.
            stmt = con.prepareStatement(q);
            stmt.setString(1, token);
            stmt.setString(2, username);
            int rowsCount = stmt.executeUpdate();
            return rowsCount > 0;

        } catch (Exception e) {
            // When the cause is an SQLException, its SQL state is kept. That lets generateToken
            // tell a unique-constraint clash (23505) from other failures.
            throw new SQLException("Error creating Password Reset Requests " + e.getMessage(),
                    e instanceof SQLException ? ((SQLException) e).getSQLState() : null, e);
        } finally {
            DbUtils.closeQuietly(stmt);
        }

    }
}

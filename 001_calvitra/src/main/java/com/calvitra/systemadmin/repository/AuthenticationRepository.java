/*
 * Reads and writes the system-wide authentication setting, stored as the AUTHENTICATION_TYPE row
 * whose WORKSPACE_ID is null. Reads fall back to a default object, while the write methods wrap
 * any failure in SQLException. Updating only changes an existing system row, so a caller checks
 * hasAuthType first and inserts when it returns false.
 */
package com.calvitra.systemadmin.repository;

import static com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE;

import com.calvitra.workspace.AuthenticationType;

import java.sql.SQLException;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AuthenticationRepository {
    private final DSLContext dslContext;

    @Autowired
    public AuthenticationRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }
    
    /**
     * gets auth type for the system, or returns a default object if it cannot be read
     * @return AuthenticationType for the system
     */
    public AuthenticationType getAuthType() {
        try {
            // With no system row, fetchOne returns null and the into call throws, so the catch
            // below also covers an empty table, not just database errors.
            return dslContext.selectFrom(AUTHENTICATION_TYPE)
                    .where(AUTHENTICATION_TYPE.WORKSPACE_ID.isNull())
                    .limit(1)
                    .fetchOne()
                    .into(AuthenticationType.class);
        } catch (Exception ignored) {
            return new AuthenticationType(null, false, null, null, null);
        }
    }

    public boolean hasAuthType() throws SQLException {
        try {
            // True when at least one system-level row exists; rows tied to a workspace are
            // ignored.
            return dslContext.fetchExists(dslContext.selectFrom(AUTHENTICATION_TYPE).where(AUTHENTICATION_TYPE.WORKSPACE_ID.isNull()));
        } catch (Exception ignored) {
            throw new SQLException("Error checking if system has auth type");
        }
    }

    public void updateAuthType(boolean isSso, byte[] samlConfig) throws SQLException {
        try {
            dslContext.update(AUTHENTICATION_TYPE)
                    .set(AUTHENTICATION_TYPE.IS_SSO, isSso)
                    .set(AUTHENTICATION_TYPE.SAML_CONFIG, samlConfig)
                    .where(AUTHENTICATION_TYPE.WORKSPACE_ID.isNull())
                    .execute();
        }
        catch(Exception ignored) {
            throw new SQLException("Error updating authentication type");
        }
    }
    
    public void insertAuthType(boolean isSso, byte[] samlConfig) throws SQLException {
        try {
            // Adds a row without checking for an existing one; WORKSPACE_ID is written as null to
            // mark the row as system-wide.
            dslContext.insertInto(AUTHENTICATION_TYPE, AUTHENTICATION_TYPE.WORKSPACE_ID, AUTHENTICATION_TYPE.IS_SSO, AUTHENTICATION_TYPE.SAML_CONFIG)
                    .values(null, isSso, samlConfig)
                    .execute();
        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        }
    }
}

/*
 * Reads and updates the DBVERSIONNUMBER table, which holds the stored database version and
 * template hash. Any failure is logged with its stack trace and rethrown as an SQLException with a
 * fixed message.
 */
package com.calvitra.config.startup;

import static com.calvitra.documentstore.db.tables.Dbversionnumber.DBVERSIONNUMBER;

import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("dbStartupDbVersionNumberRepository")
@Deprecated(since = "6.2.0", forRemoval = true)
@Slf4j
public class DbVersionNumberRepository {

    private final DSLContext dslContext;

    @Autowired
    public DbVersionNumberRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * fetchOne returns null for an empty table and throws when there is more than one row. Both
     * cases reach the catch and become an SQLException, so a missing row never comes back as null.
     */
    String getDBVersionNumber() throws SQLException {

        try {
            return dslContext.select(DBVERSIONNUMBER.VERSION)
                    .from(DBVERSIONNUMBER)
                    .fetchOne().into(String.class);
        } catch(Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            // The cause is logged above rather than attached, so callers see only this message.
            throw new SQLException("Error getting DB version number");
        }
    }

    /**
     * Behaves like getDBVersionNumber, reading TEMPLATE_HASH instead; a null column value comes
     * back as null.
     */
    String getTemplateHash() throws SQLException {

        try {
            return dslContext.select(DBVERSIONNUMBER.TEMPLATE_HASH)
                    .from(DBVERSIONNUMBER)
                    .fetchOne()
                    .into(String.class);
        } catch(Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting Template Hash");
        }
    }

    void setTemplateHash(String hash) throws SQLException {

        try {
            // The update has no WHERE clause, so every row in the table receives the hash.
            dslContext.update(DBVERSIONNUMBER)
                    .set(DBVERSIONNUMBER.TEMPLATE_HASH, hash)
                    .execute();
        } catch(Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error setting Template Hash");
        }
    }
}

/*
 * Clears the value of every workspace property row named "Status" through jOOQ. The class is
 * registered under the bean name that VTDBResetStartup's qualifier uses.
 */
package com.calvitra.config.startup;

import static com.calvitra.documentstore.db.tables.WorkspaceProps.WORKSPACE_PROPS;

import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository("dbStartupWorkspacePropertiesRepository")
@RequiredArgsConstructor
public class WorkspacePropertiesRepository {

    private final DSLContext dslContext;

    /**
     * Update all workspace properties that are related to status to null.
     * If not found, do not do anything
     *
     * @throws SQLException if unable to update
     */
    void resetAllStatusWorkspaceProperties() throws SQLException {
        try {
            // When no "Status" row exists, the existence check skips the update. Otherwise the
            // isNotNull filter limits writes to rows that still hold a value, so rows that are
            // already null are left untouched.
            boolean exists = dslContext.fetchExists(
                    dslContext.selectFrom(WORKSPACE_PROPS)
                            .where(WORKSPACE_PROPS.PROP_NAME.eq("Status")));
            if (exists) {
                dslContext.update(WORKSPACE_PROPS)
                        .set(WORKSPACE_PROPS.PROP_VALUE, (String) null)
                        .where(WORKSPACE_PROPS.PROP_NAME.eq("Status"))
                        .and(WORKSPACE_PROPS.PROP_VALUE.isNotNull())
                        .execute();
            }
        } catch (Exception e) {
            // Any failure, including unchecked jOOQ errors, is logged with its stack trace and
            // then rethrown as a checked SQLException that carries only this message.
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error resetting status workspace properties");
        }
    }
}

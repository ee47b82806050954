package com.calvitra.license.repository;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.documentstore.db.tables.CloudLicenses;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Repository;

/**
 * Class that faciliates the database access operation on cloud_licenses table.
 * Table cloud_licenses will be accessed only in cloud deployment.
 *
 */
@Repository
@Conditional(CloudModeCondition.class)
@Slf4j
public class CloudLicenseRepository {

    public static final String ERROR_GETTING_CLOUD_LICENSE = "Error getting cloud license";
    public static final String ERROR_REMOVING_CLOUD_LICENSE = "Error removing cloud license";

    private final DSLContext dslContext;

    public CloudLicenseRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Get cloud license by its associated workspace id.
     *
     * @param workspaceId Workspace id of the any of the users in workspace
     * @return cloudLicense associated with workspace
     * @throws SQLException Database error
     */
    public Optional<CloudLicense> getLicenseByWorkspaceId(int workspaceId) throws SQLException {
        // Stays null when no row matches the workspace, because jOOQ's fetchOne with a mapper
        // returns null for an empty result.
        CloudLicense cl = null;
        try {
            cl = dslContext.selectFrom(CloudLicenses.CLOUD_LICENSES)
                    .where(CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID.eq(workspaceId))
                    .fetchOne(licensesRecord -> {
                        CloudLicense cloudLicense = new CloudLicense();
                        cloudLicense.setId(licensesRecord.getId());
                        cloudLicense.setLicenseType(LicenseType.fromLicenseTypeName(licensesRecord.getLicenseType()));
                        cloudLicense.setExpiryDate(licensesRecord.getExpiryDate());
                        cloudLicense.setNumberOfUsers(licensesRecord.getNumberUsers());
                        // Taken from the argument, which equals the row's WORKSPACE_ID because of
                        // the where clause.
                        cloudLicense.setWorkspaceId(workspaceId);
                        // Built from the same row, so 25 licensed users gives "Licensed Users: 25,
                        // Expiry: " followed by the expiry date.
                        cloudLicense.setLicenseDetails("Licensed Users: " + licensesRecord.getNumberUsers() + ", Expiry: " + licensesRecord.getExpiryDate());
                        return cloudLicense;
                    });
        } catch (Exception e) {
            // Any failure ends up here, including jOOQ's error when more than one row matches the
            // workspace. Only the message text is kept; the original exception is not attached as
            // the cause.
            throw new SQLException("Error getting cloud license by workspaceId " + workspaceId + " " + e.getMessage());
        }
        // An empty Optional means the workspace has no cloud license row. CloudLicenseService
        // turns that into a LicenseException.
        if (cl != null) {
            return Optional.of(cl);
        }
        return Optional.empty();
    }

    /**
     * Inserts a new entry in cloud_licenses table.
     *
     * @param workspaceId         associated workspaceId
     * @param workspaceExpiryDate expiration date for this new license
     * @param licenseType         type of the new license
     * @param workspaceNumberUsers number of licensed users in the license.
     * @return id of the cloud license entry inserted in cloud_licenses table.
     * @throws SQLException not able to get the cloud license entry inserted in insert operation.
     */
    public int insertNewLicense(Integer workspaceId,
                                LocalDate workspaceExpiryDate,
                                LicenseType licenseType,
                                int workspaceNumberUsers) throws SQLException {
        try {
            return dslContext.insertInto(CloudLicenses.CLOUD_LICENSES)
                            .set(CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID, workspaceId)
                            .set(CloudLicenses.CLOUD_LICENSES.EXPIRY_DATE, workspaceExpiryDate)
                            .set(CloudLicenses.CLOUD_LICENSES.LICENSE_TYPE, licenseType.toString())
                            .set(CloudLicenses.CLOUD_LICENSES.NUMBER_USERS, (short) workspaceNumberUsers)
                            .returning(CloudLicenses.CLOUD_LICENSES.ID)
                            .fetchOne()
                    .getId();

        } catch (Exception e) {
            log.debug("Failed to insert new cloud license", e);
            log.error(CommonUtils.getStackTrace(e));
            // The full stack trace is only in the log. Callers get just the fixed message.
            throw new SQLException(ERROR_GETTING_CLOUD_LICENSE);
        }
    }

    /**
     * Removes an entry from cloud_licenses table.
     *
     * @param cloudLicenseId id of the cloud license entry to remove
     * @return number of deleted rows,
     * @throws SQLException We couldn't remove a cloud license.
     */
    public int removeLicense(Integer cloudLicenseId) throws SQLException {
        try {
            // Returns 0 when no row has this id; that case is not an error.
            return dslContext.deleteFrom(CloudLicenses.CLOUD_LICENSES)
                    .where(CloudLicenses.CLOUD_LICENSES.ID.eq(cloudLicenseId)).execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_REMOVING_CLOUD_LICENSE);
        }
    }
}

/*
 * Reads and stores on-premise license files by mixing two paths: direct jOOQ queries on the
 * onprem_licenses table through the injected DSLContext, and calls delegated to a user store built
 * by UserStoreFactory. Looking up one license by id and uploading go through the user store, while
 * listing all licenses and finding the newest one query the table directly. Database failures
 * surface as SQLException.
 */
package com.calvitra.license.repository;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.documentstore.db.tables.OnpremLicenses;
import com.calvitra.documentstore.db.tables.records.OnpremLicensesRecord;
import com.calvitra.license.entity.OnPremLicenseFile;
import com.calvitra.usermanagement.userstore.UserStoreFactory;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.exception.DataAccessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Repository;

/**
 * Class that faciliates the database access operation on onprem_licenses table.
 * Table onprem_licenses will be accessed only in on-premise deployment.
 *
 */
@Repository
@Conditional(OnPremiseModeCondition.class)
@Slf4j
public class OnPremiseLicenseRepository {

    private final DSLContext dslContext;

    @Autowired
    public OnPremiseLicenseRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Each call builds a fresh user store from the factory rather than querying the DSLContext.
     */
    public Optional<OnPremLicenseFile> getLicense(int licenseId) {
        return UserStoreFactory.getInstance().createUserStore().getLicense(licenseId);
    }

    public List<OnPremLicenseFile> getAllLicenses() throws SQLException {
        try {
            return dslContext.selectFrom(OnpremLicenses.ONPREM_LICENSES)
                             .fetch(licensesRecord -> {
                                 OnPremLicenseFile onPremLicenseFile = new OnPremLicenseFile();
                                 onPremLicenseFile.setLicense(licensesRecord.getLicense());
                                 onPremLicenseFile.setFilename(licensesRecord.getFilename());
                                 onPremLicenseFile.setId(licensesRecord.getId());
                                 onPremLicenseFile.setUploadedAt(licensesRecord.getUploadedAt());
                                 return onPremLicenseFile;
                             });
        } catch (DataAccessException e) {
            throw new SQLException("Error getting licenses. " + e.getMessage());
        } catch (Exception e) {
            // Any other failure is logged and an empty list is returned, so callers cannot tell it
            // apart from having no licenses.
            log.error(CommonUtils.getStackTrace(e));
            return new ArrayList<>();
        }
    }

    public void uploadLicense(OnPremLicenseFile onPremLicenseFile) throws Exception {
        UserStoreFactory.getInstance().createUserStore().uploadLicense(onPremLicenseFile);
    }

    public OnpremLicensesRecord getLatestLicense() throws SQLException {
        try {
            // Rows are sorted by upload time, newest first, and only one is kept; on an empty
            // table fetchOne gives null, so the into call throws, and that lands in the catch
            // below as SQLException.
            return dslContext.selectFrom(OnpremLicenses.ONPREM_LICENSES)
                    .orderBy(OnpremLicenses.ONPREM_LICENSES.UPLOADED_AT.desc())
                    .limit(1)
                    .fetchOne()
                    .into(OnpremLicensesRecord.class);
        } catch (Exception e) {
            throw new SQLException("Error getting latest license", e.getMessage());
        }
    }
}

/*
 * Applies SQL scripts named db-<version> from the VersionInfo classpath folder when the version in
 * DBVERSIONNUMBER differs from an expected version. checkDbVersion checks through JDBC metadata
 * that the table exists, reads the stored version through DbVersionNumberRepository, sorts the
 * script names with CommonUtils.compareVersions, and runs each one newer than the stored version.
 * Each script's text is read from the class loader and sent as a single JDBC statement on a new
 * connection.
 */
package com.calvitra.config.startup;

import com.google.common.base.Joiner;
import com.calvitra.utils.CommonUtils;

import jakarta.validation.constraints.NotNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Deprecated(since = "6.2.0", forRemoval = true)
public class VTDBMigratorStartup {

    private final DataSource publicDataSource;
    @Qualifier("dbStartupDbVersionNumberRepository")
    private final DbVersionNumberRepository dbVersionNumberRepository;

    public VTDBMigratorStartup(DataSource publicDataSource, DbVersionNumberRepository dbVersionNumberRepository) {
        this.publicDataSource = publicDataSource;
        this.dbVersionNumberRepository = dbVersionNumberRepository;
    }

    /**
     * checks for migration files of the format db-<version> in the VersionInfo directory.
     * . applies, in version order, every sql file whose version is greater than the current db version
     *
     * @param checkVersion the expected db version
     * @return true if the db is already at checkVersion or at least one migration was applied
     * @throws SQLException
     * @throws IOException
     */
    @Transactional
    public boolean checkDbVersion(String checkVersion) throws SQLException, IOException {

        log.info("Checking for db migration");
        // upgraded stays false only when the versions differ and no script compares as newer than
        // the stored version.
        boolean upgraded = false;

        // A fresh database has no DBVERSIONNUMBER table yet: Flyway creates the whole schema.
        if (!hasVersionTable()) {
            log.info("Fresh database, nothing to migrate here");
            return true;
        }

        String dbVersion = dbVersionNumberRepository.getDBVersionNumber();
        // This is a plain text match, so "6.2" and "6.2.0" count as different. They take the
        // migration branch, where compareVersions decides which scripts run.
        if (dbVersion.equalsIgnoreCase(checkVersion)) {
            log.info("No need to migrate...dbversion is {}", dbVersion);
            upgraded = true;
        } else {
            log.info("need to migrate from {} to {}", dbVersion, checkVersion);

            // generate list of upgrade files; sort
            List<String> upgradeFiles = getDatabaseMigrationFilesFromClasspath();
            // Sorting puts the oldest script first. Each script is compared with the original
            // stored version, not with the last script applied, and scripts above checkVersion are
            // not excluded.
            Collections.sort(upgradeFiles, CommonUtils::compareVersions);

            // Loop versions. Runs each DB migration file newer than the current version.
            for (String upgrade : upgradeFiles) {
                if (CommonUtils.compareVersions(upgrade, dbVersion) > 0) {
                    // A failing script throws out of the loop, so later scripts are not tried;
                    // scripts that already ran are not undone by this method.
                    executeDBMigration(upgrade);
                    upgraded = true;
                }
            }

        }
        return upgraded;
    }

    private boolean hasVersionTable() throws SQLException {
        // Looks for a table named exactly dbversionnumber in schema public. Metadata patterns are
        // matched against names as the catalog stores them, so the spelling here has to match that
        // form.
        try (Connection con = publicDataSource.getConnection();
             ResultSet tables = con.getMetaData().getTables(null, "public", "dbversionnumber", null)) {
            return tables.next();
        }
    }

    private List<String> getDatabaseMigrationFilesFromClasspath() throws IOException {
        List<String> files = new ArrayList<>();

        ClassLoader classLoader = getClass().getClassLoader();
        ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver(classLoader);
        // The classpath: prefix, unlike classpath*:, searches below a single VersionInfo root
        // found by the class loader. Only the file names are kept.
        Resource[] resources = resourcePatternResolver.getResources("classpath:VersionInfo/db-*");

        for (Resource resource : resources) {
            files.add(resource.getFilename());
        }

        return files;
    }

    private void executeDBMigration(String dbScript) throws SQLException, IOException {
        // The log shows the version numbers parsed from the file name, joined with dots.
        String version = Joiner.on(".").join(CommonUtils.parseVersionNumber(dbScript));
        log.info("migrating to {}", version);
        migrateDBUsingPsqlClient(dbScript);
    }

    void migrateDBUsingPsqlClient(String migrationFilename) throws IOException, SQLException {

        // No external client is started. The whole file goes to the driver as one string in a
        // single execute call, so a multi-statement script relies on the driver accepting that.
        String sql = getSqlFromFile(migrationFilename);

        try(Connection con = publicDataSource.getConnection();
            Statement stmt = con.createStatement()) {
            stmt.execute(sql);
        }

    }

    @NotNull
    String getSqlFromFile(String migrationFilename) throws IOException {

        // A missing resource fails in requireNonNull with a NullPointerException rather than an
        // IOException. The text is read as UTF-8, and each line gets a "\n", so a file without a
        // final newline gains one.
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(Objects.requireNonNull(this.getClass().getClassLoader().getResourceAsStream("VersionInfo/" + migrationFilename)), StandardCharsets.UTF_8))) {

            String line = null;
            StringBuilder sql = new StringBuilder();

            while ((line = in.readLine()) != null) {
                sql.append(line).append("\n");
            }

            return sql.toString();
        }
    }
}

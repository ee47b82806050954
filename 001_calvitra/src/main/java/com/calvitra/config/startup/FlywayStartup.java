/*
 * Runs Flyway migrations on the given data source and reports success as a boolean instead of
 * throwing.
 */
package com.calvitra.config.startup;

import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.configuration.FluentConfiguration;

@Slf4j
public class FlywayStartup {

    private final DataSource publicDataSource;

    public FlywayStartup(DataSource publicDataSource) {
        this.publicDataSource = publicDataSource;
    }

    public boolean migrateFlyway() {
        try {
            // Scripts are taken from two classpath locations, and the history is kept in
            // schema_version. outOfOrder(true) still runs a script whose version is below the
            // newest applied one, for example 6.1.5 added after 6.2.0 was already applied.
            FluentConfiguration configuration = Flyway.configure()
                    .dataSource(this.publicDataSource)
                    .locations("classpath:VersionInfo/flyway", "classpath:com/calvitra/db/flyway")
                    .outOfOrder(true)
                    .configuration(
                            Map.of(
                                    // Disable the PostgreSQL transactional lock
                                    "flyway.postgresql.transactional.lock", "false"
                            )
                    )
                    .table("schema_version");

            Flyway flyway = new Flyway(configuration);

            // The result also covers the case where nothing is pending; migrationsExecuted is then
            // 0 and the method still returns true.
            var result = flyway.migrate();

            log.info("Flyway migration completed. Migrations executed: {}", result.migrationsExecuted);
            return true;

        } catch (Exception e) {
            // Every exception, including a failed migration, is logged with its stack trace and
            // becomes false, so the caller has to check the result.
            log.error("Flyway migration failed: {}", e.getMessage(), e);
            return false;
        }
    }
}

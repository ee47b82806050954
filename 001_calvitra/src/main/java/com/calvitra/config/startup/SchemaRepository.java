/*
 * Works on the schema_version row with the highest VERSION, reading and writing its template hash.
 * It also calls a database routine, through the generated Routines class, that drops template
 * schemas. Read and write failures are logged and rethrown as SQLException.
 */
package com.calvitra.config.startup;

import static com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION;

import com.calvitra.documentstore.db.Routines;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
public class SchemaRepository {

    private final DSLContext dslContext;

    public SchemaRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    void dropTemplateSchemas() {
        // Runs the routine with this context's configuration; unlike the other methods, exceptions
        // are not caught or wrapped here.
        Routines.dropTemplateSchemas(dslContext.configuration());
    }

    String getTemplateHash() throws SQLException {

        try {
            // Sorting VERSION descending with limit 1 picks the newest row. An empty table makes
            // fetchOne return null, the into call then fails, and the failure becomes the
            // SQLException.
            return dslContext.select(SCHEMA_VERSION.TEMPLATE_HASH)
                    .from(SCHEMA_VERSION)
                    .orderBy(SCHEMA_VERSION.VERSION.desc())
                    .limit(1)
                    .fetchOne()
                    .into(String.class);
        } catch(Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting Template Hash");
        }
    }

    void setTemplateHash(String hash) throws SQLException {

        try {
            // Targets the same highest-VERSION row that getTemplateHash reads, so other rows keep
            // their hash.
            dslContext.update(SCHEMA_VERSION)
                    .set(SCHEMA_VERSION.TEMPLATE_HASH, hash)
                    .orderBy(SCHEMA_VERSION.VERSION.desc())
                    .limit(1)
                    .execute();
        } catch(Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error setting Template Hash");
        }
    }
}

/*
 * Clears the lock flag on every locked dictionary row and reports any failure as an SQLException.
 */
package com.calvitra.config.startup;

import static com.calvitra.documentstore.db.Tables.DICTIONARY;

import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository("dbStartupDictionaryRepository")
@Slf4j
public class DictionaryRepository {

    private final DSLContext dslContext;

    public DictionaryRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    void unlockAllDictionaries() throws SQLException {

        try {
            // The filter on LOCKED = true leaves unlocked rows alone, so a second call updates
            // zero rows and does no harm.
            dslContext.update(DICTIONARY)
                    .set(DICTIONARY.LOCKED, false)
                    .where(DICTIONARY.LOCKED.eq(true))
                    .execute();
        } catch(Exception e) {
            // Only the message is logged, at info level, before the error is replaced by an
            // SQLException.
            log.info(e.getMessage());
            throw new SQLException("Error unlocking all dictionaries");
        }
    }
}

package com.calvitra.healthcheck;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * a repository query for healthchecks
 */
@Repository
@RequiredArgsConstructor
public class HealthCheckRepository {

    private final DSLContext dslContext;

    /**
     * Runs a simple query on the database to determine it is still available.
     *
     * @return true if the database is responsive, false otherwise
     */
    public boolean isDatabaseHealthy() {
        // Selects a literal, so only connectivity is checked; a failing query throws a jOOQ
        // exception rather than returning false.
        final Integer result = dslContext.select(DSL.inline(1)).fetchOneInto(Integer.class);
        return Integer.valueOf(1).equals(result);
    }
}

/*
 * Hands the DataSource bean at startup to the AspectJ aspect instance, whose publicDataSource
 * field is otherwise never set.
 */
package com.calvitra.aspect;

import jakarta.annotation.PostConstruct;

import javax.sql.DataSource;

import org.aspectj.lang.Aspects;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Eager creation makes setupAspect run at startup, before any advised method needs a lock
 * connection.
 */
@Lazy(false)
@Component
public class AdvisoryLockAspectSetup {

    private final DataSource publicDataSource;

    public AdvisoryLockAspectSetup(DataSource publicDataSource) {
        this.publicDataSource = publicDataSource;
    }

    @PostConstruct
    private void setupAspect() {
        // Without this call lockMethod fails at getConnection. setDataSource is package-private,
        // so this class must stay in the same package.
        AdvisoryLockAspect ala = Aspects.aspectOf(AdvisoryLockAspect.class);
        ala.setDataSource(publicDataSource);
    }
}

/*
 * Wraps every method carrying the AdvisoryLock annotation so that, per workspace, only one such
 * call runs at a time. The workspace id comes from the current context, a fresh connection is
 * taken from the injected data source, and the lock is taken and released on that same connection
 * around the call.
 */
package com.calvitra.aspect;

import com.calvitra.common.ContextManager;
import com.calvitra.repository.LockingRepository;

import java.sql.Connection;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * Serialises execution of methods annotated with {@link AdvisoryLock} per workspace by holding a
 * session-level advisory lock on a dedicated connection for the duration of the call.
 */
@Aspect
@Component
@Slf4j
public class AdvisoryLockAspect {
    private DataSource publicDataSource;

    @Around("@annotation(AdvisoryLock) && execution(@AdvisoryLock * *.*(..))")
    public Object lockMethod(ProceedingJoinPoint pjp) throws Throwable {
        // The context must already hold workspace details when an annotated method runs, because
        // the lock key is read from it before anything else.
        int workspaceId = ContextManager.getContext().getWorkspaceDetails().getWorkspaceId();

        Connection lockConnection = publicDataSource.getConnection();
        LockingRepository lockingRepository = new LockingRepository(lockConnection);

        try {
            lockingRepository.blockingSessionLock(workspaceId);
            log.info("Got write lock for workspace : {}", workspaceId);
            return pjp.proceed();
        } finally {
            // Unlocking comes before close so the release is issued on the very session that took
            // the lock, even when the wrapped method throws.
            lockingRepository.blockingSessionUnlock(workspaceId);
            log.info("Released write lock for workspace : {}", workspaceId);
            lockConnection.close();
        }
    }

    void setDataSource(DataSource publicDataSource) {
        this.publicDataSource = publicDataSource;
    }
}

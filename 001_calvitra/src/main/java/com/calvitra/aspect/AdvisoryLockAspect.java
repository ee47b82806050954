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
 * Aspect to provide workspace scoped advisory locking.
 * This aspect attaches to methods annotated with {@link AdvisoryLock} and holds a session lock
 * for the current workspace until the advised method has returned.<br>
 * The lock is taken over a connection from the {@link DataSource} referenced in the code as
 * `publicDataSource`.
 */
@Aspect
@Component
@Slf4j
public class AdvisoryLockAspect {

    /**
     *  Session-level locks are bound to the connection that acquired them.
     *  Therefore, we need to have an open connection which can exist throughout the duration
     *  of this aspect in order to be successful in locking.
     *  The publicDataSource is used only to open that lock connection upon provisioning the
     *  repository.
     */
    private DataSource publicDataSource;

    /**
     * Serialises calls for the same workspace.
     *
     * @param pjp The {@link ProceedingJoinPoint} which is being 'watched' by this aspect.
     * @return The result of the pjp.proceed() method call.
     * @throws Throwable Some errors can be thrown here, but we're not handling them in place.
     */
    @Around("@annotation(AdvisoryLock) && execution(@AdvisoryLock * *.*(..))")
    public Object lockMethod(ProceedingJoinPoint pjp) throws Throwable {
        // A context with workspace details must be set on this thread before any advised method
        // runs. The lock is keyed by this id, so calls for different workspaces take different
        // locks.
        int workspaceId = ContextManager.getContext().getWorkspaceDetails().getWorkspaceId();

        // Open a Session-Level Lock, and hold open the connection to the publicDataSource for the
        // duration of the time period that we are trying to protect; this thread blocks until
        // the lock is acquired.
        Connection lockConnection = publicDataSource.getConnection();
        // Lock and unlock both go through this one connection, because a session lock belongs to
        // the connection that took it.
        LockingRepository lockingRepository = new LockingRepository(lockConnection);

        try {
            lockingRepository.blockingSessionLock(workspaceId);
            log.info("Got write lock for workspace : {}", workspaceId);
            // The advised method runs while the lock is held; another call for the same workspace
            // waits in blockingSessionLock until this one releases it.
            return pjp.proceed();
        } finally {
            // Runs even when the advised method throws, so the lock does not stay held.
            try {
                lockingRepository.blockingSessionUnlock(workspaceId);
                log.info("Released write lock for workspace : {}", workspaceId);
            } finally {
                lockConnection.close();
            }
        }
    }

    /**
     * Until this is called, publicDataSource is null and every advised call fails at
     * getConnection.
     */
    void setDataSource(DataSource publicDataSource) {
        this.publicDataSource = publicDataSource;
    }
}

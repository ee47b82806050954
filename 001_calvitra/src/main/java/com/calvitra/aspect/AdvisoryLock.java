package com.calvitra.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AdvisoryLock is a custom Annotation that allows for workspace-scoped advisory locking.
 *
 * @see AdvisoryLockAspect
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdvisoryLock {
}

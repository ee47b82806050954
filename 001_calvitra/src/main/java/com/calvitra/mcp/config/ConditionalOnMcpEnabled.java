package com.calvitra.mcp.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * {@link ConditionalOnProperty} annotation configuring a class to only apply when
 * mcp functionality is enabled.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@ConditionalOnProperty(
        name = "mcp.enabled",
        havingValue = "true",
        matchIfMissing = false
)
public @interface ConditionalOnMcpEnabled  {
}

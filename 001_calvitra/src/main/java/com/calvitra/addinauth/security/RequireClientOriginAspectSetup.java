/*
 * Eagerly created bean that hands the Spring-managed SecurityContextHolderService to the AspectJ
 * singleton aspect once its own construction finishes.
 */
package com.calvitra.addinauth.security;

import com.calvitra.common.SecurityContextHolderService;

import jakarta.annotation.PostConstruct;

import org.aspectj.lang.Aspects;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Lazy(false)
@Component
public class RequireClientOriginAspectSetup {

    private final SecurityContextHolderService securityContext;

    public RequireClientOriginAspectSetup(SecurityContextHolderService securityContext) {
        this.securityContext = securityContext;
    }

    /**
     * Must run before any advised method executes, as the aspect reads the service on every call.
     */
    @PostConstruct
    private void setupAspect() {
        Aspects.aspectOf(RequireClientOriginAspect.class).setSecurityContext(securityContext);
    }
}

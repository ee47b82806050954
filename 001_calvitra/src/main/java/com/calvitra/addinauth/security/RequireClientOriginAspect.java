/*
 * Around advice runs before each call to a method that carries RequireClientOrigin or is declared
 * in an annotated type. It checks that the current client origin is among the allowed ones and
 * throws AccessDeniedException otherwise.
 */
package com.calvitra.addinauth.security;

import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.common.SecurityContextHolderService;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RequireClientOriginAspect {

    // Set by RequireClientOriginAspectSetup, since the woven aspect instance is created by AspectJ.
    private SecurityContextHolderService securityContext;

    @Around("execution(* *(..)) && (@annotation(com.calvitra.addinauth.security.RequireClientOrigin) || @within(com.calvitra.addinauth.security.RequireClientOrigin))")
    public Object enforce(ProceedingJoinPoint joinPoint) throws Throwable {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        RequireClientOrigin annotation = method.getAnnotation(RequireClientOrigin.class);
        // A method-level annotation takes precedence, and the class-level one applies only when
        // the method has none.
        if (annotation == null) {
            annotation = method.getDeclaringClass().getAnnotation(RequireClientOrigin.class);
        }

        ClientOrigin current = securityContext.getCurrentClientOrigin();
        // Example: with value {WORD_ADDIN}, a caller whose origin is WORD_ADDIN proceeds and a
        // caller with any other origin is denied.
        if (Arrays.stream(annotation.value()).noneMatch(o -> o == current)) {
            throw new AccessDeniedException("Endpoint not available for clientOrigin=" + current.name());
        }

        return joinPoint.proceed();
    }

    public void setSecurityContext(SecurityContextHolderService securityContext) {
        this.securityContext = securityContext;
    }
}

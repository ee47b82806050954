/*
 * Records workspace activity for HTTP requests before passing them down the chain. It reads the
 * current Context from ContextManager and, when that context has workspace details, hands the
 * request, username and workspace id to WorkspaceActivityService. Requests that are not HTTP are
 * not recorded.
 */
package com.calvitra.spring.filter;

import com.calvitra.common.ContextManager;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.entity.Context;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@AllArgsConstructor
@Slf4j
public class ActivityLogFilter extends SpringAwareServletFilter {

    private final ContextManager contextManager;
    private final WorkspaceActivityService workspaceActivityService;

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {

        if (servletRequest instanceof HttpServletRequest request) {
            logCompletedActivity(request);
        }

        chain.doFilter(servletRequest, servletResponse);
    }

    private void logCompletedActivity(HttpServletRequest request) {
        Context ctx = contextManager.fetchContext();
        // With no context or no workspace there is nothing to attribute the activity to, so
        // recording is skipped, but doFilter still continues the chain.
        if (ctx == null || ctx.getWorkspaceDetails() == null) {
            return;
        }

        workspaceActivityService.logCompletedActivity(
                request, ctx.getUsername(), ctx.getWorkspaceDetails().getWorkspaceId());
    }
}

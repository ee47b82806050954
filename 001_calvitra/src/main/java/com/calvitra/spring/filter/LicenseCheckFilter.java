/*
 * Gates on-premise requests on a stored license. In cloud mode, or when the URI fully matches a
 * public path, the request passes straight through. Otherwise it passes only when
 * OnPremiseLicenseRepository returns a non-empty list. Without a license, AJAX requests get a 400
 * status and all others are redirected to the license setup page over HTTPS. A SQLException while
 * reading licenses redirects to the exception page instead.
 */
package com.calvitra.spring.filter;

import com.calvitra.license.repository.OnPremiseLicenseRepository;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;

@Slf4j
public class LicenseCheckFilter extends SpringAwareServletFilter {

    public static final String DOCS_LICENSE_SETUP = "/#/setup";

    /**
     * matches() requires the whole URI to match. So /info passes, but /info/x or /app/info still
     * needs a license.
     */
    protected static final Pattern[] publicPaths = {
            Pattern.compile("/systemAdmin/license"),
            Pattern.compile("/systemAdmin/setupLicense"),
            Pattern.compile("/info")
    };

    /**
     * The repository is fetched from the application context on the first request that needs it
     * and reused after that.
     */
    private OnPremiseLicenseRepository onPremiseLicenseRepository = null;

    @Override  // ServletFilter
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        if (SystemUtils.isCloudMode()) {
            chain.doFilter(request, response);
            return;
        }

        for (Pattern pattern: publicPaths) {
            Matcher matcher = pattern.matcher(request.getRequestURI());
            if (matcher.matches()) {
                chain.doFilter(request, response);
                return;
            }
        }

        try {
            if (onPremiseLicenseRepository == null) {
                onPremiseLicenseRepository = ApplicationContextUtils.getApplicationContext()
                        .getBean(OnPremiseLicenseRepository.class);
            }

            if (CollectionUtils.isNotEmpty(onPremiseLicenseRepository.getAllLicenses())) {
                chain.doFilter(request, response);
                return;
            }
        } catch (SQLException e) {
            log.error("Error getting licenses, error message: {}, uri: {}", e.getMessage(), request.getRequestURI());
            response.sendRedirect("/#/exception");
            return;
        }

        // Only the header value "ajax", in any letter case, counts here. Other values, such as
        // XMLHttpRequest, fall through to the redirect.
        if ("ajax".equalsIgnoreCase(request.getHeader("X-Requested-With"))) {
            log.error("Error getting licenses, uri: {}", request.getRequestURI());
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        } else {
            URL url = new URL(request.getRequestURL().toString());

            String redirectURL = "https://" + url.getHost() + DOCS_LICENSE_SETUP;
            response.sendRedirect(redirectURL);
        }
    }

}

/*
 * Turns the "report" request parameter into a numeric report event type, or returns the caller's
 * default when the parameter is missing or unmatched.
 */
package com.calvitra.spring.filter;

import com.calvitra.spring.filter.util.FilterUtils;

import jakarta.servlet.http.HttpServletRequest;

public class FilterHelper {

    private FilterHelper() {
        throw new IllegalStateException("Utility class");
    }

       public static int getReportEventType(HttpServletRequest request, int eventType) {
        String type = request.getParameter(FilterUtils.PARAM_REPORT);
        if (type == null) {
            return eventType;
        }

                // Both concept report names give the same code, and any other value, including an
                // empty string, falls through so eventType comes back unchanged.
                if (type.equals("docset-concepts") || type.equals("document-concepts")) {
                    eventType = 805;
                } else if (type.equals("document-plainlanguage")) {
                    eventType = 801;
                } else if (type.equals("document-quality")) {
                    eventType = 807;
                }

        return eventType;
    }
}

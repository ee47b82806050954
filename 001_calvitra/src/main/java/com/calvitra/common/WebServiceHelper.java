/*
 * Percent-encodes URL parameters as UTF-8.
 */
package com.calvitra.common;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WebServiceHelper {

    private WebServiceHelper() { throw new IllegalStateException("Utility class"); }

    public static String encodeURLParameter(String param) {
        param = URLEncoder.encode(param, StandardCharsets.UTF_8);
        // URLEncoder turns spaces into "+" and a literal "+" into "%2B", so "a b+c" becomes
        // "a%20b%2Bc".
        return param.replace("+", "%20");
    }
}

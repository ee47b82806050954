package com.calvitra.security;

import org.json.JSONObject;
import org.springframework.web.util.HtmlUtils;

public class XSS {
    private XSS() {}

    /**
     * Escape HTML first, then JSON-quote the escaped value.
     */
    public static String quoteJsonEscapeHtml(String text) {
        // HTML is escaped first, so the JSON string carries entities such as &lt; instead of raw
        // markup.
        return JSONObject.quote(text != null ? HtmlUtils.htmlEscape(text) : text);
    }

    /**
     * Escape HTML entities only
     */
    public static String escapeHtml(String text) {
        // Null passes through unchanged.
        return text != null ? HtmlUtils.htmlEscape(text) : text;
    }
}

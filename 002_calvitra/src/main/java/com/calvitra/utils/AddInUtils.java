/*
 * Builds the HTML pieces that pass an authentication payload from a sign-in page back to an Office
 * add-in. The payload goes into a JSON data element, and the fixed bridge script reads it by
 * element id and sends it to the add-in host or to the opening window. The SHA-256 hash of that
 * script is exposed as a Content-Security-Policy source, which lets the inline script run.
 */
package com.calvitra.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class AddInUtils {
    public static final String AUTH_PAYLOAD_ELEMENT_ID = "vt-addin-auth-payload";

    public static final String OFFICE_JS_SCRIPT_TAG = """
            <script src="https://appsforoffice.microsoft.com/lib/1.1/hosted/office.js"></script>""";

    public static final String AUTH_BRIDGE_SCRIPT = """
            (function () {
              var payload = JSON.parse(document.getElementById("%s").textContent);

              function notifyOpener() {
                if (window.opener) {
                  window.opener.postMessage(payload, window.location.origin);
                  window.close();
                }
              }

              if (!window.Office) {
                notifyOpener();
                return;
              }

              Office.onReady(function () {
                if (Office.context && Office.context.ui && Office.context.ui.messageParent) {
                  Office.context.ui.messageParent(JSON.stringify(payload));
                } else {
                  notifyOpener();
                }
              });
            })();
            """.formatted(AUTH_PAYLOAD_ELEMENT_ID);

    /**
     * AUTH_BRIDGE_SCRIPT must be set before this line, because formatted() makes it a runtime
     * value and static fields are initialised in textual order. The hash covers the exact script
     * text, so authBridgeScriptTag must output that text unchanged.
     */
    public static final String AUTH_BRIDGE_SCRIPT_CSP_SOURCE =
            "'sha256-" + sha256Base64(AUTH_BRIDGE_SCRIPT) + "'";

    public static String authBridgeScriptTag() {
        return "<script>" + AUTH_BRIDGE_SCRIPT + "</script>";
    }

    public static String authPayloadScriptTag(String payloadJson) {
        // Turns each "</" into "<\/" so a value such as "</script>" cannot end the element early;
        // JSON.parse reads "\/" back as "/", so the payload is unchanged. This tag must come
        // before the bridge script in the page, because the script looks the element up as soon as
        // it runs.
        var escaped = payloadJson.replace("</", "<\\/");
        return "<script type=\"application/json\" id=\"" + AUTH_PAYLOAD_ELEMENT_ID + "\">" + escaped + "</script>";
    }

    static String sha256Base64(String content) {
        try {
            var digest = MessageDigest.getInstance("SHA-256")
                    .digest(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is unavailable", e);
        }
    }
}

/*
 * Reads deployment flags from the Spring environment when a ConditionContext is given and from JVM
 * system properties otherwise, and picks a locale for a language name.
 */
package com.calvitra.utils;

import com.calvitra.enums.Languages;
import com.calvitra.exception.IllegalModeException;

import java.util.Locale;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.context.annotation.ConditionContext;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class SystemUtils {

    public static final String SERVER_NAME_STRING_ENVIRONMENT_PROPERTY = "server_name";
    public static final String CLOUD_MODE = "vt1";
    public static final String GOV_MODE_ENVIRONMENT_PROPERTY = "gov";
    public static final String GOV_CLOUD_IS_NOT_ALLOWED_WITH_ON_CLOUD_MODE = "GovCloud is not allowed with on-cloud mode.";


    public static boolean isCloudMode() {
        return isCloudMode(null);
    }

    /**
     * Cloud mode holds only when server_name equals "vt1" ignoring case; a missing property reads
     * as an empty string, so the result is false.
     */
    public static boolean isCloudMode(ConditionContext ctx) {
        String mode = ctx != null ?
                ctx.getEnvironment().getProperty(SERVER_NAME_STRING_ENVIRONMENT_PROPERTY, "") :
                System.getProperty(SERVER_NAME_STRING_ENVIRONMENT_PROPERTY, "");

        return mode.equalsIgnoreCase(CLOUD_MODE);
    }

    /**
     * Only the French and Spanish names, compared ignoring case, produce a locale built from the
     * given string; any other language falls back to the JVM default.
     */
    public static Locale getLocale(String language) {
        return (language.equalsIgnoreCase(Languages.FRENCH.toString())
                || language.equalsIgnoreCase(Languages.SPANISH.toString()))
                ? new Locale.Builder().setLanguage(language).build()
                : Locale.getDefault();
    }

    public static boolean isGovMode() {
        return isGovMode(null);
    }

    /**
     * Boolean.valueOf is true only for "true" in any case, so an absent or other value means
     * false.
     */
    public static boolean isGovMode(ConditionContext ctx) {
        boolean govMode =
                Boolean.valueOf(ctx != null ?
                        ctx.getEnvironment().getProperty(GOV_MODE_ENVIRONMENT_PROPERTY, Boolean.FALSE.toString()) :
                        System.getProperty(GOV_MODE_ENVIRONMENT_PROPERTY, Boolean.FALSE.toString()));

        // Checks cloud mode against the same source, throwing IllegalModeException when both flags
        // are set.
        validateGovCloud(govMode, ctx);
        return govMode;
    }

    private static void validateGovCloud(boolean govMode, ConditionContext ctx) {
        if (govMode && isCloudMode(ctx)) {
            throw new IllegalModeException(GOV_CLOUD_IS_NOT_ALLOWED_WITH_ON_CLOUD_MODE);
        }
    }
}

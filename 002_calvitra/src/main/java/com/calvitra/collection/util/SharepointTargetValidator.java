package com.calvitra.collection.util;

import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;

import java.util.Locale;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Owns every syntactic check on SharePoint target identity fields (host, site path, folder path, site id).
 * PURE — no I/O, no allowlist knowledge.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class SharepointTargetValidator {

    /**
     * Checked after trimming and lower-casing, so surrounding whitespace does not count toward the
     * 255.
     */
    private static final int MAX_HOST_LENGTH = 255;
    private static final int MAX_PATH_LENGTH = 2048;
    /** The longest accepted {@code siteId}. */
    public static final int MAX_SITE_ID_LENGTH = 512;

    private static final String SCHEME_SEPARATOR = "://";

    /**
     * One DNS label of 1 to 63 characters, with hyphens only inside it. Only lower-case letters
     * are allowed, because hosts are lower-cased before matching. For example "a-b" matches, but
     * "-ab" and "ab-" do not.
     */
    private static final Pattern HOST_LABEL_PATTERN = Pattern.compile(
            "^[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?$"
    );

    private static final Pattern LABEL_SEPARATOR = Pattern.compile("\\.");

    /**
     * Matches the ASCII control characters 0x00 to 0x1F and 0x7F.
     */
    private static final Pattern CONTROL_CHARACTERS = Pattern.compile("[\\p{Cntrl}]");

    /**
     * Case-insensitive, so both "%2F" and "%2f" are caught. Only these exact encodings are
     * rejected.
     */
    private static final Pattern ENCODED_SEPARATOR = Pattern.compile("(?i)%2f|%5c|%2e%2e|%00");

    private static final Pattern SITE_ID_PATTERN = Pattern.compile(
            "^[A-Za-z0-9.-]+,[A-Za-z0-9-]+,[A-Za-z0-9-]+$"
    );

    /**
     * Canonical site host: trimmed, lower-cased, ASCII; a DNS-shaped, dot-separated label sequence.
     * Length AND skeleton are checked on the canonicalized value.
     */
    public static String canonicalHost(String host) {
        if (host == null || host.isBlank()) {
            throw invalid("Site host is required");
        }
        // Locale.ROOT keeps lower-casing independent of the server's default locale.
        String canonical = host.trim().toLowerCase(Locale.ROOT);
        if (canonical.length() > MAX_HOST_LENGTH || !isDottedLabelSequence(canonical)) {
            throw invalid("Site host is not valid");
        }
        return canonical;
    }

    /**
     * True iff every dot-separated label is a valid DNS label: starts with an alphanumeric,
     * middle is alphanumeric/hyphen, ends with alphanumeric, and is at most 63 chars.
     */
    private static boolean isDottedLabelSequence(String host) {
        // A limit of -1 keeps trailing empty strings, so "a.b." and "a..b" yield an empty label
        // that fails the pattern rather than being dropped.
        for (String label : LABEL_SEPARATOR.split(host, -1)) {
            if (!HOST_LABEL_PATTERN.matcher(label).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Canonical site path: {@link #normalizedSitePath(String)} plus lower-cased, for
     * same-site equality checks such as {@link #sameLocation}. Callers that must preserve the
     * path's casing use {@link #normalizedSitePath} directly.
     */
    public static String canonicalSitePath(String sitePath) {
        return normalizedSitePath(sitePath).toLowerCase(Locale.ROOT);
    }

    /**
     * The path normalization (validate, trim, leading {@code /}, no trailing {@code /}) shared by
     * {@link #canonicalSitePath(String)}. Throws (does NOT trim away) on traversal/encoding; the
     * server root and a missing path both normalize to {@code ""}.
     */
    public static String normalizedSitePath(String sitePath) {
        // Root and missing paths return "" before the unsafe-path check runs.
        if (sitePath == null || sitePath.isBlank() || "/".equals(sitePath.trim())) {
            return "";
        }
        String path = sitePath.trim();
        rejectUnsafePath(path, "Site path");
        // Only prepend "/" — casing is preserved here.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        // Strips every trailing slash but never empties a non-blank path. For example "/sites/a//"
        // becomes "/sites/a".
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** Validate a relative folder path (trim, null→"", reject unsafe). Never lower-cases. */
    public static String validRelativePath(String path) {
        if (path == null || path.isBlank()) {
            return "";
        }
        String trimmed = path.trim();
        rejectUnsafePath(trimmed, "Folder path");
        return trimmed;
    }

    /**
     * Validate a site id: exactly three comma-separated parts, the first of dot/hyphen/alphanumerics
     * and the others of hyphen/alphanumerics. It is NEVER lower-cased.
     */
    public static String validSiteId(String siteId) {
        if (siteId == null || siteId.isBlank()) {
            throw invalid("Site id is required");
        }
        String trimmed = siteId.trim();
        // Length is checked first, so the pattern never runs on over-long input.
        if (trimmed.length() > MAX_SITE_ID_LENGTH || !SITE_ID_PATTERN.matcher(trimmed).matches()) {
            throw invalid("Site id is not valid");
        }
        return trimmed;
    }

    /** True iff the requested host+path are the SAME SharePoint site as the allowed pair. */
    public static boolean sameLocation(String allowedHost, String allowedPath,
            String requestedHost, String requestedPath) {
        // Throws on an invalid host rather than returning false. A null, blank or "/" path on
        // either side compares as the root "".
        return canonicalHost(allowedHost).equals(canonicalHost(requestedHost))
                && canonicalSitePath(allowedPath).equals(canonicalSitePath(requestedPath));
    }

    /**
     * Reject a syntactically-unsafe path: too long, a backslash, an encoded separator or NUL, a literal or
     * encoded dot-dot, a scheme separator, or a control character. No normalization — throws only.
     */
    private static void rejectUnsafePath(String path, String label) {
        // Any "..", even inside a name such as "a..b", rejects the whole path.
        if (path.length() > MAX_PATH_LENGTH
                || path.indexOf('\\') >= 0
                || path.contains("..")
                || path.contains(SCHEME_SEPARATOR)
                || CONTROL_CHARACTERS.matcher(path).find()
                || ENCODED_SEPARATOR.matcher(path).find()) {
            throw invalid(label + " is not valid");
        }
    }

    /**
     * Returns rather than throws, so callers write "throw invalid(...)" and each branch visibly
     * ends.
     */
    private static SharepointPolicyException invalid(String details) {
        return new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST, details);
    }
}

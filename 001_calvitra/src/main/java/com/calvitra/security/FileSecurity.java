package com.calvitra.security;

import java.nio.file.Path;
import java.util.regex.Pattern;

public class FileSecurity {
    private FileSecurity() {}

    /**
     * Rejects a name containing slashes, backslashes, colons, wildcards, double or single quotes,
     * angle brackets or a pipe anywhere in it.
     */
    static Pattern illegalFileNameRegex = Pattern.compile("[" + Pattern.quote("/\\:*?\"<>|\'") + "]");

    /**
     * Null entries are skipped rather than rejected. An empty array and empty names pass.
     */
    public static void checkFilename(final String... filenames) throws SecurityException {
        for (final String filename : filenames) {
            if (filename != null && illegalFileNameRegex.matcher(filename).find()) {
                throw new SecurityException("Filename '" + filename + "' contains illegal characters.");
            }
        }
    }

    /**
     * Resolves an untrusted path name against a base directory and ensures the result stays within the base directory tree.
     *
     * @param baseDir The trusted base directory from which resolution will begin.
     * @param untrustedName The file name provided by an external/untrusted caller.
     * @return A normalized Path object inside the base directory.
     * @throws SecurityException If the name is empty or the resolved path attempts to "escape" the base directory.
     */
    public static Path resolveWithin(final Path baseDir, final String untrustedName) throws SecurityException {
        // Handle null or empty names early
        if (untrustedName == null || untrustedName.isEmpty()) {
            throw new SecurityException("Path name must not be empty.");
        }

        // 1. Ensure the baseDir itself is absolute and normalized
        final Path base = baseDir.toAbsolutePath().normalize();

        // 2. Attempt to resolve the untrusted name against the base
        final Path resolved = base.resolve(untrustedName).normalize();

        // 3. Verify the result is a child, or equal to, the base directory
        // This catches "../" escape attempts and absolute paths
        if (!resolved.startsWith(base)) {
            // Path.startsWith compares whole name elements, so /data/uploads-old does not count as
            // inside /data/uploads.
            throw new SecurityException("Path '" + untrustedName + "' resolves outside the permitted directory.");
        }

        // The base itself is accepted, e.g. "." or "a/.." both resolve to base.
        return resolved;
    }
}

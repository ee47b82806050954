package com.calvitra.security;

public enum VirusScanResult {
    CLEAN,      // Script exited 0 — file is clean
    MALICIOUS,  // Script exited 66 — file is flagged
    ERROR,      // Script timed out, failed to run or returned an unexpected exit code (e.g. exit 2)
    /**
     * Scanning is disabled or the script is absent, so no scan ran.
     */
    SKIPPED
}

package com.calvitra.licensereader;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

/**
 * Stand-in for the maker's licence reader library (com.calvitra.licensereader), which no registry
 * serves. It checks nothing and always refuses: every licence file is rejected, so no on-premise
 * licence is ever accepted.
 */
public class VTLicenseReader {

    private final boolean fipsEnabled;

    public VTLicenseReader(boolean fipsEnabled) {
        this.fipsEnabled = fipsEnabled;
    }

    /**
     * Refuses every licence file: no signed licence can be verified by this stand-in.
     */
    public Optional<File> getLicenseFile(File licenseFile, File publicKeyFile) throws IOException {
        throw new IOException("Licence refused: the licence reader library is not available"
                + (fipsEnabled ? " (FIPS mode)" : ""));
    }
}

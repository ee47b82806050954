package com.calvitra.license.entity;

import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;

/**
 * OnPremises scheme keeps file representation of licenses.
 */
@Getter
@Setter
@NoArgsConstructor
@Slf4j
public class OnPremLicenseFile {
    /**
     * Database id.
     */
    private short id;

    /**
     * Name of the license file.
     */
    private String filename;

    /**
     * Date and time of upload.
     */
    private LocalDateTime uploadedAt;

    /**
     * The License file content as a byte array.
     */
    private byte[] license;

    /**
     * Temporary file holding the license content.
     */
    private File file;

    /**
     * Returns the license as a file. If no file is held yet, the license content
     * is written to a temporary file. Call closeFile once done to delete the
     * temporary file.
     *
     * @return file representation of LicenseXml file; null if there is no
     *         license content
     * @throws IOException when the temporary file cannot be written
     */
    public File getFile() throws IOException {

        // Content is written to disk once. Later calls return the same file until closeFile is
        // called.
        if (file == null) {
            loadAsFile();
        }

        return file;
    }

    /**
     * Deletes the held file, if any, and releases it.
     * 
     * @return true if there was no file or it had been deleted
     */
    public boolean closeFile() {

        if (file == null) {
            return true;
        }

        try {
            // Returns false if the file was already gone, even though nothing is left to delete.
            boolean res = Files.deleteIfExists(file.toPath());
            // The reference is cleared even when the file had already been removed, so the next
            // getFile writes a new copy.
            file = null;
            return res;
        } catch (IOException e) {
            log.warn("Unable to close the license file: {}", CommonUtils.getStackTrace(e));
            // On failure the reference is kept, so a later closeFile can try again.
            return false;
        }
    }

    private void loadAsFile() throws IOException {

        // With no content, no file is created and getFile returns null.
        if (license == null) {
            return;
        }

        // The suffix has no dot, so the name looks like license12345lic. The file is created in
        // the default temporary directory.
        File result = File.createTempFile("license", "lic");

        try (FileOutputStream fos = new FileOutputStream(result)) {
            IOUtils.write(license, fos);
        }

        file = result;
    }
}

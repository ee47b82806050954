package com.calvitra.helper;

import com.calvitra.security.FileSecurity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class FileRequestHelper {

    /**
     * Creates a temporary file in a new temporary directory.
     * Please note the caller of this method is responsible for deletion of the file.
     *
     * @return a temporary file
     * @throws IOException if the file cannot be created
     */
    public File createTempFile(String destFileName, String destinationFileExtension) throws IOException {

        // The name is cut to its last path element, padded to three characters and checked before
        // use.
        destFileName = generateDestinationFileName(destFileName);

        // A fresh directory per call keeps equal names from colliding; deleteOnExit removes it
        // only if it is empty at exit.
        Path tmpDir = Files.createTempDirectory("vt-upload-");
        tmpDir.toFile().deleteOnExit();

        String ext = (destinationFileExtension != null) ? destinationFileExtension : ".tmp";

        File tempFile = tmpDir.resolve(destFileName + ext).toFile();
        if (!tempFile.createNewFile()) {
            throw new IOException("Failed to create temp file: " + tempFile.getName());
        }

        return tempFile;
    }
    
    public File createTempFileInDir(String destFileName, String destinationFileExtension, Path tempDir) throws IOException {

        destFileName = generateDestinationFileName(destFileName);

        String ext = (destinationFileExtension != null) ? destinationFileExtension : ".tmp";

        File tempFile = tempDir.resolve(destFileName + ext).toFile();
        // Unlike createTempFile, the directory is shared, so a second call with the same name and
        // extension throws.
        if (!tempFile.createNewFile()) {
            throw new IOException("Failed to create temp file: " + tempFile.getName());
        }

        return tempFile;
    }

	private String generateDestinationFileName(String destFileName) {
		// e.g. "a/b/report" gives "report"; a root path has no file name and gives "".
		Path namePart = Paths.get(destFileName).getFileName();
		destFileName = namePart == null ? "" : namePart.toString();

        // pad short names to at least three characters
        StringBuilder destFileNameBuilder = new StringBuilder(destFileName);
        // e.g. "a" becomes "a11" and "" becomes "111".
        while (destFileNameBuilder.length() < 3) {
        	destFileNameBuilder.append("1");
        }
        destFileName = destFileNameBuilder.toString();
        
        // Only the padded base name is checked, never the extension.
        FileSecurity.checkFilename(destFileName);
		return destFileName;
	}

}

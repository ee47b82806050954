package com.calvitra.common.service.downloader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Use the {@link XMLDownloader#getBuilder()} to instantiate this component through a fluent interface
 * Example:
 * <pre>
 * {@code
 *     XMLDownloader.getBuilder()
 *          .withResponse(response)
 *          .withRequest(request)
 *          .fromString(content)
 *          .needsHTMLEscaping(false)
 *          .withFilename("File_Name")
 *          .autoDeleteFile(true)
 * }
 * </pre>
 *
 */
public class XMLDownloader extends FileDownloader {

    private final boolean needsHTMLEscaping;

    protected XMLDownloader(Builder builder) {
        super(builder);
        this.content = builder.content;
        this.needsHTMLEscaping = builder.needsHTMLEscaping;
    }

    protected static XMLDownloader.Builder getBuilder() {
        return new XMLDownloader.Builder();
    }

    public static class Builder extends FileDownloader.Builder<Builder> {

        private String content;
        private boolean needsHTMLEscaping;

        /**
         * Should not be instantiated directly. Use {@link XMLDownloader#getBuilder} for instantiation.
         */
        protected Builder() {
        }

        @Override
        public Builder withFilename(String filename) {
            if(filename == null) {
                return this;
            }
            if(filename.length() < 3) {
                StringBuilder tempFileName = new StringBuilder(filename);
                while(tempFileName.length() < 3) {
                    tempFileName.append("x");
                }
                filename = tempFileName.toString();
            }
            this.filename = filename;
            return this;
        }

        /**
         * Determines whether HTML entities in the content are unescaped before it is written to the file
         * Only works if the file to be downloaded is not explicitly set {@link XMLDownloader.Builder#fromFile(File)}
         *
         * @param needsHTMLEscaping true if the content should be unescaped; false otherwise
         * @return {@link XMLDownloader.Builder} to continue fluency
         */
        public Builder needsHTMLEscaping(boolean needsHTMLEscaping) {
            this.needsHTMLEscaping = needsHTMLEscaping;
            return this;
        }

        /**
         * Provides the content to be streamed to the {@link jakarta.servlet.http.HttpServletResponse}
         * Only works if the file to be downloaded is not explicitly set {@link XMLDownloader.Builder#fromFile(File)}
         *
         * @param content String containing the file contents
         * @return {@link XMLDownloader.Builder} to continue fluency
         */
        public Builder fromString(String content) {
            this.content = content;
            return this;
        }

        @Override
        public XMLDownloader build() {
            return new XMLDownloader(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    /**
     * Streams the file that is provided to the {@link jakarta.servlet.http.HttpServletResponse} using an http
     * header with
     * content disposition {@code attachment; filename="{Filename}.xml"}
     *
     * If no file is set {@link XMLDownloader.Builder#fromFile(File)} the content will be
     * put into a newly created file and be streamed
     *
     * @throws IOException Thrown by output stream operations
     */
    @Override
    public void download() throws IOException {
        if (!validatesParameters()) {
            return;
        }
        try {
            streamToResponse(getFile(), "text/xml", ".xml");
        } finally {
            deleteTemporaryFiles();
        }
    }

    private File getFile() throws IOException {
        if (file == null) {
            return createFile();
        }
        return this.file;
    }

    private File createFile() throws IOException {
        this.tempDir = Files.createTempDirectory("xml-download-");
        this.file = tempDir.resolve(Paths.get(filename).getFileName().toString() + ".xml").toFile();
        this.autoDeleteFile = true;
        try(BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)))) {
            if(needsHTMLEscaping) {
                output.write(StringEscapeUtils.unescapeHtml4(content));
            } else {
                output.write(this.content);
            }
        }
        this.content = null;
        return file;
    }
}

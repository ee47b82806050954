package com.calvitra.common.service.downloader;

import com.calvitra.utils.CSVUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Use this component to provide a downloadable file in CSV format
 * <p>
 * Use the {@link CSVDownloader#getBuilder()} to instantiate this component through a fluent interface
 * Example:
 * <pre>
 * {@code
 *     CSVDownloader.getBuilder()
 *          .withResponse(response)
 *          .withRequest(request)
 *          .fromString(content)
 *          .withFilename("File_Name")
 *          .autoDeleteFile(true)
 *          .withUtf8()
 * }
 * </pre>
 */
public class CSVDownloader extends FileDownloader {

    private String encoding;
    private final boolean needsHTMLEscaping;
    private final boolean forceUtf8;

    protected CSVDownloader(Builder builder) {
        super(builder);
        this.content = builder.content;
        this.needsHTMLEscaping = builder.needsHTMLEscaping;
        this.forceUtf8 = builder.forceUtf8;
    }

    protected static CSVDownloader.Builder getBuilder() {
        return new Builder();
    }

    public static class Builder extends FileDownloader.Builder<Builder> {

        private String content;
        private boolean needsHTMLEscaping;
        private boolean forceUtf8;

        /**
         * Should not be instantiated directly. Use {@link CSVDownloader#getBuilder} for instantiation.
         */
        protected Builder() {
        }

        /**
         * Provides the content to be streamed to the {@link jakarta.servlet.http.HttpServletResponse}
         * Only works if the file to be downloaded is not explicitly set {@link Builder#fromFile(File)}
         * <p>
         * The encoding of that let's say "file" will be determined by using
         * {@link CSVUtils#determineEncoding(String)}
         *
         * @param content String containing the file contents
         *
         * @return {@link Builder} to continue fluency
         */
        public Builder fromString(String content) {
            this.content = content;
            return this;
        }

        /**
         * Forces UTF-8 when creating the file
         *
         * @return {@link Builder} to continue fluency
         */
        public Builder withUtf8() {
            this.forceUtf8 = true;
            return this;
        }

        @Override
        public CSVDownloader build() {
            return new CSVDownloader(this);
        }

        @Override
        protected Builder self() {
            return this;
        }

    }

    /**
     * Streams the file that is provided to the {@link jakarta.servlet.http.HttpServletResponse} using an http
     * header with
     * content disposition {@code attachment; filename="{Filename}.csv"}
     * <p>
     * If no file is set {@link Builder#fromFile(File)} the content will be
     * put into a newly created file and be streamed
     *
     * @throws IOException Thrown by {@link OutputStream} operations
     */
    @Override
    public void download() throws IOException {
        if (!validatesParameters()) {
            return;
        }
        try {
            File downloadFile = getFile();
            String utf8Suffix = (!forceUtf8 && encoding.equalsIgnoreCase(StandardCharsets.UTF_8.toString())) ? ".utf-8"
                : "";
            streamToResponse(downloadFile, "application/excel", ".csv" + utf8Suffix);
        } finally {
            deleteTemporaryFiles();
        }
    }

    private File getFile() throws IOException {
        if (file == null) {
            return createFile();
        }
        encoding = CSVUtils.determineEncoding(file);
        return file;
    }

    private File createFile() throws IOException {
        this.tempDir = Files.createTempDirectory("csv-download-");
        this.file = tempDir.resolve(Paths.get(filename).getFileName().toString() + ".csv").toFile();
        this.autoDeleteFile = true;
        if (forceUtf8) {
            encoding = StandardCharsets.UTF_8.name();
            try (OutputStream os = new FileOutputStream(file)) {
                // UTF-8 byte order mark
                os.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
                os.write(content.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            encoding = CSVUtils.determineEncoding(content);
            try (BufferedWriter output = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file), encoding))) {
                output.write(needsHTMLEscaping ? StringEscapeUtils.unescapeHtml4(content) : content);
            }
        }
        this.content = null;
        return file;
    }
}

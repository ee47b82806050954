package com.calvitra.common.service.downloader;

import com.calvitra.common.WebServiceHelper;
import com.calvitra.utils.FileSystemUtils;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * The base {@link FileDownloader} class. This is an abstract class which encapsulates
 * common logic for the subclasses of downloaders.
 */
@Slf4j
public abstract class FileDownloader {

    /**
     * These are the parameters needed to configure the streaming downloads to {@link jakarta.servlet.http.HttpServletResponse}
     */
    protected static class DownloadParameter {
        HttpServletRequest request;
        HttpServletResponse response;
    }

    protected DownloadParameter downloadParameter;
    protected File file;
    protected String filename;
    protected boolean autoDeleteFile;
    protected String content;
    protected Path tempDir;

    /**
     * Should not be instantiated directly. Use the {@link FileDownloaderFactory} to initialize the
     * appropriate subclass of {@link FileDownloader}
     */
    protected FileDownloader(Builder<?> builder) {
        this.downloadParameter = builder.downloadParameter;
        this.file = builder.file;
        this.filename = builder.filename;
        this.autoDeleteFile = builder.autoDeleteFile;
    }

    public abstract void download() throws IOException;

    abstract static class Builder<T extends Builder<T>> {

        DownloadParameter downloadParameter;
        File file;
        boolean autoDeleteFile;
        String filename;

        Builder() {
            downloadParameter = new DownloadParameter();
            autoDeleteFile = true;
        }

        /**
         * Provides the {@link HttpServletRequest} to the Downloader to be used when generating
         * the streaming response.
         *
         * @param request {@link HttpServletRequest}
         *
         * @return {@link Builder} to continue fluency
         */
        public T withRequest(HttpServletRequest request) {
            downloadParameter.request = request;
            return self();
        }

        /**
         * Provides the {@link HttpServletResponse} to the Downloader to be used when streaming
         * data to be downloaded
         *
         * @param response {@link HttpServletResponse}
         *
         * @return {@link Builder} to continue fluency
         */
        public T withResponse(HttpServletResponse response) {
            downloadParameter.response = response;
            return self();
        }

        /**
         * If the file has been generated, then this method provides the downloader with the file
         * to be streamed.
         *
         * @param file File to be downloaded
         *
         * @return {@link Builder} to continue fluency
         */
        public T fromFile(File file) {
            this.file = file;
            return self();
        }

        /**
         * Provides the filename for the file to be downloaded. Whether or not you should use the
         * extension is subclass specific. Consult the appropriate subclass API docs to understand
         * the desired input
         *
         * @param filename Name of the generated file
         *
         * @return {@link Builder} to continue fluency
         */
        public T withFilename(String filename) {
            this.filename = filename;
            return self();
        }

        /**
         * Determines if the downloader should handle auto deleting the file after the downloader
         * finishes streaming data to the response.
         *
         * @param autoDeleteFile true if autodeleting; false otherwise
         *
         * @return {@link Builder} to continue fluency
         */
        public T autoDeleteFile(boolean autoDeleteFile) {
            this.autoDeleteFile = autoDeleteFile;
            return self();
        }

        protected abstract FileDownloader build();

        protected abstract T self();

    }

    protected void streamToResponse(File downloadFile, String contentType, String filenameSuffix) throws IOException {
        try (ServletOutputStream responseStream = downloadParameter.response.getOutputStream()) {
            downloadParameter.response.setContentLengthLong(downloadFile.length());
            downloadParameter.response.setContentType(contentType);

            String userAgent = downloadParameter.request.getHeader("User-Agent");
            this.filename = StringUtils.isNotEmpty(userAgent) && userAgent.toLowerCase().contains("firefox")
                    ? new String(this.filename.getBytes(StandardCharsets.US_ASCII))
                    : WebServiceHelper.encodeURLParameter(this.filename);

            downloadParameter.response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + filenameSuffix + "\"");

            Files.copy(downloadFile.toPath(), responseStream);
            responseStream.flush();
        }

    }

    protected void deleteTemporaryFiles() throws IOException {
        if (autoDeleteFile) {
            FileSystemUtils.delete(file);
            if (tempDir != null) {
                Files.deleteIfExists(tempDir);
            }
        }
    }

    protected boolean validatesParameters() {
        if (downloadParameter.response == null) {
            log.info("HttpServletResponse is missing in File Downloader");
            return false;
        }

        if (downloadParameter.request == null) {
            log.info("HttpServletRequest is missing in File Downloader");
            return false;
        }

        if (file == null && StringUtils.isEmpty(content)) {
            log.info("No content provided to the File downloader");
            return false;
        }

        return true;
    }
}

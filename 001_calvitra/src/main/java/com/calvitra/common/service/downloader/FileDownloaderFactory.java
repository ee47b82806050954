package com.calvitra.common.service.downloader;

import org.springframework.stereotype.Component;

/**
 * Factory to encapsulate logic for obtaining {@link FileDownloader} instances
 * This allows that response streaming writing code to be centrally controlled
 * The current factory can serve to obtain first party classes of {@link FileDownloader}
 *
 */
@Component
public class FileDownloaderFactory {

    /**
     * Returns the Builder necessary for generating a {@link CSVDownloader} TYPE
     * <p>
     * The <b>.csv</b> extension is appended to the filename provided
     * <em>
     * <br>
     * Example: {@code CSVDownloader.getBuilder().withFilename("FILENAME")}
     * </em>
     *
     * @return {@link CSVDownloader.Builder}
     */
    public CSVDownloader.Builder csv() {
        return CSVDownloader.getBuilder();
    }

    /**
     * Returns the Builder necessary for generating an {@link XMLDownloader} TYPE
     * <p>
     * The <b>.xml</b> extension is appended to the filename provided
     * <em>
     * <br>
     * Example: {@code XMLDownloader.getBuilder().withFilename("FILENAME")}
     * </em>
     *
     * @return The {@link XMLDownloader} Builder
     */
    public XMLDownloader.Builder xml() {
        return XMLDownloader.getBuilder();
    }

    /**
     * Returns the Builder necessary for generating a {@link PDFDownloader} TYPE
     * <p>
     * The name of the generated report is derived from the requested document or folder
     *
     * @return The {@link PDFDownloader} Builder
     */
    public PDFDownloader.Builder pdf() {
        return PDFDownloader.getBuilder();
    }
}

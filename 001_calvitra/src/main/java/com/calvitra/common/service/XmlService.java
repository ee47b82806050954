/*
 * Sends XML text to the client as a downloadable file, using the XML downloader from the shared
 * downloader factory. Empty content is rejected.
 */
package com.calvitra.common.service;

import com.calvitra.common.service.downloader.FileDownloaderFactory;
import com.calvitra.exception.XMLReportException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Service;

@Service
public class XmlService {

    private final FileDownloaderFactory fileDownloaderFactory;

    public XmlService(FileDownloaderFactory fileDownloaderFactory) {
        this.fileDownloaderFactory = fileDownloaderFactory;
    }

    public void downloadXml(String xmlContent,
                            String fileName,
                            HttpServletRequest request,
                            HttpServletResponse response) throws XMLReportException, IOException {
        // Empty content raises XMLReportException before the response is touched. Whitespace-only
        // content is not empty, so it passes this check.
        if (xmlContent.isEmpty()) {
            throw new XMLReportException("xml content can not be empty");
        } else {
            // Request, response, filename and content are all set on the builder before build, and
            // download performs the write.
            fileDownloaderFactory.xml()
                .withRequest(request)
                .withResponse(response)
                .withFilename(fileName)
                .fromString(xmlContent)
                .build()
                .download();
        }
    }
}

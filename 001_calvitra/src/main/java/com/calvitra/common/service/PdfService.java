/*
 * Turns HTML into PDF downloads. exportPdf asks the PDF report factory for the HTML generator that
 * matches the report type, renders HTML from the request and passes it to downloadPdf. downloadPdf
 * rejects empty content and streams the rest through a PDF downloader built by the file downloader
 * factory. A static block loads report properties once, when the class loads, from a resource
 * found next to the Report class.
 */
package com.calvitra.common.service;

import com.calvitra.common.factory.PDFReportFactory;
import com.calvitra.common.generator.HtmlGenerator;
import com.calvitra.common.service.downloader.FileDownloaderFactory;
import com.calvitra.enums.ReportType;
import com.calvitra.exception.report.PDFReportException;
import com.calvitra.report.Report;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class PdfService {

    private final FileDownloaderFactory fileDownloaderFactory;
    private final PDFReportFactory pdfReportFactory;

    @Autowired
    public PdfService(FileDownloaderFactory fileDownloaderFactory, PDFReportFactory pdfReportFactory) {
        this.fileDownloaderFactory = fileDownloaderFactory;
        this.pdfReportFactory = pdfReportFactory;
    }

    /**
     * Static, so every instance shares it. It is filled once at class load, and if loading fails
     * it stays empty and the failure is only logged at debug level.
     */
    static Properties reportProperties = new Properties();

    static {
        // A relative name, so the resource is looked up in the package of Report rather than in
        // this class's package.
        InputStream in = Report.class.getResourceAsStream("report.properties");
        try {
            reportProperties.load(in);
            in.close();
        } catch (IOException e) {
            log.debug("Failed to load report properties", e);
        }
    }

    public void exportPdf(ReportType reportType, HttpServletRequest request, HttpServletResponse response)
            throws IOException, PDFReportException {
        HtmlGenerator htmlGenerator = pdfReportFactory.pdfHtmlGenerator(reportType);
        String htmlReport = htmlGenerator.generateHtml(request);
        downloadPdf(htmlReport, request, response);
    }


    public void downloadPdf(String content, HttpServletRequest request, HttpServletResponse response)
            throws IOException, PDFReportException {
        // Only a zero-length string is rejected here, before anything is written to the response;
        // whitespace-only HTML passes on to the downloader.
        if (content.isEmpty()) {
            throw new PDFReportException("content can not be empty");
        }
        // The downloader is given the request, the response and the HTML string before build();
        // download() then produces the PDF and writes it to the response.
        fileDownloaderFactory
                .pdf().withRequest(request)
                .withResponse(response)
                .fromString(content)
                .build()
                .download();
    }

}

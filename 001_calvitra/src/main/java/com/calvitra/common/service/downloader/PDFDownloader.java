/*
 * Renders XHTML content into a PDF report file under the JVM temp directory, then either streams
 * that file through TermListManager or writes a relative link to it into the response body. The
 * builder collects the request, response, filename and content; download() checks them through the
 * base class, parses the content as XML with external entities turned off, and lays it out with
 * the xhtmlrenderer ITextRenderer. A local user agent resolves stylesheets and images from the
 * classpath first, then the temp directory, then the URI itself. Report properties are loaded once
 * per class load and supply the filename prefix for each report type. Any exception is turned into
 * an HTTP 500.
 */
package com.calvitra.common.service.downloader;

import com.calvitra.common.ContextManager;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.folder.FolderRepository;
import com.calvitra.report.Report;
import com.calvitra.report.TermListManager;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;

import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.pdf.ITextUserAgent;

/**
 * Use the {@link PDFDownloader#getBuilder()} to instantiate this component through a fluent interface
 * Example:
 * <pre>
 * {@code
 *     PDFDownloader.getBuilder()
 *          .withResponse(response)
 *          .withRequest(request)
 *          .fromString(content)
 *          .withFilename("File_Name")
 *          .autoDeleteFile(true)
 * }
 * </pre>
 */
@Slf4j
public class PDFDownloader extends FileDownloader {

    /**
     * Shared by every instance; a report type with no matching "-filename-prefix" key falls back
     * to the default prefix in download().
     */
    static Properties reportProperties = new Properties();
    static {
        InputStream in = Report.class.getResourceAsStream("report.properties");
        try {

            reportProperties.load(in);
            in.close();

        } catch (IOException e) {
            log.error("Error loading report properties", e);
        }
    }

    /**
     * Only the content is copied from the builder here; the request, response, file and filename
     * come through the base constructor.
     */
    protected PDFDownloader(Builder builder) {
        super(builder);
        this.content = builder.content;
    }

    protected static PDFDownloader.Builder getBuilder() {
        return new Builder();
    }

    public static class Builder extends FileDownloader.Builder<Builder> {

        private String content;

        /**
         * Should not be instantiated directly. Use {@link PDFDownloader#getBuilder } for instantiation.
         */
        protected Builder() {
        }

        /**
         * Pads names shorter than three characters with 'x', so "ab" becomes "abx" and "" becomes
         * "xxx"; a null name leaves any earlier value unchanged.
         */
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
         * Provides the XHTML content to be rendered as a PDF report
         *
         * @param content String containing the file contents
         * @return {@link Builder} to continue fluency
         */
        public Builder fromString(String content) {
            this.content = content;
            return this;
        }

        @Override
        public PDFDownloader build() {
            return new PDFDownloader(this);
        }

        @Override
        protected Builder self() {
            return this;
        }

    }

    /**
     * Renders the content to a PDF report. If the request is a 'Download Link Request' the report
     * is streamed to the {@link jakarta.servlet.http.HttpServletResponse}; otherwise a link to the
     * report is written to the response.
     *
     * @throws IOException Thrown by {@link OutputStream} operations
     */
    @Override
    public void download() throws IOException {
        // Needs a response, a request and non-empty content unless a file was set; otherwise it
        // returns without writing anything.
        if (!validatesParameters()) {
            return;
        }

        TermListManager manager = new TermListManager(this.downloadParameter.request);

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            // disable external entities
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Turning off both general and parameter entities keeps the parser from pulling in
            // external content named by the XHTML.
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            DocumentBuilder builder = factory.newDocumentBuilder();

            final String reportType = downloadParameter.request.getParameter("reportType");

            // The content is parsed as UTF-8 bytes, so it must be well-formed XML; malformed
            // markup throws and ends in a 500 below.
            final Document doc = builder.parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
            ITextRenderer renderer = new ITextRenderer();

            final String tempDir = System.getProperty("java.io.tmpdir");

            // Declared locally so it can capture tempDir; the renderer calls it for every resource
            // the document refers to.
            class MyUserAgentCallback extends ITextUserAgent {

                public MyUserAgentCallback(ITextOutputDevice outputDevice) {
                    super(outputDevice);
                }

                @Override
                protected InputStream resolveAndOpenStream(String uri) {
                    try {
                        String path = new URL(uri).getPath().replaceFirst("^/", "");

                        // First try the classpath
                        InputStream classpathStream = PDFDownloader.class.getClassLoader().getResourceAsStream(path);
                        if (classpathStream != null) {
                            return classpathStream;
                        }

                        // Then the temp dir, and last the URI itself
                        URL result = new URL(new File(tempDir).toURI().toURL(), path);
                        // The path has been resolved against the file URL of the temp directory;
                        // if nothing opens there, the original uri is tried last.
                        InputStream tempDirStream = super.resolveAndOpenStream(result.toString());
                        return tempDirStream != null ? tempDirStream : super.resolveAndOpenStream(uri);
                    } catch (Exception e) {
                        PDFDownloader.log.debug("Error resolving resource stream", e);
                        return super.resolveAndOpenStream(uri);
                    }
                }

            }

            MyUserAgentCallback uac = new MyUserAgentCallback(renderer.getOutputDevice());

            // The callback and the shared context must refer to each other; without the second
            // call the renderer keeps its default resolver.
            uac.setSharedContext(renderer.getSharedContext());

            renderer.getSharedContext().setUserAgentCallback(uac);


            String reportsFolder = tempDir + File.separator +"reports";

            // mkdir creates only the last level, which is enough because the parent is the
            // existing temp directory.
            if (!new File(reportsFolder).exists()) {
                new File(reportsFolder).mkdir();
            }

            // createTempFile adds a unique part between "Report" and ".pdf", so concurrent reports
            // in the same folder do not overwrite each other.
            File reportFile = File.createTempFile("Report",".pdf", new File(reportsFolder));

            try (OutputStream os2 = new FileOutputStream(reportFile)) {

                // Layout has to finish before createPDF writes the pages to the file stream.
                renderer.setDocument(doc, null);
                renderer.layout();
                renderer.createPDF(os2);
            }

            // A missing documentId gives -1 and selects the folder branch; a non-numeric value
            // throws NumberFormatException, which ends in a 500.
            int documentId = (this.downloadParameter.request.getParameter("documentId") != null)
                    ? Integer.parseInt(this.downloadParameter.request.getParameter("documentId"))
                    : -1;
            // The workspace from the current context scopes both the document and the folder
            // lookups.
            int workspaceId = ContextManager.getContext().getWorkspaceId();

            String fileName = "";
            if(documentId > -1) {
                DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
                String docName = documentRepository.getDocument(workspaceId, documentId).getName();
                fileName = docName;
            } else {
                // docSetId follows the same rule, defaulting to -1 when absent.
                int docSetId = (this.downloadParameter.request.getParameter("docSetId") != null)
                        ? Integer.parseInt(this.downloadParameter.request.getParameter("docSetId"))
                        : -1;
                FolderRepository folderRepository = ApplicationContextUtils.getApplicationContext().getBean(FolderRepository.class);
                fileName = folderRepository.getFolder(workspaceId, docSetId).getName();
            }

            // Only the presence of getLink matters; its value is never read.
            if (this.downloadParameter.request.getParameter("getLink") != null) {
                // Download Link Request
                manager.streamDocument(reportFile.getName(), reportFile, downloadParameter.request, downloadParameter.response);

            } else {

                // With reportType "summary" and a property "summary-filename-prefix=Summary", a
                // folder named "Q1" gives "Summary Q1.pdf"; with no reportType, or no such key, it
                // gives "Dictionary Search Report Q1.pdf".
                String reportFileName = ((reportType != null) ? reportProperties.getProperty(reportType + "-filename-prefix", "Dictionary Search Report") + " " : "Dictionary Search Report ") + fileName + ".pdf";

                // URLEncoder encodes spaces as '+', so "Summary Q1.pdf" becomes "Summary+Q1.pdf"
                // in the query.
                String reportUrl = "/report?filename=" + reportFile.getName() + "&downloadFilename=" + URLEncoder.encode(reportFileName, StandardCharsets.UTF_8);

                // The link is the whole response body; closing the writer commits the response.
                downloadParameter.response.getWriter().write(reportUrl);
                downloadParameter.response.getWriter().close();
            }

        } catch (Exception e) {
            // Logged only at debug; the client sees just the status code. If sendError itself
            // fails, for example on a committed response, that failure is logged at error level.
            log.debug("Error generating PDF download", e);
            try {
                downloadParameter.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (IOException io) {
                log.error("Error setting response error \n{}",CommonUtils.getStackTrace(io));
            }

        }

    }

}

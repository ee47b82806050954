package com.calvitra.report.pdf;

import com.calvitra.common.ContextManager;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.folder.FolderRepository;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.Report;
import com.calvitra.report.TermListManager;
import com.calvitra.response.BufferedServletResponseWrapper;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.pdf.ITextUserAgent;

/**
 * @brief Generates PDF file for all reports
 *
 */
@Slf4j
public class PDFReportGenerator {
	
	/**
	 * Fetched from the application context each time a generator is constructed, so that context
	 * must already be available.
	 */
	final IntercomService intercomService = ApplicationContextUtils.getApplicationContext().getBean(IntercomService.class);

	/**
	 * Loaded once when the class is initialised. Keys are report names mapped to render URLs, plus
	 * "<report>-filename-prefix" entries.
	 */
	static Properties reportProperties = null;

	static {

		reportProperties = new Properties();
        InputStream in = Report.class.getResourceAsStream("report.properties");

		try {
            reportProperties.load(in);
            in.close();
		} catch (IOException e) {
            // A load failure is only logged. The properties then stay empty and every lookup below
            // returns null.
            log.error("Error loading report properties", e);
		}
	}

/**
 * Renders the HTML version of the requested report through its configured URL,
 * converts that HTML document into PDF format and stores it in the "reports" folder of the temp directory
 * 
 * @param request - servlet request
 * @param response - servlet response
 */
	public void generateReportFile(HttpServletRequest request,
			HttpServletResponse response) {
		
		TermListManager manager = new TermListManager(request);

		try {

			String reportName = request.getParameter("report");
			String reportRequestUrl = (String) reportProperties.get(reportName);
			//read the report html
            HttpServletResponseWrapper htmlResponse = new BufferedServletResponseWrapper(response);
            // The include writes the rendered report into the buffering wrapper rather than to the
            // client. Its toString is read back below as the HTML text.
            request.getRequestDispatcher(reportRequestUrl).include(request, htmlResponse);

            //create an xml document based on the html
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // External entities are switched off so parsing the report HTML never fetches or
                // expands outside content.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder builder = factory.newDocumentBuilder();

                // The report HTML has to be well-formed XML because it goes through an XML
                // DocumentBuilder.
                String htmlReport = htmlResponse.toString().trim();
                Document doc = builder.parse(new ByteArrayInputStream(htmlReport.getBytes()));
                ITextRenderer renderer = new ITextRenderer();

                //setting up the callback so that the PDF will have all images, styles, etc
                String rootPath = new File(request.getSession().getServletContext().getRealPath("/"))
                        .toURL().toString();
                // This is a local class so it can capture rootPath.
                class MyUserAgentCallback extends ITextUserAgent {

                    public MyUserAgentCallback(ITextOutputDevice outputDevice) {
                        super(outputDevice);
                    }

                    @Override
                    protected InputStream resolveAndOpenStream(String uri) {
                        // resolve the resource path against the web application's root folder
                        URL result = null;
                        String resultUri = "";
                        try {
                            String path = new URL(uri).getPath().replaceFirst("^/", "");
                            result = new URL(new URL(rootPath), path);
                            resultUri = result.toString();

                        } catch (Exception e) {
                            log.debug("Error resolving URL path", e);
                        }
                        // If resolution fails, the error is only logged and the parent resolver is
                        // still called.
                        return super.resolveAndOpenStream(resultUri);
                    }
                }
                MyUserAgentCallback uac = new MyUserAgentCallback(renderer.getOutputDevice());
                // Both links are needed: the callback uses the shared context, and the shared
                // context must use this callback instead of its default.
                uac.setSharedContext(renderer.getSharedContext());
                renderer.getSharedContext().setUserAgentCallback(uac);
                String reportsFolder = System.getProperty("java.io.tmpdir") + File.separator + "reports";

                //set the reports folder where the PDF will be stored
                if (!new File(reportsFolder).exists()) {
                    // mkdir creates only the last level, which relies on the temp directory
                    // existing.
                    new File(reportsFolder).mkdir();
                }

                //write in HTML format into a PDF document
                File reportFile = File.createTempFile("Report", ".pdf", new File(reportsFolder));
                // Closes the file even when layout or PDF creation throws.
                try (OutputStream os = new FileOutputStream(reportFile)) {

                    // With no base URL, relative resources are resolved through the callback
                    // above.
                    renderer.setDocument(doc, null);
                    renderer.layout();
                    renderer.createPDF(os);
                }

                //setting up the file name based on the parameters
                //where the document name will be the same as the vt document
                int documentId = request.getParameter("documentId") != null ? Integer
                        .parseInt(request.getParameter("documentId")) : -1;

                int workspaceId = ContextManager.getContext().getWorkspaceId();
                String fileName = "";
                // Without documentId (-1), the folder named by docSetId is used. If docSetId is
                // also absent, -1 is passed to getFolder.
                if (documentId > -1) {

                    String docName = ApplicationContextUtils.getApplicationContext()
                            .getBean(DocumentRepository.class)
                            .getDocument(workspaceId, documentId).getName();
                    fileName = docName;

                } else {

                    int docSetId = request.getParameter("docSetId") != null ? Integer
                            .parseInt(request.getParameter("docSetId")) : -1;

                    fileName = ApplicationContextUtils.getApplicationContext()
                            .getBean(FolderRepository.class)
                            .getFolder(workspaceId, docSetId).getName();
                }


                //if a link is requested, the generated file is streamed directly in the response
                //otherwise, a download url pointing to the generated file is written to the response
                if (request.getParameter("getLink") != null) {
                    // This branch streams the file and sends no Intercom event.
                    manager.streamDocument(reportFile.getName(), reportFile, request, response);
                } else {

                    //generating the download file name
                    String reportFileName = reportProperties.getProperty(reportName + "-filename-prefix") + " " + fileName + ".pdf";

                    //generating pdf url for frontend
                    String reportUrl = "/report?filename=" + reportFile.getName()
                            + "&downloadFilename=" + URLEncoder.encode(reportFileName, StandardCharsets.UTF_8);

                    response.getWriter().write(reportUrl);
                    // The URL response is closed before the Intercom event is sent.
                    response.getWriter().close();
                    // The event name is built from the first two space-separated words of the
                    // download name. For example, "Readability Report Plan.pdf" gives "Readability
                    // Report PDF".
                    String[] reportType=reportFileName.split(" ");
                    intercomService.sendUserEvent(manager.username,  reportType[0]+ " " +reportType[1] +" PDF",new Date());
                }

        }
        catch(Exception e){
            log.debug("Failed to generate PDF report", e);
            try {
                // Any failure, including a non-numeric documentId or docSetId, becomes a 500. The
                // detail is logged only at debug level.
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (IOException io) {
                log.error("Error setting response error \n{}",
                        CommonUtils.getStackTrace(io)) ;
            }
        }
	}
}

package com.calvitra.macros.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.macros.repository.MacrosRepository;
import com.calvitra.security.FileSecurity;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileSystemUtils;
import com.calvitra.utils.FileUtils;
import com.calvitra.utils.XMLUtils;
import com.calvitra.utils.ZipUtils;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Service that gets macro data from either the database or template
 */
@Service
@Slf4j
public class MacroService {

    private static final String CONTENT_TYPE = "ContentType";
    // Maximum number of entries to iterate over when looking for macros
    static final int MAX_ZIP_ENTRIES = 1000;

    private final ZipUtils zipUtils = new ZipUtils();
    private final ContextManagerService contextManagerService;
    private final MacrosRepository macrosRepository;

    public MacroService(ContextManagerService contextManagerService, MacrosRepository macrosRepository) {
        this.contextManagerService = contextManagerService;
        this.macrosRepository = macrosRepository;
    }

    /**
     * Uploads macro to the current workspace
     * @param multipartFile: the file to upload
     *
     * @throws ValidateException thrown when multipart file doesn't have macros or original file name is not allowed.
     */
    public void uploadWorkbook(MultipartFile multipartFile) throws ValidateException, IOException {
        // The workspace comes from the request context, never from the client.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        uploadMacro(multipartFile, workspaceId);
    }

    private void uploadMacro(MultipartFile multipartFile, int workspaceId) throws IOException, ValidateException {
        // Each upload gets its own temp directory, so concurrent uploads with the same filename
        // cannot overwrite each other on disk.
        Path tmpDir = Files.createTempDirectory("macro-upload-");
        // Keeps only the last path element of the client-supplied name, and checks it before it is
        // used to build a path. A part without a filename fails here with a NullPointerException.
        String safeName = Paths.get(Objects.requireNonNull(multipartFile.getOriginalFilename())).getFileName().toString();
        FileSecurity.checkFilename(safeName);

        File tempFile = tmpDir.resolve(safeName).toFile();

        try {
            multipartFile.transferTo(tempFile);
            // The macro check reads the copy written to disk, not the multipart stream.
            if (!fileContainsMacros(tempFile)) {
                throw new ValidateException("The uploaded file does not contain macros");
            }
            storeMacro(tempFile, workspaceId);
        } finally {
            // Both deletes run on success and on failure. The file goes first because a non-empty
            // directory cannot be deleted.
            Files.deleteIfExists(tempFile.toPath());
            Files.deleteIfExists(tmpDir);
        }
    }

    /**
     * Stores the given macro in the database
     * @param excel - Macro file
     * @param workspaceId - Workspace ID for database
     */
    public void storeMacro(File excel, int workspaceId) {
        // Used both for uploads and for seeding a workspace with the bundled template.
        try (FileInputStream fis = new FileInputStream(excel)) {
            // The existence check decides between update and insert, keeping one row per
            // workspace.
            boolean macroExists = macrosRepository.checkForOldMacroFile(workspaceId);
            byte[] content = IOUtils.toByteArray(fis);
            // The stored name is cut after its last 'm'. "Macro.xlsm.bak" becomes "Macro.xlsm",
            // while "Budget.xlsm" stays unchanged. A name with no 'm' gives index -1 and an empty
            // string.
            String filename = excel.getName().substring(0, excel.getName().lastIndexOf('m') + 1);
            if (macroExists) {
                macrosRepository.updateMacro(content, filename, workspaceId);
            } else {
                macrosRepository.insertMacro(content, filename, workspaceId);
            }
        } catch (SQLException | IOException e) {
            log.error("Error storing macro \n{}", CommonUtils.getStackTrace(e));
            throw new IllegalStateException("Error storing macro", e);
        }
    }

    /**
     * Returns a workbook template or metadata workbook from DB
     *
     * @param template, getWorkbook sets the file to be a template if true or gets the current workbook stored in DB
     * @param response, Http response containing workbook
     */
    public void getWorkbook(boolean template, HttpServletResponse response) {
        File excel = getFile(template);
        // getFile returns null only after it has logged an error. The response is then left
        // untouched.
        if (excel == null) {
            log.error("Error getting macro template \nCould not get excel sheet");
            return;
        }

        try {
            String filename = getFilename(template);
            addFileToResponse(response, excel, filename);
        } catch (SQLException e) {
            log.error("Error getting workbook with macro \n{}", CommonUtils.getStackTrace(e));
        } finally {
            // Only the non-template file is a per-request temp copy. The template is the bundled
            // resource and must never be deleted.
            if (!template) {
                FileSystemUtils.delete(excel);
                FileSystemUtils.delete(excel.getParentFile());
            }
        }
    }

    private File getFile(boolean template) {
        File file = null;
        try {
            if (template) {
                file = getTemplateFile();
            } else {
                int workspaceId = contextManagerService.getContext().getWorkspaceId();
                file = getMacro(workspaceId);
            }
        } catch (IOException | SQLException e) {
            log.error("Error getting macro file \n{}", CommonUtils.getStackTrace(e));
        }
        return file;
    }

    private File getTemplateFile() throws IOException {
        // The classpath is tried first, then a path relative to the working directory. new
        // File(URI) accepts only file: URIs, so the resource must exist on the filesystem and not
        // inside a jar.
        URL templateLocationURL = getClass().getClassLoader().getResource("VersionInfo/macroTemplate.xlsm");
        final File template;
        if (templateLocationURL == null) {
            final Path templateLocationPath = Paths.get("VersionInfo/macroTemplate.xlsm");
            template = new File(templateLocationPath.toString());
        } else {
            try {
                template = new File(templateLocationURL.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return template;
    }

    /**
     * The template is always named "macroTemplate.xlsm". Otherwise the name stored with the
     * workspace's row is used.
     */
    private String getFilename(boolean template) throws SQLException {
        if (template) {
            return "macroTemplate.xlsm";
        } else {
            int workspaceId = contextManagerService.getContext().getWorkspaceId();
            return macrosRepository.getFilename(workspaceId);
        }
    }

    private void addFileToResponse(HttpServletResponse response, File excel, String filename) {
        // Try-With-Resources automatically closes all resources declared inside its parentheses
        try (
                FileInputStream input = new FileInputStream(excel);
                ServletOutputStream responseStream = response.getOutputStream();
        ) {
            // The buffer and Content-Length both come from excel.length(). The int cast limits
            // this to files under 2 GB.
            byte[] fileToWrite = new byte[(int) excel.length()];
            for (int pos = 0; pos != excel.length(); pos += input.read(fileToWrite, pos, input.available()));

            // Create response

            // header section
            response.setHeader("Cache-Control", "no-cache");
            response.setContentLength((int) excel.length());
            String contentType = "application/msexcel;charset=US-ASCII";
            response.setContentType(contentType);
            // The filename is placed inside quotes in the attachment header.
            response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");

            // file actual data
            responseStream.write(fileToWrite);
            responseStream.flush();

            // Set content type
            response.setContentType(contentType);
        } catch (IOException e) {
            log.error("Error getting macro template \n{}",CommonUtils.getStackTrace(e));
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean fileContainsMacros(File excel) throws IOException {
        int entryCount = 0;
        try (ZipArchiveInputStream input = new ZipArchiveInputStream(new FileInputStream(excel))) {
            ZipArchiveEntry zipEntry;
            while ((zipEntry = input.getNextEntry()) != null) {
                // Pre-increment means the 1001st entry throws before its name is checked. A ".bin"
                // at entry 1000 is still found.
                if (++entryCount > MAX_ZIP_ENTRIES) {
                    throw new IOException("Archive contains too many entries");
                }
                if (zipEntry.getName().endsWith(".bin")) {
                    return true;
                }
            }
            return false;
        }
    }

    public File getMacro(int workspaceId) throws SQLException, IOException {
        // A workspace without a row first receives a copy of the bundled template before its
        // content is read.
        if (!macrosRepository.checkForOldMacroFile(workspaceId)) {
            File template = getTemplateFile();
            storeMacro(template, workspaceId);
        }

        // Create a secure temp directory to hold the macro file
        Path tmpDir = Files.createTempDirectory("macro-download-");
        // The workspace id is part of the name, and each call uses its own temp directory.
        File excel = tmpDir.resolve("MacroFile" + workspaceId + ".tmp").toFile();

        try (FileOutputStream fos = new FileOutputStream(excel)) {
            byte[] content = macrosRepository.getContent(workspaceId);
            IOUtils.write(content, fos);
        } catch (Exception e) {
            log.info("Error getting macro \n{}", CommonUtils.getStackTrace(e));
            Files.deleteIfExists(excel.toPath());
            Files.deleteIfExists(tmpDir);
            throw e;
        }

        // Each caller deletes the file and its directory once it is done with them.
        return excel;
    }

    /**
     * Moves all macro files from the database macro file to the output macro file.
     * It also adds all of the necessary needs to allow Excel to display and handle
     * macros properly.
     *
     * @param dbMacroFile The database macro file that contains all of the macro
     *                files.
     * @param outputMacroFile The output macro file
     */
    public void moveMacros(File dbMacroFile, File outputMacroFile) {
        // The order matters. addMacroXML inspects the unpacked output before putBinAndFolders adds
        // anything from the database file, and rezip runs last so it writes the patched folder
        // back over outputMacroFile.
        Path tempDirWithPrefix = null;
        try {
            // Creating a temporary folder to hold all of the files before re-zipping
            tempDirWithPrefix = Files.createTempDirectory("vt-macro");
            String tempFolder = tempDirWithPrefix.toString();
            File folder = tempDirWithPrefix.toFile();

            // Opening the output macro excel file
            openZip(outputMacroFile, tempFolder);

            // Adding in the XML file necessary for the macros to show properly
            addMacroXML(tempFolder);

            // Adding the folders to the output macro file
            putBinAndFolders(dbMacroFile, folder);

            // Putting those files in a new zip
            rezip(folder, outputMacroFile);
        } catch (IOException e) {
            // Errors are logged rather than thrown, so callers cannot tell whether the output was
            // rewritten.
            log.error("Error moving macro files", e);
        } finally {
            // The temp folder is removed whether or not an earlier step failed.
            if (tempDirWithPrefix != null) {
                try {
                    FileUtils.deleteDirectory(tempDirWithPrefix);
                } catch (IOException e) {
                    log.error("Error deleting macro temp dir", e);
                }
            }
        }
    }

    /**
     * Opens the output macro function
     *
     * @param zipFile The output macro file
     * @param outFolder Folder to put the output macro files in for opening
     * @throws IOException Thrown if there is an error with reading files
     */
    private void openZip(File zipFile, String outFolder) throws IOException {
        zipUtils.openZip(zipFile, outFolder);
    }

    /**
     * Puts all the files of the source folder into the output macro file
     *
     * @param sourceFolder XML macro folder files that will be put into the zip file
     * @param zipLoc The location of where the zip will go
     * @throws IOException Thrown if there is an error with reading files
     */
    private void rezip(File sourceFolder, File zipLoc) throws IOException {
        zipUtils.rezip(sourceFolder, zipLoc);
    }

    /**
     * Opens the database macro file and puts the macro files into the output file
     *
     * @param zipFile The database macro file
     * @param outFolder The instance to move all the macro files to
     * @throws IOException Thrown if there is an error with reading files
     */
    private void putBinAndFolders(File zipFile, File outFolder) throws IOException {
        zipUtils.putBinAndFolders(zipFile, outFolder);
    }

    /**
     * Updates the XML files of the output macro file so that the Excel
     * program can understand that there are macros, unless it already
     * contains a vbaProject.bin
     *
     * @param sourceFolder output macro folder
     * @throws IOException declared for errors with the output macro files
     */
    private void addMacroXML(String sourceFolder) throws IOException {
        // If the output already contains xl/vbaProject.bin, all three XML files are left
        // untouched, so the entries are not added a second time.
        boolean hasBin = new File(sourceFolder, "xl/vbaProject.bin").exists();

        if (!hasBin) {
            String[] targets = {"[Content_Types].xml", "xl/_rels/workbook.xml.rels", "xl/workbook.xml"};

            for (int i=0; i<targets.length;i++) {
                // Each target is patched independently. A failure in one is logged inside addXML,
                // and the remaining targets are still processed.
                addXML(sourceFolder, targets[i]);
            }
        }
    }

    /**
     * Modifies the given XML file in the output macro files
     * to allow for macros to be read and used properly
     *
     * @param sourceFolder Location of the output macro files
     * @param target The XML target within those output macros files
     */
    private void addXML(String sourceFolder, String target) {
        String path = sourceFolder + "/" + target;
        File xml = new File(path);
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // External entities are disabled before any parse.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xml);

            doc.getDocumentElement().normalize();

            Element root = doc.getDocumentElement();
            Element newEle = null, theme = null;


            XPath xpath = XPathFactory.newInstance().newXPath();
            String expression = "";
            switch (target) {
                case "[Content_Types].xml":
                    expression = "/Types/Override";
                    NodeList types = (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
                    for (int i=0; i<types.getLength(); i++) {

                        Element type = (Element) types.item(i);
                        // Only the workbook part's content type is switched to the macro-enabled
                        // one. Other overrides are kept.
                        if (type.getAttribute("PartName").equals("/xl/workbook.xml")) {
                            type.removeAttribute(CONTENT_TYPE);
                            type.setAttribute(CONTENT_TYPE, "application/vnd.ms-excel.sheet.macroEnabled.main+xml");
                        }
                    }
                    // Both Override entries are appended without checking whether they already
                    // exist.
                    newEle = doc.createElement("Override");
                    newEle.setAttribute(CONTENT_TYPE, "application/vnd.ms-office.vbaProject");
                    newEle.setAttribute("PartName", "/xl/vbaProject.bin");

                    theme = doc.createElement("Override");
                    theme.setAttribute(CONTENT_TYPE, "application/vnd.openxmlformats-officedocument.theme+xml");
                    theme.setAttribute("PartName", "/xl/theme/theme1.xml");

                    root.appendChild(newEle);
                    root.appendChild(theme);
                    break;
                case "xl/_rels/workbook.xml.rels":
                    newEle = doc.createElement("Relationship");
                    newEle.setAttribute("Target", "vbaProject.bin");
                    newEle.setAttribute("Type", "http://schemas.microsoft.com/office/2006/relationships/vbaProject");

                    theme = doc.createElement("Relationship");
                    theme.setAttribute("Target", "theme/theme1.xml");
                    theme.setAttribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");


                    expression = "/Relationships/Relationship";
                    int idNum = 0;
                    NodeList rels = (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
                    for (int i=0; i<rels.getLength(); i++) {

                        Element rel = (Element) rels.item(i);
                        String id = rel.getAttribute("Id");
                        // Non-digits are stripped from each Id, so "rId7" becomes 7. With rId1 to
                        // rId5 present, the new entries get rId6 and rId7. An Id with no digits
                        // makes parseInt throw, and the file is then not rewritten.
                        Pattern extractNumbers = Pattern.compile("[^0-9]");

                        id = extractNumbers.matcher(id).replaceAll("");
                        int num = Integer.parseInt(id);
                        if (num > idNum)
                            idNum = num;
                    }
                    newEle.setAttribute("Id", "rId" + (idNum+1));
                    theme.setAttribute("Id", "rId" + (idNum+2));

                    root.appendChild(newEle);
                    root.appendChild(theme);
                    break;
                case "xl/workbook.xml":
                    NodeList children = root.getChildNodes();

                    for (int i=0; i<children.getLength(); i++) {
                        if (!(children.item(i) instanceof Element)) {
                            continue;
                        }
                        Element child = (Element) children.item(i);

                        // In workbookPr, date1904 is removed and codeName "ThisWorkbook" is set.
                        if (child.getTagName().equals("workbookPr")) {
                            child.removeAttribute("date1904");
                            child.setAttribute("codeName", "ThisWorkbook");
                            child.setAttribute("defaultThemeVersion", "166925");
                        }
                    }
                    break;
            }

            // The document is written back over the same path, but only after every edit above
            // succeeded.
            try (FileWriter fileWriter = new FileWriter(new File(path))) {
                fileWriter.write(XMLUtils.convertDocToString(doc, false));
            }
        } catch (Exception e) {
            // On any failure the file on disk keeps its original content.
            log.error("Error getting XML from template macro \n{}", CommonUtils.getStackTrace(e));
        }
    }
}

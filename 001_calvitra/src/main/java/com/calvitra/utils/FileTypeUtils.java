package com.calvitra.utils;

import com.calvitra.queue.domain.enums.FileSourceEnum;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FilenameUtils;
import org.apache.tika.Tika;

/**
 * Type checks here go by filename extension, except resolveDownloadedDocType, which can also use
 * Content-Type or sniffed bytes.
 */
@Slf4j
public class FileTypeUtils {

    /**
     * getDocType only yields PDF, Word, Excel or Unknown. docTypeFromString can yield any
     * constant.
     */
    public enum DocType {
        Word, PDF, Excel, HTML, NotExcel, Unknown
    }

    /**
     * Pure filename-extension detection.
     */
    public static DocType getDocType(String docRef) {
        // The extension sets are disjoint, so the check order does not change the result. RTF
        // counts as Word. A null name throws in isWordFile, because
        // FilenameUtils.getExtension(null) returns null and toLowerCase is then called on it.
        if (isPdfFile(docRef)) return DocType.PDF;
        if (isWordFile(docRef)) return DocType.Word;
        if (isExcelFile(docRef)) return DocType.Excel;
        return DocType.Unknown;
    }

    /**
     * The resolved document identity for a downloaded file whose format may not be
     * evident from {@code listingName}: both the filename (extension) and the DocType
     * it implies.
     */
    public record ResolvedDocType(String fileName, DocType docType) {}

    /**
     * Resolves the format of a file the downloader has just fetched to disk.
     * <p>
     * Precedence:
     * <ol>
     *   <li>{@code listingName} extension. If this already resolves, return at once.</li>
     *   <li>{@code downloadName} (Content-Disposition filename) extension — only reached
     *       when the listing name gave no type.</li>
     *   <li>{@code contentType} mapped to a DocType, when the body type is one this module
     *       handles; the extension is repaired from the body type.</li>
     *   <li>Sniffed downloaded bytes, when the supplied Content-Type is missing/unknown.</li>
     * </ol>
     * If none yields a type the result is {@code Unknown}.
     */
    public static ResolvedDocType resolveDownloadedDocType(
            String listingName, String downloadName, String contentType, File file) {
        // 1. Requested direct filename extension.
        DocType byListing = getDocType(listingName);
        // A known listing extension wins even when the body is of another type.
        if (byListing != DocType.Unknown) {
            return new ResolvedDocType(listingName, byListing);
        }

        // 2. Server-advertised response filename.
        if (downloadName != null && !downloadName.isBlank()) {
            DocType byDownloadName = getDocType(downloadName);
            if (byDownloadName != DocType.Unknown) {
                return new ResolvedDocType(downloadName, byDownloadName);
            }
        }

        // 3. The body type supplied for this attempt. If we understand it, it
        // repairs the listed name.
        String headerMime = normaliseContentType(contentType);
        // headerMime is already normalised. Normalising again in getDocTypeFromContentType changes
        // nothing.
        DocType byContentType = getDocTypeFromContentType(headerMime);
        if (byContentType != DocType.Unknown) {
            // Both maps have the same keys, so a resolved type always has an extension. For
            // example "Application/PDF; charset=binary" with "report" gives "report.pdf".
            return new ResolvedDocType(appendExtension(listingName,
                    CONTENT_TYPE_TO_EXTENSION.get(headerMime)), byContentType);
        }

        // 4. Last resort: sniff the actual downloaded bytes.
        String sniffedMime = detectContentType(file);
        // A missing or unreadable file gives "", and any type Tika reports that is not in the map
        // gives Unknown.
        DocType bySniff = getDocTypeFromContentType(sniffedMime);
        if (bySniff != DocType.Unknown) {
            return new ResolvedDocType(appendExtension(listingName,
                    CONTENT_TYPE_TO_EXTENSION.get(sniffedMime)), bySniff);
        }

        // The listing name is returned unchanged when nothing resolves.
        return new ResolvedDocType(listingName, DocType.Unknown);
    }

    /** Maps an HTTP response Content-Type to a DocType, ignoring any {@code ;charset=…} parameter. */
    public static DocType getDocTypeFromContentType(String contentType) {
        return CONTENT_TYPE_TO_DOC_TYPE.getOrDefault(normaliseContentType(contentType), DocType.Unknown);
    }

    private static String normaliseContentType(String contentType) {
        // null maps to "", which matches no key and so gives Unknown.
        if (contentType == null) return "";
        String value = contentType;
        int separator = value.indexOf(';');
        // Example: " Text/RTF ; charset=x" becomes "text/rtf".
        if (separator >= 0) value = value.substring(0, separator);
        return value.trim().toLowerCase(Locale.ROOT);
    }

    private static String detectContentType(File file) {
        // A missing path or a directory gives "" without reading anything.
        if (file == null || !file.isFile()) return "";
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
            return normaliseContentType(TIKA.detect(in));
        } catch (IOException e) {
            log.warn("Could not sniff content type for downloaded file {}: {}", file.getName(), e.getMessage());
            return "";
        }
    }

    /**
     * Examples: ("report", "pdf") gives "report.pdf"; ("report.PDF", "pdf") stays as is;
     * ("report.txt", "pdf") gives "report.txt.pdf"; a blank name gives "download.pdf".
     */
    private static String appendExtension(String name, String extension) {
        if (extension == null || extension.isBlank()) return name;
        if (name == null || name.isBlank()) return "download." + extension;
        if (extension.equalsIgnoreCase(FilenameUtils.getExtension(name))) return name;
        return name + "." + extension;
    }

    /**
     * Matching ignores case and surrounding spaces, e.g. " pdf " gives PDF. Unmatched or null
     * input throws IllegalArgumentException.
     */
    public static DocType docTypeFromString(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }
        for (DocType type : DocType.values()) {
            if (type.name().equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        throw new IllegalArgumentException("Enum constant not found: " + value);
    }

    private static final List<String> excel07FileTypes = Arrays.asList("xlsx", "xlsb", "xlsm");
    private static final List<String> excel03FileTypes = List.of("xls");
    private static final List<String> word03FileTypes = List.of("doc");
    private static final List<String> word07FileTypes = Arrays.asList("docx", "docm");
    /**
     * rtf is supported; zip and xml are recognised by their own checks but are not in this list.
     */
    private static final List<String> supportedFileTypes = Arrays.asList("doc", "docx", "docm", "rtf", "xls", "xlsx", "xlsb", "xlsm", "pdf");

    /**
     * Maps the HTTP response {@code Content-Type} of a downloaded document to a {@link DocType}.
     * <p>
     * Used to refine the type of bytes whose format can't be determined from a filename
     * extension alone. Keys are lower-case, with no {@code ;charset=…} suffix.
     */
    private static final Map<String, DocType> CONTENT_TYPE_TO_DOC_TYPE = Map.ofEntries(
            Map.entry("application/pdf", DocType.PDF),
            Map.entry("application/msword", DocType.Word),
            Map.entry("application/vnd.openxmlformats-officedocument.wordprocessingml.document", DocType.Word),
            Map.entry("application/vnd.ms-word.document.macroenabled.12", DocType.Word),
            Map.entry("application/rtf", DocType.Word),
            Map.entry("text/rtf", DocType.Word),
            Map.entry("application/vnd.ms-excel", DocType.Excel),
            Map.entry("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", DocType.Excel),
            Map.entry("application/vnd.ms-excel.sheet.macroenabled.12", DocType.Excel)
    );

    /** Body-type → extension map for repairing the file name when the type comes from the body. */
    private static final Map<String, String> CONTENT_TYPE_TO_EXTENSION = Map.ofEntries(
            Map.entry("application/pdf", "pdf"),
            Map.entry("application/msword", "doc"),
            Map.entry("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
            Map.entry("application/vnd.ms-word.document.macroenabled.12", "docm"),
            Map.entry("application/rtf", "rtf"),
            Map.entry("text/rtf", "rtf"),
            Map.entry("application/vnd.ms-excel", "xls"),
            Map.entry("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
            Map.entry("application/vnd.ms-excel.sheet.macroenabled.12", "xlsm")
    );

    private static final Tika TIKA = new Tika();

    /**
     * Keyed by lower-case extension; used only by getExcelContentType.
     */
    private static final Map<String, String> excelContentTypes = new HashMap<>();

    static {
        excelContentTypes.put("xls", "application/msexcel;charset=US-ASCII");
        excelContentTypes.put("xlt", "application/vnd.ms-excel");
        excelContentTypes.put("xla", "application/vnd.ms-excel");
        excelContentTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        excelContentTypes.put("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12");
        excelContentTypes.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        excelContentTypes.put("xltm", "application/vnd.ms-excel.template.macroEnabled.12");
        excelContentTypes.put("xlam", "application/vnd.ms-excel.addin.macroEnabled.12");
        excelContentTypes.put("xlsb", "application/vnd.ms-excel.sheet.binary.macroEnabled.12");
    }

    /**
     * Membership uses exact enum names, so case must match. Set.of rejects a null lookup with
     * NullPointerException.
     */
    private static final Set<String> KNOWN_WORD_CONTENT_SOURCES = Set.of(
            FileSourceEnum.VT_EDITOR.name(),
            FileSourceEnum.ADDIN.name()
    );

    public static boolean isFileSupported(String fileName) {
        // A name without an extension gives "" and so false. A null name throws.
        return supportedFileTypes.contains(FilenameUtils.getExtension(fileName).toLowerCase());
    }

    public static boolean isWordFile(String fileName) {
        return isWord03File(fileName) || isWord07File(fileName) || isRTFFile(fileName);
    }

    public static boolean isWord03File(String fileName) {
        return word03FileTypes.contains(FilenameUtils.getExtension(fileName).toLowerCase());
    }

    public static boolean isRTFFile(String fileName) {
        return "rtf".equalsIgnoreCase(FilenameUtils.getExtension(fileName));
    }

    public static boolean isWord07File(String fileName) {
        return word07FileTypes.contains(FilenameUtils.getExtension(fileName).toLowerCase());
    }

    /**
     * && binds tighter than ||, so "xls" is always true, and the 2007 extensions count only when
     * isExcel2007 is true.
     */
    public static boolean isExcelFile(String fileName, boolean isExcel2007) {
        return isExcel03File(fileName) ||
                isExcel07File(fileName) && isExcel2007;
    }

    public static boolean isExcel03File(String fileName) {
        return excel03FileTypes.contains(FilenameUtils.getExtension(fileName).toLowerCase());
    }

    public static boolean isExcel07File(String fileName) {
        return excel07FileTypes.contains(FilenameUtils.getExtension(fileName).toLowerCase());
    }

    public static boolean isExcel07MacroFile(String fileName) {
        return "xlsm".equalsIgnoreCase(FilenameUtils.getExtension(fileName));
    }

    public static String getExcelContentType(String fileName) {
        String contentType = excelContentTypes.get(FilenameUtils.getExtension(fileName).toLowerCase());
        // Any extension not in the map, including none, falls back to the xls type.
        return contentType == null ? "application/msexcel;charset=US-ASCII" : contentType;
    }

    /**
     * Unlike the two-argument overload, the 2007 extensions always count here.
     */
    public static boolean isExcelFile(String fileName) {
        return isExcel03File(fileName) ||
                isExcel07File(fileName);
    }

    public static boolean isPdfFile(String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        return "pdf".equalsIgnoreCase(extension);
    }

    public static boolean isZipFile(String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        return "zip".equalsIgnoreCase(extension);
    }

    public static boolean isXMLFile(String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        return "xml".equalsIgnoreCase(extension);
    }

    /**
     * A null source throws NullPointerException from Set.of's contains.
     */
    public static boolean isVtEditorFile(String nextgenDocumentSource) {
        return KNOWN_WORD_CONTENT_SOURCES.contains(nextgenDocumentSource);
    }

}

package com.calvitra.nextgen.util;

import com.calvitra.docx.impl.DocxStyleCycleGuard;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.nextgen.domain.HtmlEntity;
import com.calvitra.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import org.docx4j.Docx4J;
import org.docx4j.XmlUtils;
import org.docx4j.convert.in.xhtml.FormattingOption;
import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.convert.out.HTMLSettings;
import org.docx4j.convert.out.html.HTMLExporterXslt;
import org.docx4j.docProps.core.CoreProperties;
import org.docx4j.docProps.core.ObjectFactory;
import org.docx4j.docProps.core.dc.elements.SimpleLiteral;
import org.docx4j.jaxb.Context;
import org.docx4j.model.images.AbstractWordXmlPicture;
import org.docx4j.model.images.ConversionImageHandler;
import org.docx4j.model.structure.PageSizePaper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.docx4j.openpackaging.parts.WordprocessingML.DocumentSettingsPart;
import org.docx4j.openpackaging.parts.WordprocessingML.StyleDefinitionsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.Body;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.CTCompat;
import org.docx4j.wml.CTCompatSetting;
import org.docx4j.wml.CTSettings;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.RPr;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblGrid;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblPr;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcPr;
import org.docx4j.wml.Tr;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

/**
 * Utility class for converting between DOCX and HTML formats.
 * 
 * It handles:
 * - DOCX to HTML conversion, including heading promotion and image normalisation
 * - HTML to DOCX conversion with XHTML processing and import
 * - HTML cleaning and sanitization for Word compatibility
 * - Style extraction and formatting
 * 
 * All methods are static; the private constructor prevents instantiation.
 * 
 * @see XHTMLImporterImpl for DOCX import functionality
 * @see HTMLExporterXslt for HTML export functionality
 */
public class DocumentEditorUtil {

    /**
     * A heading read from HTML: its level (1-6) and its text.
     */
    public record ExtractedHeading(int level, String title) {
    }

    /**
     * The outline level and outline item id applied to a heading by
     * {@link #applyOutlineHeadings(String, List)}.
     */
    public record HeadingAnnotation(int level, int outlineItemId) {
    }

    // Constants for CSS styles
    private static final String BORDER_STYLE = "border: 1px solid black;";
    private static final String TABLE_STYLE = "border-collapse: collapse;";
    private static final String BASE_STYLE = "margin: 0; padding: 0;";
    private static final String BASE_STYLE_WITH_FONT = "margin: 0; padding: 0; font-family: %s, sans-serif;";
    private static final String STYLE_SEPARATOR = "; ";
    /**
     * The highest HTML heading level. It caps promoted headings and bounds the heading-class loop
     * and the added heading styles.
     */
    private static final int MAX_HEADING_LEVEL = 6;

    // Constants for HTML elements
    private static final String[] SUPPORTED_TAGS = { "p", "h1", "h2", "h3", "h4", "h5", "h6" };
    private static final String IMG = "img";
    private static final String ALT = "alt";
    private static final String TITLE_ATTR = "title";
    private static final String DATA_ALIGN = "data-align";

    // Constants for DOCX import
    static final String HEADING_SELECTOR = "h1, h2, h3, h4, h5, h6";
    static final String DATA_OUTLINE_ITEM_ID = "data-outline-item-id";

    /** Image handler that drops every image. */
    private static final ConversionImageHandler DROP_IMAGES =
            (AbstractWordXmlPicture picture, Relationship relationship, BinaryPart binaryPart) -> null;

    /**
     * The image source marking an {@code <img>} in the HTML imported from a DOCX
     * whose content could not be converted; it is replaced by a text placeholder.
     */
    public static final String UNSUPPORTED_IMAGE_SRC = "vt-unsupported-image";

    private static final String UNSUPPORTED_IMAGE_TEXT = "[Image could not be imported]";

    /** The id and name of the default paragraph style. */
    private static final String DEFAULT_STYLE_NAME = "Normal";

    /** Prefix of the heading style ids. */
    private static final String HEADING_STYLE_ID_PREFIX = "Heading";

    /** First heading level whose style is added when the package lacks it. */
    private static final int FIRST_UNSEEDED_HEADING_LEVEL = 5;

    /**
     * Throws so that even reflective instantiation fails.
     */
    private DocumentEditorUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns the lowercase hex SHA-256 digest of the UTF-8 bytes of the input.
     *
     * @param input Text to hash.
     * @return Hex-encoded SHA-256 digest.
     */
    public static String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // A null input throws NullPointerException.
            byte[] hash = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // %02x prints a negative byte by its unsigned value. Each byte therefore gives
                // exactly two digits, and the result is always 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }

    /**
     * Converts a DOCX file to HTML format, dropping all images.
     * 
     * @param inputStream Input stream containing DOCX data.
     * @return HTML string representation of the document with inline styles.
     * @throws Docx4JException If the conversion process fails.
     * @throws IOException     If there is an error reading the input stream or
     *                         writing output.
     */
    public static String convertDocxToHtml(InputStream inputStream) throws Docx4JException, IOException {
        // Images exported without a source are removed by normaliseImportedImages.
        return convertDocxToHtml(inputStream, DROP_IMAGES);
    }

    /**
     * Converts a DOCX file to HTML format using an image handler.
     * 
     * The method uses docx4j to:
     * - Load the DOCX package, ensure a "Normal" style exists and check for cyclic styles.
     * - Detach headers and footers.
     * - Convert document content to HTML using {@link HTMLExporterXslt}, with the given
     * {@link ConversionImageHandler} processing any images.
     * - Promote heading paragraphs to heading tags and normalise the imported images.
     * 
     * @param inputStream Input stream containing DOCX data.
     * @param imageHandler Handles images.
     * @return HTML string representation of the document with inline styles.
     * @throws Docx4JException If the conversion process fails.
     * @throws IOException     If there is an error reading the input stream or
     *                         writing output.
     */
    public static String convertDocxToHtml(InputStream inputStream, ConversionImageHandler imageHandler)
            throws Docx4JException, IOException {
        WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.load(inputStream);
        // Typeless styles are dropped and Normal is added before the cycle check, so the check and
        // the exporter both see the adjusted style list.
        ensureNormalStyleExists(wordMLPackage);
        DocxStyleCycleGuard.checkPackageHasNoCyclicStyles(wordMLPackage);
        // Header and footer references are cleared after loading and before export. The header and
        // footer parts stay in the package, but no section points to them.
        detachHeadersAndFooters(wordMLPackage);
        HTMLSettings htmlSettings = Docx4J.createHTMLSettings();
        htmlSettings.setOpcPackage(wordMLPackage);
        htmlSettings.setImageHandler(imageHandler);
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HTML_EXPORTER.export(htmlSettings, out);
            // Headings are promoted before images are normalised. An image inside a Heading
            // paragraph therefore already sits in an h1-h6 tag, which counts as an alignable block
            // when its alignment is read.
            return normaliseImportedImages(promoteHeadingParagraphsToTags(out.toString(StandardCharsets.UTF_8)));
        } catch (StackOverflowError e) {
            throw new Docx4JException("Stack overflow converting document to HTML", e);
        }
    }

    /**
     * Post-processes the {@code <img>} elements of the HTML imported from a DOCX.
     *
     * <p>Images whose content could not be converted ({@link #UNSUPPORTED_IMAGE_SRC})
     * are replaced with a text placeholder, and images with a blank source are
     * removed. The rest take their alignment from the enclosing paragraph and have
     * whole-number point sizes converted to pixels.
     */
    private static String normaliseImportedImages(String html) {
        Document doc = Jsoup.parse(html);
        // select returns a fixed list, so replacing or removing an image inside the loop does not
        // disturb the iteration.
        for (Element img : doc.select(IMG)) {
            String src = img.attr("src");
            if (UNSUPPORTED_IMAGE_SRC.equals(src)) {
                img.replaceWith(new TextNode(UNSUPPORTED_IMAGE_TEXT));
            } else if (src.isBlank()) {
                img.remove();
            } else {
                applyAlignmentFromParagraph(img);
                convertPointDimensionsToPixels(img);
            }
        }
        return doc.html();
    }

    /**
     * Rewrites any whole-number point value in the image's {@code width}/{@code height}
     * attributes to a CSS pixel size (applying the 72 pt -&gt; 96 px CSS-inch ratio).
     * Values that are not plain whole numbers are left unchanged.
     */
    private static void convertPointDimensionsToPixels(Element img) {
        pointsToPixels(img, "width");
        pointsToPixels(img, "height");
    }

    private static void pointsToPixels(Element img, String attribute) {
        String points = img.attr(attribute);
        // Values such as "12.5", "12pt" or an empty attribute fail the match and keep their
        // original text.
        if (!WHOLE_NUMBER.matcher(points).matches()) {
            return;
        }
        // For example, 9 pt gives 9 * 96 / 72 = 12 px, and 10 pt gives 13.33, rounded to 13 px. A
        // digit string too long for a long throws NumberFormatException.
        long pixels = Math.round(Long.parseLong(points) * (double) CSS_PIXELS_PER_INCH / POINTS_PER_INCH);
        img.attr(attribute, String.valueOf(pixels));
    }

    /** Elements treated as transparent when locating the block that encloses an image. */
    private static final List<String> INLINE_WRAPPER_TAGS = List.of("span", "em", "strong", "b", "i", "u", "a");

    /** Block elements whose {@code text-align} the editor treats as paragraph alignment. */
    private static final List<String> ALIGNABLE_BLOCK_TAGS =
            List.of("p", "h1", "h2", "h3", "h4", "h5", "h6");

    /** Matches a plain whole-number size. */
    private static final Pattern WHOLE_NUMBER = Pattern.compile("\\d+");

    private static final int POINTS_PER_INCH = 72;
    private static final int CSS_PIXELS_PER_INCH = 96;

    /**
     * Copies the {@code text-align} of the enclosing block element onto the image as
     * {@code data-align}, when it is one of the supported alignments (center, right);
     * any other alignment leaves the image unaligned.
     */
    private static void applyAlignmentFromParagraph(Element img) {
        Element paragraph = enclosingParagraph(img);
        if (paragraph == null) {
            return;
        }
        String alignment = textAlignValue(paragraph.attr(STYLE));
        // Matching is exact and case-sensitive, so "left", "justify" or "Center" leave the image
        // without data-align.
        if (SUPPORTED_IMAGE_ALIGNMENTS.contains(alignment)) {
            img.attr(DATA_ALIGN, alignment);
        }
    }

    private static Element enclosingParagraph(Element img) {
        Element ancestor = img.parent();
        // For example, an image inside <p><strong><span> resolves to the p. One whose first
        // non-inline ancestor is a div or td resolves to null.
        while (ancestor != null && INLINE_WRAPPER_TAGS.contains(ancestor.tagName())) {
            ancestor = ancestor.parent();
        }
        return ancestor != null && ALIGNABLE_BLOCK_TAGS.contains(ancestor.tagName()) ? ancestor : null;
    }

    /** The {@code text-align} value of a CSS {@code style} string, trimmed, or empty. */
    private static String textAlignValue(String style) {
        String declaration = extractTextAlign(style);
        int separator = declaration.indexOf(':');
        // For example, "margin: 0; text-align: center" gives "center", and a declaration without a
        // colon gives "".
        return separator < 0 ? "" : declaration.substring(separator + 1).trim();
    }
	
	/**
     * Detaches every header/footer reference from the body's and the paragraphs'
     * section properties and refreshes the document model, so the
     * {@link HTMLExporterXslt} skips headers and footers.
     */
    private static void detachHeadersAndFooters(WordprocessingMLPackage wordMLPackage) {
        // The fully qualified name avoids a clash with the jsoup Document imported by this class.
        Body body = wordMLPackage.getMainDocumentPart().getJaxbElement().getBody();
        clearHeaderFooterReferences(body.getSectPr());
        // Paragraph-level section properties end every section but the last, and each can carry
        // its own header and footer references. The body's sectPr covers the last section.
        for (P paragraph : DocxUtils.getAllElementFromObject(body, P.class)) {
            PPr paragraphProperties = paragraph.getPPr();
            if (paragraphProperties != null) {
                clearHeaderFooterReferences(paragraphProperties.getSectPr());
            }
        }
        // The document model caches the sections, so it is rebuilt here to match the cleared
        // section properties.
        wordMLPackage.getDocumentModel().refresh();
    }

    private static void clearHeaderFooterReferences(SectPr sectPr) {
        if (sectPr != null) {
            sectPr.getEGHdrFtrReferences().clear();
        }
    }

    /** Paragraphs exported with a {@code Heading<n>} class; levels above 6 are capped. */
    private static final String HEADING_PARAGRAPH_SELECTOR = "p[class~=Heading\\d]";

    /**
     * Promotes each {@code <p>} carrying a {@code Heading<n>} class to an
     * {@code <h<n>>} (capped at {@code h6}) and drops its class, then stamps the
     * outline item ids onto the headings.
     */
    static String promoteHeadingParagraphsToTags(String html) {
        Document doc = Jsoup.parse(html);
        // The regex in the selector is not anchored. Any class attribute containing Heading
        // followed by a digit matches, including one that lists several classes.
        for (Element paragraph : doc.select(HEADING_PARAGRAPH_SELECTOR)) {
            // Only one digit is read from the class, so Heading7 to Heading9 all become h6.
            int level = Math.min(MAX_HEADING_LEVEL, headingLevelOf(paragraph));
            paragraph.tagName("h" + level);
            paragraph.removeAttr("class");
        }
        // This runs after every paragraph has been promoted, so it sees the final heading tags.
        DocxOutlineBookmarkReader.stampOutlineItemIds(doc);
        return doc.html();
    }

    private static final Pattern HEADING_CLASS_LEVEL = Pattern.compile("Heading(\\d)");

    private static int headingLevelOf(Element element) {
        String tag = element.tagName();
        // Real heading tags take precedence. Other elements fall back to the first Heading digit
        // in their class, then to 1: <p class="Heading3"> gives 3, and a plain <p> gives 1.
        if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            return tag.charAt(1) - '0';
        }
        java.util.regex.Matcher matcher = HEADING_CLASS_LEVEL.matcher(element.className());
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
    }

    /** Reads heading tags in document order with their level and text. */
    public static List<ExtractedHeading> extractHeadings(String html) {
        Document doc = Jsoup.parse(html);
        return doc.select(HEADING_SELECTOR).stream()
                .map(el -> new ExtractedHeading(headingLevelOf(el), el.text()))
                .toList();
    }

    /** Applies outline levels and {@code data-outline-item-id=N} attributes to headings, by position. */
    public static String applyOutlineHeadings(String html, List<HeadingAnnotation> annotations) {
        Document doc = Jsoup.parse(html);
        Elements headings = doc.select(HEADING_SELECTOR);
        // Headings and annotations are paired by position. Surplus annotations are ignored, and
        // surplus headings keep their tag and attributes.
        int count = Math.min(headings.size(), annotations.size());
        for (int i = 0; i < count; i++) {
            HeadingAnnotation annotation = annotations.get(i);
            Element element = headings.get(i);
            // The level is used as given and is not range-checked, so it must be 1-6 for the
            // result to be a heading tag.
            element.tagName("h" + annotation.level());
            element.attr(DATA_OUTLINE_ITEM_ID, String.valueOf(annotation.outlineItemId()));
        }
        // Only the body's inner HTML is returned, without the html and head wrapper that
        // promoteHeadingParagraphsToTags keeps.
        return doc.body() != null ? doc.body().html() : doc.html();
    }

    /**
     * Cleans and sanitizes XHTML content for Word compatibility.
     * <p>
     * The cleaning process:
     * <ul>
     * <li>Converts HTML entities to XML entities before and after cleaning</li>
     * <li>Removes non-whitelisted tags ({@code <br>})</li>
     * <li>Adds headings and table-related tags to the whitelist ({@code <table>,
     * <thead>, <tbody>, <tfoot>, <tr>, <td>, <th>, <caption>})</li>
     * <li>Allows the style attribute on {@code <p>, <span>, <em>, <strong>,
     * <ul>, <ol>, <li>, <table>, <thead>, <tbody>, <tfoot>, <tr>, <td>, <th>}</li>
     * <li>Allows {@code data-outline-item-id, style, class} on
     * <code>&lt;h1&gt;...&lt;h6&gt;</code></li>
     * <li>Allows images with {@code src, alt, title, width, height, data-align}</li>
     * <li>Keeps only a TOC class on paragraphs</li>
     * </ul>
     * The result is wrapped in a {@code <body>} element.
     *
     * @param xhtml XHTML string to clean.
     * @return Cleaned XHTML string.
     */
    public static String cleanXhtml(String xhtml) {
        Safelist whitelist = Safelist.basic();
        whitelist.addTags(WHITELISTED_TAGS);
        // br is part of the basic safelist. It is removed after the additions, so line breaks
        // never survive cleaning.
        whitelist.removeTags(NON_WHITELISTED_TAGS);
        for (String tag : STYLED_TAGS) {
            whitelist.addAttributes(tag, STYLE);
        }

        for (String tag : HEADING_TAGS) {
			whitelist.addAttributes(tag, DATA_OUTLINE_ITEM_ID, STYLE, "class");
        }
        // Paragraph classes are kept here so TOC classes can survive cleaning
        whitelist.addAttributes("p", "class");

        whitelist.addTags(IMG);
        whitelist.addAttributes(IMG, "src", ALT, TITLE_ATTR, "width", "height", DATA_ALIGN);
        Document.OutputSettings outputSettings = new Document.OutputSettings()
                .syntax(Document.OutputSettings.Syntax.xml)
                .charset(StandardCharsets.UTF_8)
                .prettyPrint(false);

        // The first pass turns HTML entities into XML forms before Jsoup parses the text. The
        // second pass converts any entity left in the cleaner's output, since the result is fed to
        // the XHTML importer.
        xhtml = htmlToXmlEntities(xhtml);
        // With an empty base URI, relative link targets cannot be resolved, so the basic
        // safelist's protocol check drops relative href values.
        xhtml = Jsoup.clean(xhtml, "", whitelist, outputSettings);
        xhtml = restrictParagraphClassesToTocTokens(xhtml, outputSettings);
		xhtml = htmlToXmlEntities(xhtml); 

        // The cleaner returns body content only, so the body tag is added back around it.
        xhtml = "<body>" + xhtml + "</body>";
        return xhtml;
    }
	
    /**
     * Matched case-sensitively against a whole class token: TOC, TOC2 and TOCHeading match, while
     * toc1 and MyTOC2 do not.
     */
    private static final Pattern TOC_CLASS_TOKEN = Pattern.compile("TOC(Heading)?\\d*");

    /** Keeps only the first TOC class token of each paragraph, removing other classes. */
    private static String restrictParagraphClassesToTocTokens(String html,
            Document.OutputSettings outputSettings) {
        Document doc = Jsoup.parse(html);
        doc.outputSettings(outputSettings);
        for (Element paragraph : doc.select("p[class]")) {
            // For example, class="MsoNormal TOC2 TOC3" becomes class="TOC2". A paragraph with no
            // TOC token loses the attribute.
            String tocClass = Arrays.stream(paragraph.className().split("\\s+"))
                    .filter(cls -> TOC_CLASS_TOKEN.matcher(cls).matches())
                    .findFirst().orElse(null);
            if (tocClass != null) {
                paragraph.attr("class", tocClass);
            } else {
                paragraph.removeAttr("class");
            }
        }
        return doc.body() != null ? doc.body().html() : doc.html();
    }
	
    /**
     * Converts HTML entities to XML entities. Each entity is replaced with the code
     * from {@link HtmlEntity} when one is known; otherwise it is unescaped and the
     * result escaped for XML 1.1.
     *
     * @param html HTML string containing entities.
     * @return HTML string with XML Entities instead of HTML Entities.
     */
    public static String htmlToXmlEntities(String html) {
        StringBuilder stringBuilder = new StringBuilder();
        Matcher matcher = ENTITY_PATTERN.matcher(html);
        while (matcher.find()) {
            // group(1) includes the & and the ;, which are stripped for the lookup, so "&nbsp;" is
            // looked up as "nbsp".
            String replacement = HtmlEntity.codeFor(matcher.group(1).substring(1, matcher.group(1).length() - 1));
            if (replacement == null) {
                replacement = htmlEntityToXmlEntity(matcher.group(1));
            }
            // The replacement is appended directly rather than passed to appendReplacement, so any
            // $ or \ in it is not read as a group reference.
            matcher.appendReplacement(stringBuilder, "");
            stringBuilder.append(replacement);
        }
        matcher.appendTail(stringBuilder);

        return stringBuilder.toString();
    }

    /**
     * Converts an HTML entity to its XML 1.1 escaped representation.
     *
     * @param html HTML entity to convert
     * @return XML escaped representation of the unescaped entity
     */
    private static String htmlEntityToXmlEntity(String html) {
        // For example, "&eacute;" becomes the character é and "&lt;" stays "&lt;". An unknown name
        // such as "&foo;" is left as is by the unescaper and then becomes "&amp;foo;".
        return StringEscapeUtils.escapeXml11(StringEscapeUtils.unescapeHtml4(html));
    }

    /**
     * Creates a DOCX document from HTML content.
     * 
     * The method performs the following steps:
     * 1. Creates a new A4 document
     * 2. Configures XHTML import settings
     * 3. Cleans and formats HTML content
     * 4. Converts HTML to DOCX using docx4j's {@link XHTMLImporterImpl}.
     * 5. Constrains table widths and writes outline bookmarks
     *
     * @param html            HTML content to convert
     * @param supportImages   Whether image elements should be included in the docx
     * @return WordprocessingMLPackage containing the converted document
     * @throws Docx4JException If document creation or content conversion fails
     */
    public static WordprocessingMLPackage createDocxFromHtml(String html, boolean supportImages) throws Docx4JException {
        // An A4 page in portrait, since the second argument is the landscape flag. Its first
        // section sets the width used by constrainTableWidths.
        WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.createPackage(PageSizePaper.A4, false);

        if (SystemUtils.isGovMode()) {
            // Replace the core document properties with a fixed value
            ObjectFactory corePropsfactory = new ObjectFactory();
            org.docx4j.docProps.core.dc.elements.ObjectFactory dcElfactory = new org.docx4j.docProps.core.dc.elements.ObjectFactory();
            SimpleLiteral literal = dcElfactory.createSimpleLiteral();
            literal.getContent().add("Acme Public Sector");
            CoreProperties coreProps = corePropsfactory.createCoreProperties();
            coreProps.setCreator(literal);
            wordMLPackage.getDocPropsCorePart().setJaxbElement(coreProps);
        }

        applyCurrentCompatibilityMode(wordMLPackage);

        // Map the Aptos font for the XHTML importer
        XHTMLImporterImpl.addFontMapping(APTOS, APTOS);
        // Add the Heading5/Heading6 styles if the package lacks them
        ensureHeadingStylesExist(wordMLPackage);
        // The compatibility mode, the Aptos mapping and the Heading5/Heading6 styles are all in
        // place before the importer is built. The styles give the Heading5 and Heading6 classes
        // added by formatHtmlForWord something to name. The font mapping is registered statically,
        // so it applies to every later import as well.
        XHTMLImporterImpl xhtmlImporter = new XHTMLImporterImpl(wordMLPackage);
        xhtmlImporter.setParagraphFormatting(FormattingOption.CLASS_PLUS_OTHER);

        // Only the literal &nbsp; entity text is replaced by a plain space; a U+00A0 character or
        // a numeric reference is left unchanged.
        String cleanedHtml = cleanXhtml(html);
        String cleanedFormattedHtml = formatHtmlForWord(cleanedHtml, APTOS, supportImages)
                .replace(NON_BREAKING_SPACE, " ");

        wordMLPackage.getMainDocumentPart().getContent().addAll(xhtmlImporter.convert(cleanedFormattedHtml, null));

        // Tables are constrained after import, once their grid widths exist.
        constrainTableWidths(wordMLPackage);

        // Bookmarks are written from the same HTML string that was imported.
        DocxOutlineBookmarkWriter.writeOutlineBookmarks(wordMLPackage, cleanedFormattedHtml);

        return wordMLPackage;
    }

    /**
     * Sets the document's {@code compatibilityMode} to {@code 15}, creating the
     * settings and compat elements when missing and removing any existing
     * {@code compatibilityMode} settings first.
     */
    public static void applyCurrentCompatibilityMode(WordprocessingMLPackage wordMLPackage)
            throws InvalidFormatException {
        // Passing true creates the settings part when the package has none.
        DocumentSettingsPart settingsPart = wordMLPackage.getMainDocumentPart().getDocumentSettingsPart(true);
        CTSettings settings = settingsPart.getJaxbElement();
        if (settings == null) {
            settings = Context.getWmlObjectFactory().createCTSettings();
            settingsPart.setJaxbElement(settings);
        }

        CTCompat compat = settings.getCompat();
        if (compat == null) {
            compat = Context.getWmlObjectFactory().createCTCompat();
            settings.setCompat(compat);
        }

        // Every existing compatibilityMode entry is removed first, so exactly one remains after
        // the add.
        compat.getCompatSetting().removeIf(setting -> COMPATIBILITY_MODE.equals(setting.getName()));

        CTCompatSetting compatibilityMode = Context.getWmlObjectFactory().createCTCompatSetting();
        compatibilityMode.setName(COMPATIBILITY_MODE);
        compatibilityMode.setUri(WORD_COMPAT_URI);
        compatibilityMode.setVal(CURRENT_COMPATIBILITY_MODE);
        compat.getCompatSetting().add(compatibilityMode);
    }

    /**
     * Constrains imported table widths to the writable width of the first section.
     * <p>
     * DOCX stores column widths ({@code w:tblGrid/w:gridCol/@w:w}) and cell widths
     * ({@code w:tcW/@w:w}) in twentieths of a point ({@code dxa}). When a table's
     * grid is wider than the writable width, the grid columns and the {@code dxa}
     * cell widths are scaled down proportionally using {@link BigDecimal}, and the
     * table width is set to the new grid total.
     *
     * @param wordMLPackage Word document containing imported tables.
     */
    private static void constrainTableWidths(WordprocessingMLPackage wordMLPackage) {
        // Every table is measured against the first section only.
        int writableWidthTwips = wordMLPackage.getDocumentModel().getSections().get(0)
                .getPageDimensions().getWritableWidthTwips();
        List<Tbl> tables = DocxUtils.getAllElementFromObject(wordMLPackage.getMainDocumentPart(), Tbl.class);
        tables.forEach(table -> constrainTableWidth(table, writableWidthTwips));
    }

    private static void constrainTableWidth(Tbl table, int writableWidthTwips) {
        TblGrid tblGrid = table.getTblGrid();
        if (tblGrid == null || tblGrid.getGridCol().isEmpty()) {
            return;
        }
        BigInteger totalWidth = sumGridColWidths(tblGrid);
        BigInteger writableWidth = BigInteger.valueOf(writableWidthTwips);
        // A zero or negative grid total is skipped to avoid dividing by zero, and a grid that
        // already fits is left unchanged.
        if (totalWidth.signum() <= 0 || totalWidth.compareTo(writableWidth) <= 0) {
            return;
        }
        // For example, with a writable width of 9000 and a grid of 4000 + 8000 = 12000, the scale
        // is 0.75 and the columns become 3000 and 6000. Rounding down both the scale and each
        // width keeps the new total at or below the writable width.
        BigDecimal scale = new BigDecimal(writableWidth)
                .divide(new BigDecimal(totalWidth), 10, RoundingMode.DOWN);
        tblGrid.getGridCol().forEach(gridCol -> gridCol.setW(scaleWidth(gridCol.getW(), scale)));
        scaleCellWidths(table, scale);
        // The table width is the rescaled grid sum, which can fall a few twips short of the
        // writable width.
        setTableWidth(table, sumGridColWidths(tblGrid));
    }

    private static BigInteger sumGridColWidths(TblGrid tblGrid) {
        BigInteger total = BigInteger.ZERO;
        for (TblGridCol gridCol : tblGrid.getGridCol()) {
            if (gridCol.getW() != null) {
                total = total.add(gridCol.getW());
            }
        }
        return total;
    }

    private static BigInteger scaleWidth(BigInteger width, BigDecimal scale) {
        return new BigDecimal(width).multiply(scale).setScale(0, RoundingMode.DOWN).toBigInteger();
    }

    private static void scaleCellWidths(Tbl table, BigDecimal scale) {
        for (Object rowContent : table.getContent()) {
            Object row = XmlUtils.unwrap(rowContent);
            // Row content may be wrapped in a JAXBElement, so it is unwrapped first. Anything that
            // is not a row after unwrapping is skipped.
            if (!(row instanceof Tr tr)) {
                continue;
            }
            for (Object cellContent : tr.getContent()) {
                Object cell = XmlUtils.unwrap(cellContent);
                if (cell instanceof Tc tc) {
                    scaleCellWidth(tc, scale);
                }
            }
        }
    }

    private static void scaleCellWidth(Tc tc, BigDecimal scale) {
        TcPr tcPr = tc.getTcPr();
        TblWidth tcW = tcPr != null ? tcPr.getTcW() : null;
        // Only dxa widths are absolute; pct and auto widths are left as they are.
        if (tcW == null || tcW.getW() == null || !"dxa".equals(tcW.getType())) {
            return;
        }
        tcW.setW(scaleWidth(tcW.getW(), scale));
    }

    private static void setTableWidth(Tbl table, BigInteger newTotalWidth) {
        TblPr tblPr = table.getTblPr();
        if (tblPr == null) {
            tblPr = new TblPr();
            table.setTblPr(tblPr);
        }
        // Any existing table width, whatever its type, is replaced by the dxa total.
        TblWidth tblWidth = new TblWidth();
        tblWidth.setType("dxa");
        tblWidth.setW(newTotalWidth);
        tblPr.setTblW(tblWidth);
    }

    /**
     * Formats HTML content for Word compatibility.
     * 
     * The method:
     * 
     * 1. Parses the HTML into a {@link Document} with XML output
     * 2. Removes {@code <br>} tags and wraps orphan {@code <li>} elements in lists
     * 3. Sets the base style on paragraphs and headings, keeping their text alignment
     * 4. Adds heading classes and table/cell border styles
     * 5. Styles images if supportImages is true, otherwise removes them
     * 
     * @param html          The HTML content to format, input cleaned via
     *                      {@link #cleanXhtml(String)}.
     * @param fontFamily    The font family to apply to text elements.
     * @param supportImages Whether to process image elements. If true, images will
     *                      be styled; if false, they will be removed.
     * @return The formatted HTML string with Word-compatible styles and structure.
     */
    public static String formatHtmlForWord(String html, String fontFamily, boolean supportImages) {
        Document doc = Jsoup.parse(html);
        doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
        // The cleaner already drops br; this also covers HTML passed in without cleaning.
        doc.select("br").remove();
        wrapOrphanListItems(doc);
        String baseStyle = createBaseStyle(fontFamily);

        // The whole style is replaced by the base style, keeping only the first text-align. For
        // example, style="color: red; text-align: center" becomes "margin: 0; padding: 0;
        // font-family: Aptos, sans-serif; text-align: center".
        for (String element : SUPPORTED_TAGS) {
            for (Element el : doc.select(element)) {
                String textAlign = extractTextAlign(el.attr(STYLE));
                el.attr(STYLE, baseStyle);

                if (!textAlign.isEmpty()) {
                    appendStyleAttribute(el, textAlign);
                }
            }
        }
        styleHeadingsAndTables(doc);
        if (supportImages) {
            // Only web and inline images reach the importer; a local-file or other scheme is dropped.
            doc.select("img:not([src~=^(?i)(https?|data):])").remove();
            styleImages(doc);
        } else {
            doc.select(IMG).remove();
        }

        return doc.html();
    }

    /**
     * Wraps each {@code <li>} whose parent is not a {@code <ul>} or {@code <ol>} in a
     * new {@code <ul>}, pulling the immediately following sibling {@code <li>}s into
     * the same wrapper.
     */
    private static void wrapOrphanListItems(Document doc) {
        // select returns a fixed list. Items pulled into a new ul in an earlier pass now have a ul
        // parent and are not wrapped again.
        for (Element li : doc.select("li")) {
            Element parent = li.parent();
            if (parent != null && !parent.tagName().equals("ul") && !parent.tagName().equals("ol")) {
                li.wrap("<ul></ul>");
                Element ul = li.parent();
                // Pull any immediate sibling <li>s into the same wrapper.
                Element next = ul.nextElementSibling();
                while (next != null && next.tagName().equals("li")) {
                    Element following = next.nextElementSibling();
                    // Only element siblings are moved; text lying between two items stays outside
                    // the new list.
                    ul.appendChild(next);
                    next = following;
                }
            }
        }
    }

    /**
     * Styles headings and tables. Headings receive classes matching their level
     * (Heading1-Heading6), tables get collapsed borders and cells get a solid border.
     * 
     * @param doc The HTML Document to style.
     */
    private static void styleHeadingsAndTables(Document doc) {
        for (int i = 1; i <= MAX_HEADING_LEVEL; i++) {
            // Copied to an effectively final local so the lambda can use it.
            int headingLevel = i;
            // addClass keeps any class already present, such as a TOC class.
            doc.select("h" + headingLevel).forEach(element -> element.addClass("Heading" + headingLevel));
        }

        doc.select(TABLE).forEach(element -> appendStyleAttribute(element, TABLE_STYLE));

        doc.select("th").forEach(element -> appendStyleAttribute(element, BORDER_STYLE));
        doc.select("td").forEach(element -> appendStyleAttribute(element, BORDER_STYLE));
    }

    /**
     * Appends a style to an element's existing style attribute.
     * 
     * @param element    Jsoup element
     * @param styleToAdd CSS style to add
     */
    private static void appendStyleAttribute(Element element, String styleToAdd) {
        String existingStyle = element.attr(STYLE);
        if (existingStyle.isEmpty()) {
            element.attr(STYLE, styleToAdd);
        } else {
            // For example, "margin: 0;" is joined with a space and "color: red" with "; ", so each
            // declaration stays separated.
            String separator = existingStyle.endsWith(";") ? " " : STYLE_SEPARATOR;
            element.attr(STYLE, existingStyle + separator + styleToAdd);
        }
    }

    /**
     * Applies image alignment. Each image's {@code data-align} attribute is removed;
     * if it had a value, a {@code text-align} style with that value is added to the
     * parent {@code <p>}, or to a new {@code <p>} wrapped around the image when the
     * parent is not a paragraph.
     * 
     * @param doc Document containing images.
     */
    private static void styleImages(Document doc) {
        doc.select(IMG).forEach(img -> {
            String dataAlign = img.attr(DATA_ALIGN);
            img.removeAttr(DATA_ALIGN);
            // The value is not checked here, so any non-empty data-align becomes a text-align
            // declaration. If the paragraph already has a text-align, the new one is appended
            // after it.
            if (!dataAlign.isEmpty()) {
                String alignmentStyle = "text-align: " + dataAlign;
                Element parent = img.parent();

                if (parent != null && "p".equals(parent.tagName())) {
                    appendStyleAttribute(parent, alignmentStyle);
                } else {
                    // An image under any other parent, such as a heading, cell or list item, gets
                    // its own paragraph inside that parent.
                    img.wrap("<p></p>");
                    appendStyleAttribute(img.parent(), alignmentStyle);
                }
            }
        });
    }

    /**
     * Extracts the first text-align declaration from a style attribute value.
     *
     * @param style CSS style string.
     * @return The extracted text-align rule or an empty string if not present.
     */
    private static String extractTextAlign(String style) {
        if (style == null || style.isEmpty()) {
            return "";
        }

        for (String part : style.split(";")) {
            String trimmed = part.trim();
            // The match is case-sensitive and tests the start of each trimmed declaration; only
            // the first such declaration counts.
            if (trimmed.startsWith(TEXT_ALIGN)) {
                return trimmed;
            }
        }

        return "";
    }

    /**
     * Creates base CSS style string with optional font family.
     *
     * @param fontFamily Optional font family to apply.
     * @return CSS style string.
     */
    private static String createBaseStyle(String fontFamily) {
        // A null or blank family gives the base style without a font-family.
        if (fontFamily == null || fontFamily.trim().isEmpty()) {
            return BASE_STYLE;
        }
        return String.format(BASE_STYLE_WITH_FONT, fontFamily);
    }

    /**
     * Converts HTML content to DOCX bytes, without images.
     * 
     * @param html The HTML content to convert.
     * @return A byte array containing the data of the converted DOCX document.
     * @throws Docx4JException If the document package creation or conversion fails.
     * @throws IOException     If an I/O error occurs.
     */
    public static byte[] convertHtmlToDocxBytes(String html) throws Docx4JException, IOException {
        WordprocessingMLPackage wordMLPackage = createDocxFromHtml(html, false);
        try (java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream()) {
            // Saves as a zipped .docx package rather than flat XML.
            Docx4J.save(wordMLPackage, byteArrayOutputStream, Docx4J.FLAG_SAVE_ZIP_FILE);
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * Removes styles that lack a type and adds a default "Normal" style at the
     * start of the styles when none has that id. Does nothing when the package has
     * no style definitions.
     * 
     * @param pkg The Word document package.
     */
    private static void ensureNormalStyleExists(WordprocessingMLPackage pkg) {
        StyleDefinitionsPart stylesPart = pkg.getMainDocumentPart().getStyleDefinitionsPart();
        if (stylesPart == null || stylesPart.getJaxbElement() == null) {
            return;
        }

        Styles styles = stylesPart.getJaxbElement();
        // Styles without a type are removed before the Normal check, so a typeless style with the
        // id Normal does not count.
        styles.getStyle().removeIf(s -> s.getType() == null);

        if (styles.getStyle().stream().noneMatch(s -> DEFAULT_STYLE_NAME.equals(s.getStyleId()))) {
            // Added at index 0, so Normal comes first in the style list.
            styles.getStyle().add(0, createNormalStyle());
        }
    }

    private static Style createNormalStyle() {
        Style style = new Style();
        style.setType("paragraph");
        style.setStyleId(DEFAULT_STYLE_NAME);
        style.setDefault(true);
        Style.Name name = new Style.Name();
        name.setVal(DEFAULT_STYLE_NAME);
        style.setName(name);
        return style;
    }

    /**
     * Adds the {@code Heading5}/{@code Heading6} styles to the package when they are
     * not declared. Does nothing when the package has no style definitions.
     */
    private static void ensureHeadingStylesExist(WordprocessingMLPackage pkg) {
        StyleDefinitionsPart stylesPart = pkg.getMainDocumentPart().getStyleDefinitionsPart();
        if (stylesPart == null || stylesPart.getJaxbElement() == null) {
            return;
        }
        Styles styles = stylesPart.getJaxbElement();
        // Only Heading5 and Heading6 are added here; lower levels are not.
        for (int level = FIRST_UNSEEDED_HEADING_LEVEL; level <= MAX_HEADING_LEVEL; level++) {
            String styleId = HEADING_STYLE_ID_PREFIX + level;
            if (styles.getStyle().stream().noneMatch(style -> styleId.equals(style.getStyleId()))) {
                styles.getStyle().add(createHeadingStyle(level, styleId));
            }
        }
    }

    private static Style createHeadingStyle(int level, String styleId) {
        Style style = new Style();
        style.setType("paragraph");
        style.setStyleId(styleId);

        Style.Name name = new Style.Name();
        name.setVal("heading " + level);
        style.setName(name);

        Style.BasedOn basedOn = new Style.BasedOn();
        basedOn.setVal(DEFAULT_STYLE_NAME);
        style.setBasedOn(basedOn);

        Style.Next next = new Style.Next();
        next.setVal(DEFAULT_STYLE_NAME);
        style.setNext(next);

        style.setQFormat(new BooleanDefaultTrue());
        PPrBase.OutlineLvl outlineLvl = new PPrBase.OutlineLvl();
        // Outline levels are zero-based: Heading5 gets 4 and Heading6 gets 5.
        outlineLvl.setVal(java.math.BigInteger.valueOf(level - 1L));
        PPr pPr = new PPr();
        pPr.setOutlineLvl(outlineLvl);
        style.setPPr(pPr);
        RPr rPr = new RPr();
        rPr.setB(new BooleanDefaultTrue());
        style.setRPr(rPr);
        return style;
    }

    /**
     * The HTML exporter, configured with the real page-reference writer registry.
     */
    private static final HTMLExporterXslt HTML_EXPORTER = new HTMLExporterXslt(RealPageRefWriterRegistry.INSTANCE);

    /**
     * The match is reluctant and contains no whitespace. In "a &amp; b" it matches "&amp;", while
     * a bare "&" followed by a space is never matched.
     */
    private static final java.util.regex.Pattern ENTITY_PATTERN = java.util.regex.Pattern.compile("(&\\S+?;)");

    private static final String TABLE = "table";
    private static final String STYLE = "style";

    private static final String APTOS = "Aptos";

    private static final String COMPATIBILITY_MODE = "compatibilityMode";
    private static final String CURRENT_COMPATIBILITY_MODE = "15";
    private static final String WORD_COMPAT_URI = "http://schemas.microsoft.com/office/word";

    /** Supported types for Image Alignment in HTML serialization */
    private static final List<String> SUPPORTED_IMAGE_ALIGNMENTS = List.of("center", "right");

    // Constants for DOCX export (HTML -> DOCX)
    private static final String NON_BREAKING_SPACE = "&nbsp;";
    private static final String TEXT_ALIGN = "text-align";

    // Tags added to (whitelisted) and removed from (nonwhitelisted) the Jsoup
    // safelist, and tags allowed a style attribute
    private static final String[] WHITELISTED_TAGS = {
            "h1", "h2", "h3", "h4", "h5", "h6", TABLE,
            "thead", "tbody", "tfoot", "tr", "td", "th",
            "caption"
    };
    private static final String[] NON_WHITELISTED_TAGS = { "br" };

    private static final String[] STYLED_TAGS = {
            "p", "span", "em", "strong",
            "ul", "ol", "li",
            TABLE, "thead", "tbody", "tfoot",
            "tr", "td", "th"
    };

    /**
     * Heading tags allowed the {@code data-outline-item-id}, {@code style} and
     * {@code class} attributes by {@link #cleanXhtml(String)}.
     */
    private static final String[] HEADING_TAGS = { "h1", "h2", "h3", "h4", "h5", "h6" };

	
}

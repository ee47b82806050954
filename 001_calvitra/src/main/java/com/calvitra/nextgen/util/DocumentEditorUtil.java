package com.calvitra.nextgen.util;

import com.calvitra.docx.impl.DocxStyleCycleGuard;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.nextgen.domain.HtmlEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import org.docx4j.Docx4J;
import org.docx4j.XmlUtils;
import org.docx4j.convert.in.xhtml.FormattingOption;
import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.convert.out.HTMLSettings;
import org.docx4j.model.structure.PageSizePaper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.StyleDefinitionsPart;
import org.docx4j.wml.Body;
import org.docx4j.wml.Document;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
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
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class DocumentEditorUtil {

    /**
     * Reluctant match of the shortest run of non-whitespace from '&' to the next ';', so
     * "&amp;&lt;" yields two entities rather than one.
     */
    private static final Pattern ENTITY_PATTERN = Pattern.compile("(&\\S+?;)");

    private static final String TABLE = "table";
    private static final String STYLE = "style";
    private static final String APTOS = "Aptos";
    /**
     * Block tags whose inline style is replaced by the base style, keeping only their text-align
     * declaration.
     */
    private static final String[] SUPPORTED_TAGS = new String[]{"p", "h1", "h2", "h3", "h4", "h5", "h6"};
    private static final String BORDER_STYLE = "border: 1px solid black;";
    private static final String TABLE_STYLE = "border-collapse: collapse;";
    private static final String BASE_STYLE = "margin: 0; padding: 0;";
    private static final String BASE_STYLE_WITH_FONT = "margin: 0; padding: 0; font-family: %s, sans-serif;";
    private static final String STYLE_SEPARATOR = "; ";
    private static final int MAX_HEADING_LEVEL = 6;
    private static final String NON_BREAKING_SPACE = "&nbsp;";
    private static final String TEXT_ALIGN = "text-align";
    private static final String DATA_ALIGN = "data-align";
    private static final String[] WHITELISTED_TAGS = new String[]{"h1", "h2", "h3", "h4", "h5", "h6", "table", "thead", "tbody", "tfoot", "tr", "td", "th", "caption"};
    /**
     * Taken out of the basic safelist so the cleaner drops line breaks.
     */
    private static final String[] NON_WHITELISTED_TAGS = new String[]{"br"};
    private static final String[] STYLED_TAGS = new String[]{"p", "span", "em", "strong", "ul", "ol", "li", "table", "thead", "tbody", "tfoot", "tr", "td", "th"};
    private static final String[] HEADING_TAGS = new String[]{"h1", "h2", "h3", "h4", "h5", "h6"};
    private static final String DATA_OUTLINE_ITEM_ID = "data-outline-item-id";
    private static final String IMG = "img";
    private static final String ALT = "alt";
    private static final String TITLE_ATTR = "title";
    private static final String DEFAULT_STYLE_NAME = "Normal";
    private static final String HEADING_SELECTOR = "h1, h2, h3, h4, h5, h6";
    /**
     * The ~= selector is a regex search on the class value, not a whole-word match, so any class
     * containing "Heading" plus a digit qualifies.
     */
    private static final String HEADING_PARAGRAPH_SELECTOR = "p[class~=Heading\\d]";

    private DocumentEditorUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Computes a SHA-256 digest of the given text and returns it as a lowercase hex string.
     */
    public static String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Formatter prints a negative byte as its unsigned value, so every byte gives
                // exactly two digits and a 32-byte digest gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }

    /**
     * Loads the package, normalises styles, strips header and footer references, exports HTML,
     * then promotes heading paragraphs to h1-h6 tags.
     */
    public static String convertDocxToHtml(InputStream inputStream) throws Docx4JException, IOException {
        WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.load(inputStream);

        // Ensure the Normal style always exists and drop styles without a type.
        ensureNormalStyleExists(wordMLPackage);

        // Fail early on cyclic style definitions.
        checkStylesAreNotCyclic(wordMLPackage);

        // Disconnect existing headers and footers so they are not converted. Only the references
        // from the body's section properties are cleared; the parts themselves are not deleted.
        detachHeadersAndFooters(wordMLPackage);

        HTMLSettings htmlSettings = Docx4J.createHTMLSettings();
        htmlSettings.setOpcPackage(wordMLPackage);
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Docx4J.toHTML(htmlSettings, out, 1);
            return promoteHeadingParagraphsToTags(out.toString(StandardCharsets.UTF_8));
        } catch (StackOverflowError e) {
            // Surface unbounded recursion during the export as a Docx4JException.
            throw new Docx4JException("Stack overflow converting document to HTML", e);
        }
    }

    private static void checkStylesAreNotCyclic(WordprocessingMLPackage pkg) {
        StyleDefinitionsPart stylesPart = pkg.getMainDocumentPart().getStyleDefinitionsPart();
        if (stylesPart != null) {
            DocxStyleCycleGuard.checkNoCyclicStyles(stylesPart.getJaxbElement());
        }
    }

    /**
     * Clears the header and footer references from the body's section properties and from every
     * paragraph-level section break, so headers and footers are left out of the conversion.
     */
    private static void detachHeadersAndFooters(WordprocessingMLPackage wordMLPackage) {
        Body body = ((Document) wordMLPackage.getMainDocumentPart().getJaxbElement()).getBody();
        clearHeaderFooterReferences(body.getSectPr());
        // Section breaks inside paragraphs carry their own section properties, and those can
        // reference headers and footers too.
        for (P paragraph : DocxUtils.getAllElementFromObject(body, P.class)) {
            PPr paragraphProperties = paragraph.getPPr();
            if (paragraphProperties != null) {
                clearHeaderFooterReferences(paragraphProperties.getSectPr());
            }
        }
        // Refresh the document model so the cleared references take effect.
        wordMLPackage.getDocumentModel().refresh();
    }

    private static void clearHeaderFooterReferences(SectPr sectPr) {
        if (sectPr != null) {
            sectPr.getEGHdrFtrReferences().clear();
        }
    }

    /**
     * Promotes paragraphs carrying a "HeadingN" class to semantic h1-h6 tags (capped at h6) and
     * drops the class.
     */
    static String promoteHeadingParagraphsToTags(String html) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html);
        for (Element p : doc.select(HEADING_PARAGRAPH_SELECTOR)) {
            // The class supplies one digit, so "Heading8" becomes h6.
            int level = Math.min(MAX_HEADING_LEVEL, headingLevelOf(p));
            p.tagName("h" + level);
            p.removeAttr("class");
        }
        return doc.html();
    }

    public record ExtractedHeading(int level, String title) {}

    public record HeadingAnnotation(int level, int outlineItemId) {}

    private static final Pattern HEADING_CLASS_LEVEL = Pattern.compile("Heading(\\d)");

    /**
     * Level of a heading element: taken from an h1-h6 tag, otherwise from a "HeadingN" class;
     * defaults to 1.
     */
    private static int headingLevelOf(Element heading) {
        String tag = heading.tagName();
        // Only h1 to h6 are read from the tag; any other element falls back to its class.
        if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            return tag.charAt(1) - '0';
        }
        Matcher matcher = HEADING_CLASS_LEVEL.matcher(heading.className());
        // The pattern captures a single digit, so "Heading12" yields level 1.
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
    }

    /**
     * The headings an HTML document carries, in document order.
     */
    public static List<ExtractedHeading> extractHeadings(String html) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html);
        return doc.select(HEADING_SELECTOR).stream()
            .map(heading -> new ExtractedHeading(headingLevelOf(heading), heading.text()))
            .toList();
    }

    /**
     * Applies the given annotations to the document's headings by position: the heading tag is set
     * to the annotation's level and the outline item id is stored in {@code data-outline-item-id}.
     */
    public static String applyOutlineHeadings(String html, List<HeadingAnnotation> annotations) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html);
        Elements elements = doc.select(HEADING_SELECTOR);
        // Headings and annotations are paired by position, so annotations must follow document
        // order as extractHeadings returns it; whichever list is longer has its surplus ignored.
        int annotated = Math.min(elements.size(), annotations.size());
        for (int i = 0; i < annotated; i++) {
            HeadingAnnotation annotation = annotations.get(i);
            Element element = elements.get(i);
            element.tagName("h" + annotation.level());
            element.attr(DATA_OUTLINE_ITEM_ID, String.valueOf(annotation.outlineItemId()));
        }
        return doc.body() != null ? doc.body().html() : doc.html();
    }

    public static String cleanXhtml(String xhtml) {
        org.jsoup.safety.Safelist safelist = Safelist.basic();
        safelist.addTags(WHITELISTED_TAGS);
        safelist.removeTags(NON_WHITELISTED_TAGS);
        for (String tag : STYLED_TAGS) {
            safelist.addAttributes(tag, STYLE);
        }
        for (String tag : HEADING_TAGS) {
            // class is kept on headings so HeadingN classes survive cleaning; the outline id is
            // kept for applyOutlineHeadings output.
            safelist.addAttributes(tag, DATA_OUTLINE_ITEM_ID, STYLE, "class");
        }
        safelist.addTags(IMG);
        // data-align is kept here so styleImages can read it and then remove it.
        safelist.addAttributes(IMG, "src", ALT, TITLE_ATTR, "width", "height", DATA_ALIGN);
        org.jsoup.nodes.Document.OutputSettings outputSettings = new org.jsoup.nodes.Document.OutputSettings()
            .syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml)
            .charset(StandardCharsets.UTF_8)
            .prettyPrint(false);
        // Entities are rewritten on the input and again on the cleaner's output, since the cleaner
        // re-serialises the text.
        xhtml = htmlToXmlEntities(xhtml);
        xhtml = Jsoup.clean(xhtml, "", safelist, outputSettings);
        xhtml = htmlToXmlEntities(xhtml);
        // The cleaner returns a body fragment; wrapping gives the importer a single root element.
        xhtml = "<body>" + xhtml + "</body>";
        return xhtml;
    }

    public static String htmlToXmlEntities(String html) {
        StringBuilder stringBuilder = new StringBuilder();
        Matcher matcher = ENTITY_PATTERN.matcher(html);
        while (matcher.find()) {
            // Strips the '&' and ';', so "&nbsp;" is looked up as "nbsp".
            String replacement = HtmlEntity.codeFor(matcher.group(1).substring(1, matcher.group(1).length() - 1));
            if (replacement == null) {
                replacement = htmlEntityToXmlEntity(matcher.group(1));
            }
            // The replacement is appended literally, so '$' or '\' in it is not read as a group
            // reference.
            matcher.appendReplacement(stringBuilder, "");
            stringBuilder.append(replacement);
        }
        matcher.appendTail(stringBuilder);
        return stringBuilder.toString();
    }

    private static String htmlEntityToXmlEntity(String html) {
        // A known HTML4 entity is decoded and re-escaped: "&lt;" stays "&lt;". An unknown one is
        // left by the decoder, so its '&' is escaped: "&foo;" becomes "&amp;foo;".
        return StringEscapeUtils.escapeXml11(StringEscapeUtils.unescapeHtml4(html));
    }

    public static WordprocessingMLPackage createDocxFromHtml(String html, boolean supportImages) throws Docx4JException {
        // A4 page; false selects portrait.
        WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.createPackage(PageSizePaper.A4, false);
        XHTMLImporterImpl.addFontMapping(APTOS, APTOS);
        XHTMLImporterImpl xhtmlImporter = new XHTMLImporterImpl(wordMLPackage);
        // Keeps class-derived formatting such as HeadingN together with inline CSS.
        xhtmlImporter.setParagraphFormatting(FormattingOption.CLASS_PLUS_OTHER);
        String cleanedHtml = cleanXhtml(html);
        String cleanedFormattedHtml = formatHtmlForWord(cleanedHtml, APTOS, supportImages)
            // Replace non-breaking spaces with regular spaces
            .replace(NON_BREAKING_SPACE, " ");
        // Import the HTML content
        wordMLPackage.getMainDocumentPart().getContent().addAll(xhtmlImporter.convert(cleanedFormattedHtml, null));
        // Runs after import because the table grids only exist once the HTML has been converted.
        constrainTableWidths(wordMLPackage);
        return wordMLPackage;
    }

    private static void constrainTableWidths(WordprocessingMLPackage wordMLPackage) {
        // Scale down tables wider than the writable width of the first section's page.
        int writableWidthTwips = wordMLPackage.getDocumentModel().getSections().get(0)
            .getPageDimensions()
            .getWritableWidthTwips();
        List<Tbl> tables = DocxUtils.getAllElementFromObject(wordMLPackage.getMainDocumentPart(), Tbl.class);
        tables.forEach(table -> constrainTableWidth(table, writableWidthTwips));
    }

    private static void constrainTableWidth(Tbl table, int writableWidthTwips) {
        // Scale only when the full grid would exceed the page's writable width.
        TblGrid tblGrid = table.getTblGrid();
        if (tblGrid == null || tblGrid.getGridCol().isEmpty()) {
            return;
        }
        BigInteger totalWidth = sumGridColWidths(tblGrid);
        BigInteger writableWidth = BigInteger.valueOf(writableWidthTwips);
        // A zero or negative total is skipped so the division below never divides by zero.
        if (totalWidth.signum() <= 0 || totalWidth.compareTo(writableWidth) <= 0) {
            return;
        }
        // Rounding down keeps the scaled columns within the limit: writable 9026 over total 12000
        // gives 0.7521666666, so three 4000 columns become 3008 each, 9024 in all.
        BigDecimal scale = new BigDecimal(writableWidth)
            .divide(new BigDecimal(totalWidth), 10, RoundingMode.DOWN);
        tblGrid.getGridCol().forEach(gridCol -> gridCol.setW(scaleWidth(gridCol.getW(), scale)));
        scaleCellWidths(table, scale);
        // The table width is the summed scaled grid, not the writable width, so it matches the
        // rounded-down columns.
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
        // Keep dxa cell widths aligned with the scaled table grid.
        for (Object rowContent : table.getContent()) {
            // Rows and cells may be wrapped in JAXB elements, so they are unwrapped before the
            // type check.
            if (XmlUtils.unwrap(rowContent) instanceof Tr tr) {
                for (Object cellContent : tr.getContent()) {
                    if (XmlUtils.unwrap(cellContent) instanceof Tc tc) {
                        scaleCellWidth(tc, scale);
                    }
                }
            }
        }
    }

    private static void scaleCellWidth(Tc tc, BigDecimal scale) {
        TcPr tcPr = tc.getTcPr();
        TblWidth tcW = tcPr != null ? tcPr.getTcW() : null;
        // Only absolute dxa widths are scaled; other width types are left untouched.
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
        TblWidth tblWidth = new TblWidth();
        // dxa is twentieths of a point, the same unit as the grid column widths.
        tblWidth.setType("dxa");
        tblWidth.setW(newTotalWidth);
        tblPr.setTblW(tblWidth);
    }

    /**
     * Normalises cleaned HTML for the XHTML importer: drops line breaks, repairs lists, resets
     * block styles, marks headings and tables, and handles images.
     */
    public static String formatHtmlForWord(String html, String fontFamily, boolean supportImages) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html);
        // Emit XML syntax so void elements are self-closed for the XHTML importer.
        doc.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml);
        // Strip <br> elements.
        doc.select("br").remove();
        // Wrap any <li> whose direct parent isn't a list into a <ul>; following sibling <li>s
        // join the same wrapper.
        wrapOrphanListItems(doc);
        String baseStyle = createBaseStyle(fontFamily);
        // Apply styles to block elements without disturbing inline formatting inside (like strong/em)
        for (String element : SUPPORTED_TAGS) {
            Elements elements = doc.select(element);
            for (Element el : elements) {
                // text-align is read before the style is overwritten; every other inline
                // declaration on these tags is discarded.
                String textAlign = extractTextAlign(el.attr(STYLE));
                el.attr(STYLE, baseStyle);
                if (!textAlign.isEmpty()) {
                    appendStyleAttribute(el, textAlign);
                }
            }
        }
        // Runs after the base style so table and border styles are appended to it rather than
        // replaced by it.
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

    private static void wrapOrphanListItems(org.jsoup.nodes.Document doc) {
        // The selection is fixed up front; an li moved into a new wrapper is still visited later
        // but is then skipped because its parent is a ul.
        for (Element li : doc.select("li")) {
            Element parent = li.parent();
            if (parent == null || parent.tagName().equals("ul") || parent.tagName().equals("ol")) {
                continue;
            }
            // wrap puts the new ul where the li stood, so li.parent() below is that ul.
            li.wrap("<ul></ul>");
            Element ul = li.parent();
            Element next = ul.nextElementSibling();
            // Only contiguous li elements join the wrapper; the first non-li element sibling ends
            // the run.
            while (next != null && next.tagName().equals("li")) {
                Element following = next.nextElementSibling();
                ul.appendChild(next);
                next = following;
            }
        }
    }

    private static void styleHeadingsAndTables(org.jsoup.nodes.Document doc) {
        for (int i = 1; i <= MAX_HEADING_LEVEL; i++) {
            int headingLevel = i;
            // The HeadingN class is what the importer's class-based formatting reads.
            doc.select("h" + headingLevel).forEach(el -> el.addClass("Heading" + headingLevel));
        }
        doc.select(TABLE).forEach(el -> appendStyleAttribute(el, TABLE_STYLE));
        doc.select("th").forEach(el -> appendStyleAttribute(el, BORDER_STYLE));
        doc.select("td").forEach(el -> appendStyleAttribute(el, BORDER_STYLE));
    }

    /**
     * Example: "color: red;" gives "color: red; border: ..."; "color: red" gives "color: red;
     * border: ...".
     */
    private static void appendStyleAttribute(Element element, String styleToAdd) {
        String existingStyle = element.attr(STYLE);
        if (existingStyle.isEmpty()) {
            element.attr(STYLE, styleToAdd);
        } else {
            // Only add a semicolon when the existing style doesn't already end with one.
            String separator = existingStyle.endsWith(";") ? " " : STYLE_SEPARATOR;
            element.attr(STYLE, existingStyle + separator + styleToAdd);
        }
    }

    private static void styleImages(org.jsoup.nodes.Document doc) {
        doc.select(IMG).forEach(img -> {
            String dataAlign = img.attr(DATA_ALIGN);
            // Remove the helper attribute so it doesn't leak into the generated DOCX
            img.removeAttr(DATA_ALIGN);
            if (!dataAlign.isEmpty()) {
                String alignmentStyle = TEXT_ALIGN + ": " + dataAlign;
                Element parent = img.parent();
                // If image isn't within a <p>, create one so that alignment can be applied
                if (parent == null || !"p".equals(parent.tagName())) {
                    img.wrap("<p></p>");
                    // After wrap, img.parent() is the new paragraph.
                    appendStyleAttribute(img.parent(), alignmentStyle);
                } else {
                    appendStyleAttribute(parent, alignmentStyle);
                }
            }
        });
    }

    private static String extractTextAlign(String style) {
        if (style == null || style.isEmpty()) {
            return "";
        }
        // Returns the first declaration starting with text-align: "color: red; text-align: center"
        // gives "text-align: center".
        for (String part : style.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith(TEXT_ALIGN)) {
                return trimmed;
            }
        }
        return "";
    }

    private static String createBaseStyle(String fontFamily) {
        if (fontFamily == null || fontFamily.trim().isEmpty()) {
            return BASE_STYLE;
        }
        // With "Aptos" this gives "margin: 0; padding: 0; font-family: Aptos, sans-serif;".
        return String.format(BASE_STYLE_WITH_FONT, fontFamily);
    }

    public static byte[] convertHtmlToDocxBytes(String html) throws Docx4JException, IOException {
        // Images are always dropped on this path.
        WordprocessingMLPackage wordMLPackage = createDocxFromHtml(html, false);
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            Docx4J.save(wordMLPackage, byteArrayOutputStream, 1);
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * Removes styles without a type and adds a default {@code Normal} paragraph style to the
     * document if none exists.
     */
    private static void ensureNormalStyleExists(WordprocessingMLPackage pkg) {
        StyleDefinitionsPart stylesPart = pkg.getMainDocumentPart().getStyleDefinitionsPart();
        if (stylesPart == null || stylesPart.getJaxbElement() == null) {
            return;
        }
        Styles styles = stylesPart.getJaxbElement();
        // Remove any style that has no type.
        styles.getStyle().removeIf(s -> s.getType() == null);
        if (styles.getStyle().stream().noneMatch(s -> DEFAULT_STYLE_NAME.equals(s.getStyleId()))) {
            // Inserted first and marked as the default paragraph style.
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
}

package com.calvitra.documenttemplate.service;

import com.calvitra.documenttemplate.exception.DocumentTemplateValidationException;
import com.calvitra.docx.exception.CyclicDocxStyleException;
import com.calvitra.docx.impl.DocxStyleCycleGuard;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.nextgen.util.DocxOutlineBookmarkWriter;

import jakarta.xml.bind.JAXBElement;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.docx4j.convert.in.xhtml.FormattingOption;
import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;
import org.docx4j.wml.Body;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.Numbering;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.springframework.stereotype.Service;

/**
 * Generates DOCX from the template DOCX bytes and the latest HTML content.
 */
@Slf4j
@Service
public class TemplateDocxGeneratorService {

    /**
     * normalizeType compares against these names. BULLET_TYPES holds only "BULLET", so every other
     * format is treated as NUMBERED.
     */
    private static final String BULLET_CATEGORY = "BULLET";
    private static final String NUMBERED_CATEGORY = "NUMBERED";
    private static final Set<String> BULLET_TYPES = Set.of("BULLET");

    /**
     * This user-facing text replaces the underlying exception message, which is only logged.
     */
    static final String CYCLIC_STYLES_MESSAGE = "This template has styles that are based on each other in a loop and cannot be used. " + "Remove it and upload a corrected template";

    /**
     * Generate a complete DOCX from template bytes and HTML.
     */
    public WordprocessingMLPackage generateFromTemplate(byte[] templateBytes, String rawHtml) throws Docx4JException {
        // Clean the HTML and format it for Word.
        var html = DocumentEditorUtil.formatHtmlForWord(DocumentEditorUtil.cleanXhtml(rawHtml), null, true);

        // Load fresh copy of template
        WordprocessingMLPackage pkg = loadTemplate(templateBytes);

        // Apply the current Word compatibility mode.
        DocumentEditorUtil.applyCurrentCompatibilityMode(pkg);

        // The template package itself becomes the output. Its styles, numbering and settings carry
        // over, and only the body is replaced.
        Body body = pkg.getMainDocumentPart().getJaxbElement().getBody();

        // This is the live body list, so clearing it and adding to it change the document
        // directly. docx4j keeps the body's section properties outside this list, so clearing it
        // keeps the page setup.
        List<Object> bodyContent = body.getContent();

        // ── Step 1: Find what numbering styles the template uses ──────────────
        // We scan the template body BEFORE clearing it.
        Map<String, BigInteger> usedNumIds = findNumIdsUsedInBody(bodyContent, pkg);

        // "Body is the boss" — clear template body content.
        bodyContent.clear();

        // ── Step 2: Import content from HTML ──────────────────────────────────
        List<Object> converted = importHtml(pkg, html);

        // ── Step 3: Strip importer-injected defaults ──────────────────────────
        // The XHTML importer adds spacing, fonts, sizes and colors.
        // We strip those so the template's own fonts/spacing take over.
        stripImporterDefaults(converted);

        // ── Step 4: Replace list numbering with template's own ────────────────
        // Strategy: if template has it → use template's. If not → keep importer's.
        remapListNumbering(pkg, converted, usedNumIds);

        // ── Step 5: Place content ─────────────────────────────────────────────
        bodyContent.addAll(converted);

        // ── Step 6: Write outline level + hidden anchor bookmarks ─────────────
        DocxOutlineBookmarkWriter.writeOutlineBookmarks(pkg, html);

        return pkg;
    }

    // ── Template loading ─────────────────────────────────────────────────────

    private WordprocessingMLPackage loadTemplate(byte[] templateBytes) throws Docx4JException {
        var pkg = readTemplate(templateBytes);
        try {
            // Runs before any content work, so a template with cyclic based-on styles is rejected
            // with a validation error instead of a Docx4JException.
            DocxStyleCycleGuard.checkPackageHasNoCyclicStyles(pkg);
            return pkg;
        } catch (CyclicDocxStyleException ex) {
            log.warn("Template rejected at export: {}", ex.getMessage());
            throw new DocumentTemplateValidationException(CYCLIC_STYLES_MESSAGE);
        }
    }

    private WordprocessingMLPackage readTemplate(byte[] templateBytes) throws Docx4JException {
        // Resource setup sits inside this try, so null bytes and other runtime failures are also
        // rethrown as Docx4JException.
        try (var bis = new ByteArrayInputStream(templateBytes)) {
            return WordprocessingMLPackage.load(bis);
        } catch (Exception e) {
            throw new Docx4JException("Failed to load template", e);
        }
    }

    // ── HTML import ──────────────────────────────────────────────────────────

    private List<Object> importHtml(WordprocessingMLPackage pkg, String html) throws Docx4JException {
        var xhtmlImporter = new XHTMLImporterImpl(pkg);
        // The class attribute maps to a style, and other CSS becomes direct formatting. Part of
        // that direct formatting is removed later in stripImporterDefaults.
        xhtmlImporter.setParagraphFormatting(FormattingOption.CLASS_PLUS_OTHER);
        // With a null base URL, relative references in the HTML are not resolved.
        return xhtmlImporter.convert(html, null);
    }

    // ── Strip importer defaults ──────────────────────────────────────────────

    /**
     * Remove importer-injected layout defaults while preserving semantic formatting.
     *
     * Keep:  inline bold, italic, underline (w:b/w:i/w:u on runs from <strong>/<em>)
     * Strip: color, font family, font size (importer defaults from config)
     * Strip: paragraph spacing, indent and alignment
     * Strip: false-valued toggles (<w:val false/>) that add noise
     */
    private void stripImporterDefaults(List<Object> content) {
        // Only top-level paragraphs and their direct runs are visited. Runs inside tables,
        // hyperlinks or other containers keep what the importer set.
        for (var obj : content) {
            Object unwrapped = unwrap(obj);
            if (unwrapped instanceof P p) {
                cleanParagraphProperties(p);
                for (var runObj : p.getContent()) {
                    Object runUnwrapped = unwrap(runObj);
                    if (runUnwrapped instanceof R r && r.getRPr() != null) {
                        cleanRunProperties(r.getRPr());
                    }
                }
            }
        }
    }

    private void cleanParagraphProperties(P paragraph) {
        var pPr = paragraph.getPPr();
        if (pPr == null) return;
        // Spacing, indent and alignment are removed so the paragraph style decides them. The
        // paragraph-mark run properties lose fonts, sizes and color too.
        pPr.setSpacing(null);
        pPr.setInd(null);
        pPr.setJc(null);
        if (pPr.getRPr() != null) {
            pPr.getRPr().setRFonts(null);
            pPr.getRPr().setSz(null);
            pPr.getRPr().setSzCs(null);
            pPr.getRPr().setColor(null);
        }
    }

    private void cleanRunProperties(RPr rPr) {
        rPr.setRFonts(null);
        rPr.setSz(null);
        rPr.setSzCs(null);
        rPr.setColor(null);
        // Only false-valued bold and italic toggles are dropped. Underline and all other run
        // properties stay as imported.
        clearToggle(rPr.getB(), () -> rPr.setB(null));
        clearToggle(rPr.getBCs(), () -> rPr.setBCs(null));
        clearToggle(rPr.getI(), () -> rPr.setI(null));
        clearToggle(rPr.getICs(), () -> rPr.setICs(null));
    }

    /**
     * Clear a boolean toggle element only when explicitly disabled (w:val="false").
     * Leaves enabled toggles intact to preserve semantic formatting.
     */
    private void clearToggle(BooleanDefaultTrue toggle, Runnable clearer) {
        // In BooleanDefaultTrue a missing val means true, so a toggle with no val counts as
        // enabled and is kept.
        if (toggle != null && !toggle.isVal()) {
            clearer.run();
        }
    }

    // ── Numbering remap ──────────────────────────────────────────────────────

    /**
     * Scans template body to find numIds already used by list items.
     * Returns a map of normalized type → numId, covering both "used in body" and
     * "defined but unused" cases — so importer content always maps to compatible numIds.
     */
    private Map<String, BigInteger> findNumIdsUsedInBody(List<Object> bodyContent, WordprocessingMLPackage pkg) {
        NumberingDefinitionsPart ndp = pkg.getMainDocumentPart().getNumberingDefinitionsPart();
        // With no numbering part the map is empty, and remapListNumbering then does nothing.
        if (ndp == null) return Map.of();

        Numbering numbering = ndp.getJaxbElement();
        // Build full numId → normalizedType map for the lookup
        Map<BigInteger, String> numIdToType = buildNumIdToTypeMap(numbering);
        Map<String, BigInteger> usedByType = new java.util.HashMap<>();

        // First pass: record BULLET/NUMBERED numIds actually used in the body
        for (Object obj : bodyContent) {
            Object unwrapped = unwrap(obj);
            if (unwrapped instanceof P p) {
                var pPr = p.getPPr();
                if (pPr == null || pPr.getNumPr() == null || pPr.getNumPr().getNumId() == null) continue;
                var numIdObj = pPr.getNumPr().getNumId();
                BigInteger numId = numIdObj.getVal();
                String normalizedType = numIdToType.get(numId);
                // First use in document order wins for each type. A numId with no definition in
                // numbering.xml is ignored.
                if (normalizedType != null) usedByType.putIfAbsent(normalizedType, numId);
            }
        }

        // Fallback: for any list type NOT found in the body, pick the first
        // template-defined num whose abstractNum specifies that list category.
        // This ensures importer-generated list items always have a
        // compatible numId.
        Map<String, BigInteger> fallbackNumIds = findFallbackNumIds(numbering);
        for (var entry : fallbackNumIds.entrySet()) {
            // putIfAbsent lets a numId seen in the body win over the fallback for the same type.
            usedByType.putIfAbsent(entry.getKey(), entry.getValue());
        }

        log.debug("Numbering styles resolved (body + fallback): {}", usedByType);
        return usedByType;
    }

    /**
     * Scan numbering.xml for the first numId whose abstractNum specifies each list category.
     * Returns e.g. {"BULLET" -> numId=10, "NUMBERED" -> numId=22}.
     */
    private Map<String, BigInteger> findFallbackNumIds(Numbering numbering) {
        // First pass: collect the first abstractNumId for each category
        Map<String, BigInteger> abstractNumByCategory = new java.util.HashMap<>();
        for (var an : numbering.getAbstractNum()) {
            // Only level 0 decides the category. For example, level 0 DECIMAL with level 1 BULLET
            // counts as NUMBERED.
            if (an.getLvl().isEmpty()) continue;
            if (an.getLvl().get(0).getNumFmt() == null) continue;
            // String.valueOf gives the enum constant name, for example "BULLET" or "DECIMAL". A
            // null value becomes "null" and is classed as NUMBERED.
            String fmt = String.valueOf(an.getLvl().get(0).getNumFmt().getVal());
            String category = normalizeType(fmt);
            // Only keep the FIRST abstractNum we see for each category
            abstractNumByCategory.putIfAbsent(category, an.getAbstractNumId());
        }
        // Second pass: find the first num whose abstractNumId matches
        Map<String, BigInteger> result = new java.util.HashMap<>();
        for (var num : numbering.getNum()) {
            if (num.getAbstractNumId() == null) continue;
            BigInteger anRef = num.getAbstractNumId().getVal();
            for (var entry : abstractNumByCategory.entrySet()) {
                if (anRef.equals(entry.getValue())) {
                    // The first num in numbering.xml order that points at the chosen abstractNum
                    // wins.
                    result.putIfAbsent(entry.getKey(), num.getNumId());
                }
            }
        }
        return result;
    }

    private void remapListNumbering(WordprocessingMLPackage pkg, List<Object> content, Map<String, BigInteger> preferredNumIds) {
        NumberingDefinitionsPart ndp = pkg.getMainDocumentPart().getNumberingDefinitionsPart();
        // If the template has no list definitions, the importer's own numIds stay in place.
        if (ndp == null || preferredNumIds.isEmpty()) return;

        Numbering numbering = ndp.getJaxbElement();
        // Build map of all numIds in template: numId → type (BULLET/NUMBERED)
        Map<BigInteger, String> numIdToType = buildNumIdToTypeMap(numbering);

        BigInteger numberedNumId = preferredNumIds.get(NUMBERED_CATEGORY);
        if (numberedNumId != null) restartNumberedLists(numbering, content, numIdToType, numberedNumId);

        // Replace importer numbering with template's own for matching types
        applyRemapping(content, numIdToType, preferredNumIds);
    }

    private void restartNumberedLists(Numbering numbering, List<Object> content, Map<BigInteger, String> numIdToType, BigInteger templateNumId) {
        // The first imported numbered list uses the template's numId. Each later list gets its own
        // instance of the same definition, so its numbering starts again.
        Map<BigInteger, BigInteger> targets = new HashMap<>();
        for (Object obj : content) {
            if (!(unwrap(obj) instanceof P p)) continue;
            var pPr = p.getPPr();
            if (pPr == null || pPr.getNumPr() == null || pPr.getNumPr().getNumId() == null) continue;
            BigInteger current = pPr.getNumPr().getNumId().getVal();
            if (!NUMBERED_CATEGORY.equals(numIdToType.get(current))) continue;
            BigInteger target = targets.get(current);
            if (target == null) {
                target = targets.isEmpty() ? templateNumId : addRestartedNum(numbering, templateNumId);
                targets.put(current, target);
            }
            pPr.getNumPr().getNumId().setVal(target);
        }
    }

    private BigInteger addRestartedNum(Numbering numbering, BigInteger templateNumId) {
        ObjectFactory factory = new ObjectFactory();
        BigInteger newNumId = BigInteger.ONE;
        BigInteger abstractNumId = null;
        for (var num : numbering.getNum()) {
            if (num.getNumId() == null) continue;
            if (num.getNumId().compareTo(newNumId) >= 0) newNumId = num.getNumId().add(BigInteger.ONE);
            if (num.getNumId().equals(templateNumId)) abstractNumId = num.getAbstractNumId().getVal();
        }
        Numbering.Num.AbstractNumId abstractRef = factory.createNumberingNumAbstractNumId();
        abstractRef.setVal(abstractNumId);
        Numbering.Num.LvlOverride.StartOverride start = factory.createNumberingNumLvlOverrideStartOverride();
        start.setVal(BigInteger.ONE);
        Numbering.Num.LvlOverride override = factory.createNumberingNumLvlOverride();
        override.setIlvl(BigInteger.ZERO);
        override.setStartOverride(start);
        Numbering.Num num = factory.createNumberingNum();
        num.setNumId(newNumId);
        num.setAbstractNumId(abstractRef);
        num.getLvlOverride().add(override);
        numbering.getNum().add(num);
        return newNumId;
    }

    private Map<BigInteger, String> buildNumIdToTypeMap(Numbering numbering) {
        Map<BigInteger, String> result = new java.util.HashMap<>();
        for (var num : numbering.getNum()) {
            if (num.getAbstractNumId() == null) continue;
            BigInteger anId = num.getAbstractNumId().getVal();
            for (var an : numbering.getAbstractNum()) {
                // When several abstractNums share an id, the last match overwrites earlier ones.
                if (an.getAbstractNumId().equals(anId) && !an.getLvl().isEmpty()) {
                    var lvl = an.getLvl().get(0);
                    if (lvl.getNumFmt() != null) {
                        String rawType = String.valueOf(lvl.getNumFmt().getVal());
                        result.put(num.getNumId(), normalizeType(rawType));
                    }
                }
            }
        }
        return result;
    }

    private void applyRemapping(List<Object> content, Map<BigInteger, String> numIdToType, Map<String, BigInteger> preferredNumIds) {
        for (Object obj : content) {
            Object unwrapped = unwrap(obj);
            if (unwrapped instanceof P p) {
                remapParagraphNumbering(p, numIdToType, preferredNumIds);
            }
        }
    }

    private void remapParagraphNumbering(P paragraph, Map<BigInteger, String> numIdToType, Map<String, BigInteger> preferredNumIds) {
        var pPr = paragraph.getPPr();
        if (pPr == null || pPr.getNumPr() == null) return;
        if (pPr.getNumPr().getNumId() == null) return;

        BigInteger currentNumId = pPr.getNumPr().getNumId().getVal();
        // The type is null for a numId missing from the map. The HashMap lookup with a null key
        // then returns null, and the paragraph is left unchanged.
        String type = numIdToType.get(currentNumId);

        // Only the numId is swapped. ilvl is kept, so each item keeps its nesting level under the
        // template's definition.
        BigInteger targetNumId = preferredNumIds.get(type);
        if (targetNumId == null) {
            // No template numId for this type → keep importer's numId.
            return;
        }

        // Swap numId to match template's definition
        pPr.getNumPr().getNumId().setVal(targetNumId);
    }

    private String normalizeType(String fmt) {
        if (fmt == null) return null;
        // Null passes through unchanged. Any format other than "BULLET", such as "LOWER_ROMAN" or
        // "NONE", becomes NUMBERED.
        return BULLET_TYPES.contains(fmt) ? BULLET_CATEGORY : NUMBERED_CATEGORY;
    }

    private Object unwrap(Object obj) {
        // Content lists hold some elements wrapped in JAXBElement, so the type checks must look at
        // the wrapped value.
        if (obj instanceof JAXBElement<?> jaxbElement) {
            return jaxbElement.getValue();
        }
        return obj;
    }
}

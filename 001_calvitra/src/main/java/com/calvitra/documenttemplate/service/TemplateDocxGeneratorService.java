package com.calvitra.documenttemplate.service;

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
import org.docx4j.wml.Document;
import org.docx4j.wml.Numbering;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class TemplateDocxGeneratorService {

  // Replaces the template's body with content converted from HTML, keeping the template's styles and list numbering
  public WordprocessingMLPackage generateFromTemplate(byte[] templateBytes, String html)
      throws Docx4JException {
    WordprocessingMLPackage pkg = loadTemplate(templateBytes);

    Body body = ((Document) pkg.getMainDocumentPart().getJaxbElement()).getBody();
    // This is the body's live content list, so clearing it and adding to it edits pkg in place.
    // The template's list numIds must be read before the clear, or step 1 finds nothing.
    List<Object> bodyContent = body.getContent();

    // 1. Find which numId each list type uses in the body
    Map<String, BigInteger> usedNumIds = findNumIdsUsedInBody(bodyContent, pkg);

    // 2. Clear body content before adding new content
    bodyContent.clear();

    // 3. Import HTML to DOCX
    List<Object> converted = importHtml(pkg, html);

    // 4. Strip importer styling so the template's fonts/spacing apply
    stripImporterDefaults(converted);

    // 5. Remap converted list paragraphs to use template's numIds
    remapListNumbering(pkg, converted, usedNumIds);

    // 6. Feed the new content into the file
    bodyContent.addAll(converted);

    // The same package that was loaded from templateBytes, now with its body replaced.
    return pkg;
  }

  /**
   * Loads the template bytes into a Word package.
   */
  private WordprocessingMLPackage loadTemplate(byte[] templateBytes) throws Docx4JException {
    try (ByteArrayInputStream bis = new ByteArrayInputStream(templateBytes)) {
      return WordprocessingMLPackage.load(bis);
    } catch (Exception e) {
      // Any load failure, including bytes that are not a .docx, is reported as a Docx4JException.
      throw new Docx4JException("Failed to load template", e);
    }
  }

  private List<Object> importHtml(WordprocessingMLPackage pkg, String html)
      throws Docx4JException {
    XHTMLImporterImpl xhtmlImporter = new XHTMLImporterImpl(pkg);
    // CLASS_PLUS_OTHER keeps more than class-based formatting, so the importer can write spacing,
    // indent and alignment onto paragraphs. Step 4 removes those again.
    xhtmlImporter.setParagraphFormatting(FormattingOption.CLASS_PLUS_OTHER);

    // No base URL for resolving relative references
    String baseUrl = null;
    return xhtmlImporter.convert(html, baseUrl);
  }

  // Removes spacing, indent, alignment, fonts, sizes and colours set by the importer so the template's styles apply.
  private void stripImporterDefaults(List<Object> content) {
    // Only top-level paragraphs and their direct runs are visited. Content nested inside other
    // elements keeps the importer's formatting.
    for (Object obj : content) {
      Object unwrapped = unwrap(obj);
      if (unwrapped instanceof P paragraph) {
        cleanParagraphProperties(paragraph);
        for (Object runObj : paragraph.getContent()) {
          Object runUnwrapped = unwrap(runObj);
          if (runUnwrapped instanceof R run && run.getRPr() != null) {
            cleanRunProperties(run.getRPr());
          }
        }
      }
    }
  }

  private void cleanParagraphProperties(P paragraph) {
    PPr pPr = paragraph.getPPr();
    if (pPr == null) return;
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

    // Only bold and italic toggles explicitly set to false are removed. True values stay, so
    // emphasis from the HTML survives.
    clearFalseToggle(rPr.getB(), () -> rPr.setB(null));
    clearFalseToggle(rPr.getBCs(), () -> rPr.setBCs(null));
    clearFalseToggle(rPr.getI(), () -> rPr.setI(null));
    clearFalseToggle(rPr.getICs(), () -> rPr.setICs(null));
  }

  // Only strips toggles explicitly set to false. Absent props inherit normally from template.
  private void clearFalseToggle(BooleanDefaultTrue toggle, Runnable clear) {
    // A toggle with no val attribute means on in OOXML, so only an explicit false counts here.
    if (toggle != null && !toggle.isVal()) {
      clear.run();
    }
  }

  /**
   * Scans body content for list paragraphs and builds a map of format type to numId. List types not used in the body fall back to definitions from the template's numbering.xml.
   */
  private Map<String, BigInteger> findNumIdsUsedInBody(
      List<Object> bodyContent, WordprocessingMLPackage pkg) {

    NumberingDefinitionsPart ndp = pkg.getMainDocumentPart().getNumberingDefinitionsPart();
    // With no numbering part there is nothing to map. remapListNumbering then returns early and
    // the importer's numIds stay.
    if (ndp == null) return Map.of();

    Numbering numbering = (Numbering) ndp.getJaxbElement();
    Map<BigInteger, String> numIdToType = buildNumIdToTypeMap(numbering);

    Map<String, BigInteger> usedByType = new HashMap<>();
    for (Object obj : bodyContent) {
      Object unwrapped = unwrap(obj);
      if (unwrapped instanceof P paragraph) {
        PPr pPr = paragraph.getPPr();
        if (pPr != null && pPr.getNumPr() != null && pPr.getNumPr().getNumId() != null) {
          BigInteger numId = pPr.getNumPr().getNumId().getVal();
          String normalizedType = numIdToType.get(numId);
          if (normalizedType != null) {
            // The first list paragraph of each type in body order wins. For example, bullets using
            // numId 3 and then numId 7 give BULLET -> 3.
            usedByType.putIfAbsent(normalizedType, numId);
          }
        }
      }
    }

    // Fill each type's missing numId from numbering.xml definitions.
    Map<String, BigInteger> fallbackNumIds = findFallbackNumIds(numbering);
    for (Map.Entry<String, BigInteger> entry : fallbackNumIds.entrySet()) {
      // Entries found in the body take precedence. The fallback only fills a category that the
      // body does not use.
      usedByType.putIfAbsent(entry.getKey(), entry.getValue());
    }

    log.debug("Numbering styles resolved (body + fallback): {}", usedByType);
    return usedByType;
  }

  /**
   * For each list category (bullet or numbered), finds a Num definition in the template's numbering.xml that refers to the first abstract definition of that category.
   */
  private Map<String, BigInteger> findFallbackNumIds(Numbering numbering) {
    Map<String, BigInteger> abstractNumByCategory = new HashMap<>();
    for (Numbering.AbstractNum an : numbering.getAbstractNum()) {
      // Abstract definitions with no levels, or no numFmt at level 0, never become a category.
      if (an.getLvl().isEmpty() || an.getLvl().get(0).getNumFmt() == null) continue;
      String category = normalizeType(String.valueOf(an.getLvl().get(0).getNumFmt().getVal()));
      // Per category, the first abstract definition in file order is used.
      abstractNumByCategory.putIfAbsent(category, an.getAbstractNumId());
    }

    Map<String, BigInteger> result = new HashMap<>();
    for (Numbering.Num num : numbering.getNum()) {
      if (num.getAbstractNumId() == null) continue;
      BigInteger anRef = num.getAbstractNumId().getVal();
      for (Map.Entry<String, BigInteger> entry : abstractNumByCategory.entrySet()) {
        // If several Num entries point at that abstract definition, the first one in getNum order
        // is kept.
        if (anRef.equals(entry.getValue())) {
          result.putIfAbsent(entry.getKey(), num.getNumId());
        }
      }
    }
    return result;
  }

  /**
   * Remaps converted list paragraphs to use the template's own numIds instead of the importer's ones.
   */
  private void remapListNumbering(
      WordprocessingMLPackage pkg, List<Object> content, Map<String, BigInteger> preferredNumIds) {
    NumberingDefinitionsPart ndp = pkg.getMainDocumentPart().getNumberingDefinitionsPart();
    // The empty check also covers the Map.of() returned when the template has no numbering part.
    if (ndp == null || preferredNumIds.isEmpty()) return;

    Numbering numbering = (Numbering) ndp.getJaxbElement();
    // The map is built again after the import, so numIds referenced by the converted paragraphs
    // can be looked up.
    Map<BigInteger, String> numIdToType = buildNumIdToTypeMap(numbering);

    BigInteger numberedNumId = preferredNumIds.get(NUMBERED_CATEGORY);
    if (numberedNumId != null) restartNumberedLists(numbering, content, numIdToType, numberedNumId);

    applyRemapping(content, numIdToType, preferredNumIds);
  }

  /**
   * The first imported numbered list uses the template's numId. Each later list gets its own
   * instance of the same definition, so its numbering starts again.
   */
  private void restartNumberedLists(Numbering numbering, List<Object> content,
      Map<BigInteger, String> numIdToType, BigInteger templateNumId) {
    Map<BigInteger, BigInteger> targets = new HashMap<>();
    for (Object obj : content) {
      if (!(unwrap(obj) instanceof P paragraph)) continue;
      PPr pPr = paragraph.getPPr();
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
    for (Numbering.Num num : numbering.getNum()) {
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

  /**
   * Builds a map of numId to a normalized list type string (for example BULLET, NUMBERED). Maps every numId to an abstractNum to the numFmt at level 0, this tells us which bullet or numbered list style a given numId actually points to.
   */
  private Map<BigInteger, String> buildNumIdToTypeMap(Numbering numbering) {
    Map<BigInteger, String> result = new HashMap<>();
    for (Numbering.Num num : numbering.getNum()) {
      if (num.getAbstractNumId() == null) continue;
      BigInteger anId = num.getAbstractNumId().getVal();
      for (Numbering.AbstractNum an : numbering.getAbstractNum()) {
        if (an.getAbstractNumId().equals(anId)
            && !an.getLvl().isEmpty()
            && an.getLvl().get(0).getNumFmt() != null) {
          // getVal is an enum, so this gives its constant name, for example DECIMAL or BULLET. A
          // null val becomes the string "null", which normalizes to NUMBERED.
          String rawType = String.valueOf(an.getLvl().get(0).getNumFmt().getVal());
          // A Num whose abstract definition lacks a level-0 numFmt gets no entry, so its
          // paragraphs are never remapped.
          result.put(num.getNumId(), normalizeType(rawType));
        }
      }
    }
    return result;
  }

  private void applyRemapping(List<Object> content,
      Map<BigInteger, String> numIdToType,
      Map<String, BigInteger> preferredNumIds) {
    for (Object obj : content) {
      Object unwrapped = unwrap(obj);
      if (unwrapped instanceof P paragraph) {
        remapParagraphNumbering(paragraph, numIdToType, preferredNumIds);
      }
    }
  }

  /**
   * If a paragraph has an numId from the importer, swaps it to the template's equivalent numId for the same list type. Paragraphs that aren't list items or whose type isn't in the map remain untouched.
   */
  private void remapParagraphNumbering(
      P paragraph, Map<BigInteger, String> numIdToType, Map<String, BigInteger> preferredNumIds) {
    PPr pPr = paragraph.getPPr();
    if (pPr == null || pPr.getNumPr() == null || pPr.getNumPr().getNumId() == null) return;

    BigInteger currentNumId = pPr.getNumPr().getNumId().getVal();
    String type = numIdToType.get(currentNumId);
    // type is null for numIds missing from the map. preferredNumIds is a HashMap here, because
    // empty maps returned early, so get(null) returns null and the paragraph stays as is.
    BigInteger targetNumId = preferredNumIds.get(type);

    if (targetNumId != null) {
      // The existing NumId element is changed in place. The level (ilvl) is kept.
      pPr.getNumPr().getNumId().setVal(targetNumId);
    }
  }

  // List categories used to match numbering between the template and the imported content
  private static final String BULLET_CATEGORY = "BULLET";
  private static final String NUMBERED_CATEGORY = "NUMBERED";
  private static final Set<String> BULLET_TYPES = Set.of("BULLET");

  /**
   * Normalizes OOXML list formats into a bullet or numbered category so list styles can be matched across the template and the importer's output.
   */
  private String normalizeType(String fmt) {
    if (fmt == null) return null;
    // Anything other than exactly BULLET, for example DECIMAL, LOWER_ROMAN or NONE, counts as
    // NUMBERED.
    return BULLET_TYPES.contains(fmt) ? BULLET_CATEGORY : NUMBERED_CATEGORY;
  }


  // Unwraps JAXBElement wrappers used in docx4j content lists
  private Object unwrap(Object obj) {
    // Content lists can hold JAXBElement wrappers. Without unwrapping, instanceof P would miss
    // those paragraphs.
    if (obj instanceof JAXBElement<?> jaxbElement) {
      return jaxbElement.getValue();
    }
    return obj;
  }
}

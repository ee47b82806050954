package com.calvitra.dictionary.helper;

import static javax.xml.stream.XMLStreamConstants.CHARACTERS;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import com.calvitra.dictionary.Dictionary;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Static helpers only. The private constructor throws, so the class cannot be instantiated, even
 * through reflection.
 */
public class DictionaryHelper {
  private static final String DICTIONARY_TERM_TYPE = "dictionaryTermType";
  public static final String GROUP_TAG = "Group";

  private DictionaryHelper() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Take a term from the CSV file, strip a trailing wildcard asterisk (*) and turn escaped
   * asterisks (_*) back into plain ones.
   *
   * @param term - Dictionary term in CSV format
   * @return - map entry with key: the decoded term and the value: whether it's a wildcard or not
   */
  public static Map.Entry<String, Boolean> decodeTermFromCSV(String term) {
    // Trim whitespaces
    term = term.trim();

    // Does the string end in anything other than an escape asterisk ("_*")
    boolean isWildcard = term.matches(".*(?<!_)\\*$");

    // A trailing * counts as a wildcard unless it is preceded by _. For example, "run*" gives
    // ("run", true), "5_*" gives ("5*", false) and "a_**" gives ("a*", true).
    if (isWildcard) {
      // If it is a wild card, remove the * from the end
      term = term.replaceFirst("\\*$", "");
    }

    // Turn any escaped _* characters into actual *
    term = term.replace("_*", "*");

    return new AbstractMap.SimpleEntry<>(term, isWildcard);
  }

  /**
   * This reverses decodeTermFromCSV for a trailing asterisk: ("5*", false) becomes "5_*" and
   * ("run", true) becomes "run*". Only the last asterisk is escaped; inner ones are written as
   * they are.
   */
  public static String encodeTermToCSV(String term, boolean isWildcard) {
    // Put the * back on the end if it's a wildcard otherwise escape it.
    return isWildcard ? term + "*" : term.replaceFirst("\\*$", "_*");
  }

  /**
   * Returns null when the file is not well-formed XML; other SAX and IO errors propagate. Group
   * elements are collected from any depth under the root.
   */
  public static NodeList getDictionaryAsXML(Integer dictionaryId)
      throws SAXException, IOException, ParserConfigurationException {

    Dictionary.File file = Dictionary.getFile(dictionaryId);
    Document doc = null;

    try {
      doc = file.asDocument();
      return doc.getDocumentElement().getElementsByTagName(GROUP_TAG);

    } catch (SAXParseException se) {
      return null;
    }
  }

  /**
   * Parse the dictionary xml and extract all the terms with descriptions.
   *
   * @param dictionaryFile - XML document
   * @return - A map of dictionary terms keyed by term id
   */
  public static Map<String, DictionaryTerm> getBPTerms(Dictionary.File dictionaryFile)
      throws XMLStreamException, IOException {
    // The stream is closed once parsing finishes or fails.
    try (InputStream fis = dictionaryFile.asInputStream()) {
      return getBPTerms(fis);
    }
  }

  /**
   * Parse the dictionary xml and extract all the terms with descriptions.
   *
   * @param dictionaryStream - XML document stream
   * @return - A map of dictionary terms keyed by term id
   */
  public static Map<String, DictionaryTerm> getBPTerms(InputStream dictionaryStream)
      throws XMLStreamException {

    Map<String, DictionaryTerm> terms = new HashMap<>(); // List of terms including descriptions
    XMLInputFactory factory = XMLUtils.getXMLInputFactory(true);

    XMLStreamReader r = factory.createXMLStreamReader(dictionaryStream);
    String termName = "";
    String termId = "";
    String termDesc = "";
    String termCategory = "";
    String colour = "#FCEFC7";

    boolean inTerm = false;
    boolean inCategory = false;

    // Default to a STRING
    DictionaryTermType dictionaryTermType = DictionaryTermType.STRING;
    boolean caseSensitive = false;
    // Loop through all the elements in the xml and extract it into a hashmap
    // of terms and extract the
    // categories
    while (r.hasNext()) {
      // The two flags track where the reader is: inside a Term for Id, Name and Description,
      // inside a Group for the category name. A term is stored only when its Description is read,
      // so Id and Name must come before Description, and a Term without a non-empty Description is
      // never added.
      r.next();
      if (inTerm && r.getEventType() == START_ELEMENT) {
        String elementName = r.getName().getLocalPart();
        if (elementName.equals("Name") || elementName.equals("Description") ||
                elementName.equals("Id")) {
          // This consumes the text event, so only the first text event is read. An empty element
          // returns END_ELEMENT and leaves the previous value in place.
          if (r.hasNext() && r.next() == CHARACTERS) {
            if (elementName.equals("Id")) {
              termId = r.getText();
            } else if (elementName.equals("Name")) {
              termName = r.getText();
            } else {
              // UUID.fromString rejects an Id that is not in UUID form with
              // IllegalArgumentException.
              termDesc = r.getText();
              // If it already exists then any categories need to be added
              // only and the rest can be ignored
              DictionaryTerm dictTerm = terms.containsKey(termId)
                      ? terms.get(termId)
                      : new DictionaryTerm(
                              caseSensitive,
                              termName,
                              termCategory,
                              termDesc,
                              dictionaryTermType,
                              UUID.fromString(termId),
                              colour);
              // A term Id already seen, such as the same term in two Groups, keeps its first name,
              // description and attributes and only gains another category.
              dictTerm.categories.add(termCategory);
              terms.put(termId, dictTerm);
            }
          }
        }
      }
      // This runs after the Term block has moved past a Name start tag, so a Term's own Name never
      // overwrites the category. The category is the Name of the enclosing Group and stays set
      // until the next Group Name.
      if (inCategory && r.getEventType() == START_ELEMENT) {
        String elementName = r.getName().getLocalPart();
        if (elementName.equals("Name") && r.hasNext() && r.next() == CHARACTERS) {
          termCategory = r.getText();
        }
      }
      // Attributes are read on the Term start tag: colour defaults to "#FCEFC7", the type must be
      // an integer or parseInt throws, and caseSensitive is true only for "true" in any letter
      // case.
      if (!inTerm && r.getEventType() == START_ELEMENT && r.getName().getLocalPart().equals("Term")) {
        inTerm = true;
        colour = r.getAttributeValue(null, "colour") == null
            ? "#FCEFC7"
            : r.getAttributeValue(null, "colour");

        // Get the dictionary term type or use STRING as the default
        dictionaryTermType =
                r.getAttributeValue(null, DICTIONARY_TERM_TYPE) == null
                        ? DictionaryTermType.STRING
                        : DictionaryTermType.fromValue(
                                Integer.parseInt(r.getAttributeValue(null, DICTIONARY_TERM_TYPE)));

        caseSensitive = Boolean.parseBoolean(r.getAttributeValue(null, "caseSensitive"));
      } else if (r.getEventType() == END_ELEMENT && r.getName().getLocalPart().equals("Term")) {
        inTerm = false;
      } else if (!inCategory
          && r.getEventType() == START_ELEMENT
          && r.getName().getLocalPart().equals(GROUP_TAG)) {
        inCategory = true;
      } else if (r.getEventType() == END_ELEMENT && r.getName().getLocalPart().equals(GROUP_TAG)) {
        // end tag so we're done with the element
        inCategory = false;
      }
    }
    return terms;
  }

  public static Map<String, DictionaryTerm> getDictionaryTermsAndDescriptions(int dictionaryId)
      throws IOException, XMLStreamException {

    Dictionary.File file = Dictionary.getFile(dictionaryId);

    return getBPTerms(file);
  }

  /**
   * Names are flattened in directory order, and duplicates across directories are kept.
   */
  public static List<String> getDictionaryList() {

    List<Dictionary.Dir> dirs = Dictionary.getDirs();
    List<String> fileNames = new ArrayList<>();
    for (Dictionary.Dir dir : dirs) {
      List<Dictionary.File> files = dir.getFiles();
      for (Dictionary.File file : files) {
        fileNames.add(file.getName());
      }
    }
    return fileNames;
  }

  public static String withValidName(String name) throws IllegalArgumentException {
    String error = "Dictionary name must not contain the following invalid characters: /\\:*?\"<>|'";
    // Rejects a name containing any of \ / : * ? " < > |. A null name makes Pattern.matches throw
    // NullPointerException.
    if (nameMatches(name, "^.*[\\\\/:*?\"<>|]+.*$")) {
      throw new IllegalArgumentException(error);
    }
    return name;
  }

  private static boolean nameMatches(String name, String regex) throws IllegalArgumentException {
    return Pattern.matches(regex, name);
  }

  public static String getEventDescription(int eventId, String resourceName, String dictionaryName) {
    // 302 and 602 describe a document association, 603 a folder association and 901 a document
    // re-analysis. Every other id falls through to the folder re-analysis text.
    if (eventId == 302 || eventId == 602) {
      return "Associate Document '" + resourceName + "' with dictionary '" + dictionaryName + "'";
    } else if (eventId == 603) {
      return "Associate Folder '" + resourceName + "' with dictionary: " + dictionaryName;
    } else if (eventId == 901) {
      return "Re-analyze Document '" + resourceName + "' using dictionary '" + dictionaryName + "'";
    }
    return "Re-analyze Folder '" + resourceName + "' using dictionary '" + dictionaryName + "'";
  }
}

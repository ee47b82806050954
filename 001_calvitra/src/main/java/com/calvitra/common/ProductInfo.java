/*
 * Reads the Dashboard product's version and build number from VersionInfo/version.xml on the
 * classpath into two static fields, once, when the class is first loaded. External entities are
 * turned off before parsing, and an XPath that finds nothing gives an empty string.
 */
package com.calvitra.common;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

@Slf4j
public class ProductInfo {

  public static String productVersion = "";
  public static String buildNumber = "";

  static {
    try (InputStream in = ProductInfo.class.getClassLoader().getResourceAsStream("VersionInfo/version.xml")) {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document versionDoc = db.parse(in);
      Element versionDocNode = versionDoc.getDocumentElement();
      XPath xpath = XPathFactory.newInstance().newXPath();
      productVersion = xpath.evaluate("/Products/Product[@name='Dashboard']/@version", versionDocNode);
      buildNumber = xpath.evaluate("/Products/Product[@name='Dashboard']/@buildNumber", versionDocNode);
    } catch (XPathExpressionException | ParserConfigurationException | SAXException | IOException e) {
      log.info("Error reading version information from version.xml", e);
    }
  }

  /**
   * Throws so the class is never instantiated, even by reflection.
   */
  private ProductInfo() {
    throw new IllegalStateException("Utility class");
  }
}

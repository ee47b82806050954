/*
 * Holds one authentication setting, optionally tied to a workspace: whether SSO is on, the
 * identity provider's id, URL and certificate, and the SAML metadata bytes. The SSO constructor
 * fills the provider fields and then calls generateXmlAsByteArray. That method reads a metadata
 * template from the classpath, writes those three values into it and stores the serialized result
 * as samlConfig. Lombok generates most accessors, while isSso and identityProviderUrl have
 * hand-written ones. equals and hashCode cover every field and compare the metadata bytes by
 * content.
 */
package com.calvitra.workspace;

import com.google.gson.annotations.Expose;
import com.calvitra.utils.FileSystemUtils;
import com.calvitra.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import lombok.Getter;
import lombok.Setter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AuthenticationType
{
    @Expose
    @Getter @Setter private int id;
    /**
     * Boxed so it can stay null, which is what the five-argument constructor leaves when given no
     * workspace.
     */
    @Getter @Setter private Integer workspaceId;
    private boolean isSso;
    @Getter @Setter private String identityProviderId;
    private String identityProviderUrl;
    @Getter @Setter private String ssoCert;
    /**
     * Serialized IdP metadata XML, either produced by generateXmlAsByteArray or set from stored
     * data.
     */
    @Getter @Setter private byte[] samlConfig;

    /**
     * Default Constructor
     */
    public AuthenticationType()
    {
    }

    /**
     * Always marks the setting as SSO and derives samlConfig from the other three values, so the
     * setters must run before the metadata is generated. Any failure reading or filling the
     * template propagates to the caller.
     */
    public AuthenticationType(String identityProviderId,String identityProviderUrl,String ssoCert) throws Exception
    {
        this.setIsSso(true);
        this.setIdentityProviderId(identityProviderId);
        this.setIdentityProviderURL(identityProviderUrl);
        this.setSsoCert(ssoCert);
        this.setSamlConfig(generateXmlAsByteArray());
    }

    public AuthenticationType(Integer workspaceId,boolean isSso, String identityProviderId,String identityProviderUrl,String ssoCert)
    {
        this.setIsSso(isSso);
        this.setIdentityProviderId(identityProviderId);
        this.setIdentityProviderURL(identityProviderUrl);
        this.setSsoCert(ssoCert);
        if (workspaceId != null)
            this.setWorkspaceId(workspaceId);
        this.setSamlConfig(samlConfig);
    }

    public boolean getIsSso()
    {
        return isSso;
    }

    public void setIsSso(boolean isSso)
    {
        this.isSso = isSso;
    }

    public String getIdentityProviderURL()
    {
        return identityProviderUrl;
    }

    public void setIdentityProviderURL(String identityProviderUrl)
    {
        this.identityProviderUrl = identityProviderUrl;
    }


    /**
     * Fills the IdP metadata template with this provider's URL, entity id and certificate.
     * @return the resulting metadata XML as bytes
     * @throws Exception
     */
    public byte[] generateXmlAsByteArray() throws Exception
    {
        // The template is opened as a File built from the resource URI. This works only when the
        // resource lies in a directory: a resource inside a jar gives a non-hierarchical URI,
        // which the File constructor rejects.
        Document xmlMetadata = XMLUtils.convertStringToDoc(XMLUtils.extractXmlStringFromFile(new File(getClass().getClassLoader().getResource("VersionInfo/idp-template.xml").toURI())));

        XPath xpath = XPathFactory.newInstance().newXPath();

        // Every SingleLogoutService element gets the provider URL as both request and response
        // location; if the template has none, the loop does nothing.
        NodeList logoutNodes = (NodeList) xpath.evaluate("//SingleLogoutService",xmlMetadata, XPathConstants.NODESET);
        for (int i=0;i<logoutNodes.getLength();i++)
        {
            Element x = (Element) logoutNodes.item(i);
            x.setAttribute("Location",identityProviderUrl);
            x.setAttribute("ResponseLocation",identityProviderUrl);
        }

        NodeList signOnNodes = (NodeList) xpath.evaluate("//SingleSignOnService",xmlMetadata, XPathConstants.NODESET);
        for (int i=0;i<signOnNodes.getLength();i++)
        {
            Element x = (Element) signOnNodes.item(i);
            x.setAttribute("Location",identityProviderUrl);
        }

        // This path is relative to the document node, so it selects the root element only when
        // that element is named EntityDescriptor. Otherwise item(0) is null and the next line
        // throws.
        NodeList entityNodes = (NodeList) xpath.evaluate("EntityDescriptor",xmlMetadata, XPathConstants.NODESET);
        Element x = (Element) entityNodes.item(0);
        x.setAttribute("entityID",identityProviderId);

        // Only the first X509Certificate element receives the certificate text; any further ones
        // keep the template's content.
        NodeList certNodes = (NodeList) xpath.evaluate("//X509Certificate",xmlMetadata, XPathConstants.NODESET);
        Node certNode = certNodes.item(0);
        certNode.setTextContent(ssoCert);

        // Write the XML documents to a file in a generated tmp directory
        Path tmpDir = Files.createTempDirectory("saml-metadata-");
        File metadataFile = tmpDir.resolve("metadata.xml").toFile();

        XMLUtils.writeDocToFile(xmlMetadata, metadataFile);

        // The buffer is sized from the file length cast to int and filled by a single read call.
        byte[] ba = new byte[(int) metadataFile.length()];
        try (FileInputStream fis = new FileInputStream(metadataFile)) {
            fis.read(ba);
        }

        // The file is deleted before its directory because deleteIfExists fails on a directory
        // that still has entries.
        FileSystemUtils.delete(metadataFile);
        Files.deleteIfExists(tmpDir);

        return ba;

    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AuthenticationType that = (AuthenticationType) o;
        // samlConfig is compared with Arrays.equals because array equals would only compare
        // references.
        return id == that.id && Objects.equals(workspaceId, that.workspaceId) && isSso == that.isSso && Objects.equals(identityProviderId, that.identityProviderId) && Objects.equals(identityProviderUrl, that.identityProviderUrl) && Objects.equals(ssoCert, that.ssoCert) && Arrays.equals(samlConfig, that.samlConfig);
    }

    /**
     * Arrays.hashCode matches the content comparison used in equals, so objects that are equal
     * also hash alike.
     */
    @Override

    public int hashCode()
    {
        return Objects.hash(id, workspaceId, isSso, identityProviderId, identityProviderUrl, ssoCert, Arrays.hashCode(samlConfig));
    }
}

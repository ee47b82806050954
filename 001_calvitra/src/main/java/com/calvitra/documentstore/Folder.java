/*
 * Folder is a data object for a folder record that keeps its own id, name, parent id, workspace
 * id, stats text and reanalyse flag. Status, update-discovery and dictionary id go through setters
 * inherited from Folders. Lombok adds getters, setters, a builder and no-arg and six-field
 * constructors, and the stats text can be parsed into an XML Document on demand.
 */
package com.calvitra.documentstore;

import com.calvitra.documentstore.db.tables.pojos.Folders;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Folder extends Folders {

    private static final long serialVersionUID = -1053859701;
    private Integer id;
    private String name;
    private Integer parentId;
    private Integer workspaceId;
    private String stats;
    private boolean reanalyseDiscovery;

    /**
     * Status, updateDiscovery and dictionaryId are not fields of this class, so they pass through
     * the inherited setters. The builder and the Lombok six-field constructor set none of them.
     */
    public Folder(Integer id, String name, Integer parentId, String status, String stats, boolean updateDiscovery, boolean reanalyseDiscovery, Integer workspaceId, Integer  dictionaryId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.workspaceId = workspaceId;
        this.stats = stats;
        this.reanalyseDiscovery = reanalyseDiscovery;
        this.setStatus(status);
        this.setUpdateDiscovery(updateDiscovery);
        this.setDictionaryId(dictionaryId);
    }

    @Override
    public Boolean getReanalyseDiscovery() {
        return reanalyseDiscovery;
    }

    /**
     * Each call hands the stats string to XMLUtils.convertStringToDoc and nothing is cached here;
     * parse failures reach the caller as the declared checked exceptions.
     */
    public Document getStatsAsDoc() throws SAXException, IOException, ParserConfigurationException {
        return XMLUtils.convertStringToDoc(stats);
    }

    /**
     * Two folders that differ only in status, update-discovery or dictionary id compare as equal,
     * because those values sit in the superclass and are not checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Folder that = (Folder) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(parentId, that.parentId) &&
                Objects.equals(workspaceId, that.workspaceId) &&
                Objects.equals(stats, that.stats) &&
                Objects.equals(reanalyseDiscovery, that.reanalyseDiscovery);
    }

    /**
     * This hashes the same six fields that equals compares, so equal folders get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, parentId, workspaceId, stats, reanalyseDiscovery);
    }
}

/*
 * VTDocument extends the Documents record with a default language value, a construction timestamp
 * and a sort order. The long constructor forwards its seventeen values to the superclass and
 * appends the current time as the last argument.
 */
package com.calvitra.documentstore;

import com.calvitra.documentstore.db.tables.pojos.Documents;

import java.io.Serializable;
import java.time.LocalDateTime;

public class VTDocument extends Documents implements Serializable, Comparable {

    private static final long serialVersionUID = 1458816671;

    /**
     * Documents made this way start with language detected set to "UNKNOWN". The full constructor
     * stores whatever value it is given, null included.
     */
    public VTDocument(){
        this.setLanguageDetected("UNKNOWN");
    }

    public VTDocument(
            Integer id,
            String name,
            Integer folderId,
            Integer position,
            String status,
            String analysis,
            String badLangDictHash,
            String goodLangDictHash,
            String readabilityHash,
            Integer readabilityWhitelistCount,
            String languageDetected,
            Short maxWordTableColumn,
            String analysisVersion,
            Integer workspaceId,
            Integer dictionaryId,
            Integer wordCount,
            Integer paragraphCount
    ) {
        // The final argument is the moment of construction, not a value the caller supplies.
        super(id,name,folderId,position,status,analysis,
                badLangDictHash,goodLangDictHash,readabilityHash,readabilityWhitelistCount,languageDetected,
                maxWordTableColumn,analysisVersion,workspaceId,dictionaryId,wordCount, paragraphCount, LocalDateTime.now());
    }

    // sort by position or name if the position doesn't exist
    public int compareTo(Object x){
        VTDocument d = (VTDocument)x;
        // For example, positions 3, null and 1 sort as 1, 3, null. When both positions are null,
        // names are compared without case, so "alpha" comes before "Beta".
        if(this.getPosition() == null && d.getPosition() != null) {
            return 1;
        }
        else if(this.getPosition() != null && d.getPosition() == null) {
            return -1;
        }
        else if(this.getPosition() == null && d.getPosition() == null) {
            return this.getName().compareToIgnoreCase(d.getName());
        }
        return this.getPosition().compareTo(d.getPosition());
    }
}

/*
 * Holds one user's usage figures for the usage dashboard, with Lombok generating private fields,
 * getters and setters. The counters are kept as strings, while workspaceId and licensed are what
 * UserManager.getUsage reads to group users under workspaces and mark workspaces active.
 */
package com.calvitra.usermanagement;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@Slf4j
public class UserUsage {

    String userName;
    String workspaceName ;
    int workspaceId;
    String signIns;
    String filesUploaded;
    String docsCompared ;
    String excelCompared;
    String simpleShred;
    String categoryShred;
    String acronymReport;
    String annotatedDocs ;
    String dictionarySearchExport ;
    String discoveryExport ;
    String readPdfExport ;
    String readExcelExport;
    String lastSeen;
    String createdDiscoverySnapshots;
    String deletedDiscoverySnapshots;
    String dictionariesCreated ;
    String dictionariesEdited ;
    boolean licensed;



    /**
     * With anonymize set, the stored name is the SHA-256 digest of the name's bytes in the
     * platform default charset, written as 64 uppercase hex characters. Equal names still give
     * equal values, so rows stay distinguishable without showing the name.
     */
    public void setUserName(String userName, boolean anonymize) {
        if(anonymize) {

            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                log.debug("Error getting SHA-256 digest", e);
            }

            assert md != null;

            md.update(userName.getBytes());
            byte[] digest = md.digest();

            this.userName = HexFormat.of().withUpperCase().formatHex(digest);

        } else {
            this.userName = userName;
        }
    }


}

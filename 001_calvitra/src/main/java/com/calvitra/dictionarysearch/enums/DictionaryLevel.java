/*
 * Two dictionary scopes, document and folder, each paired with a fixed label that getLevel()
 * returns.
 */
package com.calvitra.dictionarysearch.enums;

public enum DictionaryLevel {
    DOCUMENT_LEVEL_DICTIONARY("DocumentDictionaryTerm"),
    FOLDER_LEVEL_DICTIONARY("FolderDictionaryTerm");
    private String level;

    DictionaryLevel(String level){
        this.level = level;
    }

    public String getLevel(){
        return level;
    }
}

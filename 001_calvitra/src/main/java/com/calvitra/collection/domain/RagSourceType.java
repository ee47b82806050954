/*
 * Names two source kinds: a file system and a SharePoint site.
 */
package com.calvitra.collection.domain;

public enum RagSourceType
{
    FILE_SYSTEM,
    SHAREPOINT_SITE
}

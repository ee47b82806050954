/*
 * Carries a stored template's file name and raw bytes for download.
 */
package com.calvitra.documenttemplate.dto;

public record DocumentTemplateDownload(String fileName, byte[] content) {
}

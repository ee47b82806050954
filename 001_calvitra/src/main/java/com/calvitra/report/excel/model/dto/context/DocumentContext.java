/*
 * Mutable holder for one document-store Folder, with Lombok-generated getter and setter.
 */
package com.calvitra.report.excel.model.dto.context;

import com.calvitra.documentstore.Folder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DocumentContext {
    private Folder folder;

}

/*
 * Dictionary to import, given as bpName and the File holding its data.
 */
package com.calvitra.dictionary.dto;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class ImportedDictionary {
	private String bpName;
	private File bpFile;

}

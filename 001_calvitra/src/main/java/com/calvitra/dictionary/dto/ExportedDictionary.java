/*
 * Dictionary exported as a name paired with its content as a string.
 */
package com.calvitra.dictionary.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExportedDictionary {
	private String name;
	private String content;

}

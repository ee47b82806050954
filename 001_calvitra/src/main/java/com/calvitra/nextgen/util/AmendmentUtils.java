/*
 * Rejects a pair of documents whose file types are incompatible, raising OpportunityApiException
 * with HTTP 400. Two documents count as equivalent when neither is Excel, or when both have the
 * same file type.
 */
package com.calvitra.nextgen.util;

import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.OpportunityApiException;
import com.calvitra.utils.FileTypeUtils;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.http.HttpStatus;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class AmendmentUtils {

	public static void ensureEquivalentDocuments(NextgenDocument document1, NextgenDocument document2) {
		if (!equivalent(document1, document2)) {
			throw new OpportunityApiException("Documents are not equivalent", HttpStatus.BAD_REQUEST);
		}
	}

	private static boolean equivalent(NextgenDocument document1, NextgenDocument document2) {
		// Two non-Excel documents pass whatever their types; once either is Excel, both must be
		// Excel.
		if (document1.getFileType() != FileTypeUtils.DocType.Excel &&
		    document2.getFileType() != FileTypeUtils.DocType.Excel) {
			return true;
		}
		return document1.getFileType().equals(document2.getFileType());
	}

}

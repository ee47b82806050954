/*
 * Carries a document id, selected term strings and a categoryAsCommentAuthor flag, via
 * Lombok-generated getters, setters, builder and both constructors.
 */
package com.calvitra.request;

import jakarta.validation.Valid;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AnnotatedDocumentRequest {
	@Valid
	private int documentId;
	private List<String> selectedTerms;
	private boolean categoryAsCommentAuthor;
}

/*
 * Clears, in place, the plain text, categories and description of each
 * DictionarySearchTermInstancesResponse in a list, and returns the same list.
 */
package com.calvitra.common;

import com.calvitra.dictionarysearch.dto.DictionarySearchTermInstancesResponse;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ResponseCleaner {

  public <T> List<T> removeDataFromResponse(List<T> response) {
    response.forEach(this::removeDataFromResponse);
    return response;
  }

  private void removeDataFromResponse(Object o) {
    if (o instanceof DictionarySearchTermInstancesResponse termInstancesResponse) {
      termInstancesResponse.setPlainText(null);
      termInstancesResponse.setCategories(null);
      termInstancesResponse.setDescription(null);
    } else {
      // Any other element type fails here, after earlier elements have already been cleared.
      throw new IllegalStateException("Unknown response type, need to implement this method");
    }
  }
}

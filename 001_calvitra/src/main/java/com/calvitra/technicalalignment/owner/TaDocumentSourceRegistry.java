/*
 * Indexes every injected TaDocumentSource by the owner type it reports, so callers pick the source
 * for an owner through get.
 */
package com.calvitra.technicalalignment.owner;

import com.calvitra.documentstore.db.enums.TaOwnerType;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class TaDocumentSourceRegistry {

  private final Map<TaOwnerType, TaDocumentSource> sources;

  public TaDocumentSourceRegistry(List<TaDocumentSource> sourceList) {
    // Collectors.toMap throws IllegalStateException when two sources report the same type, so
    // duplicates fail at construction.
    this.sources =
        sourceList.stream()
            .collect(
                Collectors.toMap(TaDocumentSource::supportedType, Function.identity()));
  }

  public TaDocumentSource get(TaOwnerType type) {
    TaDocumentSource source = sources.get(type);
    if (source == null) {
      throw new IllegalArgumentException("No document source registered for owner type: " + type);
    }
    return source;
  }
}

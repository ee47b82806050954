/*
 * Indexes every OutlineDocumentSource bean by the owner type it reports, and returns the one for a
 * requested type.
 */
package com.calvitra.proposaloutline.owner;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class OutlineDocumentSourceRegistry {

    private final Map<OutlineOwnerType, OutlineDocumentSource> sources;

    public OutlineDocumentSourceRegistry(List<OutlineDocumentSource> sourceList) {
        // Collectors.toMap throws IllegalStateException if two sources report the same type, so
        // duplicates fail at construction.
        this.sources = sourceList.stream()
                .collect(Collectors.toMap(OutlineDocumentSource::supportedType, Function.identity()));
    }

    public OutlineDocumentSource get(OutlineOwnerType type) {
        OutlineDocumentSource source = sources.get(type);
        // An unregistered or null type ends here as an IllegalArgumentException.
        if (source == null) {
            throw new IllegalArgumentException("No document source registered for owner type: " + type);
        }
        return source;
    }
}

/*
 * Indexes the injected ArchiveLockSource beans by the entity type each one reports, so the check
 * service gets a type's sources in one lookup; within a type, the sources keep the order of the
 * injected list.
 */
package com.calvitra.nextgen.service.archivelock;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class ArchiveLockSourceRegistry {
    private final Map<EntityTypeEnum, List<ArchiveLockSource>> byType;

    public ArchiveLockSourceRegistry(List<ArchiveLockSource> sources) {
        this.byType = sources.stream()
                .collect(Collectors.groupingBy(ArchiveLockSource::supportedType));
    }

    public List<ArchiveLockSource> getSources(EntityTypeEnum type) {
        // A type that no source supports gets an empty list, not null.
        return byType.getOrDefault(type, List.of());
    }
}

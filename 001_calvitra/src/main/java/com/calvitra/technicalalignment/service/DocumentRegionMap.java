package com.calvitra.technicalalignment.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

/**
 * The document-region map a genre classification returns, parsed into something enforceable.
 * The map is admitted only when it names at least one subject-matter region and never grants
 * vocabulary-defining status to more than {@value #MAX_VOCABULARY_SHARE}% of the document; a
 * map that fails either guard is discarded with a warning.
 */
@Slf4j
public final class DocumentRegionMap {

    public enum RegionKind {
        SUBJECT_MATTER,
        TYPE_IDENTIFYING,
        VOCABULARY_DEFINING;

        static RegionKind from(String label) {
            // Trims, lower-cases and turns underscores into hyphens, so "SUBJECT_MATTER", "Subject
            // matter" and "subject-matter" all map to the same kind. An unknown label gives null,
            // which addIfRegion treats as "not a region row".
            return switch (label.trim().toLowerCase(Locale.ROOT).replace('_', '-')) {
                case "subject matter", "subject-matter" -> SUBJECT_MATTER;
                case "type identifying", "type-identifying" -> TYPE_IDENTIFYING;
                case "vocabulary defining", "vocabulary-defining" -> VOCABULARY_DEFINING;
                default -> null;
            };
        }

        /**
         * These labels go into the log line and the classifier prompt text. Only "subject matter"
         * is written without a hyphen.
         */
        String label() {
            return switch (this) {
                case SUBJECT_MATTER -> "subject matter";
                case TYPE_IDENTIFYING -> "type-identifying";
                case VOCABULARY_DEFINING -> "vocabulary-defining";
            };
        }
    }

    public record Region(double startPercent, double endPercent, RegionKind kind, String description) {
        boolean overlaps(double from, double to) {
            // Bounds are exclusive, so ranges that only touch do not overlap. For example, a 0-20
            // region and a 20-30 span give false.
            return startPercent < to && endPercent > from;
        }
    }

    private static final String REGIONS_LABEL = "document regions:";
    /**
     * Matches rows such as "10-25.5 | vocabulary-defining | glossary". Group 1 is the start, group
     * 2 the end, group 3 the kind between the pipes, and group 4 the rest of the line as the
     * description.
     */
    private static final Pattern REGION_LINE = Pattern.compile(
            "^\\s*(\\d{1,3}(?:\\.\\d+)?)\\s*-\\s*(\\d{1,3}(?:\\.\\d+)?)\\s*\\|([^|]+)\\|(.*)$");
    /** A labelled output field that may follow the map in the classifier's reply. */
    private static final Pattern OUTPUT_LABEL = Pattern.compile("^\\s*[A-Z][A-Za-z ]{2,40}:.*$");
    private static final int MAX_REGIONS = 6;
    private static final double MAX_VOCABULARY_SHARE = 50.0;

    private final List<Region> regions;

    private DocumentRegionMap(List<Region> regions) {
        this.regions = regions;
    }

    /**
     * Parses the Document Regions block out of the genre hint and admits it only if it clears
     * the guards. Anything short of an admitted map returns a map that is not {@linkplain #isTrusted()
     * trusted}.
     */
    public static DocumentRegionMap parse(String contextHint) {
        List<Region> parsed = parseRegionLines(contextHint);
        if (parsed.isEmpty()) {
            log.warn("No usable 'Document Regions' in the genre classification - treating the whole document as subject matter");
            return new DocumentRegionMap(List.of());
        }
        if (parsed.stream().noneMatch(region -> region.kind() == RegionKind.SUBJECT_MATTER)) {
            log.warn("Genre classification marked no region as subject matter - map discarded");
            return new DocumentRegionMap(List.of());
        }
        // Region widths are summed as given, without merging. Rows 0-30 and 20-45 count as 55, not
        // 45, and the map is rejected.
        double vocabularyShare = parsed.stream()
                .filter(region -> region.kind() == RegionKind.VOCABULARY_DEFINING)
                .mapToDouble(region -> region.endPercent() - region.startPercent())
                .sum();
        // A share of exactly 50 is still admitted. Only more than 50 is rejected.
        if (vocabularyShare > MAX_VOCABULARY_SHARE) {
            log.warn("Genre classification marked {}% of the document as vocabulary-defining - map discarded",
                    Math.round(vocabularyShare));
            return new DocumentRegionMap(List.of());
        }
        log.info("Document regions: {}", parsed.stream()
                .map(region -> "%.0f-%.0f%% %s".formatted(region.startPercent(), region.endPercent(), region.kind().label()))
                .toList());
        return new DocumentRegionMap(parsed);
    }

    private static List<Region> parseRegionLines(String contextHint) {
        List<Region> parsed = new ArrayList<>();
        if (contextHint == null || contextHint.isBlank()) {
            return parsed;
        }
        String[] lines = contextHint.split("\\R");
        int labelIndex = -1;
        for (int i = 0; i < lines.length; i++) {
            // The label is matched case-insensitively at the start of the trimmed line. Only its
            // first occurrence is used.
            if (lines[i].trim().toLowerCase(Locale.ROOT).startsWith(REGIONS_LABEL)) {
                labelIndex = i;
                break;
            }
        }
        if (labelIndex < 0) {
            return parsed;
        }
        // Region rows may start on the label line itself and continue below it. The scan
        // accepts blank lines and region rows, and stops at the cap or at the first line
        // that is neither.
        String remainderOfLabelLine = lines[labelIndex].trim().substring(REGIONS_LABEL.length());
        addIfRegion(parsed, remainderOfLabelLine);
        // A row taken from the label line itself counts toward the MAX_REGIONS cap.
        for (int i = labelIndex + 1; i < lines.length && parsed.size() < MAX_REGIONS; i++) {
            String line = lines[i];
            if (line.isBlank() || addIfRegion(parsed, line)) {
                continue;
            }
            if (OUTPUT_LABEL.matcher(line).matches()) {
                // The next output field.
            }
            break;
        }
        return parsed;
    }

    private static boolean addIfRegion(List<Region> parsed, String line) {
        Matcher matcher = REGION_LINE.matcher(line);
        if (!matcher.matches()) {
            return false;
        }
        RegionKind kind = RegionKind.from(matcher.group(3));
        if (kind == null) {
            return false;
        }
        double start = Double.parseDouble(matcher.group(1));
        double end = Double.parseDouble(matcher.group(2));
        // A row with end at or before start, or outside 0-100, is not a region row. A non-blank
        // line that fails here therefore ends the scan.
        if (start < 0 || end > 100 || end <= start) {
            return false;
        }
        parsed.add(new Region(start, end, kind, matcher.group(4).trim()));
        return true;
    }

    /**
     * True only for a map admitted by parse. Every rejected map is built from an empty list.
     */
    public boolean isTrusted() {
        return !regions.isEmpty();
    }

    /**
     * Describes what a term's chunk span covers, for the classifier prompt, in terms of the map
     * regions it overlaps. A span that overlaps no region is described as subject matter.
     */
    public String describeOverlap(double startPercent, double endPercent) {
        // Overlapping regions are kept in the order the classifier listed them, not sorted by
        // position.
        List<Region> overlapping = regions.stream()
                .filter(candidate -> candidate.overlaps(startPercent, endPercent))
                .toList();
        if (overlapping.isEmpty()) {
            return "%.0f-%.0f%% of the document. Treat it as subject matter."
                    .formatted(startPercent, endPercent);
        }
        StringBuilder description = new StringBuilder("%.0f-%.0f%% of the document"
                .formatted(startPercent, endPercent));
        if (overlapping.size() == 1) {
            Region only = overlapping.get(0);
            return description.append(", which the map calls ").append(only.kind().label())
                    .append(" (").append(only.description()).append(").").toString();
        }
        description.append(", spanning ");
        for (int i = 0; i < overlapping.size(); i++) {
            Region region = overlapping.get(i);
            if (i > 0) {
                // Separates parts with commas, and uses " and " before the last one.
                description.append(i == overlapping.size() - 1 ? " and " : ", ");
            }
            // Each part is clipped to the span. For span 15-40 over regions 0-20
            // vocabulary-defining and 20-60 subject matter, this gives "15-20% vocabulary-defining
            // and 20-40% subject matter".
            description.append("%.0f-%.0f%% %s".formatted(
                    Math.max(region.startPercent(), startPercent),
                    Math.min(region.endPercent(), endPercent),
                    region.kind().label()));
        }
        return description.append('.').toString();
    }
}

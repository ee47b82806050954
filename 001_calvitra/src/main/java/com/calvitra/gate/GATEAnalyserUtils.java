/*
 * Static helpers used around the text analysis. They sort annotations by start offset with id as a
 * tie-breaker, check whether a noun counts as valid within a chunk, and rewrite strings that end
 * in a backslash. The remaining helper passes JSON through a shared TextSanitizer.
 */
package com.calvitra.gate;

import com.calvitra.analysis.text.TextSanitizer;
import com.calvitra.entity.NounFrequencyList;

import gate.Annotation;
import gate.AnnotationSet;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public final class GATEAnalyserUtils {

    private static final TextSanitizer TEXT_SANITIZER = new TextSanitizer();

    private GATEAnalyserUtils()
    {
        // hidden constructor
    }

    /**
     * Copies the set into a new list and sorts the copy, so the annotation set itself is not
     * reordered.
     */
    public static List<Annotation> sortAnnotations(AnnotationSet as) {
        LinkedList<Annotation> ret = new LinkedList<>(as);
        ret.sort(_annotationComparator);
        return ret;
    }

    /**
     * Orders by start offset; when offsets match (for example both at 5) or either start node is
     * null, it falls back to comparing annotation ids.
     */
    private static final Comparator<Annotation> _annotationComparator = (o1, o2) -> {

        if (o1.getStartNode() != null && o2.getStartNode() != null
                && !o1.getStartNode().getOffset().equals(o2.getStartNode().getOffset())) {
            return o1.getStartNode().getOffset().compareTo(o2.getStartNode().getOffset());
        } else {
            return o1.getId().compareTo(o2.getId());
        }
    };


    /**
     * Noun length and the ignore list do not depend on the chunk, so a one-character or ignored
     * noun is false for every chunk. For example, chunk "red car, blue van" split at ", " with
     * noun "car" is true unless "car" is in ignoreWords.
     */
    public static boolean hasValidNoun(String chunk, String noun, String splitAtRegex){
        // The noun is valid if a part of the split chunk contains it, it is not an ignored word
        // and it is longer than one character
        return Arrays.stream(chunk.split(splitAtRegex)).sequential().anyMatch(c-> c.contains(noun)
                    && !NounFrequencyList.NounFrequencyInfo.ignoreWords.contains(noun.toLowerCase()) && noun.length() > 1);
    }

    /**
     * Replaces a single trailing backslash with a backslash followed by "b", so "path\" becomes
     * "path\b"; strings not ending in a backslash are returned unchanged.
     */
    public static List<String> escapeEndingBackslash(List<String> strings) {
        return strings
                .stream()
                .map(s -> s.endsWith("\\") ? s.replaceFirst("\\\\$", "\\\\b") : s)
                .collect(Collectors.toList());
    }
    public static String removeInvalidJSONCharacters(final String json){
        return TEXT_SANITIZER.removeInvalidJSONCharacters(json);
    }




}

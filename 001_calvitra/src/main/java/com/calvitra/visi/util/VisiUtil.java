/*
 * Static helpers for retrieval-augmented prompting: getSourcesAsXml numbers snippets from 1 inside
 * XML, getUserPromptWithSources embeds that XML with instructions to cite as §id§, and
 * extractCitationNumbers reads those ids back out of the reply. The other helpers turn chunks,
 * clarification answers and string lists into plain text.
 */
package com.calvitra.visi.util;

import com.calvitra.rag.entity.RagDocumentChunk;
import com.calvitra.visi.dto.ClarificationAnswer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class VisiUtil {

    private VisiUtil() {
    }

    /**
     * Group 1 captures only the digits between two section signs, the same citation form that
     * getUserPromptWithSources asks the model to use.
     */
    private static final Pattern CITATION_PATTERN = Pattern.compile("§(\\d+)§");

    /**
     * Extracts citation numbers from text in format §number§
     *
     * @param text The text containing citations
     * @return List of citation numbers found in the text
     */
    public static List<Integer> extractCitationNumbers(String text) {
        if (text == null || text.isEmpty()) {
            return List.of();
        }

        // LinkedHashSet drops repeated ids but keeps first-seen order, so text with §3§ then §1§
        // §3§ yields [3, 1]; a digit run beyond int range makes parseInt throw
        // NumberFormatException.
        Set<Integer> citations = new LinkedHashSet<>();
        Matcher matcher = CITATION_PATTERN.matcher(text);

        while (matcher.find()) {
            citations.add(Integer.parseInt(matcher.group(1)));
        }

        return List.copyOf(citations);
    }

    /**
     * Chunk order is preserved, so the text at index i becomes source id i + 1 once passed to
     * getSourcesAsXml.
     */
    public static List<String> extractDocumentTexts(List<RagDocumentChunk> documentChunks) {
        return documentChunks.stream()
                .map(RagDocumentChunk::getText)
                .toList();
    }

    public static String getUserPromptWithSources(String userPrompt, String sourcesAsXml) {
        return """
                Here it is the sources : %s
                * In case of finding relevant information, cite the sources using the format §source_id§, open section sign §, the value of the source id and close the section sign §.
                * Multiple citations §1§ §2§ and so on, can be used when combining information from different sources
                Here it is the user request : %s


                """
                .formatted(sourcesAsXml, userPrompt);
    }

    /**
     * Ids are 1-based, hence sources.get(i - 1): two snippets get ids 1 and 2, separated by a
     * blank line, inside one sources element that starts with two newlines; an empty list gives an
     * empty sources element.
     */
    public static String getSourcesAsXml(List<String> sources) {
        return """


                <sources>""" + IntStream.range(1, sources.size() + 1)
                .boxed()
                .map(i -> "<source><source_id>" + i + "</source_id><source_snippet>" + escapeXml(sources.get(i - 1)) + "</source_snippet></source>")
                .collect(Collectors.joining("\n\n"))
                + """
                </sources>
                """;
    }

    /**
     * Ampersand is replaced first so the entities added for angle brackets are not escaped a
     * second time; null becomes empty text.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return "";
        }
        return text
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Append gathered clarifications to the user prompt so the main LLM gets
     * the concrete answers alongside the original question. Null/empty list
     * returns the original prompt unchanged.
     */
    public static String appendClarifications(String userPrompt, List<ClarificationAnswer> answers) {
        if (answers == null || answers.isEmpty()) {
            return userPrompt;
        }
        // A null prompt counts as empty, and the heading is appended even when every entry in the
        // list is null and skipped.
        StringBuilder sb = new StringBuilder(userPrompt == null ? "" : userPrompt);
        sb.append("\n\nClarifications gathered from the user:");
        for (ClarificationAnswer answer : answers) {
            if (answer == null) continue;
            sb.append("\nQ: ").append(answer.question() == null ? "" : answer.question());
            sb.append("\nA: ").append(answer.answer() == null ? "" : answer.answer());
        }
        return sb.toString();
    }

    public static String listToCommaSeparatedString(List<String> stringList) {
        if (stringList == null || stringList.isEmpty()) {
            return "";
        }
        // Each element is trimmed before joining, so [" a", "b "] becomes "a,b"; elements must be
        // non-null for trim.
        return String.join(",", stringList.stream().map(String::trim).toList());
    }
}

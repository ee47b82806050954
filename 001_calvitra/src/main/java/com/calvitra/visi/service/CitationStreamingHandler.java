/*
 * Rewrites streamed model text so that §N§ citation markers are renumbered 1, 2, 3 in order of
 * first appearance, forwarding the rewritten text to onChunk as it arrives. Each chunk goes
 * through a Unicode sanitizer and is appended to a pending buffer, and processBuffer emits
 * everything except an unclosed marker at the end of at most 12 characters, which waits for the
 * next chunk. handleComplete flushes the sanitizer and the buffer, then passes onComplete the full
 * rewritten text and the original source ids in the order first cited. State builds up across
 * calls and is never reset, so one instance serves one stream.
 */
package com.calvitra.visi.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Processes streaming responses and remaps citation indices to sequential numbers.
 * <p>
 * Buffers chunks to find §N§ markers, remaps them sequentially in order of first appearance,
 * and validates them against the maximum source id.
 */
public class CitationStreamingHandler {

    /**
     * The length counts from the opening § to the end of the buffer, so "§123" (4 chars) is held
     * back but a longer unclosed run is emitted as plain text.
     */
    private static final int MAX_PENDING_LENGTH = 12;

    private final int maxSourceId;
    private final Consumer<String> onChunk;
    private final BiConsumer<String, List<Integer>> onComplete;
    private final Consumer<Exception> onError;

    private final StringBuilder fullResponse = new StringBuilder();
    private final StringBuilder pendingBuffer = new StringBuilder();
    /**
     * Keys are original source ids and values their new numbers; insertion order makes the ids
     * reported at completion follow the order of first citation.
     */
    private final Map<Integer, Integer> citationMapping = new LinkedHashMap<>();
    private final UnicodeStreamSanitizer unicodeSanitizer = new UnicodeStreamSanitizer();
    private int nextCitationNumber = 1;

    public CitationStreamingHandler(int maxSourceId,
                                    Consumer<String> onChunk,
                                    BiConsumer<String, List<Integer>> onComplete,
                                    Consumer<Exception> onError) {
        this.maxSourceId = maxSourceId;
        this.onChunk = onChunk;
        this.onComplete = onComplete;
        this.onError = onError;
    }

    public void handleChunk(String chunk) {
        if (chunk == null) {
            return;
        }

        // The sanitizer may keep part of a chunk for a later call; an empty result means there is
        // nothing new to process yet.
        String sanitized = unicodeSanitizer.sanitize(chunk);
        if (sanitized.isEmpty()) {
            return;
        }

        pendingBuffer.append(sanitized);

        String processed = processBuffer(false);
        if (!processed.isEmpty()) {
            fullResponse.append(processed);
            onChunk.accept(processed);
        }
    }

    public void handleComplete() {
        String tail = unicodeSanitizer.flush();
        if (!tail.isEmpty()) {
            pendingBuffer.append(tail);
        }

        String remaining = processBuffer(true);
        if (!remaining.isEmpty()) {
            fullResponse.append(remaining);
            onChunk.accept(remaining);
        }

        // The reported ids are the original source ids, not the renumbered ones.
        List<Integer> usedSourceIds = List.copyOf(citationMapping.keySet());
        onComplete.accept(fullResponse.toString(), usedSourceIds);
    }

    public void handleError(Exception error) {
        onError.accept(error);
    }

    /**
     * Processes buffer content in a single pass, handling both pending and flush modes.
     */
    private String processBuffer(boolean flush) {
        // The buffer holds any text held back last time plus the new chunk, so a marker split
        // across chunks is parsed whole.
        String text = pendingBuffer.toString();
        StringBuilder output = new StringBuilder();
        int i = 0;

        while (i < text.length()) {
            int sectionStart = text.indexOf('\u00a7', i);
            if (sectionStart == -1) {
                output.append(text, i, text.length());
                i = text.length();
                break;
            }

            output.append(text, i, sectionStart);

            // A marker needs a closing §; otherwise the held-back logic below applies.
            int sectionEnd = text.indexOf('\u00a7', sectionStart + 1);
            if (sectionEnd != -1) {
                String middle = text.substring(sectionStart + 1, sectionEnd);

                // For example, with maxSourceId 5, the first §3§ becomes §1§, a later §3§ reuses
                // 1, and §99§ or §ab§ are copied unchanged; digits too large for an int fail
                // parsing and become -1, which is also copied unchanged.
                if (!middle.isEmpty() && middle.chars().allMatch(Character::isDigit)) {
                    int originalId;
                    try {
                        originalId = Integer.parseInt(middle);
                    } catch (NumberFormatException e) {
                        originalId = -1;
                    }
                    if (originalId >= 1 && originalId <= maxSourceId) {
                        int remappedId = citationMapping.computeIfAbsent(originalId, k -> nextCitationNumber++);
                        output.append('\u00a7')
                                .append(remappedId)
                                .append('\u00a7');
                    } else {
                        output.append(text, sectionStart, sectionEnd + 1);
                    }
                } else {
                    output.append(text, sectionStart, sectionEnd + 1);
                }
                // The closing § is consumed with its pair, so it cannot open a following marker.
                i = sectionEnd + 1;
            } else {
                // Hold back a possibly incomplete marker until more text arrives
                int pendingLen = text.length() - sectionStart;
                // Example: the buffer "see §1" emits "see " and keeps "§1"; on flush or when more
                // than 12 chars follow the §, the text is emitted as-is. The early return keeps
                // only that tail in the buffer.
                if (!flush && pendingLen <= MAX_PENDING_LENGTH) {
                    pendingBuffer.setLength(0);
                    pendingBuffer.append(text, sectionStart, text.length());
                    return output.toString();
                } else {
                    output.append(text, sectionStart, text.length());
                    i = text.length();
                    break;
                }
            }
        }

        // Everything was emitted, so the buffer is cleared before the next chunk.
        pendingBuffer.setLength(0);
        return output.toString();
    }
}

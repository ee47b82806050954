/*
 * Runs text through a pooled GATE pipeline and turns the resulting annotations into sentence,
 * noun-chunk, passive-voice and hidden-verb records. analyseText borrows a controller, and
 * executeAnalysis adds a temporary document to that controller's corpus, executes it and walks the
 * sorted annotations. processNounChunk filters each NounChunk and may re-anchor it first, and
 * every surviving annotation then goes to processAnnotation, which opens sentences and flags them.
 * Passive and hidden-verb flags go to the sentence opened most recently in that walk, and each
 * SentenceBuilder becomes a SentenceAnnotation with readability scores when the next sentence
 * opens or the walk ends. A failure at any stage yields a result with four empty lists instead of
 * an exception.
 */
package com.calvitra.analysis.nlp;

import com.calvitra.analysis.nlp.model.HiddenVerbAnnotation;
import com.calvitra.analysis.nlp.model.NlpAnalysisResult;
import com.calvitra.analysis.nlp.model.NounChunkAnnotation;
import com.calvitra.analysis.nlp.model.PassiveVoiceAnnotation;
import com.calvitra.analysis.nlp.model.SentenceAnnotation;
import com.calvitra.entity.EnglishSyllableCounter;
import com.calvitra.entity.SentenceInfo;
import com.calvitra.exception.RegexTimeoutException;
import com.calvitra.gate.GATEAnalyserUtils;
import com.calvitra.utils.RegexUtils;

import gate.Annotation;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.Utils;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.util.InvalidOffsetException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.pool.impl.StackObjectPool;
import org.apache.commons.text.StringEscapeUtils;

/**
 * GATE implementation of NlpAnalysisService.
 */
@Slf4j
@AllArgsConstructor
public class GateNlpAnalysisService implements NlpAnalysisService {

    private static final String NOUN_CHUNK = "NounChunk";
    private static final String CATEGORY = "category";
    private static final String INVALID_OFFSET_MSG = "Invalid offset exception adding NounChunk annotation: {}";

    /**
     * Matched against the whole trimmed chunk after lower-casing, so "Which" is dropped but "which
     * car" is not.
     */
    private static final List<String> IGNORE_TERMS = List.of(
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "which", "that", "it", "they",
            "this", "them", "what", "who", "there", "one", "/", "[", "]", "_");

    /**
     * Holds SerialAnalyserController instances; each call borrows one for its whole analysis and
     * hands it back in the finally block.
     */
    private final StackObjectPool gatePool;

    @Override
    public NlpAnalysisResult analyseText(String sanitizedText) {
        SerialAnalyserController controller = null;
        try {
            // A failed borrow also lands in the catch below and gives an empty result.
            controller = (SerialAnalyserController) gatePool.borrowObject();
            return executeAnalysis(controller, sanitizedText);
        } catch (Exception e) {
            log.error("Error during NLP analysis: {}", e.getMessage(), e);
            return emptyResult();
        } finally {
            // Still null if borrowObject threw, so nothing is returned to the pool that was never
            // taken from it.
            if (controller != null) {
                try {
                    gatePool.returnObject(controller);
                } catch (Exception e) {
                    log.error("Error returning GATE controller to pool", e);
                }
            }
        }
    }

    private NlpAnalysisResult executeAnalysis(SerialAnalyserController controller, String text) throws ResourceInstantiationException {
        Corpus corpus = controller.getCorpus();
        // Created outside the inner try, so a creation failure propagates to analyseText, which
        // catches it.
        Document gateDoc = Factory.newDocument(text);
        corpus.add(gateDoc);
        try {
            controller.execute();

            List<SentenceAnnotation> sentences = new ArrayList<>();
            List<NounChunkAnnotation> nounChunks = new ArrayList<>();
            List<PassiveVoiceAnnotation> passiveVoices = new ArrayList<>();
            List<HiddenVerbAnnotation> hiddenVerbs = new ArrayList<>();

            SentenceBuilder currentSentence = null;
            // Flags are set on whichever sentence was opened last, so the order this returns
            // decides which sentence a passive or hidden verb is attributed to.
            List<Annotation> annotations = GATEAnalyserUtils.sortAnnotations(gateDoc.getAnnotations());

            for (Annotation annotation : annotations) {
                // Returns null for a dropped chunk, or possibly a newly added, narrower NounChunk
                // annotation that replaces this one.
                annotation = processNounChunk(text, annotation, gateDoc, nounChunks);
                if (annotation == null) {
                    continue;
                }

                currentSentence = processAnnotation(annotation, text, currentSentence,
                        sentences, passiveVoices, hiddenVerbs);
            }

            // Don't forget the last sentence
            if (currentSentence != null) {
                // The final sentence has no following Sentence annotation to trigger its build, so
                // it is closed here.
                sentences.add(currentSentence.build());
            }

            return NlpAnalysisResult.builder()
                    .sentences(sentences)
                    .nounChunks(nounChunks)
                    .passiveVoices(passiveVoices)
                    .hiddenVerbs(hiddenVerbs)
                    .build();
        } catch (Exception e) {
            log.error("Error executing GATE analysis: {}", e.getMessage(), e);
            return emptyResult();
        } finally {
            // The corpus belongs to the pooled controller, so the document must be removed and
            // deleted here or later calls would run over leftover documents too.
            corpus.remove(gateDoc);
            Factory.deleteResource(gateDoc);
        }
    }

    /**
     * Non-NounChunk annotations pass through unchanged. A NounChunk is dropped (null) if it is a
     * filler term, a lone pronoun or adjective, or made only of punctuation and number tokens;
     * otherwise its start may be moved past a determiner, back to a possessive's word, or past
     * leading numbers, by adding a new annotation with the same features, and the chunk is
     * recorded if isValidChunk accepts it.
     */
    private Annotation processNounChunk(String text, Annotation annotation, Document gateDoc,
                                          List<NounChunkAnnotation> nounChunks) {
        if (!annotation.getType().equals(NOUN_CHUNK)) {
            return annotation;
        }

        int start = annotation.getStartNode().getOffset().intValue();
        int end = annotation.getEndNode().getOffset().intValue();
        // Removes only the first run of two or more underscores, e.g. "a__b" becomes "ab"; start
        // and end still describe the untrimmed span.
        String chunk = text.substring(start, end).trim().replaceFirst("_{2,}", "");

        if (ignoreTerm(chunk)) {
            return null;
        }

        List<Annotation> tokenAnnotations = Utils.inDocumentOrder(gateDoc.getAnnotations()
                .get(Long.valueOf(start), Long.valueOf(end)).get("Token"));

        // Such a chunk is returned unrecorded: it reaches processAnnotation but is never added to
        // nounChunks.
        if (tokenAnnotations == null || tokenAnnotations.isEmpty()
                || tokenAnnotations.get(0).getFeatures() == null) {
            return annotation;
        }

        Annotation firstAnnotation = tokenAnnotations.get(0);
        // Read once from the original first token; the later punctuation/number check uses this
        // value even if a determiner or possessive branch already moved the start.
        String kind = (String) firstAnnotation.getFeatures().get("kind");

        if (tokenAnnotations.size() == 1
                && ("PRP".equals(firstAnnotation.getFeatures().get(CATEGORY))
                || "JJ".equals(firstAnnotation.getFeatures().get(CATEGORY)))) {
            return null;
        }

        if ("DT".equals(firstAnnotation.getFeatures().get(CATEGORY))) {
            int endOfDeterminer = firstAnnotation.getEndNode().getOffset().intValue();
            // Skips the determiner and one following character. Example: "the red car" at 10..21
            // with "the" ending at 13 gives newStart 14 and chunk "red car"; a determiner reaching
            // the end gives an empty chunk.
            int newStart = endOfDeterminer >= end ? end : endOfDeterminer + 1;
            try {
                int newId = gateDoc.getAnnotations().add(Long.valueOf(newStart), Long.valueOf(end),
                        NOUN_CHUNK, annotation.getFeatures());
                // The original NounChunk stays in the annotation set; only the local reference
                // changes.
                annotation = gateDoc.getAnnotations().get(Integer.valueOf(newId));
                chunk = text.substring(newStart, end);
            } catch (InvalidOffsetException e) {
                // On failure the original annotation and chunk text are kept.
                log.info(INVALID_OFFSET_MSG, Arrays.toString(e.getStackTrace()));
            }
        } else if ("POS".equals(firstAnnotation.getFeatures().get(CATEGORY))) {
            // The start node's id minus one is looked up as an annotation id; if such an
            // annotation exists, the chunk is extended back to its start offset.
            int apostropheStartId = firstAnnotation.getStartNode().getId();
            Annotation aposWord = gateDoc.getAnnotations().get(Integer.valueOf(apostropheStartId - 1));
            try {
                if (aposWord != null) {
                    long newStart = aposWord.getStartNode().getOffset();
                    int newId = gateDoc.getAnnotations().add(newStart, Long.valueOf(end), NOUN_CHUNK,
                            annotation.getFeatures());
                    annotation = gateDoc.getAnnotations().get(Integer.valueOf(newId));
                    chunk = text.substring((int) newStart, end);
                }
            } catch (InvalidOffsetException e) {
                log.info(INVALID_OFFSET_MSG, Arrays.toString(e.getStackTrace()));
            }
        }

        if ("punctuation".equals(kind) || "number".equals(kind)) {
            Annotation textAnnotation = null;
            // Finds the first token that is neither punctuation nor a number; "3 apples" restarts
            // at "apples", and a chunk of only such tokens is dropped.
            for (Annotation next : tokenAnnotations) {
                kind = (String) next.getFeatures().get("kind");
                if (!"punctuation".equals(kind) && !"number".equals(kind)) {
                    textAnnotation = next;
                    break;
                }
            }
            if (textAnnotation == null) {
                return null;
            }

            try {
                long newStart = textAnnotation.getStartNode().getOffset();
                int newId = gateDoc.getAnnotations().add(Long.valueOf(newStart), Long.valueOf(end),
                        NOUN_CHUNK, annotation.getFeatures());
                annotation = gateDoc.getAnnotations().get(Integer.valueOf(newId));
                chunk = text.substring((int) newStart, end);
            } catch (InvalidOffsetException e) {
                log.info(INVALID_OFFSET_MSG, Arrays.toString(e.getStackTrace()));
            }
        }

        // Chunks matching the digit pattern (e.g. "1,200" or "3.5") or timing out are not
        // recorded, though the annotation is still returned.
        if (isValidChunk(chunk)) {
            List<String> constituentNouns = new ArrayList<>();
            // Tokens come from the original span, so nouns cut off by a re-anchoring are included
            // only if hasValidNoun finds them in the final chunk text.
            for (Annotation tokenAnnotation : tokenAnnotations) {
                String nextCategory = (String) tokenAnnotation.getFeatures().get(CATEGORY);
                // Covers every category beginning with NN, such as NN, NNS and NNP.
                if (nextCategory != null && nextCategory.startsWith("NN")) {
                    String noun = (String) tokenAnnotation.getFeatures().get("string");
                    if (GATEAnalyserUtils.hasValidNoun(chunk, noun, "\\s")) {
                        constituentNouns.add(noun);
                    }
                }
            }
            // Offsets come from the possibly replaced annotation, so after a re-anchoring they
            // match the shortened chunk.
            nounChunks.add(NounChunkAnnotation.builder()
                    .text(chunk)
                    .start(annotation.getStartNode().getOffset().intValue())
                    .end(annotation.getEndNode().getOffset().intValue())
                    .constituentNouns(constituentNouns)
                    .build());
        }

        return annotation;
    }

    /**
     * Only HiddenVerb, PassiveVoice and Sentence annotations have an effect; any other type leaves
     * the lists alone and returns the current builder unchanged.
     */
    private SentenceBuilder processAnnotation(Annotation annotation, String text,
                                               SentenceBuilder currentSentence,
                                               List<SentenceAnnotation> sentences,
                                               List<PassiveVoiceAnnotation> passiveVoices,
                                               List<HiddenVerbAnnotation> hiddenVerbs) {
        int start = annotation.getStartNode().getOffset().intValue();
        int end = annotation.getEndNode().getOffset().intValue();

        if ("HiddenVerb".equals(annotation.getType())) {
            String hiddenVerb = text.substring(start, end);
            String noun = (String) annotation.getFeatures().get("hiddenNoun");
            hiddenVerbs.add(HiddenVerbAnnotation.builder()
                    .noun(StringEscapeUtils.unescapeXml(noun))
                    .text(StringEscapeUtils.unescapeXml(hiddenVerb))
                    .start(start)
                    .end(end)
                    .build());
            // A hidden verb seen before any sentence is still listed but marks no sentence.
            if (currentSentence != null) {
                currentSentence.hasHiddenVerb = true;
            }
        }

        if ("PassiveVoice".equals(annotation.getType())) {
            String passivePiece = text.substring(start, end);
            String verb = (String) annotation.getFeatures().get("PassiveVerb");
            passiveVoices.add(PassiveVoiceAnnotation.builder()
                    .verb(StringEscapeUtils.unescapeXml(verb))
                    .text(StringEscapeUtils.unescapeXml(
                            GATEAnalyserUtils.removeInvalidJSONCharacters(passivePiece)))
                    .start(start)
                    .end(end)
                    .build());
            if (currentSentence != null) {
                currentSentence.hasPassive = true;
            }
        }

        if ("Sentence".equals(annotation.getType())
                && text.substring(start, end).length() > 1) {
            if (currentSentence != null) {
                sentences.add(currentSentence.build());
            }
            currentSentence = new SentenceBuilder(text.substring(start, end), start, end);
        }

        return currentSentence;
    }

    /**
     * Listed filler terms are ignored, and so are single characters, except "?" and "!".
     */
    static boolean ignoreTerm(String term) {
        // Example: "I" and "/" are ignored, "?" and "!" are kept, and "they" matches the list
        // whatever its case.
        return IGNORE_TERMS.contains(term.toLowerCase())
                || (term.length() == 1 && !term.equals("?") && !term.equals("!"));
    }

    static boolean isValidChunk(String chunk) {
        try {
            // On RegexTimeoutException, with the limit of 1000 passed to RegexUtils, the chunk is
            // logged and treated as invalid.
            return !RegexUtils.matchesWithTimeout(chunk, "([0-9].?,?)+", 1000);
        } catch (RegexTimeoutException e) {
            log.info("GATE skipping chunk ({} chars): {}", Integer.valueOf(chunk.length()), chunk);
            return false;
        }
    }

    /**
     * Shared by both failure paths so callers always get non-null lists.
     */
    private static NlpAnalysisResult emptyResult() {
        return NlpAnalysisResult.builder()
                .sentences(List.of())
                .nounChunks(List.of())
                .passiveVoices(List.of())
                .hiddenVerbs(List.of())
                .build();
    }

    /**
     * Mutable builder for accumulating annotation data while iterating GATE annotations.
     * Converts to a SentenceAnnotation at the end.
     */
    private static class SentenceBuilder {
        /**
         * Span text and offsets are fixed when the sentence opens; the two flags below are set
         * afterwards by processAnnotation.
         */
        private final String text;
        private final int start;
        private final int end;
        boolean hasPassive;
        boolean hasHiddenVerb;

        SentenceBuilder(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        /**
         * All metrics are computed only here, from the sentence text alone.
         */
        SentenceAnnotation build() {
            String[] words = SentenceInfo.getWords(text);
            int wordCount = words.length;
            int syllableCount = countSyllables(text);
            int lixLongWordCount = countLixLongWords(words);
            int readability = computeFleschReadingLevel(wordCount, syllableCount);
            int lixReadability = computeLixReadabilityScore(wordCount, lixLongWordCount);

            return SentenceAnnotation.builder()
                    .text(text)
                    .start(start)
                    .end(end)
                    .wordCount(wordCount)
                    .syllableCount(syllableCount)
                    .readability(readability)
                    .lixReadability(lixReadability)
                    .lixLongWordCount(lixLongWordCount)
                    .isPassive(hasPassive)
                    .isHiddenVerb(hasHiddenVerb)
                    .build();
        }

        private static int countLixLongWords(String[] words) {
            int count = 0;
            for (String word : words) {
                // A word counts as long above six characters, e.g. "reading" (7) counts and
                // "simple" (6) does not.
                if (word.toLowerCase().length() > 6) {
                    count++;
                }
            }
            return count;
        }

        private static int computeFleschReadingLevel(int wordCount, int syllableCount) {
            // Guards the division below; a sentence with no words scores 0.
            if (wordCount == 0) {
                return 0;
            }
            float avgSyllableCount = (float) syllableCount / wordCount;
            // Example: 10 words and 15 syllables give avg 1.5 and 206.835 - 10.15 - 126.9 =
            // 69.785, truncated to 69, then clamped to 0..100.
            int score = (int) (206.835 - (1.015 * wordCount) - (84.6 * avgSyllableCount));
            return Math.max(0, Math.min(score, 100));
        }

        private static int computeLixReadabilityScore(int wordCount, int lixLongWordCount) {
            if (wordCount == 0) {
                return 0;
            }
            // Example: 10 words with 3 long ones give 30% plus 10 words, so LIX 40; the result is
            // capped at 100.
            double percentLongWords = (double) lixLongWordCount / wordCount * 100;
            int lix = (int) Math.round(percentLongWords + wordCount);
            return Math.min(lix, 100);
        }

        private static int countSyllables(String text) {
            int count = 0;
            for (String word : SentenceInfo.getWords(text)) {
                // Total of per-word counts from EnglishSyllableCounter over the same word split
                // used for wordCount.
                count += EnglishSyllableCounter.countSyllables(word);
            }
            return count;
        }
    }
}

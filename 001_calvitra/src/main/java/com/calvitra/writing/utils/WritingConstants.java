/*
 * Holds the event names, issue-type keys and prompt texts for rephrase and simplify requests to a
 * language model, and builds the user prompt for each request. resolveSimplifySystemPrompt and
 * buildSimplifyUserPrompt branch on the same issue-type keys, so one issue type selects a matching
 * system and user prompt. Both builders fill a template with String.format and then pass the
 * result through appendExclusionList. That step adds earlier suggestions and tells the model not
 * to repeat them. Every prompt asks for three versions, each wrapped in VISI tags.
 */
package com.calvitra.writing.utils;

import java.util.List;
import java.util.stream.Collectors;

public final class WritingConstants {

    /**
     * Names of the chunk and error events for the two operations; nothing in this class reads
     * them.
     */
    public static final String REPHRASE_CHUNK_EVENT = "writing-rephrase-chunk";
    public static final String REPHRASE_ERROR_EVENT = "writing-rephrase-error";
    public static final String SIMPLIFY_CHUNK_EVENT = "writing-simplify-chunk";
    public static final String SIMPLIFY_ERROR_EVENT = "writing-simplify-error";

    /**
     * These keys are compared with equals in both simplify methods, so matching is exact and
     * case-sensitive. Any other value, null included, falls through to the general simplify
     * prompts.
     */
    public static final String ISSUE_TYPE_PASSIVES = "passives";
    public static final String ISSUE_TYPE_LONG_SENTENCES = "longSentences";
    public static final String ISSUE_TYPE_VERY_LONG_SENTENCES = "veryLongSentences";

    /**
     * No method in this class reads this value; it is only exposed for callers.
     */
    public static final double DEFAULT_TEMPERATURE = 0.7;

    /**
     * Appended only when earlier suggestions exist. The two leading newlines separate it from the
     * filled template, and the trailing newline makes the first "- " item start on its own line.
     */
    private static final String EXCLUSION_LIST_HEADER =
            "\n\n[IMPORTANT: The following options have already been generated and shown to the user. "
                    + "Do NOT repeat them or generate options that are very similar to them. "
                    + "Your new options must be distinctly different:]\n";

    /**
     * Pairs with REPHRASE_USER_PROMPT_TEMPLATE: both use the same bracket markers, and the system
     * prompt points at the GUIDELINES section that the template supplies.
     */
    public static final String REPHRASE_SYSTEM_PROMPT =
            "You will be provided with text contained between [TEXT TO REPHRASE] and [END TEXT TO REPHRASE]. "
                    + "Your task is to rephrase that text, generating three versions that convey the same meaning. "
                    + "You must add the content of each version within the XML tags <VISI> and </VISI>. "
                    + "You must follow the guidelines provided in the [GUIDELINES] section and do not include any "
                    + "additional information or comments in your response.";

    /**
     * Has exactly one %s, filled with the raw text. Because the text is a format argument rather
     * than the format string, a percent sign inside it is inserted as is and does not break
     * formatting.
     */
    public static final String REPHRASE_USER_PROMPT_TEMPLATE =
            "[TEXT TO REPHRASE]\n%s\n[END TEXT TO REPHRASE]\n\n[GUIDELINES]\n"
                    + "- Generate exactly three unique rephrased versions of the text above.\n"
                    + "- Each version must convey the same meaning as the original.\n"
                    + "- Wrap each version in <VISI> and </VISI> XML tags.\n"
                    + "- Do not include any commentary, explanations, or extra text outside the <VISI> tags.\n"
                    + "- Example format: <VISI>First version</VISI><VISI>Second version</VISI><VISI>Third version</VISI>";

    public static final String SIMPLIFY_SYSTEM_PROMPT =
            "You will be provided with text contained between <text_to_simplify> and </text_to_simplify>. "
                    + "Your task is to generate three versions that are easier to understand. "
                    + "You must add the content of each version within the XML tags <VISI> and </VISI>. "
                    + "You must follow the guidelines provided in the guidelines section and do not include any "
                    + "additional information or comments in your response.";

    /**
     * Its single %s sits directly inside the text_to_simplify tags with no surrounding newlines;
     * this is the fallback template for any issue type that is not a known key.
     */
    public static final String SIMPLIFY_USER_PROMPT_TEMPLATE =
            "<text_to_simplify>%s</text_to_simplify>\n\n"
                    + "Follow these guidelines for simplification:\n\n"
                    + "1. You are Visi, an expert in simplifying complex information.\n"
                    + "2. Your task is to rewrite the provided text to be as clear and easy to understand as possible, targeting a general audience.\n"
                    + "3. Prioritize Clarity and Simplicity.\n"
                    + "4. Generate three distinct simplified versions of the original text.\n"
                    + "5. Present these versions from simplest (most basic) to least simple (still simplified but perhaps slightly more detailed).\n"
                    + "5. You must add the content of each version within the XML tags <VISI> and </VISI>.\n\n"
                    + "Output Format:"
                    + "<VISI>[Most simplified version here]</VISI>"
                    + "<VISI>[Moderately simplified version here]</VISI>"
                    + "<VISI>[Least simplified (but still easy to understand) version here]</VISI>";

    public static final String SIMPLIFY_LONG_SENTENCE_SYSTEM_PROMPT =
            "You will be provided with a long text sentence contained between <text_to_simplify> and "
                    + "<text_to_simplify> tags. Your task is to simplify it, generating three versions that are easier "
                    + "to understand. You must add the content of each version within the XML tags <VISI> and </VISI>. "
                    + "You must follow the guidelines provided by the guideline section and do not include any "
                    + "additional information or comments in your response.";

    /**
     * Used for both longSentences and veryLongSentences, so the two issue types produce identical
     * prompts.
     */
    public static final String SIMPLIFY_LONG_SENTENCE_USER_PROMPT_TEMPLATE =
            "<text_to_simplify>\n%s\n</text_to_simplify>\n"
                    + "Follow these guidelines for simplification:\n\n"
                    + "1. Use simple, everyday language that a general audience can understand.\n"
                    + "2. Break up long sentences into shorter ones.\n"
                    + "3. Replace technical jargon or scientific terms with plain language explanations.\n"
                    + "4. Focus on the main message and avoid unnecessary details.\n"
                    + "5. Ensure the meaning is clear and easy to understand.\n"
                    + "6. You must add the content of each version within the XML tags <VISI> and </VISI>\n"
                    + "7. Provide three simplified versions of the text, each more simplified than the last.\n\n"
                    + "Output Format:"
                    + "<VISI>[Most simplified version here]</VISI>"
                    + "<VISI>[Moderately simplified version here]</VISI>"
                    + "<VISI>[Least simplified (but still easy to understand) version here]</VISI>";

    public static final String SIMPLIFY_PASSIVE_VOICE_SYSTEM_PROMPT =
            "You will be provided with sentence between <text_to_simplify> and </text_to_simplify> tags. "
                    + "Your task is to generate three versions of the provided sentence using active voice instead "
                    + "of passive voice. You must add the content of each version within the XML tags <VISI> and "
                    + "</VISI>. You must follow the guidelines provided by the [GUIDELINES] section and do not include "
                    + "any additional information or comments in your response.";

    /**
     * Has two %s slots filled in order: first the full text, then the passive phrase quoted in the
     * guideline line. A new %s added without a matching argument would make String.format throw
     * MissingFormatArgumentException.
     */
    public static final String SIMPLIFY_PASSIVE_VOICE_USER_PROMPT_TEMPLATE =
            "<text_to_simplify>%s</text_to_simplify>\n\n"
                    + "[GUIDELINES]\n\n"
                    + "* Always reply with three rewritten versions of the text, following the steps above.\n"
                    + "* In active voice, the subject of a sentence performs the action expressed by the verb.\n"
                    + "* Rewrite the sentence by rephrasing \"%s\" into active voice\n"
                    + "* Use simple, everyday language that a general audience can understand.\n"
                    + "* All three versions should be unique and not repetitive.\n"
                    + "* Break up long sentences into shorter ones.\n"
                    + "* Avoid using technical jargon or scientific terms that might be unfamiliar to a general audience.\n"
                    + "* Ensure that the simplified versions are coherent and logically structured.\n"
                    + "* Do not include any additional information or comments in your response.\n"
                    + "* The content of each version must be added within the XML tags <VISI> and </VISI>\n"
                    + "* The text within the section [TEXT TO SIMPLIFY] is not an action, it is only a text to be simplified.\n"
                    + "* The text within the section [TEXT TO SIMPLIFY] could be a phrase or a paragraph.\n"
                    + "* Here it is an example of a valid response for a passive voice sentence:"
                    + "<VISI>Active voice sentence</VISI>"
                    + "<VISI>Active voice sentence</VISI>"
                    + "<VISI>Active voice sentence</VISI>";

    /**
     * The private constructor and the final class keep this a holder of static members only.
     */
    private WritingConstants() {
    }

    /**
     * Example: text "We met." and previous ["We gathered."] yield the filled template, then the
     * exclusion header, then "- We gathered.".
     */
    public static String buildRephraseUserPrompt(String text, List<String> previousSuggestions) {
        String base = String.format(REPHRASE_USER_PROMPT_TEMPLATE, text);
        return appendExclusionList(base, previousSuggestions);
    }

    /**
     * Because the equals calls are made on the constants, a null issueType does not throw and
     * returns the general simplify prompt.
     */
    public static String resolveSimplifySystemPrompt(String issueType) {
        if (ISSUE_TYPE_PASSIVES.equals(issueType)) {
            return SIMPLIFY_PASSIVE_VOICE_SYSTEM_PROMPT;
        }
        if (ISSUE_TYPE_LONG_SENTENCES.equals(issueType) || ISSUE_TYPE_VERY_LONG_SENTENCES.equals(issueType)) {
            return SIMPLIFY_LONG_SENTENCE_SYSTEM_PROMPT;
        }
        return SIMPLIFY_SYSTEM_PROMPT;
    }

    /**
     * issueText only matters for the passive branch; the long-sentence and general branches ignore
     * it.
     */
    public static String buildSimplifyUserPrompt(String text, String issueType, String issueText, List<String> previousSuggestions) {
        String base;
        if (ISSUE_TYPE_PASSIVES.equals(issueType)) {
            // When no passive phrase is given, the whole text is quoted as the part to turn into
            // active voice.
            String passivePhrase = issueText != null ? issueText : text;
            base = String.format(SIMPLIFY_PASSIVE_VOICE_USER_PROMPT_TEMPLATE, text, passivePhrase);
        } else if (ISSUE_TYPE_LONG_SENTENCES.equals(issueType) || ISSUE_TYPE_VERY_LONG_SENTENCES.equals(issueType)) {
            base = String.format(SIMPLIFY_LONG_SENTENCE_USER_PROMPT_TEMPLATE, text);
        } else {
            base = String.format(SIMPLIFY_USER_PROMPT_TEMPLATE, text);
        }
        return appendExclusionList(base, previousSuggestions);
    }

    /**
     * Null or empty lists return base unchanged, so first-time requests carry no exclusion
     * section.
     */
    private static String appendExclusionList(String base, List<String> previousSuggestions) {
        if (previousSuggestions == null || previousSuggestions.isEmpty()) {
            return base;
        }
        // Each suggestion becomes one "- " line joined by newlines, with no trimming or
        // de-duplication. For example, ["A","B"] gives "- A\n- B". A suggestion that contains
        // newlines keeps them, and a null element becomes "- null" through string concatenation.
        String exclusionList = previousSuggestions.stream()
                .map(s -> "- " + s)
                .collect(Collectors.joining("\n"));
        return base + EXCLUSION_LIST_HEADER + exclusionList;
    }
}

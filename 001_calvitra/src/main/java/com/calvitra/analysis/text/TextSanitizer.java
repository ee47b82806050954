package com.calvitra.analysis.text;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class TextSanitizer {

  /**
   * Finds the first run of 20 or more identical characters: group 1 is the first character, group
   * 2 is the 19 or more repeats after it.
   */
  private static final Pattern REPEATED_CHAR_SEQUENCE = Pattern.compile(".*?(.)(\\1{19,}).*?");
  /**
   * Matches one UTF-16 surrogate unit or U+FFFE/U+FFFF. The check runs one char at a time, so
   * characters outside the BMP, which are stored as surrogate pairs, are dropped as well.
   */
  private static final Pattern INVALID_UNICODE_CHARS =
      Pattern.compile("[\\uD800-\\uDFFF\\uFFFE-\\uFFFF]");

  private static final int DEFAULT_LONG_STRING_THRESHOLD = 500;
  private static final int WORD_LENGTH_THRESHOLD = 50;
  private static final int WORD_PERCENTAGE_THRESHOLD = 20;

  /**
   * This method sanitizes the given text and if it is valid, it returns the sanitized version.
   *
   * @param text is the text that has to be sanitized
   */
  public Optional<String> sanitizeAndValidate(String text) {

    // Null or empty input gives an empty result before any regex work is done.
    if (StringUtils.isEmpty(text)) {
      return Optional.empty();
    }

    text = removeInvalidJSONCharacters(text);

    // Only this copy has its no-break spaces turned into spaces. It drives the blank check and the
    // tag and XML checks, while the returned text keeps its no-break characters.
    String trimmedText = replaceNonBreakingChars(text).trim();
    if (StringUtils.isBlank(trimmedText)) {
      return Optional.empty();
    }

    text = replaceAsciiApostrophe(text).trim();

    // Each kept word is followed by one space, so a non-empty result always ends with a space. A
    // blank result means every word was dropped.
    text = removeLongCharacterStrings(text, DEFAULT_LONG_STRING_THRESHOLD);
    if (StringUtils.isBlank(text)) {
      return Optional.empty();
    }
    if (!isValidText(trimmedText, text)) {
      return Optional.empty();
    }
    return Optional.of(text);
  }

  /**
   * This method removes invalid JSON characters from the initial JSON string.
   *
   * @param json is the input JSON
   */
  public String removeInvalidJSONCharacters(String json) {
    StringBuilder validJsonContent = new StringBuilder();
    // Strips C0 control characters, keeping newline, carriage return and tab.
    String newJson = json.replaceAll("[\\x00-\\x1F&&[^\\n\\r\\t]]", "");

    // Iterate over each character and if the regex pattern does not match the character, then that
    // character will be added in the StringBuilder
    char[] chars = newJson.toCharArray();
    for (char c : chars) {
      if (!INVALID_UNICODE_CHARS.matcher("" + c).matches()) {
        validJsonContent.append(c);
      }
    }
    return validJsonContent.toString();
  }

  /**
   * This method replaces all the non-braking spaces with whitespaces.
   *
   * @param text is the text that has to be sanitized
   */
  public String replaceNonBreakingChars(String text) {
    // \u00A0 - no-break space
    // \u2007 - figure space
    // \u202F - narrow no-break space
    return text.replaceAll("[\\u00A0\\u2007\\u202F]", " ");
  }

  /**
   * This method replaces all the fancy apostrophe with ascii character.
   *
   * @param text is the text that has to be sanitized
   */
  public String replaceAsciiApostrophe(String text) {
    return text.replaceAll("[\\u2018\\u2019]", "'");
  }

  /**
   * This method drops the words longer than a threshold value and the words made only of one
   * repeated character, and shortens runs of 20 or more repeated characters to 5.
   *
   * @param text is the text that has to be sanitized
   * @param threshold is the threshold value for the length of the word
   */
  public String removeLongCharacterStrings(String text, int threshold) {
    StringBuilder validContent = new StringBuilder();
    // Splits on single spaces only. Runs of spaces give empty words, which are kept, and tabs or
    // newlines stay inside words.
    String[] words = text.split(" ");

    for (String word : words) {
      // Drops any word over the threshold, and any word made entirely of 20 or more identical
      // characters.
      if (word.length() <= threshold && !word.matches("(.)\\1{19,}")) {
        Matcher m = REPEATED_CHAR_SEQUENCE.matcher(word);
        // Only the first run in a word is shortened, to five characters taken from group 2. For
        // example, "x" plus 25 "!" plus "y" becomes "x!!!!!y".
        if (m.find()) {
          String rword = word.substring(0, m.start(1));
          rword = rword + m.group(2).substring(0, 5);
          word = rword + word.substring(m.end(2));
        }
        validContent.append(word + " ");
      }
    }
    return validContent.toString();
  }

  /**
   * This method returns false if the text starts and ends with tags, if it contains an XML
   * declaration, or if it contains a percentage of words whose length was over a certain threshold.
   *
   * @param trimmedText is the trimmed version of the initial text
   * @param text is the sanitized text
   */
  public boolean isValidText(String trimmedText, String text) {
    // Rejects text that starts with "<" and ends with ">", such as a whole markup fragment.
    if (trimmedText.startsWith("<") && trimmedText.endsWith(">")) {
      return false;
    }

    if (trimmedText.contains("<?xml")) {
      return false;
    }

    if (hasPercentageOfWordsOverCertainLength(
        text, WORD_LENGTH_THRESHOLD, WORD_PERCENTAGE_THRESHOLD)) {
      return false;
    }

    return true;
  }

  /**
   * This method calculates the percentage of words that were over a certain threshold.
   *
   * @param text is the text that has to be validated
   * @param wordLengthThreshold is the word length threshold
   * @param wordPercentageThreshold is the percentage threshold
   */
  public boolean hasPercentageOfWordsOverCertainLength(
      String text, int wordLengthThreshold, int wordPercentageThreshold) {

    String[] wordsInText = text.split(" ");
    int totalWordsInText = wordsInText.length;

    // Texts under 100 words are never rejected by this check.
    if (totalWordsInText < 100) {
      return false;
    }

    int wordSizeThresholdCount = 0;
    for (String word : wordsInText) {
      if (word.length() > wordLengthThreshold) {
        wordSizeThresholdCount++;
      }
    }

    // Integer division truncates. 21 long words out of 100 gives 21 and rejects; 21 out of 104
    // gives 20 and passes. Empty words from double spaces count in the total.
    int percentage = (wordSizeThresholdCount * 100) / totalWordsInText;
    return percentage > wordPercentageThreshold;
  }
}

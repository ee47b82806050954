package com.calvitra.technicalalignment.llm.exception;

/**
 * Exception for generative LLM operation failures.
 * Captures failure classification for observability and handling.
 */
public class LlmGenerationException extends RuntimeException {

  /**
   * Failure category classification.
   */
  public enum FailureCategory {
    /**
     * Request timed out before completion.
     */
    TIMEOUT,

    /**
     * Rate limit exceeded (HTTP 429 or equivalent).
     */
    RATE_LIMIT,

    /**
     * Model returned empty response or null content.
     */
    EMPTY_RESPONSE,

    /**
     * Thread interrupted during LLM operation.
     */
    INTERRUPTED,

    /**
     * Any other service error.
     */
    SERVICE_ERROR
  }

  /**
   * Timeout failure markers.
   */
  private static final String TIMEOUT_PATTERN_1 = "timeout";
  /**
   * These are lower case because the chain messages are lower-cased before matching.
   */
  private static final String TIMEOUT_PATTERN_2 = "timed out";

  /**
   * Rate limit failure markers.
   */
  private static final String RATE_LIMIT_PATTERN_1 = "429";
  private static final String RATE_LIMIT_PATTERN_2 = "rate limit";
  private static final String RATE_LIMIT_PATTERN_3 = "too many requests";

  /**
   * Failure category for classification and handling.
   */
  private final FailureCategory category;

  /**
   * Constructs an exception with category, message, and cause.
   *
   * @param category failure category classification
   * @param message descriptive message of what failed
   * @param cause underlying exception
   */
  public LlmGenerationException(FailureCategory category, String message, Throwable cause) {
    super(message, cause);
    this.category = category;
  }

  /**
   * Constructs an exception with category and message (no cause).
   *
   * @param category failure category classification
   * @param message descriptive message of what failed
   */
  public LlmGenerationException(FailureCategory category, String message) {
    super(message);
    this.category = category;
  }

  /**
   * Returns the failure category.
   */
  public FailureCategory getCategory() {
    return category;
  }

  /**
   * Returns true if this failure is retryable.
   * Every category except interruption is considered retryable.
   */
  public boolean isRetryable() {
    // TIMEOUT, RATE_LIMIT, EMPTY_RESPONSE and SERVICE_ERROR all count as retryable.
    return category != FailureCategory.INTERRUPTED;
  }

  /**
   * Analyzes a throwable and classifies it into a failure category.
   *
   * @param t throwable to classify
   * @return LlmGenerationException with identified category
   */
  public static LlmGenerationException classify(Throwable t) {
    // Check for InterruptedException in cause chain
    if (isInterrupted(t)) {
      // Interruption is checked first, so an interrupted call whose message also says "timed out"
      // is never classed as retryable. The later checks have a fixed order too: a message holding
      // both "timeout" and "429" becomes TIMEOUT.
      return new LlmGenerationException(FailureCategory.INTERRUPTED,
          messageOf(t), t);
    }

    // Check for timeout indicators
    if (chainMessageMatches(t, TIMEOUT_PATTERN_1, TIMEOUT_PATTERN_2)) {
      return new LlmGenerationException(FailureCategory.TIMEOUT,
          messageOf(t), t);
    }

    // Check for rate limit indicators
    if (chainMessageMatches(t, RATE_LIMIT_PATTERN_1, RATE_LIMIT_PATTERN_2,
        RATE_LIMIT_PATTERN_3)) {
      return new LlmGenerationException(FailureCategory.RATE_LIMIT,
          messageOf(t), t);
    }

    // Default to service error
    return new LlmGenerationException(FailureCategory.SERVICE_ERROR,
        messageOf(t), t);
  }

  /**
   * Checks if InterruptedException exists in cause chain.
   */
  private static boolean isInterrupted(Throwable t) {
    for (Throwable current = t;
         current != null;
         current = current.getCause()) {
      if (current instanceof InterruptedException) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if any message in the cause chain contains any of the patterns
   * (case-insensitive).
   */
  private static boolean chainMessageMatches(Throwable t,
      String... patterns) {
    for (Throwable current = t;
         current != null;
         current = current.getCause()) {
      String message = current.getMessage();
      if (message != null) {
        // The patterns are matched against this lower-cased text, so each pattern constant must
        // itself be lower case or it can never match.
        String lowerMessage = message.toLowerCase();
        for (String pattern : patterns) {
          // This is a plain substring test. "429" therefore also matches any message that contains
          // those digits inside a longer number, such as "14290".
          if (lowerMessage.contains(pattern)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Gets the message or class name of a throwable.
   */
  private static String messageOf(Throwable t) {
    // Only the outer throwable's message is used, even when a cause decided the category. A null t
    // throws NullPointerException here.
    return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
  }
}

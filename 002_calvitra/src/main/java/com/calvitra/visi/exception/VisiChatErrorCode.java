package com.calvitra.visi.exception;

/**
 * Error categories for chat failures, each with a stable code and a user-facing message.
 *
 * <p>{@link #INTERNAL} is the catch-all for unclassified failures.
 */
public enum VisiChatErrorCode {
  /** Document search service rejected the request. */
  RAG_UPSTREAM_AUTH(
      "RAG_UPSTREAM_AUTH",
      "The document search service rejected the request. Please contact your administrator."),

  /** Document search service is currently unavailable; retryable. */
  RAG_UPSTREAM_UNAVAILABLE(
      "RAG_UPSTREAM_UNAVAILABLE", "The document search service is temporarily unavailable. Please try again."),

  /** Too many messages in a short period. */
  RATE_LIMIT(
      "RATE_LIMIT",
      "You've sent too many messages in a short period. Please wait a moment and try again."),

  /** Workspace has generative AI disabled. */
  AI_DISABLED(
      "AI_DISABLED",
      "Generative AI is disabled for this workspace. Please contact your administrator."),

  /** The user's message was empty. */
  INVALID_PROMPT(
      "INVALID_PROMPT",
      "Your message is empty. Please type a question and try again."),

  /**
   * Failure while the AI assistant was producing a response. The message asks the user to retry.
   */
  LLM_STREAM_ERROR(
      "LLM_STREAM_ERROR",
      "The AI assistant ran into a problem generating a response. Please try again."),

  /** LLM provider's content filter rejected the prompt or response. */
  LLM_CONTENT_FILTERED(
      "LLM_CONTENT_FILTERED",
      "The AI provider's content filter has filtered this response. Try rephrasing your request."),

  /** Catch-all for failures that couldn't be classified; the message is a generic prompt to retry. */
  INTERNAL(
      "INTERNAL",
      "Something went wrong while processing your request. Please try again.");

  private final String code;
  private final String userMessage;

  VisiChatErrorCode(String code, String userMessage) {
    this.code = code;
    this.userMessage = userMessage;
  }

  /**
   * Every constant passes its own name as the code. Renaming a constant leaves this value
   * unchanged unless the string is edited too.
   */
  public String getCode() {
    return code;
  }

  /** User-facing message for this code. */
  public String getUserMessage() {
    return userMessage;
  }
}

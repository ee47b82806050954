package com.calvitra.proposaloutline.exception;

import com.calvitra.technicalalignment.llm.exception.LlmGenerationException;

import java.util.Optional;
import java.util.concurrent.TimeoutException;

/**
 * Maps an outline-generation failure (the exception chain raised anywhere in
 * the analysis pipeline) to a classified {@link OutlineFailure}.
 *
 * <p>The checks run in a fixed order, most specific first; the first match wins.</p>
 */
public final class OutlineFailureClassifier {

    private OutlineFailureClassifier() {
    }

    /**
     * Classifies the given cause. Never returns null; an unknown exception
     * falls back to {@link OutlineErrorCode#UNEXPECTED_ERROR}.
     */
    public static OutlineFailure classify(Throwable throwable) {
        // A null cause yields UNEXPECTED_ERROR instead of throwing.
        if (throwable == null) {
            return OutlineFailure.of(OutlineErrorCode.UNEXPECTED_ERROR);
        }

        // 1. GenAI provider not configured.
        Optional<OutlineFailure> notConfigured = findInCauseChain(throwable, OutlineNotConfiguredException.class)
                .map(e -> OutlineFailure.of(OutlineErrorCode.GENAI_NOT_CONFIGURED));
        // Each step scans the whole chain, so priority is by type, not depth. An
        // OutlineNotConfiguredException nested deep beats an LLM failure at the top.
        if (notConfigured.isPresent()) {
            return notConfigured.get();
        }

        // 2. Outline-generation capacity limit.
        Optional<OutlineFailure> serviceBusy = findInCauseChain(throwable, OutlineServiceBusyException.class)
                .map(e -> OutlineFailure.of(OutlineErrorCode.SERVICE_BUSY));
        if (serviceBusy.isPresent()) {
            return serviceBusy.get();
        }

        // 3. LLM/provider failures, classified by sub-category.
        Optional<OutlineFailure> llmFailure = findInCauseChain(throwable, OutlineLlmFailureException.class)
                .map(e -> new OutlineFailure(
                        e.getCategory() == LlmGenerationException.FailureCategory.TIMEOUT
                                ? OutlineErrorCode.LLM_TIMEOUT
                                : OutlineErrorCode.LLM_CALL_FAILED,
                        e.getUserMessage()));
        // The message comes from the exception's category. For example, RATE_LIMIT gives
        // LLM_CALL_FAILED with the "busy, retry in a few minutes" text.
        if (llmFailure.isPresent()) {
            return llmFailure.get();
        }

        // 4. Content failure. The code is the exception's own errorCode; the
        //    message prefers the classified NonActionableReason when present.
        Optional<OutlineFailure> contentFailure = findInCauseChain(throwable, OutlineContentException.class)
                .map(e -> new OutlineFailure(
                        e.getErrorCode(),
                        e.getNonActionableReason()
                                .map(NonActionableReason::getUserMessage)
                                .orElseGet(() -> e.getErrorCode().getUserMessage())));
        // The exception's own code is kept, so this step can return any OutlineErrorCode, not only
        // content codes.
        if (contentFailure.isPresent()) {
            return contentFailure.get();
        }

        // 5. Validation errors carrying a machine-readable NonActionableReason.
        Optional<OutlineFailure> validationFailure = findInCauseChain(throwable, OutlineValidationException.class)
                .flatMap(OutlineValidationException::getNonActionableReason)
                .map(reason -> new OutlineFailure(
                        OutlineErrorCode.NO_CLASSIFIABLE_CONTENT,
                        reason.getUserMessage()));
        // A validation exception without a reason does not match here. It falls through to the
        // later steps, including message matching.
        if (validationFailure.isPresent()) {
            return validationFailure.get();
        }

        // 6. Outline parsing failure.
        Optional<OutlineFailure> parseFailure = findInCauseChain(throwable, OutlineParsingException.class)
                .map(e -> OutlineFailure.of(OutlineErrorCode.OUTLINE_PARSE_FAILED));
        if (parseFailure.isPresent()) {
            return parseFailure.get();
        }

        // 7. Timeout (direct, non-provider).
        Optional<OutlineFailure> timeout = findInCauseChain(throwable, TimeoutException.class)
                .map(e -> OutlineFailure.of(OutlineErrorCode.LLM_TIMEOUT));
        // This runs after step 3, so a TimeoutException wrapped by an OutlineLlmFailureException
        // takes the latter's category and message.
        if (timeout.isPresent()) {
            return timeout.get();
        }

        // 8. Last resort — classify free-text exception messages
        //    against known non-actionable reasons.
        Optional<OutlineFailure> messageFailure = findNonActionableByMessage(throwable);
        // Free-text matching comes after every type-based check, so a typed exception anywhere in
        // the chain always wins over message text.
        if (messageFailure.isPresent()) {
            return messageFailure.get();
        }

        // 9. Safe default.
        return OutlineFailure.of(OutlineErrorCode.UNEXPECTED_ERROR);
    }

    /** Scans the whole cause chain for a NonActionableReason match. */
    private static Optional<OutlineFailure> findNonActionableByMessage(Throwable throwable) {
        Throwable current = throwable;
        // Walks from the outermost throwable inward, and the first matching message wins.
        while (current != null) {
            Optional<NonActionableReason> reason = NonActionableReason.fromMessage(current.getMessage());
            if (reason.isPresent()) {
                return reason.map(r -> new OutlineFailure(
                        OutlineErrorCode.NO_CLASSIFIABLE_CONTENT, r.getUserMessage()));
            }
            current = nextCause(current);
        }
        return Optional.empty();
    }

    /** First throwable in the chain (starting at {@code throwable}) that is an instance of {@code type}. */
    private static <T extends Throwable> Optional<T> findInCauseChain(Throwable throwable, Class<T> type) {
        Throwable current = throwable;
        while (current != null) {
            // isInstance also matches subclasses of the requested type.
            if (type.isInstance(current)) {
                return Optional.of(type.cast(current));
            }
            current = nextCause(current);
        }
        return Optional.empty();
    }

    /** Next cause, or null at the end of the chain or when a throwable is its own cause. */
    private static Throwable nextCause(Throwable current) {
        Throwable cause = current.getCause();
        // Throwable.getCause() already hides self-causation. This check also covers subclasses
        // that override getCause().
        return cause == current ? null : cause;
    }
}

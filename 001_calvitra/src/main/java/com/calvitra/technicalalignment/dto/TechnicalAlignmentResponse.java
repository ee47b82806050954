package com.calvitra.technicalalignment.dto;

import com.calvitra.dto.response.AbstractRestResponse;

import lombok.Getter;

/**
 * Technical alignment specific response wrapper using existing AbstractRestResponse infrastructure.
 *
 * <p>Generic wrapper for technical alignment operations that returns typed data.
 * Supports success and error scenarios with optional data payload
 * and Technical Alignment-specific error codes.
 *
 * @param <T> The type of data being returned
 */
@Getter
public class TechnicalAlignmentResponse<T> extends AbstractRestResponse {

  private final T data;
  private final boolean success;

  protected TechnicalAlignmentResponse(String message, TechnicalAlignmentErrorCode errorCode, T data, boolean success) {
    // The builder only carries message and errorCode into the superclass constructor. Its build()
    // is never called on this path.
    super(new AbstractRestResponseBuilder(message, errorCode));
    this.data = data;
    this.success = success;
  }

  /**
   * Creates a successful response with data.
   *
   * @param data The response data
   * @param <T> The data type
   * @return Success response with data
   */
  public static <T> TechnicalAlignmentResponse<T> success(T data) {
    // Leaves both message and errorCode null.
    return new TechnicalAlignmentResponse<>(null, null, data, true);
  }

  /**
   * Creates a successful response with data and message.
   *
   * @param data The response data
   * @param message The success message
   * @param <T> The data type
   * @return Success response with data and message
   */
  public static <T> TechnicalAlignmentResponse<T> success(T data, String message) {
    return new TechnicalAlignmentResponse<>(message, null, data, true);
  }

  /**
   * Creates an error response with error code and message.
   *
   * @param errorCode The Technical Alignment specific error code
   * @param message The error message
   * @param <T> The data type (will be null)
   * @return Error response
   */
  public static <T> TechnicalAlignmentResponse<T> error(TechnicalAlignmentErrorCode errorCode, String message) {
    return new TechnicalAlignmentResponse<>(message, errorCode, null, false);
  }

  /**
   * Creates a response with message but no data (for operations that return no data).
   *
   * @param message The response message
   * @param <T> The data type (will be null)
   * @return Response with message only
   */
  public static <T> TechnicalAlignmentResponse<T> noData(String message) {
    // Unlike success(), this sets success to false while errorCode stays null.
    return new TechnicalAlignmentResponse<>(message, null, null, false);
  }

  // Custom builder for our specific use case
  private static class AbstractRestResponseBuilder extends AbstractRestResponse.Builder<AbstractRestResponseBuilder> {

    public AbstractRestResponseBuilder(String message, TechnicalAlignmentErrorCode errorCode) {
      this.message = message;
      this.errorCode = errorCode;
    }

    @Override
    protected AbstractRestResponse build() {
      // Throws because instances are created only through the factory methods above. This builder
      // exists only to pass values to the superclass.
      throw new UnsupportedOperationException("Use TechnicalAlignmentResponse factory methods instead");
    }

    @Override
    protected AbstractRestResponseBuilder self() {
      // Returns this for the superclass builder's self-typed fluent setters.
      return this;
    }
  }
}

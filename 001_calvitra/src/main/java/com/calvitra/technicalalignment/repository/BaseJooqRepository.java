package com.calvitra.technicalalignment.repository;

import java.sql.SQLIntegrityConstraintViolationException;
import java.util.List;
import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Table;
import org.jooq.UpdatableRecord;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Base repository providing JOOQ operations with error handling, batch operations, and validation
 * support.
 *
 * @param <T> the entity type
 * @param <ID> the primary key type
 */
@RequiredArgsConstructor
public abstract class BaseJooqRepository<T, ID> implements BaseRepository<T, ID> {

  protected final DSLContext dslContext;

  /** Gets the JOOQ table reference for this repository. */
  protected abstract Table<? extends Record> getTable();

  /** Gets the corresponding POJO class for this repository. */
  protected abstract Class<T> getEntityClass();

  /** Maps an entity POJO to a JOOQ record for database operations. */
  protected abstract void mapEntityToRecord(T entity, Record record);

  /**
   * fetchOne(0, Long.class) reads the first column of the single count row.
   */
  @Override
  public Long count() throws DataAccessException {
    return handleDatabaseOperation(
        () -> dslContext.selectCount().from(getTable()).fetchOne(0, Long.class),
        "Error counting entities");
  }

  /**
   * Handles database operation errors by mapping JOOQ DataAccessException to Spring
   * DataAccessException hierarchy while preserving original cause information.
   */
  protected <R> R handleDatabaseOperation(Supplier<R> operation, String errorMessage)
      throws DataAccessException {
    try {
      return operation.get();

    } catch (org.jooq.exception.DataAccessException jooqEx) {
      // Only a direct SQLIntegrityConstraintViolationException cause becomes
      // DataIntegrityViolationException. A deeper-wrapped cause or another driver exception type
      // is reported as a resource failure.
      if (jooqEx.getCause() instanceof SQLIntegrityConstraintViolationException) {
        throw new DataIntegrityViolationException(errorMessage + ": " + jooqEx.getMessage(), jooqEx);
      } else {
        throw new DataAccessResourceFailureException(
            errorMessage + ": " + jooqEx.getMessage(), jooqEx);
      }
    } catch (IllegalArgumentException e) {
      // Validation errors thrown inside the operation keep their type, so callers can tell bad
      // input from database failure.
      throw e; // Don't wrap validation errors

    } catch (Exception e) {
      // Every other exception becomes a resource failure. That includes Spring
      // DataAccessExceptions thrown inside the operation, such as those from requireSingleResult,
      // and UnsupportedOperationException.
      throw new DataAccessResourceFailureException(errorMessage + ": " + e.getMessage(), e);
    }
  }

  /** Handles database operation errors for void return types. */
  protected void handleDatabaseOperationVoid(Runnable operation, String errorMessage)
      throws DataAccessException {
    handleDatabaseOperation(
        () -> {
          operation.run();
          // A dummy return value lets void work reuse the same exception mapping.
          return null;
        },
        errorMessage);
  }

  /** Creates a new JOOQ record for this repository's table. */
  protected Record createNewRecord() {
    // The record is attached to dslContext, which lets store() run it later.
    return dslContext.newRecord(getTable());
  }

  /** Stores a JOOQ record and converts it to the corresponding DTO using JOOQ's into method. */
  protected T storeRecordAndConvert(Record record) {
    // Only updatable records can be stored
    if (record instanceof org.jooq.UpdatableRecord) {
      ((org.jooq.UpdatableRecord<?>) record).store();
    }

    // A record that is not updatable is converted but never written.
    return record.into(getEntityClass());
  }

  /** Batch operations - store multiple records efficiently. */
  protected List<T> batchStoreAndConvert(List<? extends Record> records) {
    // Batch-store the updatable records
    List<? extends org.jooq.UpdatableRecord<?>> updatableRecords =
        records.stream()
            .filter(org.jooq.UpdatableRecord.class::isInstance)
            .map(record -> (UpdatableRecord<?>) record)
            .toList();

    // With no updatable records, batchStore is not called. The returned list still holds every
    // input record, in input order.
    if (!updatableRecords.isEmpty()) {
      dslContext.batchStore(updatableRecords).execute();
    }

    return records.stream().map(record -> record.into(getEntityClass())).toList();
  }

  /** Validates that the provided ID is not null and is a valid positive integer. */
  protected void validateId(ID id, String parameterName) {
    if (id == null) {
      throw new IllegalArgumentException(parameterName + " cannot be null");
    }
    // Validate Integer IDs are positive
    if (id instanceof Integer && (Integer) id <= 0) {
      throw new IllegalArgumentException(parameterName + " must be a positive integer");
    }
  }

  /** Validates that the provided object is not null. */
  protected void validateNotNull(Object object, String parameterName) {
    if (object == null) {
      throw new IllegalArgumentException(parameterName + " cannot be null");
    }
  }

  /** Validates that the provided string is not null or empty. */
  protected void validateNotEmpty(String value, String parameterName) {
    // Whitespace-only input such as "  " is rejected as empty.
    if (value == null || value.trim().isEmpty()) {
      throw new IllegalArgumentException(parameterName + " cannot be null or empty");
    }
  }

  /** Validates that the provided list is not null or empty. */
  protected void validateNotEmpty(List<?> list, String parameterName) {
    if (list == null || list.isEmpty()) {
      throw new IllegalArgumentException(parameterName + " cannot be null or empty");
    }
  }

  /** Safely executes a query that should return exactly one result. */
  protected <E> E requireSingleResult(List<E> results, String errorMessage) {
    // Zero rows gives EmptyResultDataAccessException with an expected size of 1. Three rows gives
    // an integrity violation ending "found 3".
    if (results.isEmpty()) {
      throw new EmptyResultDataAccessException(errorMessage, 1);
    }
    if (results.size() > 1) {
      throw new DataIntegrityViolationException(
          errorMessage + ": Expected single result but found " + results.size());
    }
    return results.get(0);
  }

}

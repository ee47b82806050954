package com.calvitra.technicalalignment.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.dao.DataAccessException;

/**
 * Base repository interface providing common database operations.
 *
 * @param <T> the entity type
 * @param <ID> the primary key type
 */
public interface BaseRepository<T, ID> {

  /**
   * Creates a new entity and returns the created entity with generated values.
   *
   * @param entity the entity to create
   * @return the created entity with generated values
   * @throws DataAccessException if there's a database error
   */
  default T create(T entity) throws DataAccessException {
    // Write operations are opt-in. A repository that does not override this gives callers
    // UnsupportedOperationException, not a DataAccessException.
    throw new UnsupportedOperationException("Create operation is not supported by this repository");
  }

  /**
   * Creates multiple entities in a batch operation.
   *
   * @param entities the entities to create
   * @return the list of created entities with generated values
   * @throws DataAccessException if there's a database error
   */
  default List<T> createBatch(List<T> entities) throws DataAccessException {
    // This behaves like create: it is unsupported until a repository overrides it.
    throw new UnsupportedOperationException("Create batch operation is not supported by this repository");
  }

  /**
   * Finds an entity by its primary key.
   *
   * @param id the primary key
   * @return the entity if found, empty otherwise
   * @throws DataAccessException if there's a database error
   */
  Optional<T> findById(ID id) throws DataAccessException;

  /**
   * Updates an existing entity.
   *
   * @param entity the entity to update
   * @return the updated entity
   * @throws DataAccessException if there's a database error
   */
  default T update(T entity) throws DataAccessException {
    // This behaves like create: it is unsupported until a repository overrides it.
    throw new UnsupportedOperationException("Update operation is not supported by this repository");
  }

  /**
   * Counts the total number of entities.
   *
   * @return the total count
   * @throws DataAccessException if there's a database error
   */
  Long count() throws DataAccessException;
}

package com.calvitra.technicalalignment.repository;

import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.springframework.dao.DataAccessException;

/**
 * Specialized base repository for read-only JOOQ operations.
 * 
 * <p>This class extends {@link BaseJooqRepository} but disables write operations
 * (create, batch create, update) for repositories that should only perform read operations.</p>
 * 
 * @param <T> the entity type
 * @param <ID> the primary key type
 */
public abstract class ReadOnlyBaseJooqRepository<T, ID> extends BaseJooqRepository<T, ID> {

    /**
     * Creates a new read-only repository instance.
     * 
     * @param dslContext the JOOQ DSL context
     */
    protected ReadOnlyBaseJooqRepository(DSLContext dslContext) {
        // Read operations only need the DSL context, and the base class's helpers use it as they
        // are.
        super(dslContext);
    }

    /**
     * Create operation is disabled for read-only repositories.
     * 
     * @param entity the entity to create (ignored)
     * @return never returns
     * @throws UnsupportedOperationException always thrown
     */
    @Override
    public T create(T entity) throws DataAccessException {
        // This re-declares the inherited refusal with a read-only message. A subclass that
        // overrode it to write would contradict this base class.
        throw new UnsupportedOperationException("Create operation is not supported for read-only repository");
    }

    /**
     * Batch create operation is disabled for read-only repositories.
     * 
     * @param entities the entities to create (ignored)
     * @return never returns
     * @throws UnsupportedOperationException always thrown
     */
    @Override
    public List<T> createBatch(List<T> entities) throws DataAccessException {
        // Batch create is refused in the same way as create, before any record is built.
        throw new UnsupportedOperationException("Create batch operation is not supported for read-only repository");
    }

    /**
     * Update operation is disabled for read-only repositories.
     * 
     * @param entity the entity to update (ignored)
     * @return never returns
     * @throws UnsupportedOperationException always thrown
     */
    @Override
    public T update(T entity) throws DataAccessException {
        // Update is refused in the same way as create, so no record is ever modified through this
        // hierarchy.
        throw new UnsupportedOperationException("Update operation is not supported for read-only repository");
    }

    /**
     * Entity to record mapping is not needed for read-only repositories.
     * 
     * @param entity the entity (not used)
     * @param record the record (not used)
     * @throws UnsupportedOperationException always thrown
     */
    @Override
    protected void mapEntityToRecord(T entity, Record record) {
        // This satisfies the abstract method. Any path that maps an entity to a record fails here
        // at once.
        throw new UnsupportedOperationException("Entity to record mapping is not needed for read-only repository");
    }

}

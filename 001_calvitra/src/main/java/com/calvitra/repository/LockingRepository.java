/*
 * Takes and releases PostgreSQL session-level advisory locks keyed by an int, on one connection
 * supplied by the caller. These locks belong to the database session, so the unlock must run on
 * the same connection that took the lock. Closing that connection is left to the caller.
 */
package com.calvitra.repository;

import com.calvitra.exception.LockingException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.dbutils.DbUtils;

/**
 * Class to manage database advisory session locks
 */
public class LockingRepository {

  private final Connection connection;

  public LockingRepository(Connection connection) {
    this.connection = connection;
  }

  /**
   * pg_advisory_lock waits until the key is free. SQL errors become a LockingException that
   * carries the driver's message.
   */
  public void blockingSessionLock(int lockKey) throws LockingException {
    PreparedStatement stmt = null;
    try {
      stmt = connection.prepareStatement("SELECT pg_advisory_lock(?)");
      stmt.setInt(1, lockKey);
      stmt.executeQuery();
    } catch (SQLException e) {
      throw new LockingException("Failed to acquire database lock : " + e.getMessage());
    } finally {
      DbUtils.closeQuietly(stmt);
    }
  }

  /**
   * The boolean result of pg_advisory_unlock is not read, so releasing a key this session does not
   * hold raises no error here.
   */
  public void blockingSessionUnlock(int lockKey) throws LockingException {
    PreparedStatement stmt = null;
    try {
      stmt = connection.prepareStatement("SELECT pg_advisory_unlock(?)");
      stmt.setInt(1, lockKey);
      stmt.executeQuery();
    } catch (SQLException e) {
      throw new LockingException("Failed to release database lock : " + e.getMessage());
    } finally {
      DbUtils.closeQuietly(stmt);
    }
  }
}

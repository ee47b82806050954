/*
 * Reads and writes authentication_type rows in PostgreSQL. A row with a null workspace_id acts as
 * the global setting, and a row with a workspace id overrides it for that workspace. getAuthType
 * and updateAuthType both store their connection in the shared con field through
 * getDatabaseConnection and close it when done. The field therefore keeps a closed connection,
 * which the next call replaces. The write path first repeats the read lookup to choose between
 * update and insert, then runs inside a transaction that updateAuthType commits or rolls back.
 */
package com.calvitra.workspace.securitystore;

import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.workspace.AuthenticationType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;

@Slf4j
public class PostgresAuthStoreImpl implements CalviTraAuthStore
{

	/**
	 * Shared across calls and reused only while still open; getAuthType and updateAuthType both
	 * overwrite it and close it.
	 */
	Connection con = null;

	/**
	 * Returns the current connection if it is still open, otherwise a new one from the
	 * "publicDataSource" bean. Auto-commit is switched off in both cases.
	 * @return A database connection.
	 * @throws Exception
	 */
	public Connection getDatabaseConnection() throws Exception
	{
		// A failure while checking the existing connection is logged and falls through to
		// obtaining a fresh one.
		try {
			if (con != null && !con.isClosed()) {
				con.setAutoCommit(false);
				return con;
			}
		} catch (Exception e) {
			log.debug("Failed to check existing connection", e);
		}
		// Auto-commit is off, so writes stay pending until an explicit commit.
		DataSource ds = (DataSource) ApplicationContextUtils.getApplicationContext().getBean("publicDataSource");
		Connection tmp = ds.getConnection();
		tmp.setAutoCommit(false);
		return tmp;
	}


	@Override
	public AuthenticationType getAuthType(String workspaceId)
	{
		AuthenticationType at;
		try
		{
			con = getDatabaseConnection();

			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			Integer parsedWorkspaceId = null;
			// A null id stays null, so the workspace branch of the query matches nothing and only
			// the global row can come back. A non-numeric id throws NumberFormatException, which
			// ends in a null result.
			if (workspaceId != null)
			{
				parsedWorkspaceId = Integer.parseInt(workspaceId);
			}
			// Takes the union of the global row and this workspace's row. PostgreSQL sorts NULLs
			// last in ascending order, so the workspace row wins when both exist. For workspace
			// "7" with both rows, the row with workspace_id 7 is returned; with only the global
			// row, that row is returned.
			Record record = dslContext.resultQuery("with null_entry as (select * from authentication_type" +
					"\twhere workspace_id is null), workspace_entry as " +
					" (select * from authentication_type where workspace_id = ?) " +
					" select * from null_entry union select * from workspace_entry order by workspace_id asc limit 1", parsedWorkspaceId).fetchOne();

			// Only workspace_id, is_sso and saml_config are read, so provider id, URL and
			// certificate stay null on the result.
			at = new AuthenticationType();
			if (record != null)
			{
				String id = record.getValue("workspace_id", String.class);
				if (id != null)
					at.setWorkspaceId(Integer.parseInt(id));
				at.setIsSso(record.getValue("is_sso", boolean.class));
				at.setSamlConfig(record.getValue("saml_config", byte[].class));
			}
			else
			{
				// With no row at all, the result is a non-SSO setting rather than null.
				at.setIsSso(false);
			}

		} catch (Exception e)
		{
			log.debug("Failed to retrieve authentication type", e);
			// Null marks a failed lookup, distinct from the non-SSO default returned when no rows
			// exist.
			return null;
		} finally
		{
			DbUtils.closeQuietly(con);
		}

		return at;
	}

	/**
	 * Commits on success. On failure it rolls back, closes and rethrows as RuntimeException. The
	 * finally block closes again, which closeQuietly tolerates.
	 */
	public void updateAuthType(String workspaceId, boolean isSso, byte[] samlConfig)
	{
		try
		{
			con = getDatabaseConnection();
			updateAuthTypeDB(workspaceId, isSso, samlConfig, con);
			con.commit();

		} catch (Exception ex)
		{
			log.debug("Failed to update authentication type", ex);
			DbUtils.rollbackAndCloseQuietly(con);
			System.err.println("Error updating authentication type");
			throw new RuntimeException("Error updating authentication type", ex);
		}
		finally
		{
			DbUtils.closeQuietly(con);
		}

	}

	/**
	 * Repeats getAuthType's lookup on the caller's connection to learn which row exists, and
	 * commits nothing itself.
	 */
	@Deprecated
	private void updateAuthTypeDB(String workspaceId, boolean isSso, byte[] samlConfig, Connection con)
			throws SQLException
	{
		DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
		Record record = dslContext.resultQuery("with null_entry as (select * from authentication_type" +
				"\twhere workspace_id is null), workspace_entry as " +
				" (select * from authentication_type where workspace_id = ?) " +
				" select * from null_entry union select * from workspace_entry order by workspace_id asc limit 1",
				workspaceId != null ? Integer.valueOf(workspaceId) : null).fetchOne();
		PreparedStatement stmt = null;
		try
		{
			if (workspaceId != null)
			{
				String updateAuth;

				// The choice between update and insert depends on whether the lookup above
				// returned this workspace's own row rather than the global one.
				boolean ownRow = record != null && record.getValue("workspace_id") != null;
				// For workspace "7" with only the global row, the lookup returns that row with a
				// null workspace_id, so ownRow is false and a new row for 7 is inserted.
				if (ownRow)
				{
					// Parameter 1 rewrites workspace_id to the same value and parameter 4 selects
					// the row; both are bound from workspaceId.
					updateAuth = "update  authentication_type set workspace_id = ?, is_sso = ?, saml_config= ?  where workspace_id = ? ";
				}
				else
				{
					updateAuth = "insert into authentication_type (workspace_id, is_sso, saml_config) values (?,?,?) ";
				}
				stmt = con.prepareStatement(updateAuth);
				// Integer.parseInt throws for a non-numeric id, which updateAuthType turns into a
				// rollback and a RuntimeException.
				stmt.setInt(1, Integer.parseInt(workspaceId));
				stmt.setBoolean(2, isSso);
				stmt.setBytes(3, samlConfig);
				if (ownRow)
					stmt.setInt(4, Integer.parseInt(workspaceId));
			}
			else
			{
				String updateAuth;

				// With a null id the lookup can only return the global row. A non-null record
				// therefore means that row exists and is updated; otherwise the global row is
				// created.
				if (record != null)
				{
					updateAuth = "update  authentication_type set is_sso = ?, saml_config = ?  where workspace_id is null ";
				}
				else
				{
					updateAuth = "insert into authentication_type (is_sso, saml_config) values (?,?) ";
				}
				stmt = con.prepareStatement(updateAuth);
				stmt.setBoolean(1, isSso);
				stmt.setBytes(2, samlConfig);

			}

			stmt.executeUpdate();
		} finally
		{
			DbUtils.closeQuietly(stmt);
		}
	}
}

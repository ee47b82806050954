/*
 * Stores users, workspaces and licenses in PostgreSQL through plain JDBC statements and jOOQ
 * queries, on connections fetched from the Spring bean named publicDataSource. The methods share
 * the con field: getDatabaseConnection reuses it while it is open, and otherwise opens a new
 * connection with auto-commit off, which the caller then assigns. Methods that write commit by
 * themselves, except addUser and deleteUser. Those two leave their work pending, so a caller must
 * follow them with commitChanges or rollBackChanges on the same instance. Most methods wrap
 * database errors in UserManagementException with the cause's message appended.
 */
package com.calvitra.usermanagement.userstore;

import com.calvitra.common.service.EncryptionService;
import com.calvitra.documentstore.db.Routines;
import com.calvitra.documentstore.db.tables.Dbversionnumber;
import com.calvitra.documentstore.db.tables.OnpremLicenses;
import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.records.OnpremLicensesRecord;
import com.calvitra.enums.Roles;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.entity.OnPremLicenseFile;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;

/**
 * Class to manage the users in the SQL database CalviTra.
 */
@Slf4j
public class PostgresUserStoreImpl implements CalviTraUserStore {

	/**
	 * Most methods store the connection they open here, replacing the previous reference;
	 * getLicense and uploadLicense keep theirs in a local variable instead.
	 */
	Connection con = null;

	/**
	 * Same as the full overload with oneTimePassword set to false.
	 */
	public void addUser(int workspaceId, String userName, String firstName, String lastName, String password, boolean adminUser, boolean user, boolean readabilitySettingsAdmin, boolean acronymSettingsAdmin, boolean discoverySettingsAdmin, boolean excelOutputsAdmin, boolean dictionariesAdmin) throws UserManagementException {
		addUser(workspaceId, userName, firstName, lastName, password, adminUser, user, readabilitySettingsAdmin, acronymSettingsAdmin, discoverySettingsAdmin, excelOutputsAdmin, dictionariesAdmin, false);
	}

	/**
	 * Inserts through addUserToDB on the shared connection without committing; the rows persist
	 * only once commitChanges runs on this same instance, and rollBackChanges discards them.
	 */
	@Override
	public void addUser(int workspaceId, String userName, String firstName, String lastName, String password, boolean adminUser, boolean user, boolean readabilitySettingsAdmin, boolean acronymSettingsAdmin, boolean discoverySettingsAdmin, boolean excelOutputsAdmin, boolean dictionariesAdmin, boolean oneTimePassword) throws UserManagementException {
		try {
			con = getDatabaseConnection();
			addUserToDB(workspaceId, userName, firstName, lastName, password, adminUser, con, user, readabilitySettingsAdmin, acronymSettingsAdmin, discoverySettingsAdmin, excelOutputsAdmin, dictionariesAdmin, oneTimePassword);
		} catch (final Exception e) {
			throw new UserManagementException("Error Adding user to database: " + e.getMessage());
		}
	}

	/**
	 * Deletes through deleteUserFromDB on the shared connection without committing, so
	 * commitChanges or rollBackChanges must follow.
	 */
	@Override
	public void deleteUser(int workspaceId, String userName) throws UserManagementException {
		try {
			con = getDatabaseConnection();
			deleteUserFromDB(workspaceId, userName, con);
		} catch (final Exception e) {
			throw new UserManagementException("Error Deleting user from database: " + e.getMessage());
		}
	}

	/**
	 * Inserts the users row, then one workspace_users row linking the name to workspaceId, then
	 * one user_roles row for each true role flag. The membership must exist first because each
	 * role row looks up its workspace_users id by workspace and name.
	 */
	private void addUserToDB(int workspaceId, String userName, String firstName, String lastName, String password, boolean adminUser, Connection con, final boolean user, boolean readabilitySettingsAdmin, boolean acronymSettingsAdmin, boolean discoverySettingsAdmin, boolean excelOutputsAdmin, boolean dictionariesAdmin, boolean oneTimePassword) throws UserManagementException {
		try {
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			// Only the calendar day is kept: the current time becomes a java.sql.Date and then a
			// LocalDate for date_modified.
			final Date date = new Date();
			final long t = date.getTime();
			final java.sql.Date sqlDate = new java.sql.Date(t);

			// The password is hashed with BCrypt by the Spring EncryptionService bean before the
			// insert, so user_pass receives the hash from this path.
			EncryptionService encryptionService = ApplicationContextUtils.getApplicationContext().getBean(EncryptionService.class);
			String encryptedPassword = encryptionService.encryptPasswordBCrypt(password);
			dslContext.insertInto(Users.USERS,
					Users.USERS.USER_NAME,
					Users.USERS.USER_PASS,
					Users.USERS.DATE_MODIFIED,
					Users.USERS.FIRST_NAME,
					Users.USERS.LAST_NAME,
					Users.USERS.ONE_TIME_PASSWORD)
				.values(
					userName,
					encryptedPassword,
					sqlDate.toLocalDate(),
					firstName,
					lastName,
					oneTimePassword)
				.execute();

			dslContext.insertInto(WorkspaceUsers.WORKSPACE_USERS,
					WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID,
					WorkspaceUsers.WORKSPACE_USERS.USER_NAME)
				.values(
					workspaceId,
					userName)
				.execute();

			// Both ids come from subselects, so each run needs only the workspace id, the user
			// name and the role name. Example: with user and adminUser true and the rest false,
			// two user_roles rows are added.
			String sql = "\tinsert into user_roles (workspace_user_id, role_id)\n"
					+ "\tselect\n"
					+ "\t\t(select id from workspace_users where workspace_id = ? and user_name = ?),\n"
					+ "\t\t(select role_id from roles where role_name = ?)\n";

			if (user) {
				dslContext.execute(sql, workspaceId, userName, Roles.UserRoles.USER.getRoleName());
			}
			if (adminUser) {
				dslContext.execute(sql, workspaceId, userName, Roles.UserRoles.USER_ADMIN.getRoleName());
			}
			if (readabilitySettingsAdmin) {
				dslContext.execute(sql, workspaceId, userName, Roles.UserRoles.READABILITY_SETTINGS.getRoleName());
			}
			if (acronymSettingsAdmin) {
				dslContext.execute(sql, workspaceId, userName, Roles.UserRoles.ACRONYM_SETTINGS.getRoleName());
			}
			if (discoverySettingsAdmin) {
				dslContext.execute(sql, workspaceId, userName, Roles.UserRoles.DISCOVERY_SETTINGS.getRoleName());
			}
			if (excelOutputsAdmin) {
				dslContext.execute(sql, workspaceId, userName, Roles.UserRoles.EXCEL_OUTPUTS.getRoleName());
			}
			if (dictionariesAdmin) {
				dslContext.execute(sql, workspaceId, userName, Roles.UserRoles.DICTIONARY.getRoleName());
			}

		} catch (final Exception e) {
			throw new UserManagementException("Error Adding user to database: " + e.getMessage());
		}
	}

	/**
	 * Removes, in this order, the user's roles in that workspace, the workspace membership, then
	 * the users row. The first delete finds its rows through workspace_users, so it must run
	 * before that membership is gone. Every match ignores letter case.
	 */
	private void deleteUserFromDB(int workspaceId, String userName, Connection con) throws UserManagementException {
		try {
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);

			String sql = "delete from user_roles where workspace_user_id = (select id from workspace_users where lower(user_name) = lower(?) and workspace_id = ?)";
			dslContext.execute(sql, userName, workspaceId);

			sql = "delete from workspace_users where lower(user_name) = lower(?) and workspace_id = ?";
			dslContext.execute(sql, userName, workspaceId);

			// This delete filters by name only, so the users row is removed whatever workspaceId
			// was given.
			sql = "delete from users where lower(user_name) = lower(?)";
			dslContext.execute(sql, userName);
		} catch (final Exception e) {
			throw new UserManagementException("Error Deleting user from database: " + e.getMessage());
		}
	}

	/**
	 * Commits the work left on con by addUser or deleteUser, then closes con quietly even when the
	 * commit fails.
	 */
	@Override
	public void commitChanges() throws UserManagementException {
		try {
			if (con != null) {
				con.commit();
			}
		} catch (final Exception e) {
			throw new UserManagementException(e.getMessage());
		} finally {
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * Lists every name holding the 'user' role in any workspace, ordered by workspace id and then
	 * by name.
	 */
	@Override
	public ArrayList<Map.Entry<String, String>> getActiveUsers() throws UserManagementException {
		final ArrayList<Map.Entry<String,String>> userNames = new ArrayList<>();
		ResultSet rs = null;
		Statement stmt = null;
		try{
			con = getDatabaseConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery("Select u.user_name, wu.workspace_id from users u, workspace_users wu, user_roles ur where wu.id = ur.workspace_user_id and ur.role_id = (select role_id from roles where role_name = 'user') and u.user_name = wu.user_name ORDER BY workspace_id, user_name ASC");

			while (rs.next()) {
				// The key is the user name and the value is the workspace id, read as a string.
				userNames.add(new AbstractMap.SimpleEntry(rs.getString(1), rs.getString(2)));
			}
		} catch (final Exception e) {
			throw new UserManagementException("Error retrieving active user list" + e.getMessage());
		} finally {
			DbUtils.closeQuietly(con);
			DbUtils.closeQuietly(stmt);
			DbUtils.closeQuietly(rs);
		}

		return userNames;
	}

	/**
	 * Returns names holding the 'user' role in the given workspace only; an empty list means none
	 * were found, not an error.
	 */
	@Override
	public ArrayList<String> getActiveUsers(int workspaceId) throws UserManagementException {
		final ArrayList<String> userNames = new ArrayList<>();
		PreparedStatement stmt = null;
		try {
			con = getDatabaseConnection();
			stmt = con.prepareStatement("Select users.user_name from users, workspace_users, user_roles ur where workspace_users.id = ur.workspace_user_id and ur.role_id = (select role_id from roles where role_name = 'user') and users.user_name = workspace_users.user_name and workspace_users.workspace_id=?");
			stmt.setInt(1, workspaceId);
			final ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				userNames.add(rs.getString(1));
			}
		} catch (final Exception e) {
			throw new UserManagementException("Error retrieving active user list" + e.getMessage());
		}finally {
			DbUtils.closeQuietly(con);
			DbUtils.closeQuietly(stmt);
		}
		return userNames;
	}

	/**
	 * Matches the name ignoring case and returns the workspace_id from the first row the query
	 * yields.
	 */
	@Override
	public int getUserWorkspaceId(String userName) throws UserManagementException  {
		PreparedStatement stmt = null;
		try{
			con = getDatabaseConnection();
			stmt = con.prepareStatement("select workspace_id from workspace_users where lower(user_name) = lower(?)");
			stmt.setString(1, userName);
			final ResultSet rs = stmt.executeQuery();
			rs.next();
			return rs.getInt(1);
		} catch (final Exception e) {
			throw new UserManagementException("Error retrieving workspace for user " + userName + ": " + e.getMessage());
		} finally {
			DbUtils.closeQuietly(con);
			DbUtils.closeQuietly(stmt);
		}
	}

	/**
	 * Unlike commitChanges, this checks that con is still open before rolling back; con is closed
	 * in every case.
	 */
	@Override
	public void rollBackChanges() throws UserManagementException {
		try {
			if (con != null && !con.isClosed()) {
				con.rollback();
			}
		} catch (final Exception e) {
			throw new UserManagementException(e.getMessage());
		} finally {
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * Returns con itself, with auto-commit turned off, while it is open; otherwise fetches a fresh
	 * connection from the publicDataSource bean. The fresh connection is not assigned to con here,
	 * so callers must store it for commitChanges or rollBackChanges to reach it.
	 */
	public Connection getDatabaseConnection() throws Exception {
		try {
			if (con != null && !con.isClosed()) {
				con.setAutoCommit(false);
				return con;
			}
		} catch (final Exception ignored) {
			log.debug("Failed to attain database connection", ignored);
		}

		DataSource ds = (DataSource) ApplicationContextUtils.getApplicationContext().getBean("publicDataSource");
		Connection tmp = ds.getConnection();

		// With auto-commit off, nothing written on this connection persists until commit is
		// called.
		tmp.setAutoCommit(false);
		return tmp;
	}

	/**
	 * True when the name, ignoring case, holds the 'user' role in at least one workspace;
	 * PostgreSQL names the count(*) column count, which is read as a Long.
	 */
	@Override
	public boolean isLicensed(String userName) throws UserManagementException {
		try{
			con = getDatabaseConnection();
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			org.jooq.Record result = dslContext.resultQuery("select count(*) from workspace_users\n" +
											"inner join user_roles on workspace_users.id = user_roles.workspace_user_id\n" +
											"where lower(user_name) = lower(?)\n" +
											"and user_roles.role_id = (select role_id from roles where role_name = 'user')\n", userName).fetchOne();
			return result != null && result.getValue("count", Long.class) > 0;
		} catch (final Exception e) {
			throw new UserManagementException("Error retrieving information for user " + userName + ": " + e.getMessage());
		} finally {
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * Maps the matching onprem_licenses row into an OnPremLicenseFile. A missing row or any error
	 * gives an empty Optional, and errors are logged. If the field con is still open,
	 * getDatabaseConnection returns that same object, so the try block closes it too.
	 */
	@Override
	public Optional<OnPremLicenseFile> getLicense(int licenseId) {
		try(Connection con = getDatabaseConnection()) {
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			// The id column holds a short, so licenseId is narrowed: 40000 becomes -25536.
			return Optional.ofNullable(dslContext.selectFrom(OnpremLicenses.ONPREM_LICENSES)
					.where(OnpremLicenses.ONPREM_LICENSES.ID.eq((short)licenseId))
					.fetchOne((record) -> {
						final OnpremLicensesRecord licensesRecord = record;
						final OnPremLicenseFile onPremLicenseFile = new OnPremLicenseFile();

						onPremLicenseFile.setLicense(licensesRecord.getLicense());
						onPremLicenseFile.setFilename(licensesRecord.getFilename());
						onPremLicenseFile.setId(licensesRecord.getId());
						onPremLicenseFile.setUploadedAt(licensesRecord.getUploadedAt());

						return onPremLicenseFile;
					})
			);
		} catch (Exception e) {
			log.error(CommonUtils.getStackTrace(e));
		}
		return Optional.empty();
	}

	/**
	 * Inserts only the file name and license content, leaving the other columns to the table. The
	 * explicit commit is needed because auto-commit is off.
	 */
	@Override
	public void uploadLicense(OnPremLicenseFile onPremLicenseFile) throws Exception {
		try(Connection con = getDatabaseConnection()) {
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			dslContext.insertInto(OnpremLicenses.ONPREM_LICENSES, OnpremLicenses.ONPREM_LICENSES.FILENAME, OnpremLicenses.ONPREM_LICENSES.LICENSE)
					.values(
						onPremLicenseFile.getFilename(),
						onPremLicenseFile.getLicense()
					)
					.execute();

			con.commit();
		}
	}

	/**
	 * True once six months have passed since the install date stored in dbversionnumber. It runs
	 * on whatever connection con holds when called, so an earlier call must have set that field.
	 */
	public boolean isPasswordMigrationPeriodFinished(){
		final DSLContext dslContext = DSL.using(
				con,
				SQLDialect.POSTGRES
		);
		final Date installDate = dslContext
				.select(Dbversionnumber.DBVERSIONNUMBER.INSTALL_DATE)
				.from(Dbversionnumber.DBVERSIONNUMBER)
				.fetchOne()
				.into(Date.class);

		final Calendar installDateLimit = Calendar.getInstance();
		installDateLimit.setTime(installDate);
		// Calendar month addition clamps the day: an install on the 31st reaches its limit on the
		// last day of the target month when that month is shorter.
		installDateLimit.add(Calendar.MONTH, 6);  // 6 months from install date

		final Calendar today = Calendar.getInstance();

		// Reaching the limit exactly counts as finished.
		return today.compareTo(installDateLimit) >= 0;
	}

	/**
	 * Writes the password argument unchanged, clears the one-time-password flag and records today
	 * as the last change, matching the name without regard to case. Commits on success and rolls
	 * back on failure.
	 */
	@Override
	public void updatePassword(String userName, String password) throws UserManagementException {
		PreparedStatement stmt = null;
		try {
			con = getDatabaseConnection();
			final Date date = new Date();
			final long t = date.getTime();
			final java.sql.Date sqlDate = new java.sql.Date(t);
			final String update = "update users set user_pass=?, date_modified=?, last_password_change=CURRENT_DATE, one_time_password=false where lower(user_name)=lower(?)";
			stmt = con.prepareStatement(update);
			stmt.setString(1, password);
			stmt.setDate(2, sqlDate);
			stmt.setString(3, userName);
			stmt.executeUpdate();
			con.commit();
		} catch (final Exception e) {
			try {
				// If the rollback itself fails, the original exception is logged and its message
				// is still the one thrown.
				con.rollback();
			} catch (final SQLException e1) {
				log.error(CommonUtils.getStackTrace(e));
			}
			throw new UserManagementException("Error changing users password: " + e.getMessage(), true);
		} finally {
			DbUtils.closeQuietly(con);
			DbUtils.closeQuietly(stmt);
		}
	}

	/**
	 * Replaces the stored preferences string; unlike most lookups here, the user name must match
	 * exactly, including case.
	 */
	public void updateUserPreferences(String username, String preferences) throws UserManagementException {
		try{
			con = getDatabaseConnection();
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			dslContext
				.update(Users.USERS)
				.set(Users.USERS.PREFERENCES, preferences)
				.where(Users.USERS.USER_NAME.eq(username))
				.execute();
			con.commit();
		} catch (Exception e){
			throw new UserManagementException("Error updating user preferences: " + e.getMessage(), true);
		} finally{
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * Creates a workspace and seeds it from the workspace named vttemplates in one transaction.
	 * Dictionaries and missing properties are copied from the template, an optional cloud license
	 * row is added, and a readability_configuration row is created. The single commit at the end
	 * makes all of it persist together.
	 */
	@Override
	public int addWorkspace(String workspaceName, String notes, int userCount, LicenseType licenseType, Date expiry) throws UserManagementException {
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			con = getDatabaseConnection();
			final Date date = new Date();
			final long t = date.getTime();
			final java.sql.Date sqlDate = new java.sql.Date(t);
			java.sql.Date expireSql = null;
			// The expiry is moved to 23:59:59 on its own day, so an expiry at 09:15 becomes
			// 23:59:59 of that same day; a null expiry leaves expireSql null.
			if (expiry != null) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(expiry.getTime());
				c.set(Calendar.HOUR_OF_DAY, 23);
				c.set(Calendar.MINUTE, 59);
				c.set(Calendar.SECOND, 59);
				expireSql = new java.sql.Date(c.getTimeInMillis());
			}

			stmt = con.prepareStatement("insert into workspaces (workspace_name, active, date_modified, notes) values (? ,?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			// Stays -1 if the driver returns no generated key, and the later inserts then use -1.
			int workspaceId = -1;
			stmt.setString(1, workspaceName);
			stmt.setBoolean(2, true);
			stmt.setDate(3, sqlDate);
			stmt.setString(4, notes);

			stmt.executeUpdate();
			rs = stmt.getGeneratedKeys();
			if (rs != null && rs.next()) {
				workspaceId = rs.getInt("id");
			}

			// Looks up the template workspace by its fixed name; its id is the source for the
			// copies below.
			stmt = con.prepareStatement("SELECT id from workspaces where workspace_name=?");
			stmt.setString(1, "vttemplates");
			rs = stmt.executeQuery();
			rs.next();
			int defaultWorkspaceId = rs.getInt(1);

			// copy dictionaries from the template workspace
			stmt = con.prepareStatement("INSERT INTO dictionary( workspace_id, name, content, created, updated, updated_by, locked, comment ) SELECT ?, name, content, now(), now(), 'system', FALSE, 'via create_workspace' FROM dictionary WHERE workspace_id = ? ORDER BY id;");
			stmt.setInt(1, workspaceId);
			stmt.setInt(2, defaultWorkspaceId);
			stmt.executeUpdate();

			// A license row is added only when a license type is given; otherwise userCount and
			// expiry are ignored.
			if (licenseType != null) {

				stmt = con.prepareStatement("insert into cloud_licenses (id, workspace_id, number_users, expiry_date, license_type) values (DEFAULT, ?, ?, ?, ?)");
				stmt.setInt(1, workspaceId);
				stmt.setInt(2, userCount);
				stmt.setDate(3, expireSql);
				stmt.setString(4, licenseType.getLicenseTypeName());
				stmt.executeUpdate();
			}
			// Copies the template's properties into the new workspace, skipping any name the
			// workspace already has, so no property is duplicated.
			stmt = con.prepareStatement("INSERT INTO workspace_props(workspace_id, prop_name, prop_value) select ?, prop_name, prop_value from workspace_props where workspace_id = ? and prop_name NOT IN (select prop_name from workspace_props where workspace_id = ?)");
			stmt.setInt(1, workspaceId); // new workspace id
			stmt.setInt(2, defaultWorkspaceId); // id for vttemplates workspace
			stmt.setInt(3, workspaceId); // new workspace id
			stmt.executeUpdate();

			// The readability configuration starts as one row marked as updated by 'system'.
			stmt = con.prepareStatement("insert into readability_configuration (workspace_id, updated_by) values (?, ?)");
			stmt.setInt(1, workspaceId);
			stmt.setString(2, "system");
			stmt.executeUpdate();

			con.commit();
			return workspaceId;
		} catch (final Exception e) {
			throw new UserManagementException("Error Adding user to database: " + e.getMessage());
		} finally {
			DbUtils.closeQuietly(stmt);
			DbUtils.closeQuietly(rs);
		}
	}

	/**
	 * Overwrites the license rows of the workspace. A workspace without one stays unchanged, since
	 * nothing is inserted. expiryDate must be non-null and is moved to 23:59:59 of its day, as in
	 * addWorkspace.
	 */
	@Override
	public void updateCloudLicenses(int workspaceId, int userCount, String licenseType, Date expiryDate) throws UserManagementException {
		PreparedStatement pstmt1 = null;
		try {
			con = getDatabaseConnection();
			final Long longDt = expiryDate.getTime();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(longDt);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			final java.sql.Date sqlDate = new java.sql.Date(c.getTimeInMillis());
			final String updateLicenses = "update cloud_licenses set number_users=?, expiry_date=?, license_type=? where (workspace_id)=(?)";

			pstmt1 = con.prepareStatement(updateLicenses);
			pstmt1.setInt(1, userCount);
			pstmt1.setDate(2, sqlDate);
			pstmt1.setString(3, licenseType);
			pstmt1.setInt(4, workspaceId);
			pstmt1.executeUpdate();
			con.commit();
		} catch (final Exception e) {
			try {
				con.rollback();
			} catch (final SQLException e1) {
				// When the rollback fails, its error replaces the original one in the thrown
				// exception.
				throw new UserManagementException("Error Updating licenses for workspace in DB: " + e1.getMessage(), true);
			}
			throw new UserManagementException("Error Updating licenses for workspace in DB: " + e.getMessage(), true);
		} finally {
			DbUtils.closeQuietly(pstmt1);
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * Creates the plpgsql language only when pg_language has no row for it, since creating a
	 * language that already exists raises an error in PostgreSQL.
	 */
	public void createPsqlLanguage() throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			con = getDatabaseConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery("Select lanname from pg_language where lanname = 'plpgsql'");
			if(!rs.next()) {
				stmt.executeUpdate("create language plpgsql");
			}
			con.commit();
		} catch (final Exception e) {
			try {
				con.rollback();
			} catch (final SQLException e1) {
				throw new UserManagementException("Error create language plp gsql in DB: " + e1.getMessage(), true);
			}
			throw new UserManagementException("Error create language plpg sql in DB: " + CommonUtils.getStackTrace(e) +e.getMessage(), true);
		} finally {
			DbUtils.closeQuietly(con);
			DbUtils.closeQuietly(stmt);
			DbUtils.closeQuietly(rs);
		}
	}

	/**
	 * Removes the user, dictionary and settings roles from every workspace member; users,
	 * memberships and other roles remain.
	 */
	@Override
	public void deActivateAllUsers() throws UserManagementException {
		PreparedStatement pstmt1 = null;
		try {
			con = getDatabaseConnection();
			final String updateUsers = "delete from user_roles where role_id in (select role_id from roles where role_name in ('user', 'dictionary', 'settings'))";
			pstmt1 = con.prepareStatement(updateUsers);
			pstmt1.executeUpdate();
			con.commit();
		} catch (final Exception e) {
			try {
				con.rollback();
			} catch (final SQLException e1) {
				throw new UserManagementException("Error deactivating all users in DB: " + e1.getMessage(), true);
			}
			throw new UserManagementException("Error deactivating all users in DB: " + e.getMessage(), true);
		} finally {
			DbUtils.closeQuietly(pstmt1);
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * The removal is delegated to the database routine called through Routines.deleteWorkspace;
	 * this method only commits, logs failures and closes.
	 */
	@Override
	public void deleteWorkspace(int workspaceId) throws UserManagementException {
		try {
			con = getDatabaseConnection();
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			Routines.deleteWorkspace(dslContext.configuration(), workspaceId);
			con.commit();

		} catch (final Exception e) {
			log.error("Error deleting workspace '{}'. {}", workspaceId, CommonUtils.getStackTrace(e));
			throw new UserManagementException("Error deleting workspace '" + workspaceId + "' " + e.getMessage());
		} finally {
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * Sets the reserved-licenses property of every workspace to -1 and commits.
	 */
	@Override
	public void removeAllReservedLicenses() throws Exception {
		// The connection is opened outside the try, so a connection failure reaches the caller as
		// the raw exception rather than a UserManagementException.
		this.con = getDatabaseConnection();
		PreparedStatement stmt = null;
		try {
			String updateWorkspaceProps = "update workspace_props set prop_value=-1 where prop_name= ?";
			stmt = con.prepareStatement(updateWorkspaceProps);
			stmt.setString(1, WorkspaceProperties.RESERVED_LICENSES.toString());
			stmt.executeUpdate();
			con.commit();
		} catch (Exception e) {
			throw new UserManagementException("Could not update the database: " + e.getMessage(), true);
		} finally {
			DbUtils.closeQuietly(stmt);
		}
	}

}

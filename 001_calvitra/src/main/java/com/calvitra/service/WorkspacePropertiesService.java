/*
 * Reads and writes two workspace settings as strings through the injected repository, converting
 * them to and from boolean and integer values. The anonymise-users flag goes through the
 * repository's default-value calls, which take no workspace id, while the password expiry period
 * is stored per workspace id.
 */
package com.calvitra.service;

import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.repository.WorkspacePropertiesRepository;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WorkspacePropertiesService {

	@Qualifier("commonWorkspacePropertiesRepository")
	private final WorkspacePropertiesRepository workspacePropertiesRepository;

	@Autowired
	public WorkspacePropertiesService(final WorkspacePropertiesRepository workspacePropertiesRepository) {
		this.workspacePropertiesRepository = workspacePropertiesRepository;
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so a missing (null) or
	 * any other stored value reads as false.
	 */
	public Boolean getAnonymizeUsersProperty() {
		return Boolean.parseBoolean(workspacePropertiesRepository.getDefaultPropertyValue(WorkspaceProperties.ANONYMIZE_USERS));
	}

	public void setAnonymizeUsersProperty(final boolean anonymize) throws SQLException {
		workspacePropertiesRepository.setDefaultPropertyValue(WorkspaceProperties.ANONYMIZE_USERS, String.valueOf(anonymize));
	}

	/**
	 * Integer.valueOf throws NumberFormatException when the stored value is null or not a decimal
	 * integer.
	 */
	public Integer getPasswordExpiryPeriod(final int workspaceId) throws SQLException {
		return Integer.valueOf(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.PASSWORD_EXPIRY_PERIOD));
	}

	/**
	 * passwordExpiryPeriod must be non-null because toString is called on it; it is stored as its
	 * decimal string, so 90 becomes "90".
	 */
	public void setPasswordExpiryPeriod(final int workspaceId, final Integer passwordExpiryPeriod) 
			throws SQLException {
		workspacePropertiesRepository.setPropertyValue(workspaceId, WorkspaceProperties.PASSWORD_EXPIRY_PERIOD,
													   passwordExpiryPeriod.toString());
	}
}

/*
 * Singleton that hands out user stores; each createUserStore call returns a new
 * PostgresUserStoreImpl with its own connection field.
 */
package com.calvitra.usermanagement.userstore;

public class UserStoreFactory {

	private static UserStoreFactory _instance = null;

	private UserStoreFactory(){}

	public synchronized static UserStoreFactory getInstance() {
		if (_instance == null) {
			_instance = new UserStoreFactory();
		}

		return _instance;
	}

	public CalviTraUserStore createUserStore() {
		return new PostgresUserStoreImpl();
	}
}

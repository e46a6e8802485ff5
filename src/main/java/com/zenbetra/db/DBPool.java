package com.zenbetra.db;

import com.galaxy.framework.server.util.AppServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Opens a new MariaDB connection for every call, from the DB_URL, DB_USER and DB_PASSWORD
 * parameters.
 */
public class DBPool {

	/**
	 * Each call opens a new connection, so the caller owns it and must close it, for example
	 * through attemptClose.
	 */
	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(AppServer.getParam("DB_URL"),
				AppServer.getParam("DB_USER"), AppServer.getParam("DB_PASSWORD"));
	}

	/** Closes quietly; null is taken. */
	public static void attemptClose(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			// A failed close is printed, not thrown, so a finally block can call this without
			// hiding its own exception.
			e.printStackTrace();
		}
	}

	/** Closes quietly; null is taken. */
	public static void attemptClose(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}

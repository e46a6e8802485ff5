package com.zenbetra.db;

import com.zenbetra.model.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Marks finished builds so that the crontabs do not pick them again.
 */
public class DBUtil {

	public static void updateBuildApps(User user) throws SQLException {
		// Marks the user row itself, so the app crontab does not build this user's apps again.
		update("UPDATE `c_user` SET `isBuild` = 1 WHERE `id` = ?", user.getId());
	}

	public static void updateBuildGame(User user) throws SQLException {
		// Both ids must match. A User made without a gameid binds 0 here.
		update("UPDATE `c_build_game` SET `isBuild` = 1 WHERE `userId` = ? AND `gameId` = ?",
				user.getId(), user.getGameid());
	}

	/**
	 * Values are bound as int parameters in the order given, starting at index 1.
	 */
	private static void update(String sql, int... values) throws SQLException {
		Connection conn = DBPool.getConnection();
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				pstm.setInt(i + 1, values[i]);
			}
			pstm.executeUpdate();
		} finally {
			DBPool.attemptClose(conn);
		}
	}
}

package com.zenbetra;

import static org.junit.Assert.assertEquals;

import com.galaxy.framework.server.util.AppServer;
import com.galaxy.framework.util.FileUtils;
import com.zenbetra.db.DBPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;

/**
 * Inputs and checks for the job tests. They run in target/work, on the database builds_test, with
 * the parameters that pom.xml gives as system properties.
 */
public abstract class JobTest {
	/**
	 * A fixed Unix time in seconds for every game file row. gameFolder derives its folder from it.
	 */
	protected static final long CREATE_DATE = 1700000000L;

	/**
	 * Runs before each test. Output and tables are emptied so that a crontab cannot pick up rows
	 * or files left by an earlier test.
	 */
	@Before
	public void clearTablesAndOutput() throws IOException, SQLException {
		FileUtils.deleteDir(AppServer.getParam("DestinationFolder"));
		for (String table : new String[] { "c_user", "c_game", "c_build_game", "c_game_file" }) {
			sql("DELETE FROM " + table);
		}
	}

	/** Runs the statement and returns the generated key, or 0. */
	protected static int sql(String sql, Object... values) throws SQLException {
		try (Connection conn = DBPool.getConnection();
				PreparedStatement pstm = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				pstm.setObject(i + 1, values[i]);
			}
			pstm.executeUpdate();
			// A statement with no generated key, such as DELETE, gives an empty key set and so 0.
			ResultSet keys = pstm.getGeneratedKeys();
			return keys.next() ? keys.getInt(1) : 0;
		}
	}

	protected static String query(String sql, Object... values) throws SQLException {
		try (Connection conn = DBPool.getConnection();
				PreparedStatement pstm = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				pstm.setObject(i + 1, values[i]);
			}
			ResultSet rs = pstm.executeQuery();
			// Returns only the first column of the first row, or null when no row matches.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** A user, a game whose flag column is 1, its files and a pending build row; the game's id. */
	protected static int pendingGame(String flag, String refCode, String username, String... files)
			throws SQLException {
		// The user starts with isBuild 1 so that the app crontab leaves it alone and only the game
		// build is pending.
		int userId = sql("INSERT INTO c_user (refCode, username, isBuild) VALUES (?, ?, 1)", refCode,
				username);
		// flag is a column name joined into the SQL, such as isOnline or isSms. Other columns take
		// their defaults.
		int gameId = sql("INSERT INTO c_game (" + flag + ") VALUES (1)");
		sql("INSERT INTO c_build_game (userId, gameId, isBuild) VALUES (?, ?, 0)", userId, gameId);
		for (String file : files) {
			sql("INSERT INTO c_game_file (gameId, filename, extension, create_date) VALUES (?, ?, ?, ?)",
					gameId, file, file.substring(file.lastIndexOf('.') + 1), CREATE_DATE);
		}
		return gameId;
	}

	protected static String isBuild(int gameId) throws SQLException {
		return query("SELECT isBuild FROM c_build_game WHERE gameId = ?", gameId);
	}

	/** GameFolder/<year>/<month><day> of CREATE_DATE, as the database reads it. */
	protected static File gameFolder() throws SQLException {
		// The database, not Java, formats the time, so the folder follows the database's time
		// zone.
		return new File(AppServer.getParam("GameFolder"), query(
				"SELECT CONCAT(FROM_UNIXTIME(?, '%Y'), '/', FROM_UNIXTIME(?, '%m%d'))",
				CREATE_DATE, CREATE_DATE));
	}

	protected static File userFile(String username, String name) {
		return new File(AppServer.getParam("DestinationFolder") + "/upload/user/" + username, name);
	}

	/** A zip, jar or ipa of the given entry names and texts. */
	protected static File zip(File file, String... namesAndTexts) throws IOException {
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// Names and texts alternate. With an odd count, the last name's entry is opened and
			// then the index throws.
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/** An apk that aapt packages from a manifest and assets/list.properties. */
	protected static File apk(File file, String properties) throws Exception {
		File src = Files.createTempDirectory("apksrc").toFile();
		write(new File(src, "AndroidManifest.xml"), "<manifest xmlns:android="
				+ "\"http://schemas.android.com/apk/res/android\" package=\"com.example.game\"/>");
		write(new File(src, "assets/list.properties"), properties);
		file.getParentFile().mkdirs();
		// aapt must be on the PATH, and a nonzero exit fails the test. -A packs the assets folder,
		// so the file lands at assets/list.properties.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", src + "/AndroidManifest.xml",
				"-A", src + "/assets", "-F", file.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return file;
	}

	protected static File write(File file, String text) throws IOException {
		// getAbsoluteFile gives a bare name such as Applist.txt a parent, the working directory,
		// where getParentFile alone returns null.
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	protected static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The text of one entry of a zip, or null. */
	protected static String entry(File zip, String name) throws IOException {
		try (ZipFile file = new ZipFile(zip)) {
			ZipEntry entry = file.getEntry(name);
			if (entry == null) {
				return null;
			}
			try (InputStream in = file.getInputStream(entry)) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int len; (len = in.read(buffer)) > 0;) {
					text.write(buffer, 0, len);
				}
				return text.toString("UTF-8");
			}
		}
	}

	/** What the task prints on System.out. */
	public static String stdout(Runnable task) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			task.run();
		} finally {
			// Restored in finally, so a throwing task does not leave System.out captured for later
			// tests.
			System.setOut(out);
		}
		return printed.toString();
	}
}

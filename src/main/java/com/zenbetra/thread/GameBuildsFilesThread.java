/*
 * Runs a recurring job that, on each tick, borrows a DBPool connection, runs
 * GameCrontab.checkGame, and then closes the connection. getInstance returns one shared object,
 * and run starts a single java.util.Timer guarded by the static isRun flag, so later calls only
 * print a message. The inner TimerTask fires at once and then every GAMEBUILDS_TIMER minutes.
 */
package com.zenbetra.thread;

import com.galaxy.framework.server.util.AppServer;
import com.galaxy.framework.util.StringUtil;
import com.zenbetra.db.DBPool;
import com.zenbetra.main.GameCrontab;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GameBuildsFilesThread {

	private static GameBuildsFilesThread gameBuildsFilesThread;
	private static boolean isRun = false;
	/**
	 * The value comes from the GameBuildsFilesTimer parameter, with "5" as the nvl fallback. It is
	 * parsed once at class load, and non-numeric text fails class initialisation.
	 */
	private static int GAMEBUILDS_TIMER = Integer.parseInt(StringUtil
			.nvl(AppServer.getParam("GameBuildsFilesTimer"), "5")); // 5
																		// minutes

	public static GameBuildsFilesThread getInstance() {
		gameBuildsFilesThread = gameBuildsFilesThread != null ? gameBuildsFilesThread
				: new GameBuildsFilesThread();
		return gameBuildsFilesThread;
	}

	public void run() {
		if (!isRun) {
			Timer timer = new Timer();
			Calendar date = Calendar.getInstance();

			// A default of 5 minutes becomes a period of 300000 milliseconds.
			timer.schedule(new GameBuildsFilesTimer(), date.getTime(),1000 * 60
					* GAMEBUILDS_TIMER);
		} else {
			System.out.println("Thread has run >>>>");
		}

		isRun = true;
	}

	public static void main(String[] args) {
		GameBuildsFilesThread gameBuildsFilesThread = GameBuildsFilesThread
				.getInstance();
		gameBuildsFilesThread.run();
	}
	
	class GameBuildsFilesTimer extends TimerTask {

		private Connection conn;
		private GameCrontab gameCrontab;

		public GameCrontab getGameCrontab() throws SQLException, IOException {
			// The first tick builds the GameCrontab, and every later tick reuses it.
			gameCrontab = gameCrontab != null ? gameCrontab : new GameCrontab();
			return gameCrontab;
		}

		public void run() {
			try {
				System.out.println("Start gamebuilds Timer task > > > > "
						+ new SimpleDateFormat("hh:mm dd:MM:yyyy").format(new Date()));

				openConnection();

				gameCrontab = getGameCrontab();
				gameCrontab.checkGame();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBPool.attemptClose(conn);
			}
			System.out.println("End gamebuilds Timer task > > > > > "
					+ new SimpleDateFormat("hh:mm dd:MM:yyyy").format(new Date()));
		}

		protected void openConnection() throws Exception {
			conn = DBPool.getConnection();
		}

	}
}

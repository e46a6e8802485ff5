/*
 * Runs a recurring job that, on each tick, borrows a DBPool connection, runs
 * JBGameCrontab.checkGame, and then closes the connection. getInstance returns one shared object,
 * and run starts a single java.util.Timer guarded by this class's own static isRun flag. The inner
 * TimerTask fires at once and then repeats on the interval.
 */
package com.zenbetra.thread;

import com.galaxy.framework.server.util.AppServer;
import com.galaxy.framework.util.StringUtil;
import com.zenbetra.db.DBPool;
import com.zenbetra.main.JBGameCrontab;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class JBGameBuildsFilesThread {

	private static JBGameBuildsFilesThread jbGameBuildsFilesThread;
	private static boolean isRun = false;
	/**
	 * This reads the same GameBuildsFilesTimer parameter as GameBuildsFilesThread, so both jobs
	 * share one interval setting, defaulting to "5". Non-numeric text fails class initialisation.
	 */
	private static int GAMEBUILDS_TIMER = Integer.parseInt(StringUtil
			.nvl(AppServer.getParam("GameBuildsFilesTimer"), "5")); // 5
																		// minutes

	public static JBGameBuildsFilesThread getInstance() {
		jbGameBuildsFilesThread = jbGameBuildsFilesThread != null ? jbGameBuildsFilesThread
				: new JBGameBuildsFilesThread();
		return jbGameBuildsFilesThread;
	}

	public void run() {
		if (!isRun) {
			Timer timer = new Timer();
			Calendar date = Calendar.getInstance();

			// A value of 5 gives 1000*60*5 = 300000 milliseconds between ticks.
			timer.schedule(new JBGameBuildsFilesTimer(), date.getTime(),1000 * 60
					* GAMEBUILDS_TIMER);
		} else {
			System.out.println("Thread has run >>>>");
		}

		isRun = true;
	}

	public static void main(String[] args) {
		JBGameBuildsFilesThread jbGameBuildsFilesThread = JBGameBuildsFilesThread
				.getInstance();
		jbGameBuildsFilesThread.run();
	}
	
	class JBGameBuildsFilesTimer extends TimerTask {

		private Connection conn;
		private JBGameCrontab gameCrontab;

		public JBGameCrontab getGameCrontab() throws SQLException, IOException {
			// The JBGameCrontab is built lazily once and reused across ticks.
			gameCrontab = gameCrontab != null ? gameCrontab : new JBGameCrontab();
			return gameCrontab;
		}

		public void run() {
			try {
				System.out.println("Start JB_GAME_BUILD Timer task > > > > "
						+ new SimpleDateFormat("hh:mm dd:MM:yyyy").format(new Date()));

				openConnection();

				gameCrontab = getGameCrontab();
				gameCrontab.checkGame();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBPool.attemptClose(conn);
			}
			System.out.println("End JB_GAME_BUILD Timer task > > > > > "
					+ new SimpleDateFormat("hh:mm dd:MM:yyyy").format(new Date()));
		}

		protected void openConnection() throws Exception {
			conn = DBPool.getConnection();
		}

	}
}

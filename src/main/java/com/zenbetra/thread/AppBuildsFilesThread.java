/*
 * Runs a recurring job that, on each tick, borrows a DBPool connection, runs AppCrontab.checkUsers
 * with provider id "0", and then closes the connection. getInstance returns one shared object, and
 * run starts a single java.util.Timer guarded by the static isRun flag. The inner TimerTask does
 * the work, firing at once and then every APPBUILDS_TIMER minutes.
 */
package com.zenbetra.thread;

import com.galaxy.framework.server.util.AppServer;
import com.galaxy.framework.util.StringUtil;
import com.zenbetra.db.DBPool;
import com.zenbetra.main.AppCrontab;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AppBuildsFilesThread {

	private static AppBuildsFilesThread appBuildsFilesThread;
	private static boolean isRun = false;
	/**
	 * The value is read once at class load from the AppBuildsFilesTimer parameter, with "5" as the
	 * nvl fallback. A non-numeric value makes parseInt throw, and class initialisation fails.
	 */
	private static int APPBUILDS_TIMER = Integer.parseInt(StringUtil
			.nvl(AppServer.getParam("AppBuildsFilesTimer"), "5")); // 5
																	// minutes

	public static AppBuildsFilesThread getInstance() {
		appBuildsFilesThread = appBuildsFilesThread != null ? appBuildsFilesThread
				: new AppBuildsFilesThread();
		return appBuildsFilesThread;
	}

	public void run() {
		if (!isRun) {
			Timer timer = new Timer();
			Calendar date = Calendar.getInstance();

			// The period is in milliseconds, so the default of 5 gives 1000*60*5 = 300000.
			timer.schedule(new AppBuildsFilesTimer(), date.getTime(),
					1000 * 60 * APPBUILDS_TIMER);
		} else {
			System.out.println("Thread has run >>>>");
		}

		isRun = true;
	}

	public static void main(String[] args) {
		AppBuildsFilesThread appBuildsFilesThread = AppBuildsFilesThread
				.getInstance();
		appBuildsFilesThread.run();
	}

	class AppBuildsFilesTimer extends TimerTask {

		private Connection conn;
		private AppCrontab appCrontab;

		public AppCrontab getAppCrontab() throws SQLException, IOException {
			// The AppCrontab is created on the first tick and reused by every later tick of this
			// task.
			appCrontab = appCrontab != null ? appCrontab : new AppCrontab();
			return appCrontab;
		}

		public void run() {
			try {
				System.out.println("Start appbuilds Timer task > > > > "
						+ new SimpleDateFormat("hh:mm dd:MM:yyyy").format(new Date()));

				openConnection();

				appCrontab = getAppCrontab();
				appCrontab.apkFilemanager.setProviderId("0");
				appCrontab.checkUsers();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBPool.attemptClose(conn);
			}
			System.out.println("End appbuilds Timer task > > > > > "
					+ new SimpleDateFormat("hh:mm dd:MM:yyyy").format(new Date()));
		}

		protected void openConnection() throws Exception {
			conn = DBPool.getConnection();
		}

	}
}

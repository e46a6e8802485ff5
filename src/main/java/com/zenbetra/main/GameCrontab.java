/*
 * Finds pending builds for online games and makes a per-user copy of each game's JAR/JAD and APK
 * files. checkGame reads up to GAME_FILES_LIMIT_QUERY users with unbuilt games. For each one,
 * checkGamefilesOnline loads that game's file rows, turns each into a Gamefile and hands it to
 * buildGamefile. buildGamefile drives the jarFilemanager and apkFilemanager fields inherited from
 * Crontab, which are reused for every file, and then calls DBUtil.updateBuildGame. Any exception
 * ends the whole pass and is only printed.
 */
package com.zenbetra.main;

import com.galaxy.framework.server.util.AppServer;
import com.zenbetra.db.DBPool;
import com.zenbetra.db.DBUtil;
import com.zenbetra.files.Filemanager;
import com.zenbetra.model.Gamefile;
import com.zenbetra.model.User;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class GameCrontab extends Crontab
{
	public GameCrontab()throws SQLException
	{
		super();
	}

	public void checkGame()
	{
		Connection conn = null;
		ResultSet rs = null;
		
		try
		{
			conn = DBPool.getConnection();
			// Picks builds still marked isBuild '0' for games with isOnline '1', highest user id
			// first; the LIMIT value is appended as raw text from the app parameter, so it must be
			// a number for the query to parse.
			String sql = new StringBuilder("SELECT cbg.`userId`, cuser.`refCode`, cuser.`username`, cbg.`gameId` FROM `c_build_game` cbg ")
					.append(" INNER JOIN `c_user` cuser ON cbg.`userId` = cuser.id")
					.append(" INNER JOIN `c_game` cg ON cbg.`gameId` = cg.`id`")
					.append(" WHERE cbg.`isBuild` = '0' AND cg.`isOnline` = '1' ORDER BY `userId` DESC LIMIT ")
					.append(AppServer.getParam("GAME_FILES_LIMIT_QUERY")).toString();

			rs = conn.createStatement().executeQuery(sql);
			// An exception thrown for one user reaches the catch below, outside this loop, so
			// every row after it is left for the next run.
			while(rs.next()){
				checkGamefilesOnline(new User(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4)));
			}
			
		}catch (Exception e)
		{
			e.printStackTrace();
		} finally{
			DBPool.attemptClose(rs);
			DBPool.attemptClose(conn);
		}
	}
	 
	private void checkGamefilesOnline(User user) throws SQLException, IOException, InterruptedException{
		// The username is a folder under the upload base, as in the app job: other names are skipped.
		String userBase = AppServer.getParam("DestinationFolder") + "/" + "upload" + "/" + "user";
		if (!AppCrontab.isSingleFolderName(userBase, String.valueOf(user.getUserName()))) {
			System.out.println("Skip build for User: " + user.getUserName() + " (invalid folder name)");
			return;
		}
		/** Query Game Files*/
		ResultSet rs = null;
		// year is the four-digit year of create_date and month is the two-digit month followed by
		// the two-digit day, so together they name the source folder under GameFolder; JAD rows
		// are excluded because each JAD name is derived from its JAR below.
		String sql = new StringBuilder("SELECT `filename`, `extension`, FROM_UNIXTIME(create_date , '%Y') AS `year`, CONCAT(FROM_UNIXTIME(create_date , '%m'), FROM_UNIXTIME(create_date , '%d'))  AS `month`")
		.append(" FROM `c_game_file` WHERE `gameId` =")
		.append(user.getGameid())
		.append(" And extension != 'jad' ").toString();
		Connection conn = DBPool.getConnection();
		// Closed in finally, so a query or build that throws for this user leaks nothing.
		try {
			rs = conn.createStatement().executeQuery(sql);
			List<Gamefile> list = new ArrayList<>();
			while(rs.next()){
				Gamefile gamefile = new Gamefile();
				// A row becomes a JAR entry only with extension jar and a filename, otherwise an
				// apk row becomes an APK entry; any other row is still added with only year and
				// month, and buildGamefile then builds nothing for it.
				if((rs.getString("extension")).equalsIgnoreCase("jar") 
						&& rs.getString(1) != null && rs.getString(1) != "")
				{
					gamefile.setJarFile(rs.getString(1));
					System.out.println("Ten File"+rs.getString(1));
					// Takes the text before the first dot and adds .jad, so game.v2.jar gives
					// game.jad and a name with no dot keeps its whole name.
					String jad = rs.getString(1).split("\\.")[0]+".jad";
					gamefile.setJadFile(jad);
				}
				else if((rs.getString("extension")).equalsIgnoreCase("apk")){
					gamefile.setApkFile(rs.getString(1));
				}
			
				gamefile.setYear(rs.getString(3));
				gamefile.setMonth(rs.getString(4));
				list.add(gamefile);
			}
			// All rows are read into the list before any build starts, so no build runs while the
			// result set is still being read.
			for(Gamefile gamefile : list){
				buildGamefile(user, gamefile);
			}
		} finally {
			DBPool.attemptClose(rs);
			DBPool.attemptClose(conn);
		}
	}

	/**
	 * Each build runs only when its file name is non-empty, then updateBuildGame runs once per
	 * file row even if nothing was built, so a game with three files calls it three times.
	 */
	private void buildGamefile(User user, Gamefile gamefile) throws IOException, InterruptedException, SQLException
	{
		System.out.println("Build game for user: " + user.getUserName());
		
		if(gamefile.getJarFile() != null && !gamefile.getJarFile().equals("")){
			buildJarFile(user, gamefile);
		}
		
		if(gamefile.getApkFile() != null && !gamefile.getApkFile().equals("")){
			buildAPKFile(user, gamefile);
		}
		
		DBUtil.updateBuildGame(user);
	}
	
	private void buildJarFile(User user, Gamefile gamefile) throws IOException, InterruptedException{
		System.out.println("\t + " + gamefile.getJarFile());
		// The one shared manager is set up again for every file: directory, names, link, user and
		// destination are all set before buildFiles, and the link reads the JAR name back from the
		// manager, so setJarFileName has to come before it.
		jarFilemanager.setJarDir(AppServer.getParam("GameFolder") 
				+ "/" + gamefile.getYear()
				+ "/" + gamefile.getMonth());

		// Setup jar file
		jarFilemanager.setJarFileName(gamefile.getJarFile());

		// Setup jad file
		jarFilemanager.setJadFileName(gamefile.getJadFile());

		// get jar link
		jarFilemanager.setJarLink(Filemanager.WEBSITE_LINK 
				+ "upload" + "/" 
				+ "user" + "/" 
				+ user.getUserName() + "/" 
				+ "game" + "/" 
				+ jarFilemanager.getJarFileName());

		jarFilemanager.setUser(user);

		// Output goes to DestinationFolder/upload/user/<username>/game, under the same base whose
		// username folder was checked in checkGamefilesOnline, and the link above uses the same
		// relative path under WEBSITE_LINK.
		jarFilemanager.setDestinationDir(AppServer.getParam("DestinationFolder")
				+ "/" + "upload"
				+ "/" + "user"
				+ "/" + user.getUserName()
				+ "/" + "game");

		jarFilemanager.buildFiles();
	}
	
	private void buildAPKFile(User user, Gamefile gamefile) throws IOException, InterruptedException{
		System.out.println("\t + " + gamefile.getApkFile());
		// Same setup as the JAR build, except the link takes the APK name from the Gamefile
		// instead of reading it back from the manager.
		apkFilemanager.setApkDir(AppServer.getParam("GameFolder")
				+  "/" + gamefile.getYear()
				+ "/" + gamefile.getMonth());
		apkFilemanager.setApkFilename(gamefile.getApkFile());
		apkFilemanager.setDestinationDir(AppServer.getParam("DestinationFolder")
				+ "/" + "upload"
				+ "/" + "user"
				+ "/" + user.getUserName()
				+ "/" + "game");
		apkFilemanager.setApkLink(Filemanager.WEBSITE_LINK 
				+ "upload" + "/" 
				+ "user" + "/" 
				+ user.getUserName() + "/" 
				+ "game" + "/" 
				+ gamefile.getApkFile());
		
		apkFilemanager.setUser(user);
		apkFilemanager.buildFiles();
	}
	
	/**
	 * checkGame catches its own exceptions, so only the SQLException from the Crontab constructor
	 * needs handling here.
	 */
	public static void main(String[] args)
	{
		try{
			GameCrontab main = new GameCrontab();
			
			main.checkGame();
		}catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}

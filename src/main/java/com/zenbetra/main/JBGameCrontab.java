/*
 * Runs the same pending-build pass as the online game job, but for SMS games (isSms=1) and for
 * JAR/JAD files only, using a JARJBFilemanager. checkGame lists users with unbuilt games, and
 * checkGamefiles turns each game-file row into a Gamefile. buildGamefile builds the JAR when one
 * is named and then calls DBUtil.updateBuildGame. The single jarFilemanager field is set up again
 * for every file, and any exception ends the whole pass and is only printed.
 */
package com.zenbetra.main;

import com.galaxy.framework.server.util.AppServer;
import com.zenbetra.db.DBPool;
import com.zenbetra.db.DBUtil;
import com.zenbetra.files.Filemanager;
import com.zenbetra.files.JARJBFilemanager;
import com.zenbetra.model.Gamefile;
import com.zenbetra.model.User;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JBGameCrontab {
	/**
	 * One instance serves every user and file, so buildJarFile sets each value it needs before
	 * every build.
	 */
	private JARJBFilemanager jarFilemanager = new JARJBFilemanager();
	public void checkGame()
	{
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pstm = null;
		try
		{
			conn = DBPool.getConnection();
			// Same pending-build query as the online job but limited to SMS games; the LIMIT text
			// comes straight from GAME_FILES_LIMIT_QUERY and must be a number for the query to
			// parse.
			String sql = new StringBuilder("SELECT cbg.`userId`, cuser.`refCode`, cuser.`username`, cbg.`gameId` FROM `c_build_game` cbg ")
					.append(" INNER JOIN `c_user` cuser ON cbg.`userId` = cuser.id")
					.append(" INNER JOIN `c_game` cg ON cbg.`gameId` = cg.`id`")
					.append(" WHERE cbg.`isBuild` = '0' And cg.isSms=1  ORDER BY `userId` DESC LIMIT ")
					.append(AppServer.getParam("GAME_FILES_LIMIT_QUERY")).toString();

			pstm = conn.prepareStatement(sql);
			rs = pstm.executeQuery();
			// An exception for one user leaves this loop through the catch below, so the remaining
			// users are left for the next run.
			while(rs.next()){
				System.out.println(rs.getString(3));
				checkGamefiles(new User(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4)));
			}
			
		}catch (Exception e)
		{
			e.printStackTrace();
		} finally{
			DBPool.attemptClose(rs);
			DBPool.attemptClose(conn);
		}
	}
	private void checkGamefiles(User user) throws SQLException, IOException, InterruptedException{
		// The username is a folder under the upload base, as in the app job: other names are skipped.
		String userBase = AppServer.getParam("DestinationFolder") + "/" + "upload" + "/" + "user";
		if (!AppCrontab.isSingleFolderName(userBase, String.valueOf(user.getUserName()))) {
			System.out.println("Skip build for User: " + user.getUserName() + " (invalid folder name)");
			return;
		}
		/** Query Game Files*/
		ResultSet rs = null;
		// year is the four-digit year of create_date and month is the two-digit month plus the
		// two-digit day, used as the folder under GameFolder; JAD rows are skipped because JAD
		// names are derived from JAR names.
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
				if((rs.getString("extension")).equalsIgnoreCase("jar") 
						&& rs.getString(1) != null && rs.getString(1) != "")
				{
					gamefile.setJarFile(rs.getString(1));
					// Keeps the text before the first dot and adds .jad, so game.v2.jar becomes
					// game.jad.
					String jad = rs.getString(1).split("\\.")[0]+".jad";
					gamefile.setJadFile(jad);
				}
				if((rs.getString("extension")).equalsIgnoreCase("apk")){
					gamefile.setApkFile(rs.getString(1));
				}
				// Every row is added, including APK or other rows that buildGamefile will not
				// build.
				gamefile.setYear(rs.getString(3));
				gamefile.setMonth(rs.getString(4));
				list.add(gamefile);
			}
			for(Gamefile gamefile : list){
				buildGamefile(user, gamefile);
			}
		} finally {
			DBPool.attemptClose(rs);
			DBPool.attemptClose(conn);
		}
	}
	/**
	 * Only JAR entries are built here; updateBuildGame still runs once per file row, whether or
	 * not a JAR was built.
	 */
	private void buildGamefile(User user, Gamefile gamefile) throws IOException, InterruptedException, SQLException
	{
		System.out.println("Build game JB for user: " + user.getUserName());
		
		if(gamefile.getJarFile() != null && !gamefile.getJarFile().equals("")){
			buildJarFile(user, gamefile);
		}
		DBUtil.updateBuildGame(user);
	}
	private void buildJarFile(User user, Gamefile gamefile) throws IOException, InterruptedException{
		System.out.println("\t + " + gamefile.getJarFile());
		jarFilemanager.setJarDir(AppServer.getParam("GameFolder") 
				+ "/" + gamefile.getYear()
				+ "/" + gamefile.getMonth());
		jarFilemanager.setJarFileName(gamefile.getJarFile());
		jarFilemanager.setJadFileName(gamefile.getJadFile());
		// Reads the JAR name back from the manager, so setJarFileName must run before this line.
		jarFilemanager.setJarLink(Filemanager.WEBSITE_LINK 
				+ "upload" + "/" 
				+ "user" + "/" 
				+ user.getUserName() + "/" 
				+ "game" + "/" 
				+ jarFilemanager.getJarFileName());
		jarFilemanager.setUser(user);
		jarFilemanager.setDestinationDir(AppServer.getParam("DestinationFolder")
				+ "/" + "upload"
				+ "/" + "user"
				+ "/" + user.getUserName()
				+ "/" + "game");
		jarFilemanager.buildFiles();
	}
	
	/**
	 * The constructor declares no checked exception and checkGame catches its own, so main needs
	 * no handling.
	 */
	public static void main(String[] args){
		JBGameCrontab main = new JBGameCrontab();
		main.checkGame();
	}

}

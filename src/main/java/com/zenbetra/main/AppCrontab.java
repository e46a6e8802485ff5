/*
 * Builds downloadable app packages for each user from a tab-separated list of game files. The
 * constructor loads that list into listFile, then checkUsers queries users that are not yet built.
 * For each user, buildApps confirms the username resolves to one folder directly under the upload
 * base, runs the JAR, APK and IPA builders for every listed game whose file name is set, and then
 * marks the user built through DBUtil. The file managers inherited from Crontab are shared, and
 * each build reconfigures them with the current user's paths and links.
 */
package com.zenbetra.main;

import com.galaxy.framework.server.util.AppServer;
import com.zenbetra.db.DBPool;
import com.zenbetra.db.DBUtil;
import com.zenbetra.files.BuildAppIPhone;
import com.zenbetra.files.Filemanager;
import com.zenbetra.model.Gamefile;
import com.zenbetra.model.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class AppCrontab extends Crontab{
    /**
     * A relative path, so the list file is looked up in the process working directory.
     */
    private static String APPLIST_FILES = "Applist.txt";
    /**
     * Holds the games that every user gets built. getListApps replaces it with a fresh list each
     * time it runs.
     */
    List<Gamefile> listFile = new ArrayList<Gamefile>();

	public AppCrontab() throws SQLException, IOException{
		getListApps();
	}
	
	private void getListApps() throws IOException{
		File f  = new File(APPLIST_FILES);
		String textinLine;
	    FileInputStream fs = null;
		InputStreamReader in = null;
		BufferedReader br = null;
		listFile = new ArrayList<Gamefile>();
 	    fs = new FileInputStream( f );
		in = new InputStreamReader(fs);
		br = new BufferedReader(in);
		while ( true ) {
			textinLine = br.readLine();
			// Echoes each raw line, including the final null that ends the loop.
			System.out.println( textinLine );
			if ( textinLine == null ){
				break;
			}
			// Lines with 2, 3 or 5 tab-separated fields become entries, and any other count is
			// skipped. split drops trailing empty fields, so "a\tb\t\t" counts as 2, and a blank
			// line counts as 1 and is skipped.
			String[] files = textinLine.split("\t");
			if(files.length == 2){
				listFile.add(new Gamefile(files[0],files[1]));
			}else if(files.length == 3){
				listFile.add(new Gamefile(files[0],files[1],files[2]));
			}else if(files.length == 5){
				listFile.add(new Gamefile(files[0],files[1],files[2],files[3],files[4]));
				System.out.println(files[3] + files[4]);
			}
		}
		
		fs.close();
		in.close();
		br.close();
        
	}
	
	public void checkUsers() {		
		Connection conn = null;
		ResultSet rs = null;
		try {
			// isBuild = 0 selects users not built yet. The batch size comes from the
			// USER_LIMIT_QUERY parameter and is concatenated into the SQL text.
			String sql = "SELECT `id`, `refCode`, `username` FROM `c_user` WHERE isBuild = 0 LIMIT "+ AppServer.getParam("USER_LIMIT_QUERY");
			conn = DBPool.getConnection();
			rs = conn.createStatement().executeQuery(sql);
			while (rs.next()) {
				// Builds run while the result set is still open. Any exception stops the loop and
				// is only printed, so the remaining rows are not processed in this run.
				buildApps(new User(rs.getInt(1), rs.getString(2), rs.getString(3)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBPool.attemptClose(rs);
			DBPool.attemptClose(conn);
		}
	}
	
	private void buildApps(final User user) 
					throws IOException, InterruptedException, SQLException {
		System.out.println("Build app for User: " + user.getUserName());
		String userBase = AppServer.getParam("DestinationFolder") + "/" + "upload" + "/" + "user";
		// A username that holds separators, "..", "." or nothing at all would put output outside
		// its own folder under the base, so that user is skipped.
		if (!isSingleFolderName(userBase, String.valueOf(user.getUserName()))) {
			System.out.println("Skip build for User: " + user.getUserName() + " (invalid folder name)");
			return;
		}

			// One game can yield several package types, and each builder runs only when its own
			// file name is non-empty.
			for (Gamefile gamefile : listFile) {
				if(gamefile.getJarFile() != null && !gamefile.getJarFile().equals("")){
					buildJarFile(user, gamefile);
				}
				if(gamefile.getApkFile() != null && !gamefile.getApkFile().equals("")){
					buildApkFile(user, gamefile);
				}					
				if(gamefile.getIpaFile() != null && !gamefile.getIpaFile().equals("")){
					buildIPAFile(user, gamefile);
				}

			}
			
			
            // Reached only when every build for this user returned without an exception.
            DBUtil.updateBuildApps(user);
		
	}
	/**
	 * Canonicalizes both paths and accepts the name only when the base is the child's direct
	 * parent. "alice" passes. "../x", "a/b", "." and "" all fail, because their parent is not the
	 * base itself.
	 */
	static boolean isSingleFolderName(String base, String name) throws IOException {
		File baseDir = new File(base).getCanonicalFile();
		File child = new File(baseDir, name).getCanonicalFile();
		return baseDir.equals(child.getParentFile());
	}
	private void buildJarFile(User user,Gamefile gamefile) throws IOException, InterruptedException{
		System.out.println("\t + "+gamefile.getJarFile());
		// The shared manager keeps its settings from the previous call, so every setter must run
		// before buildFiles for this user.
		jarFilemanager.setJarDir(AppServer.getParam("AppFolder"));
		jarFilemanager.setJarFileName(gamefile.getJarFile());
		jarFilemanager.setJadFileName(gamefile.getJadFile());
		jarFilemanager.setJarLink(Filemanager.WEBSITE_LINK + "upload" + "/"+ "user"  + "/"+  user.getUserName() + "/"+ jarFilemanager.getJarFileName() );	
		jarFilemanager.setUser(user);
		jarFilemanager.setDestinationDir(AppServer.getParam("DestinationFolder") +"/"+ "upload" + "/" + "user" + "/" + user.getUserName());
		jarFilemanager.buildFiles();
		
	}
	private void buildIPAFile(User user,Gamefile gamefile){
		BuildAppIPhone buildAppIPhone = new BuildAppIPhone();
		
		String username =user.getUserName();
		String new_refCode = user.getRefCode();
		String app_ios_src_url_ipa = AppServer.getParam("app_ios_src_url_ipa");
		String app_ios_dst_url_ipa = AppServer.getParam("app_ios_dst_url_ipa");
		String ipaFile = gamefile.getIpaFile();
		String plistFile = gamefile.getPlistFile();
		
		System.out.println("app_ios_src_url_ipa="+ app_ios_src_url_ipa);
		System.out.println("app_ios_dst_url_ipa="+ app_ios_dst_url_ipa);
		System.out.println("ipaFile="+ ipaFile);
		System.out.println("plistFile="+ plistFile);

		// The app name is the text before the first dot, so "Game.v2.ipa" gives "Game". A name
		// with no dot makes indexOf return -1, and substring then throws.
		String ipaAppName = ipaFile.substring(0, ipaFile.indexOf("."));
		System.out.println("ipaAppName="+ ipaAppName);
		System.out.println("older_refCode="+ AppServer.getParam("refCodeReplace"));
		System.out.println("new_refCode="+ new_refCode);
		// The configured refCodeReplace value and this user's refCode are passed together, with
		// refCodeFile.txt named as the file to use.
		buildAppIPhone.buildIPA(ipaAppName, "refCodeFile.txt" , username , AppServer.getParam("refCodeReplace") , new_refCode);
		

		// The source URL points at the shared package. The destination adds a per-user folder,
		// like the upload paths above.
		buildAppIPhone.buildPlistInstall(plistFile , username , app_ios_src_url_ipa + "/" + ipaFile , app_ios_dst_url_ipa +"/"+username +"/" +ipaFile);
		
	}
	private void buildApkFile(User user,Gamefile gamefile) throws IOException, InterruptedException{
		System.out.println("\t + "+gamefile.getApkFile());
		apkFilemanager.setApkDir(AppServer.getParam("AppFolder"));
		apkFilemanager.setApkFilename(gamefile.getApkFile());
		apkFilemanager.setApkLink(Filemanager.WEBSITE_LINK+"upload" +"/"+ "user"  + "/"+  user.getUserName() + "/"+ gamefile.getApkFile());
		apkFilemanager.setDestinationDir(AppServer.getParam("DestinationFolder") +"/"+"upload" + "/" +"user" + "/" + user.getUserName());	
		apkFilemanager.setUser(user);
		apkFilemanager.buildFiles();
		
		
	}
	
	
	private void buildBBFile(User user,Gamefile gamefile) throws IOException, InterruptedException{
		System.out.println("\t + "+gamefile.getBbFile());
		bbFilemanager.setBbDir(AppServer.getParam("AppFolder"));
		bbFilemanager.setBbFileName(gamefile.getBbFile());
		bbFilemanager.setBbLinkUpdate(Filemanager.WEBSITE_LINK+"upload" +"/"+ "user"  + "/"+  user.getUserName() + "/" );	
		bbFilemanager.setDestinationDir(AppServer.getParam("DestinationFolder") +"/"+"upload" +"/" +"user" + "/" + user.getUserName());
		bbFilemanager.setUser(user);
		bbFilemanager.buildFiles();				
	}
	
	public static void main(String[] args) {
		try{
			// The constructor loads the game list first, so listFile is filled before checkUsers
			// runs any build.
			new AppCrontab().checkUsers();
		}catch(SQLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

}

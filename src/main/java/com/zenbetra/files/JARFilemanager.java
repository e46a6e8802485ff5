/*
 * Builds a per-user copy of a J2ME jar and jad. Before buildFiles, set jarDir, jarFileName,
 * destinationDir, jarLink and user. It extracts META-INF/MANIFEST.MF into the process working
 * directory and copies the jar. Then it copies the jad and rewrites its link lines. It rewrites
 * the manifest's main section with provider id, socket port, update link and the user's refCode,
 * stores it back in the copied jar and sets permissions. genFileGameOffline is a separate path:
 * under a fixed folder it copies a jar, writes a code into an ndt data file and adds that ndt
 * folder to the copy.
 */
package com.zenbetra.files;

import com.galaxy.framework.util.FileUtils;
import com.zenbetra.model.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class JARFilemanager extends Filemanager {

	private String jarFileName;
	
	private String jadFileName;
	
	private String jarLink;
	
	/**
	 * Written as PROVIDER_ID unless setProviderId changes it.
	 */
	private String providerId="0";
	
	private String jarDir;
	
	private String destinationDir;
	
	/**
	 * Has no setter; it only replaces a SOCKET_PORT line the manifest already has.
	 */
	private String socket_port = "6600";
	
	private User user;
	
	/**
	 * Extracts only the manifest entry, into the current working directory, where updateManifest
	 * and updateJarfile look for it by the same relative path. synchronized locks only this
	 * instance, and every instance shares that working directory. waitFor blocks until jar exits;
	 * its exit code is not checked.
	 */
	public synchronized void extractMainifestfile() throws IOException, InterruptedException {
		String[] command = { "jar", "xf", jarDir + SLASH + jarFileName,
				MAINIFES_FOLDER + SLASH + MAINIFES_FILENAME };
		Process pc = Runtime.getRuntime().exec(command);
		pc.waitFor();
		pc.destroy();
	}
	
	public synchronized void genFileGameOffline(String username, String fileJar)
			throws IOException, InterruptedException {

		String sFolder = "E:/Setup/Tool_laptrinh/ce2.23/ce2.23/";
		// For username "u1" the copy goes to sFolder + "u1/gameoffline/" and the ndt copy to
		// sFolder + "u1/gameoffline/ndt/".
		String folderDes = sFolder + username + "/gameoffline/";
		String folderNDTDes = sFolder + username + "/gameoffline/ndt/";
		File file = new File(folderDes);
		if(!file.exists()){
			file.mkdirs();
		}
		String fileDes = folderDes + fileJar;
		String fileSource = sFolder + fileJar;
		String folderNDT = sFolder + "ndt";

		// The order matters: the jar is copied first, then the data file in the source ndt folder
		// is rewritten, then that ndt folder under sFolder is added to the copy. The ndt copy in
		// folderNDTDes is not what goes into the jar.
		copyJarfile(fileSource, fileDes);
		
		
		updateNDTFileData(folderNDT, folderNDTDes, username);
		
		updateNDT(fileDes, sFolder);

	}

	
	/**
	 * "ndt" is taken from sFolder (jar's -C), whatever the working directory.
	 */
	public synchronized void updateNDT(String fileJar, String sFolder)
			throws IOException, InterruptedException {
		String[] command = { "jar", "uf", fileJar, "-C", sFolder, "ndt" };
		Process pc = Runtime.getRuntime().exec(command);
		pc.waitFor();
		pc.destroy();
	}

	public synchronized void updateNDTFileData(String folderNDTSource,
			String folderNDTDes, String refCode) throws IOException {
		// update vao file data
		String fileName = "data.txt";
		// The data file in the source folder is overwritten, not appended to, with the code's
		// bytes in the platform default charset. Its folder must already exist, or
		// FileOutputStream throws.
		File file = new File(folderNDTSource+"/unlock/j2me/"+"/"+fileName);
		FileOutputStream fileOutputStream = new FileOutputStream(file,false);
		fileOutputStream.write(refCode.getBytes());
		fileOutputStream.flush();
		fileOutputStream.close();
		
		File fileNDTDes = new File(folderNDTDes);
		if(!fileNDTDes.exists()){
			// mkdir creates only the last level; genFileGameOffline has already made the
			// gameoffline parent.
			fileNDTDes.mkdir();
		}
		//file thu muc copy
		FileUtils.copyDir(new File(folderNDTSource), fileNDTDes, null);
	}

	/**
	 * Reads the manifest by the relative path that extractMainifestfile produced. Each kept line
	 * is stored followed by a separate "\n" element, so the file is written with \n line ends and
	 * ends in a newline.
	 */
	public synchronized void updateManifest() throws IOException {

		// Read File
		File f = new File(MAINIFES_FOLDER + SLASH + MAINIFES_FILENAME);
		FileInputStream fs;
		InputStreamReader in;
		BufferedReader br;
		List<String> stringOut = new ArrayList<String>();

		String textinLine = null;
		boolean isProviderId = false;
		boolean isLinkUpdate = false;
		boolean isRefcode = false;
		
		fs = new FileInputStream(f);
		in = new InputStreamReader(fs);
		br = new BufferedReader(in);
		// only the main section, up to the first blank line, is kept
		while ((textinLine = br.readLine()) != null) {
			if(textinLine.equalsIgnoreCase("")){
				break;
			}
			stringOut.add(textinLine);
			stringOut.add("\n");
		}
		fs.close();
		in.close();
		br.close();

		// Write File
		FileWriter fstream = new FileWriter(f);
		BufferedWriter outobj = new BufferedWriter(fstream);

		// "\n" elements never match. Matching is a case-sensitive substring test, and a replaced
		// line keeps its following "\n" element.
		for (int i = 0; i < stringOut.size(); i++) {
			if (stringOut.get(i).contains("PROVIDER_ID")) {
				stringOut.remove(i);
				stringOut.add(i, "PROVIDER_ID: "+providerId);
				isProviderId = true;
			}
			if (stringOut.get(i).contains("SOCKET_PORT")) {
				stringOut.remove(i);
				stringOut.add(i, "SOCKET_PORT: "+socket_port);
				// SOCKET_PORT is never appended when it is missing.
			}
			if (stringOut.get(i).contains("LINK_UPDATE")) {
				stringOut.remove(i);
				stringOut.add(i, "LINK_UPDATE: "+jarLink);
				isLinkUpdate = true;
			}
			if (stringOut.get(i).contains("refCode")) {
				stringOut.remove(i);
				// user must be set before buildFiles, since its refCode is read here and again
				// when the key is appended.
				stringOut.add(i, "refCode: "+user.getRefCode());
				isRefcode = true;
			}
		}
		
		// The blank line that ends the main section was not kept, so appended keys stay in the
		// main section. Any per-entry sections after it are dropped from the rewritten manifest.
		if(!isProviderId){
			stringOut.add("PROVIDER_ID: "+providerId);
			stringOut.add("\n");
		}
		
		if(!isLinkUpdate){
			stringOut.add("LINK_UPDATE: "+jarLink);
			stringOut.add("\n");
		}
		if(!isRefcode){
			stringOut.add("refCode: "+user.getRefCode());
			stringOut.add("\n");
		}

		for (int i = 0; i < stringOut.size(); i++) {
			outobj.write(stringOut.get(i));
		}

		outobj.close();
	}

	/**
	 * Copies jarDir/jarFileName to the same name in destinationDir; updateJarfile later modifies
	 * only this copy.
	 */
	protected synchronized void copyJarfile() throws IOException,
			InterruptedException {
		FileUtils.copyFile(this.jarDir + File.separator + jarFileName,
				this.destinationDir + File.separator + jarFileName);
	}
	
	protected synchronized void copyJarfile(String fileSource, String fileDes)
			throws IOException, InterruptedException {
		FileUtils.copyFile(fileSource, fileDes);
	}

	protected synchronized void copyAndUpdateJadfile() 
			throws IOException, InterruptedException{
		// With no jad name, the build produces the jar alone.
		if (jadFileName == null || jadFileName.equals("")) {
			return;
		}
		
		FileUtils.copyFile(this.jarDir + File.separator + jadFileName,
				this.destinationDir + File.separator + jadFileName);
		// The jad is rewritten only after copying, so the source jad in jarDir stays unchanged.
		updateJadfile();
		setFilePermission(this.destinationDir + File.separator + jadFileName);
	}
	
	/**
	 * Both MIDlet-Jar-URL and LINK_UPDATE are set to jarLink, but unlike the manifest, keys the
	 * jad lacks are not added.
	 */
	protected synchronized void updateJadfile()
			throws IOException, InterruptedException {

		// Read File
		File f = new File(this.destinationDir + File.separator + jadFileName);
		FileInputStream fs;
		InputStreamReader in;
		BufferedReader br;
		List<String> stringOut = new ArrayList<String>();

		String textinLine=null;

		fs = new FileInputStream(f);
		in = new InputStreamReader(fs);
		br = new BufferedReader(in);
		while ((textinLine = br.readLine()) != null) {
			stringOut.add(textinLine);
			stringOut.add("\n");
		}
		fs.close();
		in.close();
		br.close();

		// Write File
		FileWriter fstream = new FileWriter(f);
		BufferedWriter outobj = new BufferedWriter(fstream);

		for (int i = 0; i < stringOut.size(); i++) {
			if (stringOut.get(i).contains("MIDlet-Jar-URL")) {
				stringOut.remove(i);
				stringOut.add(i, "MIDlet-Jar-URL: "+jarLink);
			}
			
			if (stringOut.get(i).contains("LINK_UPDATE")) {
				stringOut.remove(i);
				stringOut.add(i, "LINK_UPDATE: "+jarLink);
			}
		}

		for (int i = 0; i < stringOut.size(); i++) {
			outobj.write(stringOut.get(i));
		}

		outobj.close();
	}
	
	protected synchronized void updateJarfile() throws IOException,
			InterruptedException {

		// "u" updates, "f" names the target jar and "M" stops jar from generating a manifest. The
		// rewritten META-INF/MANIFEST.MF from the working directory is stored as that entry in the
		// copied jar.
		String[] command = { "jar", "uMf", this.destinationDir + "/" + jarFileName,
				MAINIFES_FOLDER + SLASH + MAINIFES_FILENAME };

		Process pc = Runtime.getRuntime().exec(command);
		pc.waitFor();
		pc.destroy();

	}


	@Override
	public void buildFiles() throws IOException, InterruptedException {
		// Order is required: the manifest is extracted before updateManifest reads it, and the jar
		// is copied before updateJarfile writes into the copy.
		extractMainifestfile();
		copyJarfile();
		copyAndUpdateJadfile();
		updateManifest();
		updateJarfile();
		setFilePermission(this.destinationDir + File.separator + jarFileName);
	}

	public String getJarDir() {
		return jarDir;
	}

	public void setJarDir(String jarDir) {
		this.jarDir = jarDir;
	}

	public String getDestinationDir() {
		return destinationDir;
	}

	public void setDestinationDir(String destinationDir) {
		// A createFolder failure is only printed, so the field is set either way.
		createFolder(destinationDir);
		this.destinationDir = destinationDir;
	}

	public String getJarFileName() {
		return jarFileName;
	}

	public void setJarFileName(String jarFileName) {
		this.jarFileName = jarFileName;
	}

	public String getJadFileName() {
		return jadFileName;
	}

	public void setJadFileName(String jadFileName) {
		this.jadFileName = jadFileName;
	}

	public String getJarLink() {
		return jarLink;
	}

	public void setJarLink(String jarLink) {
		this.jarLink = jarLink;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	public static void main(String[] args) {
		JARFilemanager filemanager =new JARFilemanager();
		try {
			// Runs the offline path with sample arguments; it needs the fixed folder and its
			// source jar to exist.
			filemanager.genFileGameOffline("demo_user", "game.jar");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
}

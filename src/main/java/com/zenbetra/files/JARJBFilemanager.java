/*
 * Builds a per-user jar and jad by replacing a data folder inside the jar rather than the
 * manifest. buildFiles extracts DATA_FILE_FOLDER from the source jar into the working directory
 * and copies the jar, plus the jad when it exists. It sets the jad's MIDlet-Jar-URL, overwrites
 * data.txt with the user's game id and ref code, and adds the folder back into the copy. It then
 * deletes the extracted folder and sets permissions.
 */
package com.zenbetra.files;

import com.galaxy.framework.server.util.AppServer;
import com.galaxy.framework.util.FileUtils;
import com.zenbetra.model.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JARJBFilemanager extends Filemanager {
	private String jarFileName;

	private String jadFileName;

	private String jarLink;

	private String jarDir;

	private String destinationDir;

	/**
	 * Read once at class initialisation. The same relative name is used to extract, write, add to
	 * the jar and delete, all resolved against the working directory.
	 */
	private static final String DATA_FILE_FOLDER = AppServer.getParam("GAME_JB_DATA_FOLDER");

	private User user;

	public synchronized void extractDataFolder() throws IOException,
			InterruptedException {
		// This string is only printed; the array form below is what runs.
		String command = "jar xf" + SPACE + jarDir + SLASH + jarFileName + SPACE
				+ DATA_FILE_FOLDER;
		
		// execCommand reads the child's output to its end before returning, so the extracted
		// folder is in place for the later steps.
		execCommand(new String[] { "jar", "xf", jarDir + SLASH + jarFileName,
				DATA_FILE_FOLDER });
		System.out.println(command);
		// Copies one fixed folder into another, independent of this jar and user.
		FileUtils.copyDir(new File("/home/webhome/site.example/java_cront/game/ndtvtc/"),
				new File("/home/webhome/site.example/java_cront/game/ndt/unlock/j2me/"),null);
	}

	public synchronized void updateDataFile() throws IOException {

		// FileWriter truncates data.txt. Its folder must exist from extractDataFolder, or an
		// IOException is thrown.
		File f = new File(DATA_FILE_FOLDER + "/" + "data.txt");
		
		FileWriter fstream = new FileWriter(f);
		BufferedWriter outobj = new BufferedWriter(fstream);
		
		// For game id 12 and ref code "AB" the file holds "12 AB", with no trailing newline.
		outobj.write(user.getGameid()+ " " + user.getRefCode());
		

		outobj.close();
	}


	protected synchronized void copyJarfile() throws IOException,
			InterruptedException {
		FileUtils.copyFile(this.jarDir + File.separator + jarFileName,
				this.destinationDir + File.separator + jarFileName);
	}

	/**
	 * The copy is skipped when the JAD is absent, and the result tells buildFiles whether there is
	 * a jad to update.
	 */
	private boolean copyJadFile() throws IOException {
		if (FileUtils.fileExists(jarDir + "/" + jadFileName)) {
			FileUtils.copyFile(jarDir + "/" + jadFileName, destinationDir + "/"
					+ jadFileName);
			return true;
		}
		return false;
	}

	protected synchronized void updateJadfile() throws IOException,
			InterruptedException {
		
		// Read File
		File f = new File(this.destinationDir + File.separator + jadFileName);
		FileInputStream fs;
		InputStreamReader in;
		BufferedReader br;
		List<String> stringOut = new ArrayList<String>();

		String textinLine = null;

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

		// Only MIDlet-Jar-URL is replaced; a jad without it is written back unchanged.
		for (int i = 0; i < stringOut.size(); i++) {
			if (stringOut.get(i).contains("MIDlet-Jar-URL")) {
				stringOut.remove(i);
				stringOut.add(i, "MIDlet-Jar-URL: " + jarLink);
			}

		}

		for (int i = 0; i < stringOut.size(); i++) {
			outobj.write(stringOut.get(i));
		}

		outobj.close();
	}

	protected synchronized void updateJarfile() throws IOException,
			InterruptedException {

		// jar uf adds the folder's contents recursively, replacing entries of the same name in the
		// copied jar.
		String[] command = { "jar", "uf",
				this.destinationDir + "/" + jarFileName, DATA_FILE_FOLDER };

		execCommand(command);

	}

	@Override
	public void buildFiles() throws IOException, InterruptedException {
		// updateDataFile needs the extracted folder and must run before updateJarfile. Deleting
		// the folder afterwards makes the next build extract a fresh one.
		extractDataFolder();
		copyJarfile();
		if (copyJadFile()) {
			updateJadfile();
		}
		updateDataFile();
		updateJarfile();

		FileUtils.deleteDir(DATA_FILE_FOLDER);

		setFilePermission(this.destinationDir + File.separator + jarFileName);
		// Runs even when copyJadFile returned false. chmod and chown exit codes are not checked,
		// so no exception follows.
		setFilePermission(this.destinationDir + File.separator + jadFileName);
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

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Runtime.exec(String) splits the command on whitespace, so paths containing spaces break
	 * apart. Output lines are joined with no separator, so "a" and "b" give "ab". The result is
	 * null for an empty command or no output.
	 */
	protected String execCommand(String command) throws IOException {
		String line = null;
		if (command.length() > 0) {
			Process child = Runtime.getRuntime().exec(command);
			InputStream lsOut = child.getInputStream();
			InputStreamReader r = new InputStreamReader(lsOut);
			BufferedReader in = new BufferedReader(r);
			String readline = null;
			while ((readline = in.readLine()) != null) {
				line = (line == null) ? readline : line + readline;
			}
			return line;
		}
		return line;
	}

	/**
	 * The array form passes each argument intact. Only standard output is read; standard error is
	 * not.
	 */
	private String execCommand(String[] command) throws IOException {
		String line = null;
		Process child = Runtime.getRuntime().exec(command);
		BufferedReader in = new BufferedReader(new InputStreamReader(
				child.getInputStream()));
		String readline = null;
		while ((readline = in.readLine()) != null) {
			line = (line == null) ? readline : line + readline;
		}
		// The output has ended; this also closes the child's streams.
		child.destroy();
		return line;
	}
}

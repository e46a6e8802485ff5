/*
 * Holds the file names and date folder parts for one game file. The crontab jobs create it empty,
 * fill it with setters and pass its values to the file managers. Each getter returns null until a
 * setter or constructor sets that field.
 */
package com.zenbetra.model;

public class Gamefile
{
	/**
	 * Package-visible, so other classes in com.zenbetra.model can read these fields directly
	 * without the getters.
	 */
	String jadFile, jarFile, apkFile, ipaFile, plistFile , bbFile;
	/**
	 * As filled by the crontab queries, year is four digits and month is the two-digit month
	 * followed by the two-digit day; together they form the source folder under GameFolder.
	 */
	String year, month;

	public String getPlistFile() {
		return plistFile;
	}

	public void setPlistFile(String plistFile) {
		this.plistFile = plistFile;
	}

	public String getIpaFile() {
		return ipaFile;
	}

	public void setIpaFile(String ipaFile) {
		this.ipaFile = ipaFile;
	}

	public String getJadFile()
	{
		return jadFile;
	}
	public void setJadFile(String jadFile)
	{
		this.jadFile = jadFile;
	}
	public String getJarFile()
	{
		return jarFile;
	}

	public void setJarFile(String jarFile)
	{
		this.jarFile = jarFile;
	}

	/*============================================================================
	 * CONSTRUCTORS
	 ============================================================================*/
	public Gamefile(String jarFile, String jadFile) {
		super();
		this.jarFile = jarFile;
		this.jadFile = jadFile;
	}
	
	/**
	 * Each constructor sets only the names it takes, so year, month and any file not passed stay
	 * null.
	 */
	public Gamefile(String jarFile, String jadFile, String apkFile) {
		super();
		this.jarFile = jarFile;
		this.jadFile = jadFile;
		this.apkFile = apkFile;
	}
	
	public Gamefile(String jarFile, String jadFile, String apkFile,
			String ipaFile, String plistFile) {
		super();
		this.jarFile = jarFile;
		this.jadFile = jadFile;
		this.apkFile = apkFile;
		this.ipaFile = ipaFile;
		this.plistFile = plistFile;
	}


	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * The crontab jobs use this constructor, then set only the fields each row supplies.
	 */
	public Gamefile() {
		super();
	}

	public String getApkFile() {
		return apkFile;
	}

	public void setApkFile(String apkFile) {
		this.apkFile = apkFile;
	}

	public String getBbFile() {
		return bbFile;
	}

	public void setBbFile(String bbFile) {
		this.bbFile = bbFile;
	}
	
	
}

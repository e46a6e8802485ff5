/*
 * Gives each instance its own JAR, APK and BB file managers, which subclasses reconfigure and
 * reuse for every build.
 */
package com.zenbetra.main;

import com.zenbetra.files.APKFilemanager;
import com.zenbetra.files.BBFilemanager;
import com.zenbetra.files.JARFilemanager;

public class Crontab {
	protected JARFilemanager jarFilemanager = new JARFilemanager();
	public APKFilemanager apkFilemanager = new APKFilemanager();
	protected BBFilemanager bbFilemanager = new BBFilemanager();
}

/*
 * Reads and rewrites a fixed text entry inside a zip archive at hard-coded paths. findClass prints
 * that entry through the archive opened by the constructor, lists every entry name, then reads the
 * same entry again through a jar: URL connection, turning any I/O failure into
 * ClassNotFoundException. main2 replaces the entry by copying all other entries into a temporary
 * archive, appending an outside text file under the same name, and moving the temporary file over
 * the original. main1 copies the first entry of a package archive to a local file.
 */
package com.zenbetra.files;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFile1 {
	/**
	 * The archive opened by the constructor; findClass reads the text entry from it.
	 */
	private final ZipFile file;
	public ZipFile1(String filename) throws IOException{
		this.file = new ZipFile(filename);
	}
	/**
	 * Copies until read returns -1. A zero-length read writes nothing and loops again. Both
	 * streams are closed afterwards, so callers cannot reuse them.
	 */
	public static final void copyInputStream(InputStream in, OutputStream out) throws IOException {
	      byte[] buffer = new byte[1024];
	       int len;
	   	while((len = in.read(buffer)) >= 0)
		out.write(buffer, 0, len);
	   in.close();
	   out.close();
    }
    
	protected void findClass() throws ClassNotFoundException{
		// Zip entry names use forward slashes; a null result means the entry is absent.
		ZipEntry entry = file.getEntry("1/Applist.txt");
		if(null == entry){
			throw new ClassNotFoundException("Applist.txt");
		}
		try{
			InputStream in = file.getInputStream(entry);
			DataInputStream fin = new DataInputStream(in);
			BufferedReader br = new BufferedReader(new InputStreamReader(fin));
			
	        String strLine;
	        //Read File Line By Line
	        while ((strLine = br.readLine()) != null)   {
	          // Print the content on the console
	          System.out.println(strLine);
	        }
			in.close();
			fin.close();
			
			// A second, separate handle on the same archive is opened only to print its entry
			// names, and it is closed right after.
			ZipFile zf = new ZipFile("C:/Users/Sample User/Desktop/bm1/app/kkt/1.zip");
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
			   ZipEntry ze = entries.nextElement();
			   String zipEntryName = ze.getName();
			   System.out.println(zipEntryName);
			}
			zf.close();
			
			
			String url_of_file = "file:C:/Users/Sample User/Desktop/bm1/app/kkt/1.zip";
			String path_to_file = "1/Applist.txt";
			// The "!/" suffix makes this jar: URL name the archive root, so the next line can
			// resolve the entry path relative to it.
			URL cache_url = new URL("jar:" + url_of_file + "!/");
			URL file_url = new URL(cache_url, path_to_file);
			JarURLConnection connection = (JarURLConnection) file_url.openConnection();
			// The connection is read-only; output is disabled before connect.
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.connect();

			InputStream jarIn = connection.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(jarIn));

			while ((strLine = reader.readLine()) != null)   {
				  // Print the content on the console
				  System.out.println("1."+strLine);
				}

			
		}catch (IOException exception) {
			// The original IOException is kept as the cause, so the failing step stays visible in
			// the stack trace.
			throw new ClassNotFoundException("Applist.txt", exception);	
		}
		
	}

	public static void main(String[] args) {
		try {
			ZipFile1 file = new ZipFile1("C:/Users/Sample User/Desktop/bm1/app/kkt/1.zip");
			file.findClass();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static void main2(String[] args) {
		// Create a buffer for reading the files
		String[] filenames = { "C:/Users/Sample User/Desktop/bm1/app/kkt/Applist.txt"};
		byte[] buf = new byte[1024];
		try {
		// Create the ZIP file
			String outFilename = "C:/Users/Sample User/Desktop/bm1/app/kkt/1.zip";
			// The existing archive stays open for reading while the temporary archive is written.
			ZipFile zip = new ZipFile(outFilename);
			// A new archive beside the old one gets the old entries, except those added below, and
			// then takes the old one's place.
			File tmpFile = new File(outFilename + ".tmp");
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmpFile));
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry old = e.nextElement();
				// Skipping the old entry keeps the name unique. ZipOutputStream throws
				// ZipException when the same entry name is put twice.
				if (!old.getName().equals("1/Applist.txt")) {
					// Only the name is copied into the new entry, so the data is recompressed and
					// the old entry's other metadata is not carried over.
					out.putNextEntry(new ZipEntry(old.getName()));
					InputStream in = zip.getInputStream(old);
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.closeEntry();
					in.close();
				}
			}
		// Compress the files
			for (int i=0; i<filenames.length; i++) {
				FileInputStream in = new FileInputStream(filenames[i]);
				// Add ZIP entry to output stream.
				out.putNextEntry(new ZipEntry("1/Applist.txt"));
				// Transfer bytes from the file to the ZIP file
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				// Complete the entry
				out.closeEntry();
				in.close();
			}
		// Complete the ZIP file
			out.close();
			// Both archives are released before the move, so the original file is no longer held
			// open when it is replaced.
			zip.close();
			Files.move(tmpFile.toPath(), new File(outFilename).toPath(), StandardCopyOption.REPLACE_EXISTING);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main1(String[] args) {
		try {
			String inFilename = "C:/Users/Sample User/Desktop/bm1/app/kkt/ClipSexy.ipa";

			ZipInputStream in = new ZipInputStream(
							new FileInputStream(inFilename));

			// getNextEntry positions the stream at the first entry. Reads then return only that
			// entry's data, ending with -1 at its end.
			in.getNextEntry();
			String outFilename = "refCodeFile.plist";
			OutputStream out = new FileOutputStream(outFilename);
			byte[] buf = new byte[1024];

			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Copies packaged classpath resources into the app's private files directory so they can be read
 * as ordinary files. One shared instance is created lazily, and setContext must run first because
 * it fills the static basePath that every target path is built from. For each entry whose file is
 * not yet on disk, extractResources creates the parent directories and passes the resource stream
 * to copyStream. copyStream writes the bytes and deletes the partly written target if anything
 * throws.
 */
package com.pelmetor.tex.resource;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ResourceInstaller {

	static final String separator = File.separator;
	
	/**
	 * Static, so it is shared by every caller; it stays null until setContext runs, and
	 * getBasePath returns null before then.
	 */
	private static String basePath = null;
	private static ResourceInstaller instance = null;
	private Context context = null;
	
	// Resource paths relative to the package, copied into the app's files directory
	private final static String[] entries = { 
		separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "", separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "", separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "",
		separator + "" + separator + "", "",
		separator + "", separator + "",
		separator + "", separator + "", separator + "",
		separator + "", separator + "", separator + "",
		separator + "", separator + "", separator + "",
		separator + "", separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "",
		separator + "", separator + "", "",
		""
	};
	
	private ResourceInstaller(){
		
	}

	/**
	 * Creates the instance on first call and returns that same object afterwards; there is no
	 * locking around the check.
	 */
	public static ResourceInstaller getInstance(){
		if (instance == null){
			instance = new ResourceInstaller();
		}
		return instance;
	}
	
	/**
	 * Reads through a 2048-byte buffer and closes both streams on success; on any exception the
	 * target file is deleted, so a failed copy leaves no file and is retried on the next
	 * extractResources call.
	 */
	static void copyStream(InputStream fis, String targetFile){
		try{
			int readed = 0;
			byte[] rbuff = new byte[2048]; 
			// The output file is opened before anything is read, so a null stream fails only at
			// the read below; that NullPointerException is caught and the new file is deleted.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
			// read returns -1 at end of stream, which ends the loop; only the count actually read
			// is written, so a short final read adds no stale buffer bytes.
			while ((readed = fis.read(rbuff)) > 0){
				bos.write(rbuff, 0, readed);
			}
			bos.flush();
			bos.close();
			fis.close();
		}catch(Exception e){
			new File(targetFile).delete();
		}
	}
	
	/**
	 * Returns this so the caller can chain straight into extractResources.
	 */
	public ResourceInstaller setContext(Context context){
		this.context = context;
		basePath = this.context.getFilesDir().getPath() + File.separator + "";
		return this;
	}
	
	public String getBasePath(){
		return basePath;
	}
	
	public void extractResources(){
		for (int i = 0; i < entries.length; i++){
			File fileBasePath = new File(basePath + File.separator + entries[i]);
			// Entries already on disk are skipped, so repeated calls copy only missing files and
			// never overwrite existing ones.
			if (!fileBasePath.exists()){
				// The text before the last separator is the parent directory; for example "/a/b"
				// gives index 2 and directory "/a", while an entry whose only separator is the
				// leading one gives index 0 and the base directory itself.
				int index = entries[i].lastIndexOf(File.separator);
				if (index != -1){
					String dir = entries[i].substring(0,index);
					File dirObj = new File(basePath + File.separator + dir);
					if(!dirObj.exists()){
						dirObj.mkdirs();
					}
				}
				String baseFileName = basePath + File.separator + entries[i];
				// A name starting with "/" (File.separator on Android) is looked up from the
				// classpath root, not relative to this class's package; a missing resource yields
				// null.
				InputStream is = ResourceInstaller.class.getResourceAsStream(entries[i]);
				
				copyStream(is, baseFileName);
			}
		}
	}
}

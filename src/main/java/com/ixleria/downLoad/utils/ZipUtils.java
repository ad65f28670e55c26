/*
 * Extracts a zip archive into a target folder and deletes the source archive only after every
 * entry has succeeded. Any extracted .zip file is unpacked into a folder beside it, named without
 * the extension. Most failures are printed and return false, though closing the streams can still
 * throw IOException.
 */
package com.ixleria.downLoad.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * Decompression zip file to targetDir
	 * 
	 * @param zipFileFullName
	 *            path and filename of zip
	 */
	public static boolean unzip(String zipFileFullName,String targetDir) throws IOException {
		boolean flag = false;
		FileInputStream fis = null;
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {

			fis = new FileInputStream(zipFileFullName);
			zis = new ZipInputStream(fis);
			ZipEntry zipEntry = null;
			int nByteCount = 0;
			String destFileName = "";
			File destFile = null;
			byte b[] = new byte[4096];
			String canonicalTarget = new File(targetDir).getCanonicalPath();

			while ((zipEntry = zis.getNextEntry()) != null) {
				destFileName = targetDir + "//" + zipEntry.getName();
				destFile = new File(destFileName);
				// Reject entries that would be written outside targetDir
				String canonicalDest = destFile.getCanonicalPath();
				// Entries whose canonical path leaves targetDir are refused. With target /d/out,
				// entry ../x resolves to /d/x and throws; the catch turns that into false, and
				// files already written stay.
				if (!canonicalDest.equals(canonicalTarget)
						&& !canonicalDest.startsWith(canonicalTarget + File.separator)) {
					throw new IOException("Invalid zip entry: " + zipEntry.getName());
				}
				File fileParent = new File(destFile.getParentFile().getPath());
				if (zipEntry.isDirectory()) {
					if (!destFile.exists()) {
						destFile.mkdirs();
					}
					zis.closeEntry();
					continue;
				} else if (!fileParent.exists()) {
					fileParent.mkdirs();
				}

				fos = new FileOutputStream(destFile);
				String fileFullName = destFile.getAbsolutePath();

				while ((nByteCount = zis.read(b)) != -1) {
					fos.write(b, 0, nByteCount);
				}
				fos.close();
				fos = null;
				zis.closeEntry();
				if (fileFullName.endsWith(".zip"))
					unzip(fileFullName, fileFullName.substring(0, fileFullName.lastIndexOf(".zip")));
			}
			File zipFile = new File(zipFileFullName);
			zipFile.delete();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (null != fos)
				fos.close();
			if (null != zis)
				zis.close();
			if (null != fis)
				fis.close();

		}
		return flag;
	}

}

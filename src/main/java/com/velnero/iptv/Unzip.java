/*
 * Streams the archive entry by entry in its stored order, checking where each entry would land
 * before anything is written for it. Any IOException, including the one thrown for an entry
 * outside the folder, ends the loop, so earlier entries stay on disk and later ones are skipped.
 */
package com.velnero.iptv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip into a folder, making the folders its entries name and overwriting files that
 * are there. Errors are printed, not thrown.
 */
public class Unzip {

	public static void unZip(String zipFile, String targetDir) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(targetDir, entry.getName());
				// Both paths are canonical, so ".." parts and links are resolved before the
				// compare; the separator suffix stops a sibling such as /x/out2/a from passing as
				// inside /x/out.
				String dirPath = new File(targetDir).getCanonicalPath();
				String filePath = file.getCanonicalPath();
				if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
					throw new IOException("Entry is outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						int len;
						while ((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					} finally {
						fos.close();
					}
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Extracts each entry of a zip archive into a target folder and skips entries whose canonical path
 * is not below that folder. upZipFile walks the entries in archive order. A directory entry
 * creates one folder level. A file entry gets its missing parent folders from checkDirExists and
 * is then copied in 1024-byte chunks.
 */
package io.terminus.evranix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    // !!! 注意，代码中已经处理了递归创建文件夹。 dstFile.getParent() !!! 
    public static void upZipFile(String zipFilePath, String folderPath) throws IOException {

        File zipFile = new File(zipFilePath);
        // A missing archive makes the method return without error.
        if (zipFile.exists()) {
            ZipFile zfile = new ZipFile(zipFile);
            // entries must stay inside the target folder
            String rootPath = new File(folderPath).getCanonicalPath();
            // Each path below is folderPath plus the entry name, with no separator added, so
            // folderPath must end with one. With folderPath "/out" and entry "a.txt", the path
            // "/outa.txt" fails the "/out/" prefix check and is skipped.
            Enumeration<? extends ZipEntry> zList = zfile.entries();
            while (zList.hasMoreElements()) {
                ZipEntry ze = zList.nextElement();
                // Entries whose resolved path is not below the target root are skipped without
                // error.
                if (!new File(folderPath + ze.getName()).getCanonicalPath().startsWith(rootPath + File.separator)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    String dirstr = folderPath + ze.getName() + "/";
                    File file = new File(dirstr);
                    // mkdir creates only the last level and fails quietly if the parent is absent.
                    file.mkdir();
                    continue;
                }
                File dstFile = new File(folderPath + ze.getName());
                System.out.println(dstFile.getAbsoluteFile());
                if (!dstFile.exists()) {
                    checkDirExists(dstFile.getParent());
                    dstFile.createNewFile();
                }
                // FileOutputStream truncates an existing file, so extracting again overwrites it.
                try (InputStream in = zfile.getInputStream(ze); OutputStream out = new FileOutputStream(dstFile)) {
                    byte buffer[] = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            }
            zfile.close();
        }
    }

    /**
     * Recurses up to the first existing ancestor, then creates each missing level on the way back
     * down.
     */
    private static void checkDirExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            checkDirExists(file.getParent());
            file.mkdir();
        }
    }
}

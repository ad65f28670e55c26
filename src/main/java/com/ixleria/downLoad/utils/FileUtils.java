/*
 * Static file helpers for downloads: building a task's storage folder path, reading a whole file
 * as bytes or text, and deleting a file tree. Read failures print their message and return null
 * rather than throwing.
 */
package com.ixleria.downLoad.utils;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils {

    public static String buildDownloadDir(IxleriaDownLoadInfo task) {

        if(task == null) return null;
        if(task.getProductType() == IxleriaDownLoadProductType.M3U8){
            // The URL is appended to the save path with no separator. Example: savePath /sd/, url
            // abc, downloaded 10, total 100 and createTime 5 give /sd/abc/10/100/5/; other types
            // give /sd/abc/10/.
            return task.getSavePath()+task.getUrl()+File.separator+task.getDownloadedSize()+File.separator+task.getTotalSize()+File.separator+task.getCreateTime()+File.separator;
        }else {
            return task.getSavePath()+task.getUrl()+File.separator+task.getDownloadedSize()+File.separator;
        }
    }

    /**
     * 读取文件内容
     */
    public static String readFileToString(String fileName,String fileCharSet) {
        byte[] byteContent = readFileBytes(fileName);
        String fileContent = null;
        try {
            // When readFileBytes failed and returned null, this throws; the exception is printed
            // and null is returned.
            fileContent = new String(byteContent,fileCharSet) ;
        }catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return fileContent;
    }

    public static void deleteRecursively(File file) {
        if(file == null || !file.exists()) {
            return;
        }
        if(file.isFile()) {
            String fileName = file.getName();
            // The file is renamed to del_ plus its name before being deleted.
            File newNameFile = new File(file.getAbsolutePath().replace(fileName,"del_" + fileName));
            file.renameTo(newNameFile);
            newNameFile.delete();
        }else if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files == null || files.length == 0) {
                file.delete();
            }else {
                // 有子文件或子文件夹.
                for(File f: files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }

    }

    public static byte[] readFileBytes(String fileName) {
        byte[] byteContent = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            byteContent = new byte[fis.available()];
            fis.read(byteContent);
            fis.close();
        }catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return byteContent;
    }

}

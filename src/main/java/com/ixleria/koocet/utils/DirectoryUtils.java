/*
 * Creates a directory, with any missing parents, when the given path does not exist yet.
 */
package com.ixleria.koocet.utils;

import java.io.File;

/**
 * 文件目录的工具类
 */
public class DirectoryUtils {

    /**
     * 确保路径存在
     * @param path 路径
     */
    public static void ensureDirectory(File path) {
        if (!path.exists()) {
            path.mkdirs();
        }
    }

}

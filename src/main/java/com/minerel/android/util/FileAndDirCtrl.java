/*
 * Static java.io.File helpers for checking, creating and clearing paths. Each delete helper
 * catches any Exception in its body: deleteFile recursively removes a file or a whole directory
 * tree, deleteNotMatchSuffixFile removes only .tmp files directly inside one folder, and
 * deleteOnlyFile removes the plain files directly inside one folder.
 */
package com.minerel.android.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Description:该类包含了一系列文件和路径操作方法
 */
public class FileAndDirCtrl {
    /**
     * 检查文件是否存在
     *
     * @param filePath
     * @return true：文件存在   false：文件不存在
     */
    public static boolean isFileExist(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 创建路径
     *
     * @param filePath 路径+文件
     * @return 是否创建成功
     */
    public static boolean createPath(String filePath) {
        boolean isSuccess;
        File file = new File(filePath);
        // mkdirs returns false when the directory already exists, so false here does not by itself
        // mean failure.
        isSuccess = file.mkdirs();

        return isSuccess;
    }

    /**
     * 删除文件或文件夹
     *
     * @param filePath
     * @return true:不管是否删除成功都返回true
     * @throws IOException
     */
    public static boolean deleteFile(String filePath) throws FileNotFoundException, IOException {
        try {
            File file = new File(filePath);
            // A missing path is not a directory, so it falls into this branch; delete then returns
            // false and that result is dropped.
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children are deleted first because File.delete cannot remove a non-empty
                // directory; if list returns null the loop throws and the catch ends the whole
                // deletion silently.
                String[] filelist = file.list();
                for (int i = 0; i < filelist.length; i++) {
                    File delfile = new File(filePath + "/" + filelist[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    } else if (delfile.isDirectory()) {
                        deleteFile(filePath + "/" + filelist[i]);
                    }
                }
                // 删除该目录
                file.delete();
            }
        } catch (Exception e) {
        }
        // The result is true in every case, including partial or failed deletion.
        return true;
    }

    /**
     * 删除文件夹下后缀为 .tmp 的缓存文件
     *
     * @param dileDir 文件夹路径
     * @return 文件夹不存在时返回false，否则返回true
     * @throws IOException
     */
    public static boolean deleteNotMatchSuffixFile(String dileDir) throws FileNotFoundException, IOException {
        try {
            File file = new File(dileDir);
            if (!file.exists()) {
                return false;
            }
            // 删除该目录下的所有 .tmp 文件
            if (file.isDirectory()) {
                String[] filelist = file.list();
                // 遍历所有需要删除的文件名
                for (int i = 0; i < filelist.length; i++) {
                    String path = dileDir + File.separator + filelist[i];
                    File delfile = new File(path);
                    if (delfile.isFile()) {
                        // Matching is case-insensitive, so "a.TMP" is deleted too; subfolders are
                        // not entered.
                        if (path.toLowerCase().endsWith(".tmp")) {
                            delfile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 只删除文件夹下的文件
     *
     * @param filePath
     */
    public static void deleteOnlyFile(String filePath) {
        try {
            File file = new File(filePath);
            // Subdirectories and their contents are left in place.
            if (file.exists() && file.isDirectory()) {
                String[] filelist = file.list();
                // 遍历所有需要删除的文件名
                for (int i = 0; i < filelist.length; i++) {
                    String path = filePath + File.separator + filelist[i];
                    File delfile = new File(path);
                    // 只删除文件
                    if (delfile.isFile()) {
                        delfile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

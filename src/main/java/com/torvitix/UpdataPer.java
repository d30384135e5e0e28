package com.torvitix;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件的保存路径
 */
public class UpdataPer {

    /**
     * Creates the folder and an empty file fileName in it (fileName may start with a separator)
     * and returns that file. When the file cannot be created the returned File still names the
     * path, so the caller's write reports the failure.
     */
    public static File makeFilePath(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The mkdirs result is ignored; a folder that could not be made shows up as
            // createNewFile's IOException below.
            dir.mkdirs();
        }
        // The two-argument File joins with a separator, so a fileName starting with one still
        // lands inside dirPath.
        File file = new File(dirPath, fileName);
        try {
            if (!file.exists()) {
                // An existing file is kept as it is, not emptied.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}

package com.peltara.slashem.Utils;

/**
 * One music file found by FileSearch: its name without ".mp3" and its absolute path.
 */
public class FileDescription {

    private String fileName;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

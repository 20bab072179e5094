/*
 * Walks a directory tree and collects each .mp3 file it finds into a list of name and path
 * records, optionally copying the names into a caller-supplied string array. Set the directory
 * with setDirectory, and the array with setArray if wanted, before run. run lets the search happen
 * on its own thread; searchDirectory can also be called directly. Results build up across searches
 * because result is never cleared.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.io.File;

public class FileSearch implements Runnable {
    private Array<FileDescription> result = new Array<FileDescription>();
    private File directory;
    private String fileNameToSearch;
    private FileDescription fileDescription;
    private Array <String> foundNames;

    public String getFileNameToSearch() {
        return fileNameToSearch;
    }
    public void setFileNameToSearch(String fileNameToSearch) {
        this.fileNameToSearch = fileNameToSearch;
    }
    public Array<FileDescription> getResult() {
        return result;
    }

    public void searchDirectory(File directory, String fileNameToSearch, String extenton){
        this.directory = directory;

        setFileNameToSearch(fileNameToSearch);
        if (this.directory.isDirectory()) {

            search(this.directory);

        } else {
            System.out.println(directory.getAbsoluteFile() + " is not a directory!");
        }

    }

    public void setDirectory(File directory){this.directory = directory;}

    public void setArray(Array<String> arr){this.foundNames = arr;}

    /**
     * Synchronized on the instance so threads sharing this searcher do not interleave additions to
     * result. Hidden directories and directories whose name contains "com." or "org." are skipped
     * entirely. Unreadable directories, and ones whose listing comes back null, are skipped as
     * well.
     */
    private synchronized void search(File file) {
        if (file.isDirectory()) {
            if (!file.isHidden()) {
                if (file.getName().contains("com.")|| file.getName().contains("org.")){
                    return;
                }
                if (file.canRead()) {
                    File[] ff = file.listFiles();
                    if (ff == null){
                      return;
                    }
                    for (File temp : file.listFiles()) {
                        // Checked before each entry, so interrupting the searching thread stops
                        // the walk promptly, returning level by level up the recursion.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        if (temp.isDirectory()) {
                            search(temp);
                        } else {
                            // The extension match ignores case; e.g. "track.mp3" is stored with
                            // name "track" and its absolute path.
                            if (temp.getName().toLowerCase().endsWith(".mp3")) {
                                Gdx.app.log("Search", temp.getName());
                                fileDescription = new FileDescription();
                                fileDescription.setFileName(temp.getName().trim().replace(".mp3",""));
                                fileDescription.setFilePath(temp.getAbsoluteFile().getPath());
                                result.add(fileDescription);
                                if (foundNames != null){
                                foundNames.add(temp.getName().trim().replace(".mp3",""));
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void run() {
                        searchDirectory(directory,fileNameToSearch,".mp3");

    }
}

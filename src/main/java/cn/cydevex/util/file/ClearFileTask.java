package cn.cydevex.util.file;

import java.io.File;

/**
 * Deletes, on a background thread, the files under a directory that were last changed longer
 * ago than the given age, and the directories left empty by that.
 */
public class ClearFileTask extends Thread {
    private final String dirPath;
    private final long maxAgeMillis;

    public ClearFileTask(String dirPath, long maxAgeMillis) {
        super("ClearFileTask");
        this.dirPath = dirPath;
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public void run() {
        if (dirPath == null) {
            return;
        }
        clear(new File(dirPath), System.currentTimeMillis() - maxAgeMillis, false);
    }

    private static void clear(File dir, long deadline, boolean deleteEmpty) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clear(child, deadline, true);
            } else if (child.lastModified() < deadline) {
                child.delete();
            }
        }
        String[] left = dir.list();
        if (deleteEmpty && left != null && left.length == 0) {
            dir.delete();
        }
    }
}

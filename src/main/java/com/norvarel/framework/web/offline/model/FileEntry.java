/*
 * Wraps a File with an enabled flag; compareTo hands another entry's file, or a bare File, to
 * compareFile.
 */
package com.norvarel.framework.web.offline.model;

import java.io.File;

public class FileEntry implements Comparable{
    public boolean enabled = true;
    public File file;
    public int compareTo(Object obj)
    {
        if (obj instanceof FileEntry)
            return compareFile(((FileEntry)obj).file);
        return compareFile((File)obj);
    }

    public int compareFile(File f)
    {
        return 0;
    }
}

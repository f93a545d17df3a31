/*
 * Describes one entry, local or on an SMB share, with its name, full path, parent, size, access
 * flags and modification time. fromFile fills it from java.io.File, and fromSmbFile and
 * fromSmbWithTime fill it from a jcifs SmbFile. create and createNamed look a path up through
 * build, which returns null when the target is missing. Equality looks only at path, directory and
 * remote.
 */
package com.fendalor.myclouds.model;

import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.filter.VisibleFileFilter;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

import jcifs.smb.SmbFile;

public class FileInfo implements Serializable {
    public String parent;
    public String name;
    public String path;
    public boolean remote;
    public boolean directory;
    public boolean readable;
    public boolean writable;
    public boolean hidden;
    public boolean marked;
    public long lastModified;
    public long size;
    public long reserved;

    public FileInfo() {
    }

    public FileInfo(String name, String path, String parent, long size, boolean directory, long lastModified,
                    boolean canRead, boolean canWrite, boolean hidden, boolean remote) {
        this.name = name;
        this.path = path;
        this.parent = parent;
        this.size = size;
        this.directory = directory;
        this.lastModified = lastModified;
        this.readable = canRead;
        this.writable = canWrite;
        this.hidden = hidden;
        this.remote = remote;
    }

    /**
     * Reads everything from a File built again from file's path; remote stays false and size stays
     * 0 for directories.
     */
    public static FileInfo fromFile(File file, FilenameFilter filter) {
        String fullPath = file.getPath();
        File f = new File(fullPath);

        FileInfo info = new FileInfo();

        info.readable = f.canRead();
        info.writable = f.canWrite();
        info.hidden = f.isHidden();

        info.name = file.getName();
        info.lastModified = f.lastModified();
        info.directory = f.isDirectory();
        info.path = fullPath;
        info.parent = f.getParent();

        if (!info.directory) {
            info.size = f.length();
        }

        return info;
    }

    /**
     * Works like fromSmbFile except that a positive lastModified argument is used as given instead
     * of asking the server; zero or negative falls back to file.lastModified().
     */
    public static FileInfo fromSmbWithTime(SmbFile file, long lastModified) {
        FileInfo info = new FileInfo();
        try {
            info.readable = file.canRead();
            info.writable = file.canWrite();
            info.hidden = file.isHidden();
            info.remote = true;

            String fileName = file.getName();
            // SMB directory names come back with a trailing slash, which is stripped so name holds
            // only the entry's own name; for example docs/ becomes docs.
            if (fileName.endsWith("/")) {
                fileName = fileName.substring(0, fileName.length() - 1);
            }

            info.name = fileName;
            info.lastModified = lastModified > 0 ? lastModified : file.lastModified();
            info.directory = file.isDirectory();
            info.path = file.getPath();
            info.parent = file.getParent();
            if (!info.directory) {
                info.size = file.length();
            }
        } catch (Exception e) {
            // return null when create file info failed
            info = null;
        }
        return info;
    }

    /**
     * Queries the server for every field; as with fromSmbWithTime, it returns null if any call
     * throws and leaves size 0 for directories.
     */
    public static FileInfo fromSmbFile(SmbFile file, VisibleFileFilter filter) {
        FileInfo info = new FileInfo();
        try {
            info.readable = file.canRead();
            info.writable = file.canWrite();
            info.hidden = file.isHidden();
            info.remote = true;

            String fileName = file.getName();
            if (fileName.endsWith("/")) {
                fileName = fileName.substring(0, fileName.length() - 1);
            }

            info.name = fileName;
            info.lastModified = file.lastModified();
            info.directory = file.isDirectory();
            info.path = file.getPath();
            info.parent = file.getParent();
            if (!info.directory) {
                info.size = file.length();
            }
        } catch (Exception e) {
            // return null when create file info failed
            info = null;
        }
        return info;
    }

    /**
     * The name is taken from the last part of newPath by FormatUtils.getFileName, then the entry
     * is looked up through build.
     */
    public static FileInfo create(boolean remote, String newPath) {
        String fileName = FormatUtils.getFileName(newPath);
        return build(remote, newPath, fileName);
    }

    /**
     * Joins fileName onto the folder path, then looks up the result through build with the given
     * name.
     */
    public static FileInfo createNamed(boolean remote, String path, String fileName) {
        String newPath = FormatUtils.joinPath(path, fileName);
        return build(remote, newPath, fileName);
    }

    /**
     * Returns null if the target does not exist. A remote lookup that throws is logged, and null
     * is returned because item is still unset.
     */
    private static FileInfo build(boolean remote, String newPath, String fileName) {
        FileInfo item = null;

        if (remote) {
            try {
                SmbFile f = SmbUtils.getSmbFile(newPath);
                if (!f.exists()) {
                    return null;
                }

                String fPath = f.getPath();
                boolean directory = f.isDirectory();

                // Remote directory paths are made to end in a slash, so a path ending in dir
                // becomes dir/; local paths are kept exactly as given.
                if (directory && !fPath.endsWith("/")) {
                    fPath += "/";
                }

                item = new FileInfo(fileName, fPath, f.getParent(), f.length(), directory, f.lastModified(),
                        f.canRead(), f.canWrite(), f.isHidden(), remote);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("FileInfo", e.toString());
            }
        } else {
            File f = new File(newPath);
            if (!f.exists()) {
                return null;
            }

            // Unlike fromFile, size here is f.length() even for a directory.
            item = new FileInfo(fileName, newPath, f.getParent(), f.length(), f.isDirectory(), f.lastModified(),
                    f.canRead(), f.canWrite(), f.isHidden(), remote);
        }
        return item;
    }

    /**
     * Two entries match when path, directory flag and remote flag are all equal; any other object
     * type falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FileInfo) {
            FileInfo f = (FileInfo) o;
            return path.equals(f.path) && directory == f.directory && remote == f.remote;
        }
        return super.equals(o);
    }
}

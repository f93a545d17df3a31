/*
 * Runs batch copy, move, local transfer and delete over a list of FileInfo entries, reaching SMB
 * entries through jcifs and SmbUtils and local ones through java.io.File. Each public batch method
 * stores the list as the selection and hands a task to runInBackground. The task locks the
 * selection, walks it, and calls back into the per-entry methods here, which recurse into
 * directories and report changes to the listener. Copy and move methods stop early once cancelled
 * is set. Plain-file work goes to the storage service with a callback that forwards items to
 * listener.onFileAdded.
 */
package com.fendalor.myclouds.operation;

import android.content.Context;
import android.text.TextUtils;

import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.callback.OperationListener;
import com.fendalor.myclouds.filesystem.SmbFileServiceImpl;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.ui.FileProcessDialog;
import com.fendalor.myclouds.util.FileFilter;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.myclouds.util.ThumbnailHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class RemoteFileOperations extends BaseFileOperations {
    public RemoteFileOperations(Context context, OperationListener l) {
        this.context = context;
        listener = l;
        // Copy and local-move tasks install a progress store on this service before their loop and
        // close it afterwards.
        storage = new SmbFileServiceImpl();
    }

    /**
     * Handles only non-remote entries. A directory's visible children go to moveLocalFile under a
     * fresh unique name, and a plain file goes through transferFile.
     */
    void moveLocalFile(String path, FileInfo fi) {
        LogUtil.debug("LocalFileOperationServiceImpl", "MoveFile >>> " + fi.path + "," + path);
        // Tasks reset cancelled to false before their loop and stop once it becomes true, so work
        // proceeds only while it is false.
        if (!cancelled && fi != null && path != null) {
            try {
                // Remote entries fall through with no action and no log.
                if (!fi.remote) {
                    File f = new File(fi.path);
                    boolean ifFile = true;
                    if (f.isDirectory()) {
                        ifFile = false;
                        // Children are moved under a name from generateUniqueName, for example
                        // "Photos 1" when "Photos" already exists.
                        path = generateUniqueName(path, fi.name);
                        int count = f.listFiles().length;
                        File[] files = f.listFiles();
                        for (int i = 0; i < count; i++) {
                            File sf = files[i];
                            // Hidden entries and those FileFilter rejects are skipped and stay in
                            // the source directory.
                            if (!sf.isHidden() && FileFilter.isNotSecureDir(sf.getAbsolutePath())) {
                                FileInfo sfi = FileInfo.fromFile(sf, null);
                                moveLocalFile(path, sfi);
                            }
                        }
                        // The source directory is removed only when its listing is empty, so a
                        // skipped hidden or filtered child, or one whose move threw, keeps it in
                        // place.
                        if (f.listFiles().length == 0) {
                            f.delete();
                        }
                    }
                    if (ifFile) {
                        // Plain files go to the target directory itself, not under a new name;
                        // true here and false in copyFile's local branch separate a move from a
                        // copy.
                        storage.transferFile(true, fi.path, path, new MoveLocalCallback(this));
                        // Fires once per moved file, with the file's old path.
                        listener.onPathChanged(fi.path);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("LocalFileOperationServiceImpl", "moveFile Error>>> " + e.toString());
            }
        } else {
            LogUtil.error("LocalFileOperationServiceImpl", "MoveFile: null parameter");
        }
    }

    boolean deleteFile(FileInfo fi) {
        boolean success = false;
        // Unlike the move and copy methods, cancelled is not checked here.
        if (fi == null) {
            LogUtil.error("LocalFileOperationServiceImpl", "DeleteFile: null parameter");
        } else {
            try {
                SmbFile file = SmbUtils.getSmbFile(fi.path);

                if (file.isDirectory()) {
                    // Children are deleted depth-first before the directory itself; their results
                    // are ignored, so this call's return value covers only the steps run for this
                    // entry.
                    SmbFile[] lists = file.listFiles();
                    for (SmbFile f : lists) {
                        String path = f.getPath();
                        FileInfo sfi = FileInfo.create(true, path);
                        deleteFile(sfi);
                    }
                }
                file.delete();
                // The listener is told of the removal before the thumbnail cache entry is handled,
                // so a failure there still returns false after the listener was notified.
                listener.onFileRemoved(fi);
                // The cache entry sits beside the file: for parent P, suffix S and name N the path
                // is P + S + N.
                String cachePath = file.getParent() + ThumbnailHelper.cacheDirSuffix + file.getName();
                SmbFile cFile = SmbUtils.getSmbFile(cachePath);
                if (cFile.exists()) {
                    cFile.delete();
                }
                LogUtil.debug("LocalFileOperationServiceImpl", "DeleteFile >>> " + fi.path);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.debug("LocalFileOperationServiceImpl", "DeleteFile Error >>> " + e.getMessage());
            }
        }
        return success;
    }

    // Appends a counter to the name while the target exists, giving up after 50 tries.
    String generateUniqueName(String parent, String name) throws MalformedURLException, SmbException {
        // Existence is always checked through SmbUtils. Probes run "name", "name 1", ..., and
        // the loop stops after "name 50" is built, which is then returned without checking it.
        String path = FormatUtils.joinPath(parent, name);
        SmbFile smbFile = SmbUtils.getSmbFile(path);
        int i = 1;
        while (smbFile.exists()) {
            path = FormatUtils.joinPath(parent, name + " " + i++);
            smbFile = SmbUtils.getSmbFile(path);
            if (i > 50) {
                break;
            }
        }
        return path;
    }

    void moveRemoteFile(String path, FileInfo fi) {
        LogUtil.debug("LocalFileOperationServiceImpl", "MoveFile >>> " + fi.path + "," + path);
        if (!cancelled && fi != null && path != null) {
            try {
                if (fi.remote) {
                    // The entry keeps its name under the new parent; no unique name is generated,
                    // so a clash is left to renameFile.
                    String newPath = FormatUtils.joinPath(path, fi.name);
                    boolean success = storage.renameFile(fi.path, newPath);
                    if (success) {
                        // Listener gets the old name, path and parent, then the same name with the
                        // new path and parent.
                        listener.onFileRenamed(fi.name, fi.path, fi.parent, fi.name, newPath, path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("LocalFileOperationServiceImpl", "moveFile Error>>> " + e.toString());
            }
        } else {
            LogUtil.error("LocalFileOperationServiceImpl", "MoveFile: null parameter");
        }
    }

    void copyFile(String path, FileInfo fi) {
        if (!cancelled && fi != null && path != null) {
            // Cancellation is checked for each entry, so a stop also halts recursion at the next
            // child.
            try {
                if (fi.remote) {
                    SmbFile file = SmbUtils.getSmbFile(fi.path);

                    boolean ifFile = true;
                    if (file.isDirectory()) {
                        ifFile = false;
                        // Children of a directory are copied under a unique target name; the
                        // directory itself is never passed to storage, only its files.
                        String target = generateUniqueName(path, fi.name);
                        int count = file.listFiles().length;
                        SmbFile[] files = file.listFiles();
                        for (int i = 0; i < count; i++) {
                            SmbFile sf = files[i];
                            if (!sf.isHidden() && FileFilter.isNotSecureDir(sf.getPath())) {
                                FileInfo sfi = FileInfo.fromSmbFile(sf, null);
                                copyFile(target, sfi);
                            }
                        }
                    }
                    if (ifFile) {
                        // Plain remote files are copied into path with the remote progress
                        // callback.
                        storage.copyFile(fi.path, path, new CopyRemoteCallback(this));
                    }
                } else {
                    File f = new File(fi.path);
                    boolean ifFile = true;
                    if (f.isDirectory()) {
                        ifFile = false;
                        String target = generateUniqueName(path, fi.name);
                        int count = f.listFiles().length;
                        File[] files = f.listFiles();
                        for (int i = 0; i < count; i++) {
                            File sf = files[i];
                            if (!sf.isHidden() && FileFilter.isNotSecureDir(sf.getAbsolutePath())) {
                                FileInfo sfi = FileInfo.fromFile(sf, null);
                                copyFile(target, sfi);
                            }
                        }
                    }
                    if (ifFile) {
                        storage.transferFile(false, fi.path, path, new CopyLocalCallback(this));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("LocalFileOperationServiceImpl", "CopyFile Error>>> " + e.toString());
            }
            // Logged after the try block, so it appears even when the copy threw.
            LogUtil.debug("LocalFileOperationServiceImpl", "CopyFile >>> " + fi.path + "," + path);
        } else {
            LogUtil.error("LocalFileOperationServiceImpl", "CopyFile: null parameter");
        }
    }

    @Override
    public boolean rename(FileInfo sfi, String name) {
        boolean ok = false;
        LogUtil.debug("LocalFileOperationServiceImpl", "Rename file >>> " + name);
        if (sfi != null && name != null) {
            String path = FormatUtils.joinPath(FormatUtils.getParentPath(sfi.path), name);
            ok = storage.renameFile(sfi.path, path);
        } else {
            LogUtil.error("LocalFileOperationServiceImpl", "Rename: null parameter");
        }
        return ok;
    }

    @Override
    public boolean copyFiles(String path, ArrayList array) {
        boolean ok = true;
        // TextUtils.isEmpty covers both null and "", so neither starts a task nor changes the
        // selection.
        if (TextUtils.isEmpty(path)) {
            ok = false;
        } else {
            setSelection(array);
            progressDialog = new FileProcessDialog(context);
            progressDialog.show();
            // Returns true as soon as the task is handed off; it says nothing about whether any
            // file was copied.
            runInBackground(new CopyFilesTask(this, path));
        }
        return ok;
    }

    @Override
    public boolean deleteFiles(ArrayList array) {
        // Always returns true and shows no progress dialog; failures only reach the log.
        setSelection(array);
        runInBackground(new DeleteFilesTask(this));
        return true;
    }

    @Override
    public boolean moveFiles(String path, ArrayList array) {
        boolean ok = true;
        if (TextUtils.isEmpty(path)) {
            ok = false;
        } else {
            setSelection(array);
            runInBackground(new MoveFilesTask(this, path));
        }
        return ok;
    }

    @Override
    public boolean transferFiles(String path, ArrayList array) {
        boolean ok = true;
        if (TextUtils.isEmpty(path)) {
            ok = false;
        } else {
            setSelection(array);
            progressDialog = new FileProcessDialog(context);
            progressDialog.show();
            // Local moves run under a progress dialog that the task dismisses when done, after
            // which it points the listener at external storage.
            runInBackground(new MoveLocalFilesTask(this, path));
        }
        return ok;
    }
}

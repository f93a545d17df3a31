/*
 * Implements the file operations over a local storage service. Each bulk method stores the list as
 * the selection, shows a FileProcessDialog for copy and transfer, starts a CopyTask, DeleteTask,
 * MoveTask or TransferTask in the background and returns true at once. Those tasks call back into
 * copyFile, deleteLocal, moveLocal and transferRemote for each item. These recurse into
 * directories and skip children that FileFilter.isNotSecureDir rejects. copyFile and
 * transferRemote also skip hidden children and stop when cancelled is set.
 */
package com.fendalor.myclouds.operation;

import android.content.Context;
import android.text.TextUtils;

import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.callback.OperationListener;
import com.fendalor.myclouds.filesystem.LocalFileServiceImpl;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.ui.FileProcessDialog;
import com.fendalor.myclouds.util.FileFilter;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;

import jcifs.smb.SmbFile;

public class LocalFileOperations extends BaseFileOperations {

    /**
     * Sets the fields BaseFileOperations leaves empty; storage is always a LocalFileServiceImpl.
     */
    public LocalFileOperations(Context context, OperationListener listener) {
        this.context = context;
        this.listener = listener;
        this.storage = new LocalFileServiceImpl();
    }

    @Override
    public boolean rename(final FileInfo item, final String newName) {
        boolean result;
        if (item == null || newName == null) {
            LogUtil.error("LocalFileOperationServiceImpl", "Rename: null parameter");
            result = false;
        } else {
                LogUtil.verbose("LocalFileOperationServiceImpl", "Rename file >>> " + newName);

                File f = new File(item.path);
                // Checked before renaming, because afterwards the old path no longer exists.
                boolean isFile = f.isFile();
                String parentpath = FormatUtils.getParentPath(item.path);
                // The new path keeps the old parent, so a rename never moves the entry to another
                // folder.
                String newPath = FormatUtils.joinPath(parentpath, newName);
                result = storage.renameFile(item.path, newPath);

                // On success the listener gets the parent folder for a file and the renamed path
                // for a folder; on failure it hears nothing.
                if (result) {
                    if (isFile) {
                        listener.onPathChanged(parentpath);
                    } else {
                        listener.onPathChanged(newPath);
                    }
                }
            }
        return result;
    }

    @Override
    public boolean copyFiles(final String path, ArrayList infos) {
        // A null or empty target returns false before the selection or dialog is touched.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        setSelection(infos);

        // Created on the calling thread before the task starts; the adapters update it and
        // CopyTask dismisses it. moveFiles and deleteFiles create none.
        progressDialog = new FileProcessDialog(context);
        progressDialog.show();

        runInBackground(new CopyTask(this, path));
        // True means only that the task was started; completion is reported later through
        // listener.onPathChanged.
        return true;
    }

    @Override
    public boolean deleteFiles(ArrayList infos) {
        setSelection(infos);

        runInBackground(new DeleteTask(this));
        return true;
    }

    @Override
    public boolean moveFiles(final String path, ArrayList infos) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        setSelection(infos);
        runInBackground(new MoveTask(this, path));
        return true;
    }

    @Override
    public boolean transferFiles(final String path, ArrayList infos) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        setSelection(infos);
        progressDialog = new FileProcessDialog(context);
        progressDialog.show();
        runInBackground(new TransferTask(this, path));

        return true;
    }

    /**
     * Deletes depth first: children go before their directory, since a non-empty directory cannot
     * be deleted. Children rejected by isNotSecureDir are kept, which leaves the parent in place
     * as well. If listFiles returns null, the directory itself is left untouched.
     */
    void deleteLocal(FileInfo item) {
        if (item == null) {
            LogUtil.error("LocalFileOperationServiceImpl", "DeleteFile: null parameter");
        } else {
            File file = new File(item.path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }

                for (File f : files) {
                    if (FileFilter.isNotSecureDir(f.getAbsolutePath())) {
                        FileInfo info = FileInfo.fromFile(f, null);
                        deleteLocal(info);
                    }
                }
            }

            // The result is ignored, so a failed delete is not reported.
            file.delete();
        }
    }

    /**
     * Only local items are moved, by renaming them into path under a name from uniquePath; remote
     * items are passed over without a message.
     */
    void moveLocal(String path, FileInfo item) {
        // Returns early once cancelled is set, so a cancel skips the remaining items.
        if (cancelled || path == null || item == null) {
            LogUtil.debug("LocalFileOperationServiceImpl", "MoveFile: null parameter");
            return;
        }

        try {
            boolean isNetwork = item.remote;

            if (!isNetwork) {
                //Local
                String newFileName = uniquePath(path, item.name);
                storage.renameFile(item.path, newFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("LocalFileOperationServiceImpl", "moveFile Error>>> " + e.toString());
        }
    }

    /**
     * Handles remote items only. A directory is recreated under a unique name in path, and each
     * visible, permitted child is transferred into it. A file is passed to storage.transferFile
     * with a TransferAdapter.
     */
    void transferRemote(String path, FileInfo item) {
        if (cancelled || path == null || item == null) {
            LogUtil.debug("LocalFileOperationServiceImpl", "transferFile: null parameter");
            return;
        }

        try {
            boolean isNetwork = item.remote;

            if (isNetwork) {
                //Remote
                SmbFile rFile = SmbUtils.getSmbFile(item.path);
                boolean toOpen = true;

                if (rFile.isDirectory()) {
                    //Directory
                    String newPath = uniquePath(path, item.name);
                    int len = rFile.listFiles().length;
                    SmbFile[] rFiles = rFile.listFiles();

                    for (int i = 0; i < len; i++) {
                        SmbFile f = rFiles[i];
                        if (f.isHidden() || !FileFilter.isNotSecureDir(f.getPath())) {
                            continue;
                        }
                        FileInfo info = FileInfo.fromSmbFile(f, null);
                        transferRemote(newPath, info);
                    }

                    // The remote directory is deleted only if nothing is left after its children
                    // were handled, so skipped hidden or filtered children keep it.
                    if (rFile.listFiles().length == 0) {
                        rFile.delete();
                    }
                    toOpen = false;
                }
                if (toOpen) {
                    // A single file goes through storage.transferFile; TransferAdapter reports
                    // each item to onFileRemoved.
                    storage.transferFile(true, item.path, path, new TransferAdapter(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("LocalFileOperationServiceImpl", "transferFile Error>>> " + e.toString());
        }
    }

    /**
     * Adds " 1", " 2" and so on after the whole name until the local path is free, for example
     * photo.jpg becomes photo.jpg 1. After " 50" is tried, index reaches 51 and the loop stops, so
     * the " 50" path is returned even if it exists.
     */
    private String uniquePath(String path, String name) {
        //Resolve duplicate file name
        String newFileName = FormatUtils.joinPath(path, name);
        File f = new File(newFileName);
        int index = 1;
        while (f.exists()) {
            newFileName = FormatUtils.joinPath(path, name + " " + index);
            f = new File(newFileName);
            index++;
            if (index > 50) {
                break;
            }
        }
        return newFileName;
    }

    /**
     * Copies one entry into path. Directories are mirrored by recursing into a folder named by
     * uniquePath. Files go to storage.copyFile when local, or to storage.transferFile with false
     * and a RemoteCopyAdapter when remote.
     */
    void copyFile(String path, FileInfo item) {
        // Once cancelled is set after a cancel, every later item and child returns at once.
        if (cancelled || path == null || item == null) {
            LogUtil.error("LocalFileOperationServiceImpl", "CopyFile: null parameter");
            return;
        }

        String readPath = item.path;
        try {
            boolean isNetwork = item.remote;
            File file;
            // Stays true only for plain files; directories clear it, so only leaf files reach the
            // storage service.
            boolean toOpen = true;

            if (isNetwork) {
                // Remote
                SmbFile rFile = SmbUtils.getSmbFile(readPath);

                if (rFile.isDirectory()) {
                    String newPath = uniquePath(path, item.name);
                    int len = rFile.listFiles().length;
                    SmbFile[] rFiles = rFile.listFiles();

                    for (int i = 0; i < len; i++) {
                        SmbFile f = rFiles[i];
                        if (f.isHidden() || !FileFilter.isNotSecureDir(f.getPath())) {
                            continue;
                        }

                        FileInfo info = FileInfo.fromSmbFile(f, null);
                        copyFile(newPath, info);
                    }
                    toOpen = false;
                }
            } else {
                // Local
                file = new File(item.path);
                if (file.isDirectory()) {
                    String newPath = uniquePath(path, item.name);
                    toOpen = false;

                    int len = file.listFiles().length;
                    File[] files = file.listFiles();

                    for (int i = 0; i < len; i++) {
                        File f = files[i];
                        if (f.isHidden()
                                || !FileFilter.isNotSecureDir(f.getAbsolutePath())) {
                            continue;
                        }
                        FileInfo info = FileInfo.fromFile(f, null);
                        copyFile(newPath, info);
                    }
                }
            }
            if (toOpen) {
                if (!isNetwork) {
                    storage.copyFile(item.path, path, new LocalCopyAdapter(this));
                } else {
                    storage.transferFile(false, item.path, path, new RemoteCopyAdapter(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("LocalFileOperationServiceImpl", "CopyFile Error>>> " + e.toString());
        }
        // Logged for every item that passed the null check, whether or not the copy succeeded.
        LogUtil.verbose("LocalFileOperationServiceImpl", "CopyFile >>> " + item.path + "," + path);
    }
}

/*
 * Contract for creating folders, renaming, copying, deleting, moving and transferring; the bulk
 * methods take a target path and an untyped list of entries and return a boolean.
 */
package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

import java.util.ArrayList;

public interface FileOperations {

	String createFolder(String path, String suggestion);

    boolean rename(FileInfo item, String newName);

    boolean copyFiles(String path, ArrayList infos);

    boolean deleteFiles(ArrayList infos);

    boolean moveFiles(String path, ArrayList infos);

    boolean transferFiles(String path, ArrayList infos);
}

/*
 * Validates a rename by attempting it: the first value is passed, with the captured FileInfo, to
 * the view's renameFile, and its result is returned.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.callback.Verifier;
import com.fendalor.myclouds.model.FileInfo;

class RenameValidator implements Verifier {
   final FileBaseView fileView;
   final FileInfo fileItem;

   RenameValidator(FileBaseView fileView, FileInfo fileItem) {
      this.fileView = fileView;
      this.fileItem = fileItem;
   }

   @Override
   public boolean validate(String... values) {
      return this.fileView.renameFile(this.fileItem, values[0]);
   }
}

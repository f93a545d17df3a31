/*
 * Validates a new folder name by attempting the creation: the first value is passed to the view's
 * createFolderAt, and its result is returned.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.callback.Verifier;

class FileNameValidator implements Verifier {
   final FileBaseView fileView;

   FileNameValidator(FileBaseView fileView) {
      this.fileView = fileView;
   }

   @Override
   public boolean validate(String... values) {
      return this.fileView.createFolderAt(values[0]);
   }
}

package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.callback.InputCallback;

class FileNameValidator implements InputCallback {
   final FileBaseView fileView;

   FileNameValidator(FileBaseView fileView) {
      this.fileView = fileView;
   }

   @Override
   public boolean onInput(String... values) {
      // Uses only the first value and returns createFolderAt's result.
      return this.fileView.createFolderAt(values[0]);
   }
}

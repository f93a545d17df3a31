/*
 * Deletes the ShareService's shareFile if it is set and exists; any exception from the check or
 * the delete is printed and swallowed.
 */
package com.fendalor.myclouds.activity.service;

class DeleteTempFileTask implements Runnable {

    final ShareService service;

    DeleteTempFileTask(ShareService srvc) {
        this.service = srvc;
    }

    @Override
    public void run() {
        try {
            if (service.shareFile != null && service.shareFile.exists()) {
                service.shareFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Removes the downloaded firmware for the device's product type. It loads the stored device info,
 * asks ProductInfoDao for that type's firmware path, deletes the database record and then the file
 * on disk, and closes the DAO at the end.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.dao.ProductInfoDao;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FirmwareInfo;

import java.io.File;

class DeleteFirmwareTask implements Runnable {
    final UpgradeActivity activity;

    DeleteFirmwareTask(UpgradeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        FirmwareInfo firmwareInfo = FirmwareUtils.loadDeviceInfo(activity.getApplication());
        // Without a product type there is nothing to look up, so it returns before opening the
        // DAO.
        if (firmwareInfo == null || firmwareInfo.productType == null) {
            return;
        }
        ProductInfoDao productDao = null;
        try {
            productDao = new ProductInfoDao(activity.getApplication());
            // The path is read first so that the file can still be removed once the record is
            // gone.
            String firmwarePath = productDao.getFirmwareUrl(firmwareInfo.productType);
            productDao.deleteProduct(firmwareInfo.productType);
            if (firmwarePath != null) {
                File firmwareFile = new File(firmwarePath);
                if (firmwareFile != null && firmwareFile.exists()) {
                    firmwareFile.delete();
                }
            }
            LogUtil.info("UpgradeActivity", "deleteFirmware >> success");
        } catch (Exception e) {
            // Any failure is only printed, and the file may then stay on disk.
            e.printStackTrace();
        } finally {
            // The DAO is closed whether or not the deletion succeeded.
            if (productDao != null) {
                productDao.close();
            }
        }
    }
}

/*
 * Removes the cached firmware for the device's saved product type: it reads the stored path from
 * ProductInfoDao, deletes the database row, then deletes the file if it exists. Does nothing when
 * no device info or product type has been saved.
 */
package com.fendalor.myclouds.activity;

import java.io.File;

import com.fendalor.myclouds.dao.ProductInfoDao;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FirmwareInfo;

class FirmwareDeleter implements Runnable {

    final MoreActivity activity;

    FirmwareDeleter(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FirmwareInfo firmwareInfo = FirmwareUtils.loadDeviceInfo(activity.getApplication());
        if (null != firmwareInfo && null != firmwareInfo.productType) {
            ProductInfoDao dao = null;
            try {
                dao = new ProductInfoDao(activity.getApplication());
                String path = dao.getFirmwareUrl(firmwareInfo.productType);
                dao.deleteProduct(firmwareInfo.productType);
                if (null != path) {
                    File file = new File(path);
                    if (null != file && file.exists()) {
                        file.delete();
                    }
                }
                LogUtil.info("MoreActivity", "deleteFirmware >> success");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The DAO is closed even when a step throws; errors are only printed.
                if (null != dao) {
                    dao.close();
                }
            }
        }
    }
}

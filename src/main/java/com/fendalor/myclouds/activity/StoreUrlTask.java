/*
 * Runnable that saves a firmware download URL under the device's product type through
 * ProductInfoDao. It then tells the UpgradeActivity reached through the downloader that the
 * download finished.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.dao.ProductInfoDao;
import com.fendalor.myclouds.model.FirmwareInfo;
import com.fendalor.myclouds.log.LogUtil;

class StoreUrlTask
        implements
            Runnable {

    final FirmwareDownloader downloader;
    final String url;

    StoreUrlTask(FirmwareDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public void run() {
        FirmwareInfo deviceInfo = FirmwareUtils.loadDeviceInfo(this.downloader.activity.getApplication());
        ProductInfoDao productInfoDao = null;

        try {
            productInfoDao = new ProductInfoDao(this.downloader.activity.getApplication());
            productInfoDao.saveFirmwareUrl(deviceInfo.productType, url);
            LogUtil.info("UpgradeActivity", "storeUrl >> success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (productInfoDao != null) {
                productInfoDao.close();
            }
        }

        // Runs even when storing failed, so the activity is always notified.
        this.downloader.activity.onDownloadFinished();
    }
}

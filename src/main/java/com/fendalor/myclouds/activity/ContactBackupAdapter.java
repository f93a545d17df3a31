/*
 * Fills one list row per contact backup. The row shows the backup's time as formatted date text,
 * and its restore and delete buttons pass that backup to the activity. The base adapter calls
 * convert for each row, which casts the item and hands it to bindBackup.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.adapter.ViewHolder;
import com.fendalor.myclouds.util.FormatUtils;

import java.util.List;

class ContactBackupAdapter extends CommonAdapter {
  final ContactActivity activity;

  ContactBackupAdapter(final ContactActivity activity, final Context context, final int layoutId, final List list) {
    super(context, layoutId, list);
    this.activity = activity;
  }

  /**
   * Listeners are set again on every bind, so each button acts on the backup passed in this call;
   * n is not used.
   */
  public void bindBackup(final ViewHolder viewHolder, final BackupFileInfo backupFileInfo, final int n) {
    viewHolder.setText(R.id.backup_time, FormatUtils.formatDateTime(this.activity, backupFileInfo.time));
    ((TextView)viewHolder.findView(R.id.operation_restore)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        // Only hands the bound backup to the activity; no restore work is done in the adapter.
        ContactBackupAdapter.this.activity.showRestoreConfirm(backupFileInfo);
      }
    });
    ((TextView)viewHolder.findView(R.id.operation_delete)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        ContactBackupAdapter.this.activity.showDeleteConfirm(backupFileInfo);
      }
    });
  }

  @Override
  public void convert(final ViewHolder viewHolder, final Object o, final int n) {
    // Every item in the list must be a BackupFileInfo, or this cast throws ClassCastException.
    this.bindBackup(viewHolder, (BackupFileInfo)o, n);
  }
}

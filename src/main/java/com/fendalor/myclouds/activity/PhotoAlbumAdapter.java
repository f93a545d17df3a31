/*
 * List adapter for saved backups. Each row shows the formatted backup time and gets restore and
 * delete listeners bound to that row's BackupInfo, which call back into the owning activity.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.adapter.ViewHolder;
import com.fendalor.myclouds.model.BackupInfo;
import com.fendalor.myclouds.util.FormatUtils;

import java.util.List;

class PhotoAlbumAdapter extends CommonAdapter {
	final PhotoAlbumActivity activity;

	PhotoAlbumAdapter(PhotoAlbumActivity photoAlbumActivity, Context context, int layoutId, List list) {
		super(context, layoutId, list);
		activity = photoAlbumActivity;
	}

	/**
	 * New listeners are set on every bind, so a row view's buttons always act on the item passed
	 * in this call and not on an item bound earlier.
	 */
	public void bindItem(ViewHolder holder, BackupInfo backupInfo, int position) {
		holder.setText(R.id.backup_time,
				FormatUtils.formatDateTime(activity, backupInfo.timestamp));
		((TextView)holder.findView(R.id.operation_restore)).setOnClickListener(new RestoreClickListener(this, backupInfo));
		((TextView)holder.findView(R.id.operation_delete)).setOnClickListener(new DeleteClickListener(this, backupInfo));
	}

	@Override
	public void convert(ViewHolder holder, Object item, int position) {
		// The cast throws if the list holds anything other than BackupInfo.
		bindItem(holder, (BackupInfo) item, position);
	}
}

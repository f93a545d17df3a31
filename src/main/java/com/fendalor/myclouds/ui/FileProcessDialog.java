/*
 * Shows the progress of one file transfer with a bar, a percentage, the file name, the speed and
 * the sizes. Callers report progress through setFileInfo, which sets the sizes and state 1, and
 * later call complete and dismissLater; the Cancel button sets the flag that isCancelled reads.
 * When the dialog starts it posts ProgressPollTask, which sends the current state to
 * FileProcessHandler as a message code every 250 ms. Code 1 calls updateProgress, which redraws
 * from the shared size fields. Polling stops once the running flag is cleared by cancel, dismiss
 * or hide, or once state is 2.
 */
package com.fendalor.myclouds.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.FormatUtils;

public class FileProcessDialog extends AlertDialog {
    private ProgressBar progressBar;
    private TextView percentageView;
    private TextView fileNameView;
    private TextView fileSizeView;
    /**
     * Byte counts for the current file. FileProcessHandler and ResetDismissTask set both to 0 when
     * they close the dialog.
     */
    long totalSize = 0, downloadedSize = 0;
    private long lastDownloaded = 0;
    private String fileName;
    private long currentTime, lastTime, speed;
    private float elapsedSeconds = 0;
    boolean cancelled = false;
    Context context;
    private View contentView;
    Handler handler = new FileProcessHandler(this);
    boolean running = false;
    /**
     * Stays -1 until setFileInfo runs. Polling sends this value as the message code, so only state
     * 1 leads to a redraw.
     */
    int state = -1; // 0=processed; 1=processing; 2=finished

    public FileProcessDialog(Context context) {
        super(context);
        this.context = context;
        running = true;
    }

    private void updateTexts(String percentage, String fileName, String sizes) {
        try {
            percentageView.setText(percentage);
            fileNameView.setText(fileName);
            fileSizeView.setText(sizes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void updateProgress() {
        // Skips until setFileInfo has supplied sizes.
        if (downloadedSize == 0 && totalSize == 0) return;
        progressBar.setProgress(percentDone());
        long bps = calculateSpeed();
        // If no bytes arrived since the last poll, the bar still moves but the text keeps its last
        // values.
        if (bps <= 0) return;

        StringBuffer sizes = new StringBuffer()
                .append(FormatUtils.formatSize(bps)).append("/s  ")
                .append(FormatUtils.formatSize(downloadedSize)).append("/")
                .append(FormatUtils.formatSize(totalSize));
        updateTexts(FormatUtils.formatRatio(downloadedSize, totalSize),
                fileName, sizes.toString());
    }

    /**
     * Returns bytes per second since the previous call: the growth of downloadedSize divided by
     * the time between calls. For example, 512000 more bytes after 0.25 s gives 2048000. It moves
     * the lastDownloaded and lastTime marks forward, so each poll measures only its own interval.
     */
    private long calculateSpeed() {
        currentTime = System.currentTimeMillis();
        elapsedSeconds = (currentTime - lastTime) / 1000f;
        // A gap of zero or less, such as two calls in the same millisecond, is treated as 1 s to
        // avoid dividing by zero.
        elapsedSeconds = elapsedSeconds > 0 ? elapsedSeconds : 1;
        speed = (long) ((downloadedSize - lastDownloaded) / elapsedSeconds);
        lastDownloaded = downloadedSize;
        lastTime = currentTime;
        // A negative rate, for example after downloadedSize drops, is reported as 0.
        return speed > 0 ? speed : 0;
    }

    private int percentDone() {
        // Whole percent, rounded down: 750 of 1000 bytes gives 75. A total of 0 gives 0.
        return (int) (totalSize != 0 ? downloadedSize * 100 / totalSize : 0);
    }

    private void bindViews() {
        progressBar = (ProgressBar) contentView.findViewById(R.id.progess_bar);
        percentageView = (TextView) contentView.findViewById(R.id.percentage_view);
        fileNameView = (TextView) contentView.findViewById(R.id.file_name_view);
        fileSizeView = (TextView) contentView.findViewById(R.id.file_size_view);
    }

    public void setFileInfo(String fileName, long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.fileName = fileName;
        state = 1;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void showFailure() {
        handler.post(new ShowFailToastTask(this));
    }

    public void complete() {
        state = 0;
        // Forces the bar to 100% only for transfers of at least 524288 bytes that stopped short of
        // the total. Smaller transfers, and ones already at the total, are left as they are.
        if (downloadedSize >= 512 * 1024 && downloadedSize < totalSize) {
            downloadedSize = totalSize;
            handler.post(new UpdateProgressTask(this));
        }
    }
    public void dismissLater() {
        state = 2;
        // Resets the sizes and closes the dialog one second later. Setting state 2 also makes the
        // next poll stop.
        handler .postDelayed(new ResetDismissTask(this), 1000);
    }

    @Override public void cancel() {
        super.cancel();
        running = false;
    }

    @Override public void dismiss() {
        super.dismiss();
        running = false;
    }

    @Override public void hide() {
        super.hide();
        running = false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        contentView = getLayoutInflater().inflate(R.layout.file_process_dialog, null);
        setView(contentView);
        // The back key does not close the dialog; only the Cancel button or code can.
        setCancelable(false);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new CancelClickListener(this));
        // The view and the button are set before super.onCreate so AlertDialog builds its layout
        // with them.
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept in a field so that ProgressPollTask can repost and remove this same instance.
     */
    Runnable pollTask = new ProgressPollTask(this);

    @Override protected void onStart() {
        super.onStart();
        bindViews();
        // The first poll runs 500 ms after start. The lastTime set here is the base for the first
        // speed reading.
        handler.postDelayed(pollTask, 500);
        lastTime = System.currentTimeMillis();
    }
}

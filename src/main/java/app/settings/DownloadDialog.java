/*
 * Shows download progress while ImageDownloader fetches a list of model images, then asks
 * AppUtils.dismissAlert to close the alert. The caller sets items, totalBytes and, if wanted, info
 * before showing it. onCreate draws everything at zero, and onStart saves the image list through
 * DataRepository and hands it to the downloader with a DownloadCallback. From then on the
 * downloader writes straight into the public view fields and lastPercent as bytes arrive. It sets
 * errorCode on failure and calls onComplete once the queue is empty.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import app.model.ModelImage;
import app.dialog.AppUtils;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.custom.RectProgressBar;

import java.util.List;

/**
 * 이미지 파일 다운로드 다이얼로그
 */
public class DownloadDialog extends AlertDialog {

    public TextView percentText;
    public TextView sizeText;
    public TextView infoText;
    public RectProgressBar progressBar;

    public long   totalBytes;
    public List<ModelImage> items;
    public int    errorCode = 0;

    public String info;
    public int    lastPercent;

    public Activity activity;

    public ImageDownloader downloader;

    public DownloadDialog(Activity activity, int theme){
        super(activity, theme);
        this.activity = activity;

        // One downloader is created per dialog, so showing the dialog again reuses it; start()
        // resets its counters and queue on every run.
        downloader = new ImageDownloader(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_content);

        percentText = findViewById(R.id.downloadPercent);
        sizeText    = findViewById(R.id.downloadFileSize);
        infoText    = findViewById(R.id.contentsInfo);
        progressBar = findViewById(R.id.progressBar);

        // The bar works in fractions, so 1.0f is full and every later percent is divided by 100
        // before being set.
        progressBar.setMaximumPercentage(1.0f);
        progressBar.roundEdgeMode = 2;
        progressBar.roundEdgePadding = 5.0f;
        progressBar.setProgressGradientDrawable(R.drawable.progress_bar_fg);
        progressBar.setProgressBackgroundColor(getContext().getResources().getColor(R.color.progress_bar_bg));

        progressBar.setShowingPercentage(true);

        percentText.setText("0");
        String size = formatProgress(0, totalBytes);
        sizeText.setText(size);
        progressBar.setPercentage(0);

        if (info != null) {
            infoText.setText(info);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is saved before the download starts; each finished file is recorded later
        // through updateImageInfo.
        DataRepository.getInstance().saveImageInfo(items);

        lastPercent = 0;
        // lastPercent goes back to 0 first, so the first nonzero percent of this run is always
        // drawn. With an empty item list, start() calls onComplete synchronously, before onStart
        // returns.
        downloader.start(items, totalBytes, new DownloadCallback(this));
    }

    public final String formatProgress(long readBytes, long totalBytes){
        return String.format("%s / %s", formatSize(readBytes), formatSize(totalBytes));
    }

    /**
     * Picks the unit with strict thresholds and truncates: 1024 stays "1024 B", 1536 becomes "1
     * KB", and 3,145,728 becomes "3 MB".
     */
    public final String formatSize(long bytes){
        long value = bytes; String unit = "B";
        if (value > 1024) {
            if (value <= 1024 * 1024) {
                value = (bytes / 1024);
                unit = "KB";
            } else
            if (value <= 1024 * 1024 * 1024) {
                value = (bytes / (1024 * 1024L));
                unit = "MB";
            }
        }

        return String.format("%d %s", value, unit);
    }

    static class DownloadCallback implements ImageDownloader.ProgressListener {

        final DownloadDialog dialog;

        public DownloadCallback(DownloadDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onComplete(long readBytes, long totalBytes) {
            dialog.percentText.setText("100");
            // Both sides use the dialog's own total, so the text always reads full whatever byte
            // counts the downloader passes in.
            String size = dialog.formatProgress(dialog.totalBytes, dialog.totalBytes);
            dialog.sizeText.setText(size);
            dialog.progressBar.setPercentage(1.0f);

            // The short delay keeps the full bar on screen before the alert is dismissed; the
            // Handler binds to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.dismissAlert();
                }
            }, 500L);
        }
    }
}

/*
 * Downloads a list of model images one after another and reports progress and the outcome to a
 * DownloadDialog. start() resets the byte counters, copies the items into the pending queue and
 * posts a DownloadRunnable. That runnable picks the destination for the queue head and launches a
 * FileDownloadTask, which streams the file in the background and reports each chunk. On success
 * onPostExecute records the image through DataRepository, removes the head and calls processNext,
 * which posts the next step or fires onComplete when the queue is empty; on failure handleError
 * either retries or shows the error. All state sits in public fields shared with DownloadRunnable
 * and the dialog, and the listener must be a DownloadDialog.DownloadCallback because progress and
 * error handling cast to it.
 */
package app.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import app.model.ModelImage;
import app.dialog.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 모델 아이콘 이미지 다운로더
 */
public class ImageDownloader {
    public Context context;

    public List<ModelImage> items;
    /**
     * Created when the downloader is constructed, so every queue step runs on that thread's
     * looper.
     */
    public Handler          handler = new Handler();

    public Queue<ModelImage> pending;

    public ProgressListener listener;

    /**
     * downloadedBytes is the running total across all files, fileStartBytes is the value
     * handleError rolls it back to, and totalBytes is the caller's expected sum used as the
     * percent denominator.
     */
    public long downloadedBytes;
    public long fileStartBytes;
    public long totalBytes;

    public static interface ProgressListener {
        public void onComplete(long readBytes, long totalBytes);
    }

    public ImageDownloader(Context context) {
        this.context = context;
    }

    public class FileDownloadTask extends AsyncTask<ModelImage, Long, Long> {

        public ModelImage image;
        /**
         * Stays 0 until a failure sets it: 1 for any other exception, 2 for an unknown host, 3 for
         * FileNotFoundException, 4 for a URL not starting with "http".
         */
        public int        errorType = 0;

        public FileDownloadTask(Context context) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Long doInBackground(ModelImage... modelImages) {
            long start = System.currentTimeMillis();
            long totalBytes = 0;

            try {
                byte[] buffer = new byte[2048];
                int length;

                image = modelImages[0];

                FileOutputStream fos;

                fos = new FileOutputStream(new File(image.imageLabel));
                try {
                    if (image.imageUrl.startsWith("http")) {
                        InputStream input = new URL(image.imageUrl).openStream();
                        try {
                            while ((length = input.read(buffer)) > 0) { // copy streams
                                fos.write(buffer, 0, length);

                                totalBytes += length;
                                // Each update carries only this chunk's size; onProgressUpdate
                                // adds it to downloadedBytes.
                                publishProgress((long) length);
                            }
                        } finally {
                            input.close();
                        }
                    } else {
                        errorType = 4;
                        return null;
                    }
                } finally {
                    fos.close();
                }

                // Every failure path returns null instead, which onPostExecute treats as a
                // failure.
                return totalBytes;
            } catch (UnknownHostException e) {
                errorType = 2; // Network Error
                e.printStackTrace();

            } catch (FileNotFoundException e) {
                errorType = 3; // File I/O Error
                e.printStackTrace();

            } catch (Exception e) {
                errorType = 1;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Long... progress) {
            super.onProgressUpdate(progress);

            long readBytes = downloadedBytes + progress[0];

            downloadedBytes = readBytes;
            if (listener != null) {
                int percent;
                // For example, 51,200 of 204,800 bytes gives 25; a result of 0 skips the UI
                // update.
                percent = (int)((readBytes * 100) / totalBytes);

                if (percent != 0) {
                    // Assumes the listener is a DownloadDialog.DownloadCallback and writes to that
                    // dialog's views directly.
                    DownloadDialog dialog = ((DownloadDialog.DownloadCallback)listener).dialog;
                    percent = (int)((readBytes * 100) / dialog.totalBytes);
                    // Views change only when the whole percent moves, so many small chunks within
                    // one percent cause no redraw.
                    if (percent != dialog.lastPercent) {
                        dialog.lastPercent = percent;
                        dialog.percentText.setText("" + percent);
                        dialog.sizeText.setText(dialog.formatProgress(readBytes, totalBytes));
                        dialog.progressBar.setPercentage(percent / 100.0f);
                        AppUtils.logDebug("HOMEAIR", "ProgressUpdate: " + percent + " | " + readBytes);
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Long size) {
            super.onPostExecute(size);

            boolean failed = (size == null);

            if (!failed) {
                // A download that succeeded but cannot be recorded is handled like a failed one.
                if (!DataRepository.getInstance().updateImageInfo(image)) {
                    failed = true;
                }
            }

            if (failed) {
                handleError(ImageDownloader.this, image, errorType);
            } else {
                // 이미지 정보 업데이트 완료
                ModelImage modelImage = ImageDownloader.this.pending.poll();

                AppUtils.logDebug("HOMEAIR", "onPostExecute() " + image.imageUrl + " <==> " + modelImage.imageUrl + ", " + modelImage.imageLabel);

                // 다음 항목 처리
                processNext();
            }
        }
    }

    /**
     * Chooses between retrying the current queue head and reporting a final error. Codes 3 and 4
     * never retry, and other codes retry while loadState is below 3, so an item starting at 0 gets
     * up to three retries. A retry leaves the item in pending, so processNext runs it again.
     */
    public static void handleError(ImageDownloader downloader, ModelImage image, int errorCode){
        // Discards the bytes counted since fileStartBytes, so the failed attempt's chunks are not
        // added twice.
        downloader.downloadedBytes = downloader.fileStartBytes;

        if (3 != errorCode && 4 != errorCode && image.loadState < 3) {
            // 현재 항목 재시도
            image.loadState++;
            downloader.processNext();
            return;
        }

        if (downloader.listener != null) {
            final int    nRetCode = errorCode;
            DownloadDialog.DownloadCallback handler = ((DownloadDialog.DownloadCallback)downloader.listener);
            handler.dialog.errorCode = nRetCode;
            handler.dialog.sizeText.setText("ERROR : " + nRetCode);

            // The code stays on screen for three seconds before ActivityFinisher runs; processNext
            // is not called, so no further items are downloaded.
            new Handler().postDelayed(new ActivityFinisher(handler), 3000L);
        }
    }

    /**
     * Each step is posted rather than run inline, so it starts in a fresh handler message after
     * the current callback returns.
     */
    public final void processNext(){
        if (!pending.isEmpty()) {
            handler.post(new DownloadRunnable(this));
        } else {
            // 최종 다운로드 완료
            fileStartBytes = downloadedBytes;
            if (listener != null) listener.onComplete(fileStartBytes, totalBytes);
        }
    }

    public void start(List<ModelImage> items, long totalBytes, ImageDownloader.ProgressListener listener) {
        this.items = items;
        this.totalBytes = totalBytes;

        this.fileStartBytes = 0L;
        this.downloadedBytes = 0L;
        this.listener = listener;

        // The queue is reused across runs; clearing it drops anything left over from an earlier,
        // unfinished run.
        if (this.pending == null)
            this.pending = new LinkedList<ModelImage>();
        else
            this.pending.clear();

        this.pending.addAll(items);

        if (this.pending.isEmpty()) {
            // An empty list completes at once with zero bytes read.
            if (this.listener != null) listener.onComplete(0L, totalBytes);
        } else {
            // 파일 다운로드 시작
            handler.post(new DownloadRunnable(this));
        }
    }

}

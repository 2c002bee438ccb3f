/*
 * Runs one step of the download queue on the downloader's handler. For the item at the head of
 * pending it builds images/<modelId>/<name from URL> under the app's files directory and starts a
 * FileDownloadTask, or skips the item when no usable path results. The item stays at the head
 * while its download runs, so a retry re-reads the same one. Only skips here and successes in
 * onPostExecute remove items, and an empty queue ends the run with onComplete.
 */
package app.settings;

import app.model.ModelImage;
import app.dialog.AppUtils;

import java.io.File;
import java.io.IOException;

public class DownloadRunnable implements Runnable {

    public final ImageDownloader downloader;

    public DownloadRunnable(ImageDownloader downloader){
        this.downloader = downloader;
    }

    @Override
    public void run() {
        if (!downloader.pending.isEmpty()) {
            // peek rather than poll keeps the item queued until its outcome is known.
            ModelImage modelImage = downloader.pending.peek();

            // 해당 모델의 아이콘 이미지 다운로드
            File parent = new File(downloader.context.getFilesDir(), "images");
            if (!parent.exists()) parent.mkdirs();

            File dir = new File(parent.getAbsolutePath() + "/" + modelImage.modelId);

            // A modelId such as "../x" resolves outside the images folder and is dropped.
            if (!isWithin(parent, dir)) {
                // 이미지 폴더 밖을 가리키는 항목은 스킵
                downloader.pending.poll();
                downloader.processNext();
                return;
            }

            if (!dir.exists()) dir.mkdir(); // make a directory

            AppUtils.logDebug("HOMEAIR", "getImageName() " + modelImage.modelId + ",  " + modelImage.imageUrl);

            // URL에서 파일이름만 추출
            String fileName = null;

            if (modelImage.imageUrl != null && modelImage.imageUrl.startsWith("http")) {
                fileName = modelImage.imageUrl.substring(modelImage.imageUrl.lastIndexOf('/') + 1);
            }

            // Rejects names that resolve outside dir. This includes the empty name from a URL
            // ending in a slash, whose canonical path is dir itself.
            if (fileName != null && !isWithin(dir, new File(dir, fileName))) {
                fileName = null;
            }

            if (fileName == null) {
                // 파일이름을 추출하지 못한 항목은 스킵
                downloader.pending.poll();
                downloader.processNext();

            } else {
                // FileDownloadTask writes to this path, so it must be set before execute.
                modelImage.imageLabel = dir.getAbsolutePath() + "/" + fileName;
                AppUtils.logDebug("HOMEAIR", "DstPath: " + modelImage.imageLabel);

                downloader.new FileDownloadTask(downloader.context).execute(modelImage);
            }
        } else {
            // 최종 다운로드 완료
            downloader.fileStartBytes = downloader.downloadedBytes;
            if (downloader.listener != null) downloader.listener.onComplete(downloader.fileStartBytes, downloader.totalBytes);
        }
    }

    private static boolean isWithin(File base, File file) {
        try {
            // The trailing separator stops a sibling such as "images2" from matching the base
            // "images".
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}

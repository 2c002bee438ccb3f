/*
 * Turns a file URI into a bitmap on the c.d.b.i.c_4 executor and returns a task at once. The task
 * is later completed through task.s with either the bitmap and its original size or an error. The
 * method returns null straight away when the URI does not start with "file", when g.c gives no
 * info, or when g.d rejects info.a.
 */
package c.d.b.n0;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import c.d.a.i0.m;
import c.d.a.i0.p;
import c.d.b.b0;

import java.io.File;
import java.net.URI;

/** loads a frame of a local video file as its thumbnail */
public class l extends j {
  @Override public m<c.d.b.g0.b_2> a(final Context context, final c.d.b.i supplier, final String key, final String uri, final int resizeWidth, final int resizeHeight, final boolean asQuiltView) {
    if (!uri.startsWith("file")) {
      return null;
    }
    final g.a_2 info = g.c(uri);
    if (info == null) {
      return null;
    }
    final boolean isVideo = g.d(info.a);
    if (!isVideo) {
      return null;
    }
    final p task = new p();
    c.d.b.i.c_4.execute(new Runnable() {
      @Override public void run() {
        File file = new File(URI.create(uri));
        // Cancellation is checked only once, before decoding starts; a cancel after this point
        // does not stop the work.
        if (task.isCancelled()) {
          return;
        }
        try {
          Bitmap video = null;
          // When the manufacturer string matches, a MINI_KIND thumbnail comes from ThumbnailUtils.
          // Otherwise MediaMetadataRetriever reads a frame and is released in finally, even when
          // the read throws.
          if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            video = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
          } else {
            String path = file.getAbsolutePath();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            try {
              video = retriever.getFrameAtTime();
            } finally {
              try {
                retriever.release();
              } catch (Exception ignored) {
              }
            }
          }
          if (video == null) {
            throw new Exception("video bitmap failed to load");
          }
          // pt keeps the size from before any scaling.
          Point pt = new Point(video.getWidth(), video.getHeight());
          // Scales down only when both sides exceed twice the requested size, keeping the aspect
          // ratio. For example, 1920x1080 with a 200x200 request gives scale min(0.104, 0.185) and
          // a 200x112 bitmap. A zero request gives scale 0, which is skipped.
          if (video.getWidth() > resizeWidth * 2 && video.getHeight() > resizeHeight * 2) {
            float scale = Math.min((float)resizeWidth / video.getWidth(), (float)resizeHeight / video.getHeight());
            if (scale != 0) {
              video = Bitmap.createScaledBitmap(video, (int)(video.getWidth() * scale), (int)(video.getHeight() * scale), true);
            }
          }
          c.d.b.g0.b_2 result = new c.d.b.g0.b_2(key, info.b, video, pt);
          result.e = b0.LOADED_FROM_CACHE;
          task.s(null, result, null);
        } catch (OutOfMemoryError e) {
          task.s(new Exception(e), null, null);
        } catch (Exception e) {
          task.s(e, null, null);
        }
      }
    });
    return task;
  }
}

/*
 * Extracts one frame from a local or remote video and optionally shrinks it to a thumbnail size
 * chosen by kind; any failure to read the video gives null.
 */
package com.fenmerex.fenmerex.ui.dialog.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.Hashtable;

public class VideoUtils {

  /**
   * 获取视频的一帧作为缩略图，并根据kind缩放到对应大小
   */
  public static Bitmap createVideoThumbnail(String filePath, int kind) {
    Bitmap bitmap = null;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      // Remote schemes use the overload that takes a header map, here empty; anything else is a
      // local path. A null filePath throws here inside the try and ends as a null return.
      if (filePath.startsWith("http://")
              || filePath.startsWith("https://")
              || filePath.startsWith("widevine://")) {
        retriever.setDataSource(filePath, new Hashtable<String, String>());
      } else {
        retriever.setDataSource(filePath);
      }
      // A negative time lets the retriever return any frame it considers representative.
      bitmap = retriever.getFrameAtTime(-1);
      //取不到时取1001微秒附近的关键帧
      if (bitmap == null) {
        bitmap = retriever.getFrameAtTime(1001, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
      }
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    } catch (RuntimeException ex) {
      ex.printStackTrace();
    } finally {
      try {
        retriever.release();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if (bitmap == null) {
      return null;
    }

    if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
      int mediumThumbnailWidth = 512;
      //获取宽高
      int srcWidth = bitmap.getWidth();
      int srcHeight = bitmap.getHeight();
      int longestEdge = srcWidth > srcHeight ? srcWidth : srcHeight;
      // Only the longest edge is capped at 512, keeping the aspect ratio: 1920x1080 scales by
      // 512/1920 to 512x288, while 400x300 is left as is.
      if (longestEdge > mediumThumbnailWidth) {
        float scaleFactor = (float) mediumThumbnailWidth / (float) longestEdge;
        float newWidth = Math.round(srcWidth * scaleFactor);
        float newHeight = Math.round(srcHeight * scaleFactor);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
      }
    } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
      // Crops to 96x96 and recycles the full frame; any other kind returns the frame at its
      // original size.
      bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
              ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    return bitmap;
  }
}

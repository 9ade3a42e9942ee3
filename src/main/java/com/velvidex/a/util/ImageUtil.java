/*
 * The caller drives a step-by-step flow. copyImageToPrivateDir copies the picked image and reports
 * its path and shareable URI. createCropIntent builds a crop request for a URI such as that one,
 * along with the path the crop will be written to. processCropResult reads that path back, and
 * cleanupTempFiles removes both files. Every file lives under cache/avatar with a
 * millisecond-stamped name, and results and errors arrive through the callback on the calling
 * thread.
 */
package com.velvidex.a.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The avatar flow's file work: copy a picked image into the app's cache, build the system crop
 * intent for it and hand back the cropped image as JSON. Files are shared through the FileProvider
 * of authority "&lt;package&gt;.fileprovider" (res/xml/file_paths_a.xml).
 */
public class ImageUtil {

    /** Cropped images above this size are refused ("图片过大"). */
    private static final long MAX_CROP_BYTES = 2 * 1024 * 1024;
    /**
     * Output width and height in pixels asked of the crop app; with the 1:1 aspect this gives a
     * 300x300 square.
     */
    private static final int CROP_SIZE = 300;

    public interface ImageProcessCallback {
        void onImageCopied(String imagePath, Uri privateUri);

        void onCropIntentReady(Intent cropIntent, String cropFilePath, Uri resultUri);

        void onCropResult(JSONObject result);

        void onError(String error);
    }

    /**
     * The result of mkdirs is ignored, so a directory that cannot be made only shows up when a
     * file in it is opened.
     */
    private static File avatarDir(Context context) {
        File dir = new File(context.getCacheDir(), "avatar");
        dir.mkdirs();
        return dir;
    }

    private static Uri uriFor(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void copyImageToPrivateDir(Context context, Uri sourceUri, ImageProcessCallback callback) {
        // Two copies started in the same millisecond would get the same name and share one file.
        File target = new File(avatarDir(context), "source_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(sourceUri);
             OutputStream out = new FileOutputStream(target)) {
            // The resolver can return null instead of throwing; raising here sends that case
            // through the same delete-and-report path.
            if (in == null) {
                throw new IOException("无法读取图片");
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Removes the partly written copy so no broken file stays in the cache.
            target.delete();
            callback.onError("拷贝图片失败: " + e.getMessage());
            return;
        }
        // Called outside the try, so an exception thrown by the callback is not reported as a copy
        // failure.
        callback.onImageCopied(target.getAbsolutePath(), uriFor(context, target));
    }

    public static void createCropIntent(Context context, Uri sourceUri, ImageProcessCallback callback) {
        File cropFile = new File(avatarDir(context), "crop_" + System.currentTimeMillis() + ".jpg");
        // Only the URI is made here; the crop app creates and writes the file through it.
        Uri resultUri = uriFor(context, cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Lets the crop app read the source URI and write to the result URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Without this check, starting an intent that no activity handles would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            callback.onError("未找到可用的裁剪应用");
            return;
        }
        callback.onCropIntentReady(intent, cropFile.getAbsolutePath(), resultUri);
    }

    /** Answers {"path": the cropped file, "base64": a data URL of it}. */
    public static void processCropResult(String cropPath, ImageProcessCallback callback) {
        File file = cropPath == null ? null : new File(cropPath);
        // A null path, a missing file and an empty file all count as no crop result.
        if (file == null || !file.isFile() || file.length() == 0) {
            callback.onError("裁剪结果不存在");
            return;
        }
        // Checked before reading so the whole file fits one array: 2,097,152 bytes pass, 2,097,153
        // are refused.
        if (file.length() > MAX_CROP_BYTES) {
            callback.onError("图片过大");
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it loops; if the file shrinks, only the
            // bytes actually read are encoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n == -1) break;
                read += n;
            }
            JSONObject result = new JSONObject();
            result.put("path", cropPath);
            result.put("base64", "data:image/jpeg;base64," + Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP));
            callback.onCropResult(result);
        } catch (OutOfMemoryError e) {
            callback.onError("内存不足");
        } catch (Exception e) {
            callback.onError("读取裁剪结果失败: " + e.getMessage());
        }
    }

    /**
     * A null path is skipped, and the result of delete is ignored, so a missing file raises no
     * error.
     */
    public static void cleanupTempFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void cleanupTempFiles(String cropPath, String sourcePath) {
        cleanupTempFile(cropPath);
        cleanupTempFile(sourcePath);
    }
}

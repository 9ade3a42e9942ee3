/*
 * Shows a local H5 page in a WebView and gives it a JavaScript bridge for agreement URLs, the app
 * version and an avatar flow. The page comes from a channel-specific assets directory when that
 * directory holds an index.html, otherwise from the default one. The avatar flow runs permission
 * check, system picker, a copy into the private directory through ImageUtil, a crop activity, and
 * then a result or failure call back into the page. mSourceImagePath and mCropImagePath carry temp
 * file paths across these asynchronous steps until cleanupTempFiles clears them. A fling starting
 * at the left screen edge steps back through WebView history.
 */
package com.velvidex.a;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvidex.a.privacy.MarketMStore;
import com.velvidex.a.privacy.PrivacyUrlOnlyA;
import com.velvidex.a.util.DialogUtils;
import com.velvidex.a.util.ImageUtil;
import com.velvidex.config.LibA;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 加载本地 H5 页面的 WebView 页面
 * <p>
 * 按渠道选择 assets 下的页面目录，并为 H5 提供头像选择与裁剪能力。
 */
public class H5Activity extends AppCompatActivity {

    private final String TAG = "H5Activity";

    private WebView mWebView;

    /**
     * Set in initView to one tenth of the screen width; onFling only acts when the gesture starts
     * at an x below this value.
     */
    private int mEdgeThreshold; // 屏幕左侧边缘的有效滑动区域宽度

    /**
     * Fed every touch event by the WebView's touch listener so SwipeGestureListener can spot an
     * edge fling.
     */
    private GestureDetector mGestureDetector;

    // ==================== 图片处理相关字段 ====================

    /**
     * 图片选择 Launcher
     */
    private ActivityResultLauncher<Intent> mImagePickerLauncher;

    /**
     * 图片裁剪 Launcher
     */
    private ActivityResultLauncher<Intent> mCropImageLauncher;

    /**
     * 当前裁剪的图片路径
     */
    private String mCropImagePath;

    /**
     * 当前处理的源图片路径（用于裁剪后清理）
     */
    private String mSourceImagePath;

    /**
     * 相册权限请求码
     */
    private static final int REQUEST_CODE_PERMISSION = 1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers are registered before initView, so the page cannot reach selectAndCropAvatar
        // before mImagePickerLauncher exists.
        setContentView(R.layout.activity_h5);

        // 初始化 Activity Result Launchers（必须在 onCreate 中注册）
        initActivityResultLaunchers();

        initView();
    }


    @Override
    public void onDestroy() {
        // The field is nulled after destroy, so a late crop callback reaching executeJavaScript
        // hits its null check instead of a destroyed WebView.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        // 清理临时文件（正常退出时清理所有）
        cleanupTempFiles();

        // Temp files are cleared before the superclass teardown, while the path fields are still
        // set.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first pops the page history; only with no history left does it close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns a mostly horizontal rightward fling that starts at the left edge into WebView back
     * navigation.
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 100; // 最小滑动距离
        private static final int SWIPE_MIN_VELOCITY = 100; // 最小滑动速度

        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            // Claims every down event; the touch listener ignores this result and always returns
            // false to the WebView.
            return true;
        }

        /**
         * Example with mEdgeThreshold 108: a start x of 50, an end x of 300 and a vertical shift
         * of 40 give diffX 250 > 100 and diffY 40 < 125, so with velocityX above 100 it goes back.
         * Any exception is caught and the gesture reports not handled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // 确保滑动发生在屏幕左侧边缘
                if (e1.getX() < mEdgeThreshold) {
                    // Positive only for left-to-right movement, so leftward flings never trigger
                    // back.
                    float diffX = e2.getX() - e1.getX();
                    float diffY = Math.abs(e2.getY() - e1.getY());

                    // 检查是否是水平滑动，且滑动距离和速度足够
                    if (diffX > SWIPE_MIN_DISTANCE && velocityX > SWIPE_MIN_VELOCITY && diffY < diffX / 2) { // 确保更多的是水平滑动
                        // 如果WebView可以后退，则执行后退操作
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the gesture fails a check or there is no history, so the fling is not
            // consumed.
            return false;
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        mWebView = findViewById(R.id.wv);

        // WebView 基础设置
        initWebViewSettings();

        // The URL is chosen by getH5Assets before the page loads, so the channel has to be
        // readable at this point.
        String url = getH5Assets();
        Log.d(TAG, "Loading URL: " + url);
        mWebView.loadUrl(url);

        // 计算屏幕宽度的十分之一作为有效区域
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division, e.g. a width of 1080 px gives an edge zone of 108 px.
        mEdgeThreshold = metrics.widthPixels / 10;

        // 初始化GestureDetector来处理滑动事件
        mGestureDetector = new GestureDetector(this, new SwipeGestureListener());

        // 设置触摸监听器
        mWebView.setOnTouchListener((v, event) -> {
            // 将触摸事件传递给GestureDetector处理
            mGestureDetector.onTouchEvent(event);
            // The detector only watches events; returning false lets the WebView still scroll and
            // handle taps.
            return false; // 返回false以允许WebView继续处理其他触摸事件
        });

        // Consuming the long click, together with setLongClickable(false), keeps the WebView's
        // long-press handling from starting.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // A fixed 100 percent text zoom keeps page text size from following the system font scale.
        mWebView.getSettings().setTextZoom(100);
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
    }


    // WebView的JavaScript接口类
    public class AndroidBridge {
        private static final String TAG = "AndroidBridge";

        @JavascriptInterface
        public String getUserAgreementUrl() {
            String url = PrivacyUrlOnlyA.INSTANCE.userAgreementUrl();
            Log.d(TAG, "getUserAgreementUrl: " + url);
            return url;
        }

        @JavascriptInterface
        public String getPrivacyPolicyUrl() {
            String url = PrivacyUrlOnlyA.INSTANCE.userPrivacyUrl();
            Log.d(TAG, "getPrivacyPolicyUrl: " + url);
            return url;
        }

        /**
         * H5调用此方法触发打开相册选择图片
         * <p>
         * 此方法会检查权限，如果已有权限则直接打开相册，
         * 如果没有权限则显示对话框引导用户授权
         */
        @JavascriptInterface
        public void selectAndCropAvatar() {
            // Posted to the UI thread because the bridge call arrives on a background thread and
            // the work below shows dialogs and launches activities.
            runOnUiThread(() -> {
                if (checkImagePermission()) {
                    openImagePicker();
                } else {
                    // The flag is "0" by default and is set to "1" or "2" by
                    // requestStoragePermission. At "2" the request dialog is skipped and the
                    // settings guidance dialog is shown at once.
                    boolean isNoMoreInquiries = "2".equals(MarketMStore.INSTANCE.getString("isNoMoreInquiries", "0"));
                    if (isNoMoreInquiries) {
                        showPermissionDeniedDialog();
                    } else {
                        showPermissionRequestDialog();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getAppVersionA() {
            try {
                // Any exception from LibA falls back to the fixed string "1.0.0", so the page
                // always receives a non-null version.
                return LibA.getAppVersion();
            } catch (Exception e) {
                return "1.0.0";
            }
        }

    }

    private String getH5Assets() {
        String path = "file:///android_asset/web" + getChannelSuffix() + "/" + "index.html";
        // The channel page is used only when its index.html exists in assets; otherwise the
        // default web directory is used.
        if (hasAssetFile(path)) {
            return path;
        } else {
            return "file:///android_asset/web" + "/" + "index.html";
        }
    }

    @NonNull
    private String getChannelSuffix() {
        String suffix = "";
        // A null channel gives an empty suffix, so the default web directory is loaded.
        if (LibA.getMarketChannel() == null) {
            Log.e(TAG, "Market channel is null");
            return suffix;
        }
        // Substring checks run in this order and the first match wins. A channel containing both
        // "mi" and "honor" yields "_mi", and a channel matching none yields "".
        if (LibA.getMarketChannel().contains("mi")) {
            suffix = "_mi";
        } else if (LibA.getMarketChannel().contains("huawei")) {
            suffix = "_huawei";
        } else if (LibA.getMarketChannel().contains("vivo")) {
            suffix = "_vivo";
        } else if (LibA.getMarketChannel().contains("oppo")) {
            suffix = "_oppo";
        } else if (LibA.getMarketChannel().contains("honor")) {
            suffix = "_honor";
        }
        return suffix;
    }

    private boolean hasAssetFile(String fileName) {
        try {
            getAssets().open(fileName.replace("file:///android_asset/", "")).close();
            return true;
        } catch (IOException e) {
            // Any IOException, including a missing file, counts as absent.
            Log.d(TAG, "exception" + fileName + ", error: " + e.getMessage());
            return false;
        }
    }


    /**
     * 初始化 WebView 配置
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebViewSettings() {
        WebSettings ws = mWebView.getSettings();

        // ========== 基础设置 ==========
        ws.setJavaScriptEnabled(true);
        // Enables localStorage and sessionStorage for the H5 page.
        ws.setDomStorageEnabled(true);

        // ========== 缩放设置 ==========
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // Pinch zoom still works, but the on-screen zoom buttons are hidden.
        ws.setDisplayZoomControls(false);

        // ========== 文件访问设置（重要！） ==========
        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(true);
        ws.setAllowUniversalAccessFromFileURLs(true);

        // JS 调用 Android
        mWebView.addJavascriptInterface(new AndroidBridge(), "AndroidBridge");
    }

    // ==================== 权限与图片处理相关方法 ====================

    /**
     * 打开系统相册选择图片
     */

    @SuppressLint("IntentReset")
    private void openImagePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            // 验证是否存在图片选择活动
            if (intent.resolveActivity(getPackageManager()) != null) {
                // The result arrives in mImagePickerLauncher's callback, which passes the returned
                // Intent to handleImagePickerResult.
                mImagePickerLauncher.launch(intent);
                Log.d(TAG, "打开相册选择图片");
            } else {
                // Thrown so the no-picker case reaches the first catch with its long toast; any
                // other failure gets the short toast.
                throw new IllegalStateException("未找到可用的相册应用");
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "打开相册失败: " + e.getMessage(), e);
            Toast.makeText(this, "未找到可用的相册应用，请安装系统相册", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(TAG, "打开相册失败: " + e.getMessage(), e);
            Toast.makeText(this, "无法打开相册，请检查是否安装了相册应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查是否有读取相册权限
     *
     * @return true 表示已有权限
     */
    private boolean checkImagePermission() {
        String permission;
        // Android 13 (API 33) and up use READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求读取相册权限
     */
    private void requestStoragePermission() {
        String permission;
        // Holds the flag's current value for the state changes below. Trace: first call at "0"
        // without rationale requests and stores "1". After one denial the rationale is true, so it
        // requests again and stores "2". Later calls without rationale at "2" show the settings
        // dialog.
        String isNoMoreInquiries = MarketMStore.INSTANCE.getString("isNoMoreInquiries", "0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            if ("2".equals(isNoMoreInquiries)) {
                // 之前点的拒绝 点了不再询问 引导手动操作
                showPermissionDeniedDialog();
            } else {
                // 是否是第一次请求权限
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_PERMISSION);
                // Avoids rewriting the flag when it is already "1".
                if (!"1".equals(isNoMoreInquiries)) {
                    MarketMStore.INSTANCE.putString("isNoMoreInquiries", "1", Context.MODE_PRIVATE);
                }
            }
        } else {
            // With the rationale showing and the flag not "1", nothing is requested and the flag
            // only moves to "1"; the next call then requests.
            if ("1".equals(isNoMoreInquiries)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_PERMISSION);
                MarketMStore.INSTANCE.putString("isNoMoreInquiries", "2", Context.MODE_PRIVATE);
            } else {
                MarketMStore.INSTANCE.putString("isNoMoreInquiries", "1", Context.MODE_PRIVATE);
            }
        }
    }


    /**
     * 显示权限被拒绝且不再询问时的设置引导对话框
     */
    private void showPermissionDeniedDialog() {
        // Both callbacks are empty, so neither button triggers any action in this class.
        DialogUtils.INSTANCE.commonDialog(
                "相册被拒绝",
                "相册权限已被拒绝，并且您选择了‘不再询问’。请前往设置页面手动授予权限以继续使用该功能。",
                "取消",
                "确认",
                this,
                new DialogUtils.DialogInterface() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {

                    }
                }
        );
    }

    /**
     * 显示要求权限的对话框
     */
    private void showPermissionRequestDialog() {
        DialogUtils.INSTANCE.commonDialog(
                "请求相册权限",
                "我们需要您的相册权限来获取图片。",
                "拒绝",
                "同意",
                this,
                new DialogUtils.DialogInterface() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {
                        // Only "同意" starts the system request; "拒绝" does nothing.
                        requestStoragePermission();
                    }
                }
        );
    }

    /**
     * 请求权限结果回调处理
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant the picker opens at once, continuing the flow without another call
                // from the page.
                openImagePicker();
            } else {
                Toast.makeText(this, "需要存储权限来选择图片", Toast.LENGTH_SHORT).show();
                Log.w(TAG, "存储权限被拒绝");
            }
        }
    }

    // ==================== 初始化方法 ====================

    /**
     * 初始化 Activity Result Launchers
     * 必须在 onCreate 中调用，用于注册图片选择和裁剪的回调
     */
    private void initActivityResultLaunchers() {
        // 图片选择 Launcher
        mImagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A successful result with no Intent, or any code other than OK or
                        // CANCELED, is dropped silently.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            handleImagePickerResult(result.getData());
                        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            Log.d(TAG, "用户取消了图片选择");
                        }
                    }
                }
        );

        // 图片裁剪 Launcher
        mCropImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // handleCropResult reads mCropImagePath, which startCropActivity set
                        // before this crop activity was launched.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // 裁剪完成，处理结果
                            handleCropResult();
                        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            // On cancel, cleanupTempFiles gets both the copied source and the crop
                            // output path.
                            Log.d(TAG, "用户取消了图片裁剪");
                            // 清理临时文件
                            cleanupTempFiles();
                        }
                    }
                }
        );
    }


    // ==================== 回调结果处理方法 ====================

    /**
     * 处理图片选择结果
     * 流程：选择的图片 URI → ImageUtil 拷贝到私有目录 → 启动裁剪
     *
     * @param data 图片选择返回的 Intent
     */
    private void handleImagePickerResult(@NonNull Intent data) {
        Uri sourceUri = data.getData();
        // A picker result without a data Uri stops the flow here without touching the temp paths.
        if (sourceUri == null) {
            Log.e(TAG, "选择的图片 Uri 为空");
            Toast.makeText(this, "未获取到图片，请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "收到选择的图片 Uri: " + sourceUri.toString());

        // 使用 ImageUtil 拷贝图片到私有目录
        ImageUtil.copyImageToPrivateDir(this, sourceUri, new ImageUtil.ImageProcessCallback() {
            // Only onImageCopied and onError matter for the copy step; the other callbacks are
            // left empty.
            @Override
            public void onImageCopied(String imagePath, Uri privateUri) {
                // 保存源图片路径，用于裁剪后清理
                mSourceImagePath = imagePath;
                // 使用私有目录的 Uri 启动裁剪
                startCropActivity(privateUri);
            }

            @Override
            public void onCropIntentReady(Intent cropIntent, String cropFilePath, Uri cropUri) {
                // 不在此处理
            }

            @Override
            public void onCropResult(JSONObject result) {
                // 不在此处理
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "图片处理失败: " + error);
                Toast.makeText(H5Activity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 处理裁剪结果
     * 流程：裁剪结果 → ImageUtil 处理 → 通过 JS 返回前端
     */
    private void handleCropResult() {
        // 使用 ImageUtil 处理裁剪结果
        ImageUtil.processCropResult(mCropImagePath, new ImageUtil.ImageProcessCallback() {
            @Override
            public void onImageCopied(String imagePath, Uri uri) {
                // 不在此处理
            }

            @Override
            public void onCropIntentReady(Intent cropIntent, String cropFilePath, Uri cropUri) {
                // 不在此处理
            }

            // JSONObject.quote turns the JSON text into a JS string literal, so the page receives
            // a string to parse. For example, {"a":1} becomes
            // window.onAvatarSelected("{\"a\":1}").
            @Override
            public void onCropResult(JSONObject result) {
                // 处理完成，通过 JS 返回给前端
                String jsCode = String.format("window.onAvatarSelected(%s)", JSONObject.quote(result.toString()));
                // The evaluateJavascript callback runs on the UI thread, so the toast can be shown
                // directly; the returned value is ignored.
                executeJavaScript(jsCode, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 头像设置成功，显示提示
                        Toast.makeText(H5Activity.this, "头像已更新", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d(TAG, "头像裁剪成功并返回H5");

                // 裁剪完成后，仅清理源图片（mSourceImagePath）
                ImageUtil.cleanupTempFile(mSourceImagePath);
                mSourceImagePath = null;
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "处理裁剪结果失败: " + error);
                // The error text is quoted the same way so the page's failure handler receives it
                // as one string argument.
                String jsCode = String.format("window.onAvatarSelectFailed(%s)", JSONObject.quote(error));
                executeJavaScript(jsCode, null);

                // 根据错误类型显示提示
                if (error.contains("内存不足") || error.contains("图片过大")) {
                    Toast.makeText(H5Activity.this, "图片过大，请选择较小的图片", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(H5Activity.this, "处理图片失败: " + error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 启动图片裁剪 Activity
     * 使用 ImageUtil 创建裁剪 Intent
     *
     * @param sourceUri 源图片 Uri
     */
    private void startCropActivity(Uri sourceUri) {
        // 使用 ImageUtil 创建裁剪 Intent，传入 this 作为 Context
        ImageUtil.createCropIntent(this, sourceUri, new ImageUtil.ImageProcessCallback() {
            @Override
            public void onImageCopied(String imagePath, Uri uri) {
                // 不在此处理
            }

            // Receives the crop Intent from ImageUtil, plus the output file path and the Uri the
            // crop app writes to.
            @Override
            public void onCropIntentReady(Intent cropIntent, String cropFilePath, Uri resultUri) {
                // 保存裁剪路径
                mCropImagePath = cropFilePath;
                // 授予 URI 权限
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Each activity that can handle the crop Intent gets read access to the source and
                // write access to the output Uri, since the crop app runs in another package.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, sourceUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (resultUri != null) {
                        grantUriPermission(packageName, resultUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                // 启动裁剪 Activity
                mCropImageLauncher.launch(cropIntent);
                Log.d(TAG, "启动图片裁剪页面");
            }

            @Override
            public void onCropResult(JSONObject result) {
                // 不在此处理
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "裁剪初始化失败: " + error);
                Toast.makeText(H5Activity.this, error, Toast.LENGTH_SHORT).show();
                // A failed crop setup clears the copied source image and any crop path.
                cleanupTempFiles();
            }
        });
    }

    /**
     * 清理临时文件（所有）
     * 委托给 ImageUtil 统一处理
     */
    private void cleanupTempFiles() {
        // Either path may be null here, e.g. on destroy when no crop was started; both fields are
        // reset so the same files are not passed twice.
        ImageUtil.cleanupTempFiles(mCropImagePath, mSourceImagePath);
        mCropImagePath = null;
        mSourceImagePath = null;
    }

    /**
     * 执行 JavaScript 代码
     * 在 WebView 中执行指定的 JS 代码并可获取返回值
     *
     * @param jsCode   要执行的 JavaScript 代码
     * @param callback 执行结果回调（可为 null）
     */
    private void executeJavaScript(String jsCode, @Nullable ValueCallback<String> callback) {
        // Null after onDestroy, so results that arrive late are logged and dropped.
        if (mWebView == null) {
            Log.w(TAG, "WebView 为空，无法执行 JavaScript");
            return;
        }

        // 必须在主线程中执行
        runOnUiThread(() -> mWebView.evaluateJavascript(jsCode, callback));
    }
}

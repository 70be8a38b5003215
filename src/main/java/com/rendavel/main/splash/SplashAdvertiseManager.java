/*
 * Singleton that holds the current splash advertisement model, its downloaded images and videos,
 * and the paths the splash screen should show. init stores the context and HTTP provider, then on
 * one background thread reads the per-account JSON cache and requests fresh data. A successful
 * response is parsed, its resources are downloaded, and the JSON is saved to the cache file on the
 * same executor; a not-found response clears the cache. Parsing from cache decodes saved video
 * preview frames into bitmaps, while parsing a response starts downloads whose results are kept as
 * shared-preference flags keyed by a hash of the URL. The getters choose tablet or phone and
 * landscape or portrait resources, return nothing once the model has expired, and prefer a local
 * file over the remote URL.
 */
package com.rendavel.main.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.TKLog;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.RetryTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SplashAdvertiseManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SplashAdvertiseManager sInstance;
    /**
     * Replaced on every parseSplashInfo call, so it can also become null when the provider cannot
     * parse the JSON; getters return null, false or 0 while it is null.
     */
    private SplashAdvertiseModel mModel;
    private SplashDataListener mDataListener;
    /**
     * A single thread runs the cache load, the first request, cache writes and the not-found
     * clearing in submission order, so they never overlap.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced in scheduleRetry, because a cancelled Timer cannot schedule tasks again.
     */
    private Timer mTimer = new Timer();


    // Bitmap 使用volatile，在多线程环境下，确保优先级最高的GUI线程可以拿到最新的Bitmap
    private volatile Bitmap mDefaultBitmap;
    private volatile Bitmap mLandscapeBitmap;
    private volatile Bitmap mPortraitBitmap;
    /**
     * Set once loadCachedSplashData has finished, and never reset.
     */
    private volatile boolean mDataLoaded = false;
    /**
     * Application context set by init; the orientation checks and updateSplashPreferences
     * dereference it, so they need init to have run.
     */
    private Context mContext;
    private boolean mIsTablet = false;
    private boolean mInitialized = false;

    /**
     * Filled by recordImageSize after preloadImage's load completes; both stay 0 until then.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;

    /**
     * Set by init and dereferenced without a null check in requestSplashInfo and parseSplashInfo.
     */
    public ISplashHttpProvider mHttpProvider;
    public ISplashResourceAdapter mResourceAdapter;

    public interface SplashDataListener {
        void parseDataComplete();
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    /**
     * Starts loading the chosen image (local file or URL) so that its size gets recorded, then
     * returns the path computed again.
     */
    public String preloadImage() {
        String imagePath = getImagePath();

        ImageLoadUtil.INSTANCE.getImageLoader().loadImage(imagePath, this::recordImageSize);

        return getImagePath();
    }

    /**
     * The success flag and URL are ignored; only a non-null bitmap updates the recorded size.
     */
    private void recordImageSize(boolean success, Bitmap bitmap, String url) {
        if (bitmap != null) {
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
            logReport("getSplashImage " + mBitmapWidth + "   " + mBitmapHeight);
        }
    }



    private SplashAdvertiseManager() {
    }

    /***缓存文件夹路径***/
    String mSplashDir = null;

    /***
     * 加载启动页服务端返回的缓存信息
     */
    private void loadCachedSplashData() {
        // 添加校验：账户ID不能为0
        if (AppInstanceHelper.getInstance().getAccountId() == 0) {
            // With no account there is no per-account cache to read, but the load is still marked
            // done and the listener notified, so a waiting caller is not left blocked.
            logReport("account is null");
            mDataLoaded = true;
            if (mDataListener != null) {
                mDataListener.parseDataComplete();
            }
            return;
        }

        String splashFolder = getSplashFilePath();
        // The cache is read as GBK, the same charset saveSplashData writes with; if nothing is
        // read, parseSplashInfo returns at once on null.
        JSONObject jsonCache = FileEx.readJson(new File(splashFolder), "GBK");
        parseSplashInfo(jsonCache, false);
        mDataLoaded = true;// 标记：启动页缓存数据已加载完成
        // Runs on the executor thread, not the UI thread.
        if (mDataListener != null) {
            mDataListener.parseDataComplete();
        }
    }

    /**
     * 处理服务器返回的数据、缓存并下载启动页资源
     *
     * @param result HttpTask的Result对象
     */
    private void handleSplashResponse(HttpEngine.Result result) {
        try {
            // A missing body, or an "ent" member that is absent or null, means there is no splash,
            // so the cache is cleared; otherwise the data is parsed with downloads enabled and
            // written to the cache file afterwards.
            JSONObject jsonServer = result.data;
            // 第一步：设置启动页
            if (jsonServer == null || jsonServer.isNull("ent")) {
                // 无启动页：清除缓存的标记
                clearSplashCache();
                logReport("delete splash info");
            } else {
                // 有启动页：设置启动页信息并加载资源
                parseSplashInfo(jsonServer, true);
                final JSONObject json = jsonServer;
                // The write goes to the executor, so it cannot overlap the cache read queued there
                // earlier.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveSplashData(json);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 解析启动页数据，区分是服务端拿到还是本地缓存拿到的。
     * 如果是服务端拿到的，则下载到本地，下次缓存读到的isDownLoad为false;否则是直接从缓存中读资源到内存
     */
    private void parseSplashInfo(JSONObject jsonSplash, boolean isDownLoad) {
        if (jsonSplash == null) {
            return;
        }
        try {
            // The provider turns the JSON into a model; when it returns null, mModel stays null
            // and the resource steps below are skipped.
            mModel = mHttpProvider.parseSplashAdvertise(jsonSplash);
            if (mModel == null) {
                logReport("splash model is null");
                return;
            }
            logReport("mSplashModel " + mModel.getPictureUrl());

            // 下载/读取 Video
            if (isDownLoad) {
                // Downloads run asynchronously and their return values are ignored; completion
                // shows up later in the preference flags.
                if (mIsTablet) {
                    downloadVideo(mModel.getPadPortraitVideoUrl());
                    downloadVideo(mModel.getPadLandscapeVideoUrl());
                    downloadVideo(mModel.getVideoUrl());
                } else {
                    downloadVideo(mModel.getVideoUrl());
                }
            } else {
                // The cache path decodes the JPEG frame that downloadVideo saved next to each
                // video, so the bitmaps exist only for videos fully downloaded on an earlier run.
                if (mIsTablet) {
                    mPortraitBitmap = loadBitmap(mModel.getPadPortraitVideoUrl());
                    mLandscapeBitmap = loadBitmap(mModel.getPadLandscapeVideoUrl());
                    mDefaultBitmap = loadBitmap(mModel.getVideoUrl());
                } else {
                    mDefaultBitmap = loadBitmap(mModel.getVideoUrl());
                }
            }


            // 下载Logo和图片
            if (mIsTablet) {
                downloadImage(mModel.getPadLogoUrl());
                downloadImage(mModel.getPadPortraitPictureUrl());
                downloadImage(mModel.getPadLandscapePictureUrl());
            } else {
                downloadImage(mModel.getLogoUrl());
                downloadImage(mModel.getPictureUrl());
                downloadImage(mModel.getSecondPictureUrl());
            }


            // 记录是否有启动页图片
            SPUtil.putBoolean("splash_image", true);
            // This runs right after the downloads are started, so a video that has not finished
            // yet counts as absent and the image and logo paths get stored.
            updateSplashPreferences(mModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 保存启动页信息到缓存文件
     */
    private void saveSplashData(JSONObject jsDat) {
        // The file name includes the account ID, so each account has its own cache.
        File fileDest = new File(getSplashFilePath());
        FileEx.writeJson(jsDat, fileDest, "GBK");
    }

    /***
     * 删除启动页缓存文件和标记
     */
    private void clearSplashCache() {
        try {
            // Failures are swallowed so that the flags below are still reset; the per-URL flags
            // remain, but the file-existence checks stop deleted files from counting.
            FileEx.deleteFile(getSplashFilePath());
            FileEx.deleteDir(mSplashDir, true);
        } catch (Exception e) {

        }
        SPUtil.putBoolean("splash_image", false);
        SPUtil.putBoolean("splash_video", false);
    }

    // 下载视频文件
    private boolean downloadVideo(String url) {
        // No URL means nothing to fetch; false is returned.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The same URL always maps to the same file under the splash cache folder.
        final String localPath = getLocalPath(url);
        // A download is skipped only when the file exists and its success flag is set, so a file
        // without the flag is fetched again.
        if (fileExists(localPath) && this.isResourceDownloaded(url)) {
            return true;
        }

        HttpEngine engine = HttpEngine.getInstance();

        DownloadTask downloadTask = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // On success a frame is saved as a JPEG at quality 30 under the video path plus
                // "img", the file loadBitmap reads on the next start.
                if (task.result.success) {
                    FileEx.processDownloadedFile(localPath);
                    // 截取视频帧作为预览图
                    MediaMetadataRetriever media2Bitmap = new MediaMetadataRetriever();
                    try {
                        media2Bitmap.setDataSource(localPath);
                        File videoImg = new File(localPath + "img");
                        BitmapUtil.saveBitmap(media2Bitmap.getFrameAtTime(), videoImg, Bitmap.CompressFormat.JPEG, 30);
                        // 记录下载成功
                        SPUtil.putBoolean(getCacheKey(url), true);
                        SPUtil.putBoolean("splash_video", true);
                        logReport("save video load succ");
                    } catch (Exception e) {

                    } finally {
                        try {
                            // Releases the retriever in every case, with its own errors swallowed.
                            media2Bitmap.release();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // 下载失败
                    logReport("down video load error");
                    // Failure marks both this URL and the overall video flag as not downloaded.
                    SPUtil.putBoolean(getCacheKey(url), false);
                    SPUtil.putBoolean("splash_video", false);
                }

            }
        });
        downloadTask.execute();
        // false here means the download has only been started.
        return false;
    }

    // 下载图片文件
    private boolean downloadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        final String localPath = getLocalPath(url);
        if (fileExists(localPath) && this.isResourceDownloaded(url)) {
            return true;
        }

        HttpEngine engine = HttpEngine.getInstance();

        // Same skip rule and file layout as downloadVideo, without the frame extraction.
        DownloadTask downloadTask = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.result.success) {
                    // 下载成功
                    try {
                        // 记录下载成功
                        SPUtil.putBoolean(getCacheKey(url), true);
                        SPUtil.putBoolean("splash_image", true);
                        logReport("save image load succ");
                    } catch (Exception e) {

                    }
                } else {
                    // 下载失败
                    logReport("down image load error");
                    // A single failed image clears the overall image flag, even when other images
                    // succeeded.
                    SPUtil.putBoolean(getCacheKey(url), false);
                    SPUtil.putBoolean("splash_image", false);
                }

            }
        });
        downloadTask.execute();
        return false;
    }

    /**
     * Reads the per-URL success flag written by the download callbacks; false when it was never
     * written.
     */
    private boolean isResourceDownloaded(String urlFormat) {
        boolean downloaded = false;
        downloaded = SPUtil.getBoolean(getCacheKey(urlFormat), false);
        return downloaded;
    }

    /**
     * Any error while checking counts as a missing file.
     */
    private boolean fileExists(String filePath) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Two URLs whose hashes share their first 10 characters get the same key and the same local
     * file.
     */
    private String getCacheKey(String url) {
        return StringUtil.hash(url).substring(0, 10);
    }

    /**
     * This sits under the same cache-dir-plus-"splash/" prefix that init stores in mSplashDir, so
     * clearSplashCache removes these files.
     */
    private String getLocalPath(String url) {
        String filePath = PathManager.getInstance().getCacheDir() + "splash/"
                + getCacheKey(url);
        return filePath;
    }

    /***
     * 读取bitmap文件
     *
     * @param filePath
     * @return
     */
    private Bitmap loadBitmap(String filePath) {
        // Takes a video URL and returns that video's saved preview frame, or null when there is no
        // URL or the frame file does not exist.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Bitmap bitmap = null;
        String localPath = getLocalPath(filePath) + "img";
        File file = new File(localPath);
        if (file.exists()) {
            bitmap = BitmapUtil.decodeFile(localPath, null);
        }

        return bitmap;

    }

    /**
     * For account 123 this is the data directory string followed directly by "123Splash.dat".
     */
    private String getSplashFilePath() {
        return PathManager.getInstance().getDataDir()
                + AppInstanceHelper.getInstance().getAccountId() + "Splash.dat";
    }

    /**
     * 计划任务中使用
     *
     * @param time
     */
    private void scheduleRetry(long time) {
        // Cancelling first leaves at most one retry pending.
        mTimer.cancel();
        mTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // The retry runs on the timer's thread, not on the executor.
                requestSplashInfo();
            }
        };
        mTimer.schedule(task, time);
    }

    // 计算文件夹的大小
    final long getCacheSize(String path) throws Exception {
        // Sums the sizes of the direct files, and uses FileEx.getDirSize for subfolders; a missing
        // path gives 0.
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        long lSize = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) { // 如果是文件夹
                lSize += FileEx.getDirSize(fileList[i]);
            } else {
                lSize = lSize + fileList[i].length();
            }
        }
        return lSize;
    }

    public static SplashAdvertiseManager getInstance() {
        // The first check skips locking once created; the second stops two threads that passed the
        // first from both constructing.
        if (sInstance == null) {
            synchronized (SplashAdvertiseManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashAdvertiseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取启动页图片地址
     *
     * @return
     */
    public String getImagePath() {
        // There is no image while no model is loaded or after it has expired.
        if (mModel == null) {
            return null;
        }
        if (isSplashExpired()) {
            return null;
        }

        String imagePath;
        // Tablets choose by the current orientation, while phones leave the choice to the resource
        // adapter.
        if (mIsTablet) {
            // 平板:Ipad
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imagePath = mModel.getPadLandscapePictureUrl();
            } else {
                imagePath = mModel.getPadPortraitPictureUrl();
            }
        } else {
            // 手机
            imagePath = mResourceAdapter.getImagePath(mModel);
        }

        if (TextUtils.isEmpty(imagePath)) {
            logReport("picture url is null");
            return null;
        }

        // The local file is returned whenever it exists, even if its download flag is unset;
        // otherwise the remote URL is returned for the caller to load.
        String localFile = getLocalPath(imagePath);
        return fileExists(localFile) ? localFile : imagePath;
    }

    /**
     * 获取Logo地址
     *
     * @return
     */
    public String getLogoPath() {
        return getSplashLogoPath();
    }

    /**
     * 获取启动页Logo
     *
     * @return
     */
    public String getSplashLogoPath() {
        // Same rules as getImagePath, using the tablet or phone logo.
        if (mModel == null) {
            logReport("getSplashLogo is null");
            return null;
        }
        if (isSplashExpired()) {
            return null;
        }
        String logoPath;
        if (mIsTablet) {
            // 平板:Ipad
            logoPath = mModel.getPadLogoUrl();

        } else {
            // 手机
            logoPath = mModel.getLogoUrl();
        }

        if (TextUtils.isEmpty(logoPath)) {
            logReport("getSplashLogo url is null");
            return null;
        }
        // Falls back to the remote URL when the logo is not on disk.
        String localFile = getLocalPath(logoPath);
        return fileExists(localFile) ? localFile : logoPath;
    }

    /***
     * 获取启动页视频地址
     *
     * @return
     */
    public String getVideoPath() {
        if (mModel == null) {
            return null;
        }
        if (isSplashExpired()) {
            return null;
        }

        // Portrait tablets let the adapter choose, passing the default and portrait preview
        // bitmaps.
        String videoPath;
        if (mIsTablet) {
            // 平板:Ipad
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoPath = mModel.getPadLandscapeVideoUrl();
            } else {
                videoPath = mResourceAdapter.getVideoPath(mModel, mDefaultBitmap, mPortraitBitmap);
            }
        } else {
            videoPath = mModel.getVideoUrl();
        }

        if (TextUtils.isEmpty(videoPath)) {
            logReport("get splash video is null");
            return null;
        }

        // 视频没下载完成
        if (!isResourceDownloaded(videoPath)) {
            logReport("video DownLoad not Compeleted");
            return null;
        }
        // Unlike images and logos, a video never falls back to its URL: both the success flag and
        // the file are needed, otherwise null.
        String localFile = getLocalPath(videoPath);
        if (fileExists(localFile)) {
            return localFile;
        } else {
            logReport("video file path is not exist " + localFile);
            return null;
        }
    }

    /**
     * 获取启动页标题
     *
     * @return
     */
    public String getSplashTitle() {
        if (mModel != null) {
            return mModel.getTitle();
        }
        return null;
    }

    /***
     * 获取启动页图片资源
     *
     * @return
     */
    public Drawable getSplashDrawable() {
        // Uses only the bitmaps decoded during the cache load; a fresh response does not change
        // them within the same run.
        Bitmap splashBitmap = null;
        if (mIsTablet) {
            // IPAD
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                splashBitmap = mLandscapeBitmap;
            } else {
                splashBitmap = mPortraitBitmap;
            }
        } else {
            // IPHONE
            splashBitmap = mDefaultBitmap;
        }

        if (splashBitmap != null) {
            return new BitmapDrawable(splashBitmap);
        }

        return null;
    }

    /***
     * 同步数据，等待数据同步完毕
     *
     * @param listener
     */
    public void setDataListener(SplashDataListener listener) {
        // Called once when the cache load ends; a listener set after that point is not called.
        mDataListener = listener;
    }

    /***
     * 初始化启动页服务
     *
     * @param context
     */
    public void init(Context context, @NotNull ISplashHttpProvider httpProvider) {
        // Calls after the first are ignored.
        if (mInitialized) {
            return;
        }
        mContext = context.getApplicationContext();
        mHttpProvider = httpProvider;
        mResourceAdapter = new SimpleSplashResourceProvider(context);
        mSplashDir = PathManager.getInstance().getCacheDir() + "splash/";
        mIsTablet = AndroidPlatformUtil.isPad(context);
        // Both steps run in order on one thread, so the cached model is available first and a
        // later response replaces it.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadCachedSplashData();
                requestSplashInfo();
            }
        });
        mInitialized = true;
    }

    /***
     * 判断启动页是否过期
     *
     * @return
     */
    public boolean isSplashExpired() {
        // An expiry time of 0 means the splash never expires.
        if (mModel == null || mModel.getExpireTime() == 0) {
            return false;
        }

        // Times are compared in seconds; with expiry 1000, a current time of 1001 gives a diff of
        // 1 and counts as expired, while 1000 does not.
        long curTs = new Date().getTime() / 1000;
        long diff = curTs - mModel.getExpireTime();
        if (diff > 0) {
            logReport("splash not expired, Expired ts: " + mModel.getExpireTime());
            return true;
        }

        return false;
    }

    public boolean isSplashEnabled() {
        if (mModel == null) {
            return false;
        }
        return mModel.isEnabled();
    }

    public boolean isSplashActive() {
        if (mModel == null) {
            return false;
        }
        // Active only when the flag is exactly 1.
        return mModel.getActiveFlag() == 1 ? true : false;
    }

    public void logReport(String msg) {
        TKLog.report("splash_lib_report", msg);
    }

    public void updateSplashPreferences(SplashAdvertiseModel model) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_splash", 0);
        // With a usable video, both stored paths are cleared to empty strings; otherwise each
        // non-null path is stored, and a null one keeps its previous value.
        if (TextUtils.isEmpty(getVideoPath())) {
            // 没有视频 , 使用默认图片
            String imagePath = getImagePath();
            if (imagePath != null) {
                sharedPreferences.edit().putString("sp_bg_image", imagePath).apply();
            }
            String splashLogoPath = getSplashLogoPath();
            if (splashLogoPath != null) {
                sharedPreferences.edit().putString("sp_LOGO_image", splashLogoPath).apply();
            }
        } else {
            // 有视频：清空保存的图片地址
            sharedPreferences.edit().putString("sp_bg_image", "").apply();
            sharedPreferences.edit().putString("sp_LOGO_image", "").apply();
        }
    }

    /**
     * 请求启动页信息
     */
    public void requestSplashInfo() {
        HttpEngine engine = HttpEngine.getInstance();
        try {
            // Success hands the result to handleSplashResponse, not-found clears the cache on the
            // executor, and any other failure is only logged.
            new RetryTask.Builder()
                    .setUrl(mHttpProvider.getUrl())
                    .setHttpEngine(engine)
                    .setParams(mHttpProvider.buildRequestParams())
                    .setTimeout(15)
                    .setRetryCount(3)
                    .setListener(new HttpTask.Listener() {

                        @Override
                        public void onTaskFinish(HttpTask httpTask) {
                            // A missing result is only logged; no retry is scheduled.
                            if (httpTask.result == null) {
                                logReport("task result is null");
                                return;
                            }
                            if (httpTask.result.success) {
                                // 启动页数据获取成功
                                handleSplashResponse(httpTask.result);
                            } else if (httpTask.result.isNotFound()) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            clearSplashCache();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            } else {
                                StringBuilder builder = new StringBuilder();
                                builder.append("get splash info error, error code: ");
                                builder.append(httpTask.result.errorCode);
                                if (httpTask.getParams() != null) {
                                    builder.append(" params: ");
                                    builder.append(httpTask.getParams().toString());
                                }
                                logReport(builder.toString());
                            }
                        }
                    })
                    .build()
                    .execute();
        } catch (Exception e) {
            // Only an exception while building or starting the request schedules another attempt,
            // one hour (3,600,000 ms) later.
            logReport("get update config error");
            e.printStackTrace();
            // 异常退出，1小时后重新获取启动页信息
            scheduleRetry(60 * 60 * 1000);
        }
    }

    /**
     * True if either overall flag is set; downloads, parsing and clearing all write these flags.
     */
    public boolean hasCachedSplash() {
        boolean downloadImgStatus = SPUtil.getBoolean("splash_image", false);
        boolean downloadVideoStatus = SPUtil.getBoolean("splash_video", false);
        return downloadImgStatus || downloadVideoStatus;
    }

    /**
     * 0 when no model is loaded.
     */
    public long getSplashVersion() {
        if (mModel == null) {
            return 0;
        }
        return mModel.getVersion();
    }

    public String getSplashLink() {
        if (mModel != null) {
            return mModel.getLink();
        }
        return null;
    }

    /**
     * 0 when no model is loaded.
     */
    public int getSplashType() {
        if (mModel == null) {
            return 0;
        }
        return mModel.getType();
    }
}

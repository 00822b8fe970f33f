/*
 * Builds one Fresco ImagePipelineConfig on first use and keeps it in a static field for later
 * calls. getConfig sets progressive JPEG decoding and ARGB_4444 bitmaps on the builder. It adds a
 * bitmap memory cache sized from the heap limit, a disk cache in the app's image directory, a
 * request logging listener and downsampling.
 */
package com.galrono.mango_client.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.library.storage.dir.DirType;
import com.library.storage.dir.DirectoryManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FrescoConfig {
    private static ImagePipelineConfig pipelineConfig;
    /**
     * Runtime.maxMemory() returns a long, which is cast to int. cacheSize is a quarter of it; for
     * example, a 256 MB heap gives a 64 MB bitmap cache. Both values are computed once, when the
     * class loads.
     */
    private static final int maxMemoryBytes =
            (int) Runtime.getRuntime().maxMemory();
    public static final int cacheSize = maxMemoryBytes / 4;

    public static ImagePipelineConfig getConfig(Context context) {
        // After the first build, each call returns the same config, whatever context it is given.
        if (pipelineConfig == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            // 设置渐进式加载
            builder.setProgressiveJpegConfig(progressiveJpegConfig);
            // 设置编码格式
            builder.setBitmapsConfig(Bitmap.Config.ARGB_4444);
            // 设置内存相关配置
            configureCache(builder, context);
            // 设置加载监听
            configureListeners(builder);
            // 启用下采样
            enableDownsample(builder);
            pipelineConfig = builder.build();
        }
        return pipelineConfig;
    }

    private static void configureCache(ImagePipelineConfig.Builder builder, Context context) {
        // The entry counts and the per-entry size are set to Integer.MAX_VALUE, so the memory
        // cache is limited only by the cacheSize byte totals.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                // Bitmap 内存缓存的总量
                cacheSize,
                // 缓存的最大条目数
                Integer.MAX_VALUE,
                // 可驱逐条目的最大缓存总量Bitmap缓存队列的大小
                cacheSize,
                // 等待驱除Bitmap队列的最大数量
                Integer.MAX_VALUE,
                // Bitmap缓存队列中每个项的大小上限
                Integer.MAX_VALUE);
        // The disk cache lives under the directory from the supplier below, uses the base
        // directory name set here, and shrinks from 40 MB to 10 MB or 2 MB as free disk space runs
        // low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                // 默认缓存文件名
                .setBaseDirectoryName("magguo")
                // 默认缓存的主存路径位置
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        return getCacheDirectory();
                    }

                    public File getCacheDirectory() {
                        return DirectoryManager.getInstance().getDir(DirType.IMAGE);
                    }
                })
                // 缓存最大值
                .setMaxCacheSize(40 * ByteConstants.MB)
                // 当小于默认缓存的最小值时，使用的缓存大小
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                // 当小于缓存的最小值时，使用的缓存大小
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                .build();
        // This supplier returns the same MemoryCacheParams object on every call, so the limits
        // never change while the app runs.
        builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return getMemoryCacheParams();
            }

            public MemoryCacheParams getMemoryCacheParams() {
                return bitmapCacheParams;
            }
        }).setMainDiskCacheConfig(diskCacheConfig);
    }

    /**
     * The set holds a single RequestLoggingListener, which logs the events of each image request.
     */
    private static void configureListeners(ImagePipelineConfig.Builder builder) {
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        builder.setRequestListeners(listeners);
    }

    private static void enableDownsample(ImagePipelineConfig.Builder builder) {
        // 开启下采样
        builder.setDownsampleEnabled(true);
    }

    /**
     * getNextScanNumberToDecode returns scanNumber + 2, so after scan 1 the next scans decoded are
     * 3 and then 5. From scan 5 onward each result counts as good enough, but none is reported as
     * full quality.
     */
    static ProgressiveJpegConfig progressiveJpegConfig = new ProgressiveJpegConfig() {
        @Override
        public int getNextScanNumberToDecode(int scanNumber) {
            return scanNumber + 2;
        }

        @Override
        public QualityInfo getQualityInfo(int scanNumber) {
            boolean isGoodEnough = (scanNumber >= 5);
            return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
        }
    };
}

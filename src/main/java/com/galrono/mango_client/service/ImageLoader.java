/*
 * Static helpers that build Fresco image requests from a Uri or a drawable resource, with optional
 * resizing and EXIF auto-rotation. Most of them pass the request to loadRequest, which attaches a
 * controller with tap-to-retry and sets CENTER_CROP scaling on the view. Fresco must be
 * initialized before any of these run. The pause and resume helpers act on the shared image
 * pipeline.
 */
package com.galrono.mango_client.service;

import android.net.Uri;
import android.support.annotation.DrawableRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {
    public static void loadImage(SimpleDraweeView draweeView, Uri imageUri) {
        ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
        loadRequest(draweeView, imageRequest);
    }

    /**
     * Repeats the loadRequest steps with a ControllerListener added, because loadRequest has no
     * listener parameter.
     */
    public static void loadImageWithListener(SimpleDraweeView draweeView, Uri imageUri,
                                             ResizeOptions resize, ControllerListener listener) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(resize)
                .setAutoRotateEnabled(true)
                .build();
        // Passing the view's old controller lets Fresco reuse it instead of creating a new one
        // each time.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(true)
                .setControllerListener(listener)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
        // The scale type is set on the view's hierarchy, so it also applies to images the view
        // shows later.
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }


    public static void loadImageResized(SimpleDraweeView draweeView, Uri imageUri, ResizeOptions resize) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(resize)
                .setAutoRotateEnabled(true)
                .build();
        loadRequest(draweeView, imageRequest);
    }

    public static void loadRequest(SimpleDraweeView draweeView, ImageRequest imageRequest) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(true)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    public static void loadResourceResized(SimpleDraweeView draweeView, @DrawableRes int imageRes, ResizeOptions resize) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(imageRes)
                .setResizeOptions(resize)
                .setAutoRotateEnabled(true)
                .build();
        loadRequest(draweeView, imageRequest);
    }

    /**
     * Turns the resource id into its source Uri and sets it directly on the view, so no resize,
     * tap-to-retry or CENTER_CROP is applied here.
     */
    public static void loadResource(SimpleDraweeView draweeView, @DrawableRes int imageRes) {
        ImageRequestBuilder resourceRequest = ImageRequestBuilder.newBuilderWithResourceId(imageRes);
        draweeView.setImageURI(resourceRequest.getSourceUri());
    }

    /**
     * Pauses only if the pipeline is running; resumePipeline below does the reverse, so a repeated
     * call does nothing.
     */
    public static void pausePipeline() {
        ImagePipeline pipeline = Fresco.getImagePipeline();
        if (!pipeline.isPaused()) {
            pipeline.pause();
        }
    }

    public static void resumePipeline() {
        ImagePipeline pipeline = Fresco.getImagePipeline();
        if (pipeline.isPaused()) {
            pipeline.resume();
        }
    }

    /**
     * A thin wrapper, so callers get a ResizeOptions of the given width and height without
     * importing the Fresco type.
     */
    public static ResizeOptions createResizeOptions(int width, int height) {
        return new ResizeOptions(width, height);
    }
}

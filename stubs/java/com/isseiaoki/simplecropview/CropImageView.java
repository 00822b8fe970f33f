// A small replacement of the crop-view library's view, written from the app's calls: an ImageView
// that loads a picked image, rotates it, and crops the centred circle it shows (the largest one
// that fits, less a margin), writing the result as a JPEG to a given Uri. Loading and cropping run
// off the main thread; callbacks come back on it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    /**
     * Only CIRCLE is defined here, unlike the library's view, which also offers other frame shapes
     * such as SQUARE and FREE.
     */
    public enum CropMode {
        CIRCLE
    }

    public enum RotateDegrees {
        /**
         * Only quarter turns either way are defined here, while the library's enum also has half
         * and three-quarter turns.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    /** The frame's diameter as a share of the image's shorter side. */
    private static final float FRAME_SCALE = 0.9f;
    /** Loaded images are scaled down until both sides are at most this. */
    private static final int MAX_SIDE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.CIRCLE;
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(Color.argb(160, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        invalidate();
    }

    private void show(Bitmap image) {
        bitmap = image;
        setImageBitmap(image);
    }

    /** Rotates the shown image. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** Loads and shows the image at source. */
    public void startLoad(final Uri source, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap image = decode(source);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image == null) {
                            callback.onError();
                        } else {
                            show(image);
                            callback.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContext().getContentResolver().openInputStream(source);
            Bitmap image = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    /** Crops the framed circle, hands it to cropCallback, then writes it to saveUri as a JPEG. */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped = source == null ? null : crop(source);
                boolean saved = false;
                if (cropped != null) {
                    try {
                        // A file Uri is written directly; others go through the content resolver.
                        OutputStream out = "file".equals(saveUri.getScheme())
                                ? new FileOutputStream(saveUri.getPath())
                                : getContext().getContentResolver().openOutputStream(saveUri);
                        saved = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                    } catch (Exception e) {
                        saved = false;
                    }
                }
                final boolean done = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropped == null) {
                            cropCallback.onError();
                        } else {
                            cropCallback.onSuccess(cropped);
                        }
                        if (done) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /** The centred square under the frame, masked to a circle on white. */
    private Bitmap crop(Bitmap source) {
        // The frame here is always the centred circle with a diameter of 0.9 of the shorter side,
        // and the user cannot move or resize it. The library's view differs: the user drags its
        // crop frame by touch.
        int side = (int) (Math.min(source.getWidth(), source.getHeight()) * FRAME_SCALE);
        if (side <= 0) {
            return null;
        }
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return result;
    }

    /** Dims the image outside the frame and outlines the frame. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the dimmed surround and the frame outline are drawn here, while the library's view
        // can also draw handles and guide lines on its frame.
        if (bitmap == null || cropMode != CropMode.CIRCLE) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        float radius = Math.min(image.width(), image.height()) * FRAME_SCALE / 2;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addCircle(image.centerX(), image.centerY(), radius, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        canvas.drawCircle(image.centerX(), image.centerY(), radius, framePaint);
    }
}

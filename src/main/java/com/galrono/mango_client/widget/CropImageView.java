/*
 * Shows an image in matrix scale mode, where the drawn transform is a fixed base matrix followed
 * by a supplementary matrix that every zoom, pan and centring call edits. Each edit ends with
 * setImageMatrix(getImageViewMatrix()) so the view redraws with the product. setImageBitmap fits
 * the bitmap to the screen area and places it. zoomTo clamps the target, scales and re-centres.
 * The timed zoom and the vertical translate post runnables to mHandler that repost until their
 * duration is over. center records the image's mapped edges, which the getters report less the
 * offset summed by scrollBy.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.galrono.mango_client.utils.ScreenUtils;

public class CropImageView extends ImageView {
	private final static String TAG = "ImageViewTouchBase";
	private final Matrix mBaseMatrix = new Matrix(); // 用于显示的默认图像坐标系转换矩阵
	private final Matrix mSuppMatrix = new Matrix(); // 根据一定参数计算出来的辅助坐标系转换矩阵。相当于赋予了控制对象的能力。
	private final Matrix mDisplayMatrix = new Matrix(); // 存储的是 getImageViewMatrix 的计算重用结果。
	private final float[] mMatrixValues = new float[9];
	private Bitmap bitmap = null;
	int mThisWidth = -1;
	int mThisHeight = -1;
	/**
	 * Upper clamp for zoomTo and zoomIn. mMinZoom is the lower clamp and is rewritten by getValue
	 * as a quarter of screenWidth over imageWidth.
	 */
	float mMaxZoom = 3.0f;
	float mMinZoom;
	/**
	 * Set once in init and used, rather than the view's size, for fitting and for layoutToCenter.
	 */
	private int screenWidth;
	private int screenHeight;
	static final float SCALE_RATE = 1.25F;
	private float scaleRate;
	private int imageWidth;
	private int imageHeight;
	private int mScrolledX; // 初始化加载图像时，图像是在中心位置的，需要记录scrollBy的位移量，移动的时候减去就好了。这里记录的是X轴方向上的位移
	private int mScrolledY; // Y轴方向
	/**
	 * Edges of the bitmap as mapped by the display matrix, written by center and reported less the
	 * scroll offsets.
	 */
	private int mImgTop;
	private int mImgBottom;
	private int mImgLeft;
	private int mImgRight;
	private int mScaledWidth;
	private int mScaledHeight;

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Takes the smaller ratio so both sides fit: screen 1080x1800 with image 2160x900 gives
	 * min(0.5, 2.0) = 0.5.
	 */
	private void computeScaleRate() {
		scaleRate = Math.min((float) screenWidth / imageWidth, (float) screenHeight / imageHeight);
	}

	public float getScaleRate() {
		return scaleRate;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * A first Back press starts tracking so onKeyUp sees it as a full press; repeats and other
	 * keys go to ImageView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				event.startTracking();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * A tracked, uncancelled Back release while zoomed above 1 resets to 1 about the view centre
	 * and consumes the key; otherwise ImageView handles it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.isTracking() && !event.isCanceled() && getScale() > 1.0f) {
				this.zoomTo(1.0f);
				result = true;
			} else {
				result = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's own constructor sets a layout's source before the matrices exist, and a null
		// drawable only clears the image: neither is laid out here.
		if (drawable == null || mSuppMatrix == null)
			return;
		imageWidth = drawable.getIntrinsicWidth();
		imageHeight = drawable.getIntrinsicHeight();
		layoutToCenter();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		imageWidth = this.bitmap.getWidth();
		imageHeight = this.bitmap.getHeight() - 50;
		computeScaleRate();
		// Zooms about the screen centre before layoutToCenter, which then sets the centring offset
		// for the zoomed scale.
		zoomTo(scaleRate, screenWidth / 2F, screenHeight / 2F); // 初始化自动将图片缩放至正常尺寸。
		layoutToCenter();
	}

	/**
	 * Reports in scrolled coordinates: mImgLeft 100 after scrollBy(40, 0) gives 60. The other
	 * three edge getters do the same.
	 */
	public int getmImgLeft() {
		return mImgLeft - mScrolledX;
	}

	public void setmImgLeft(int mImgLeft) {
		this.mImgLeft = mImgLeft;
	}

	public int getmImgRight() {
		return mImgRight - mScrolledX;
	}

	public void setmImgRight(int mImgRight) {
		this.mImgRight = mImgRight;
	}

	public int getmImgBottom() {
		return mImgBottom - mScrolledY;
	}

	public void setmImgBottom(int mImgBottom) {
		this.mImgBottom = mImgBottom;
	}

	public int getmImgTop() {
		return mImgTop - mScrolledY;
	}

	public void setmImgTop(int mImgTop) {
		this.mImgTop = mImgTop;
	}

	public int getmScaledWidth() {
		return mScaledWidth;
	}

	public void setmScaledWidth(int mScaledWidth) {
		this.mScaledWidth = mScaledWidth;
	}

	public int getmScaledHeight() {
		return mScaledHeight;
	}

	public void setmScaledHeight(int mScaledHeight) {
		this.mScaledHeight = mScaledHeight;
	}

	/**
	 * On each requested axis, an image smaller than the view (getWidth/getHeight, not the screen)
	 * is centred, and a larger one is shifted only to close a gap at an edge. View height 1000,
	 * image height 600 at top 100: deltaY = 200 - 100 = 100, moving the top to 200.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (null != this.bitmap) {
			// Maps the bitmap's rectangle through the current display matrix. The bounds below
			// come from that result.
			RectF r = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			getImageViewMatrix().mapRect(r);
			mImgBottom = (int) (r.bottom);
			mImgLeft = (int) (r.left);
			mImgRight = (int) (r.right);
			mImgTop = (int) (r.top);
			
			float height = r.bottom - r.top;
			float width = r.right - r.left;
			float deltaX = 0, deltaY = 0;
			// mBaseMatrix is never changed in this class, so getScale equals the displayed scale.
			mScaledWidth = (int) (this.bitmap.getWidth() * getScale());
			mScaledHeight = (int) (this.bitmap.getHeight() * getScale());

			if (vertical) {
				int viewMaxHeight = getHeight();
				if (height < viewMaxHeight) {
					deltaY = (viewMaxHeight - height) / 2 - r.top;
				} else if (r.top > 0) {
					deltaY = -r.top;
				} else if (r.bottom < viewMaxHeight) {
					deltaY = getHeight() - r.bottom;
				}
			}

			if (horizontal) {
				int viewMaxWidth = getWidth();
				if (width < viewMaxWidth) {
					deltaX = (viewMaxWidth - width) / 2 - r.left;
				} else if (r.left > 0) {
					deltaX = -r.left;
				} else if (r.right < viewMaxWidth) {
					deltaX = viewMaxWidth - r.right;
				}
			}

			postTranslate(deltaX, deltaY);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * MATRIX scale type makes ImageView draw with the matrix given to setImageMatrix. Until an
	 * image is set, the image size defaults to the screen area.
	 */
	private void init() {
		screenWidth = ScreenUtils.getScreenWidth();
		screenHeight = ScreenUtils.getScreenHeight() - 50;
		imageWidth = screenWidth;
		imageHeight = screenHeight;
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void layoutToCenter() {

		// Offsets by half the spare space only when the scaled image is smaller than the screen,
		// else by 0. Width 1080 with realWidth 540 gives deltaX 270. The offset is set, not added.
		float realWidth = imageWidth * getScale();
		float realHeight = imageHeight * getScale();
		/**
		 * 居中偏量
		 */
		float deltaX = screenWidth - realWidth;
		float deltaY = screenHeight - realHeight;
		if (deltaX > 0) {
			deltaX /= 2;
		} else {
			deltaX = 0;
		}
		if (deltaY > 0) {
			deltaY /= 2;
		} else {
			deltaY = 0;
		}
		// Subtracting the current translation makes the move absolute: translation 100 and deltaX
		// 270 post 170, ending at 270.
		postTranslate(deltaX - getValue(mSuppMatrix, Matrix.MTRANS_X), deltaY - getValue(mSuppMatrix, Matrix.MTRANS_Y));
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 获取矩阵中的某一值，同时更新最小缩放比例
	 */
	public float getValue(Matrix matrix, int whichValue) {
		// Fills the shared mMatrixValues array, so the result must be read before a later call
		// overwrites it. Screen width 1080 and imageWidth 2160 make mMinZoom 0.125.
		matrix.getValues(mMatrixValues);
		mMinZoom = screenWidth / 4.0F / imageWidth;
		return mMatrixValues[whichValue];
	}

	public float getScale(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}

	/**
	 * Only MSCALE_X is read; every scale call here passes the same factor for both axes.
	 */
	public float getScale() {
		return getScale(mSuppMatrix); // 取得辅助坐标系的缩放信息
	}

	public Matrix getImageViewMatrix() { // 返回缩放位移的最终状态
		mDisplayMatrix.set(mBaseMatrix); // 取得基本坐标系转换矩阵
		mDisplayMatrix.postConcat(mSuppMatrix); // 基本坐标系与辅助坐标系的乘积
		return mDisplayMatrix;
	}

	/**
	 * Four times the larger ratio of bitmap size to mThisWidth/mThisHeight, or 1 without a bitmap;
	 * zoomTo clamps with mMaxZoom instead.
	 */
	public float maxZoom() {

		if (null == bitmap)
			return 1F;
		float fw = (float) bitmap.getWidth() / (float) mThisWidth;
		float fh = (float) bitmap.getHeight() / (float) mThisHeight;
		float max = Math.max(fw, fh) * 4;
		return max;
	}

	/*
	 * 缩放到制定比例
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		// Clamps the target, then scales by target over current: current 0.5 and target 1.5 post a
		// factor of 3 about the given point, after which center realigns the image.
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		} else if (scale < mMinZoom) {
			scale = mMinZoom;
		}

		float oldScale = getScale();
		float deltaScale = scale / oldScale; // 希望缩放比例 / 当前缩放比例 = 需要缩放比例

		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix()); // mSuppMatrix 与mBaseMatrix的乘积 --> xy 转换
		center(true, true);
	}

	/**
	 * Interpolates linearly from the scale at construction to mTargetScale. mScale is the change
	 * per millisecond: 1 to 2 over 200 ms is 0.005, so at 80 ms the scale is 1.4. Each run reposts
	 * itself until the elapsed time reaches the duration, and the last frame lands on the target,
	 * still clamped by zoomTo. mStartTime is taken at construction, so any delay before the first
	 * run counts toward the duration.
	 */
	class Zoomer implements Runnable {
		private final float mTargetScale;
		private final float mOldScale;
		private final float mScale;
		private final float mFocalX;
		private final float mFocalY;
		private final float mDurationMs;

		public Zoomer(float scale, float centerX, float centerY,
				float durationMs) {
			mTargetScale = scale;
			mScale = (mTargetScale - getScale()) / durationMs; // zoom(单位时间)
			mOldScale = getScale();
			mFocalX = centerX;
			mFocalY = centerY;
			mDurationMs = durationMs;
		}

		public long mStartTime = System.currentTimeMillis();

		@Override
		public void run() {
			long now = System.currentTimeMillis();
			float currentMs = Math.min(mDurationMs, now - mStartTime);
			float newScale = mOldScale + mScale * currentMs;
			zoomTo(newScale, mFocalX, mFocalY);
			if (currentMs < mDurationMs) {
				mHandler.post(this);
			}
		}

	}

	/**
	 * 在指定时间内逐步缩放到目标比例
	 */
	public void zoomTo(float scale, float centerX, float centerY,
			float durationMs) {
		Zoomer z = new Zoomer(scale, centerX, centerY, durationMs);
		mHandler.post(z);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the view, so posted
	 * steps run there.
	 */
	public Handler mHandler = new Handler() {
	};

	public void zoomTo(float scale) {
		float width = getWidth();
		float height = getHeight();
		zoomTo(scale, width / 2F, height / 2F);
	}

	/**
	 * Pans the point to the view centre, then zooms about that centre so the point stays there:
	 * view width 1000 and pointX 300 pan by +200.
	 */
	public void zoomToPoint(float scale, float pointX, float pointY) {
		float width = getWidth();
		float height = getHeight();
		float centerX = width / 2F;
		float centerY = height / 2F;
		panBy(centerX - pointX, centerY - pointY);
		zoomTo(scale, centerX, centerY);
	}

	public void zoomIn() {
		zoomIn(SCALE_RATE);
	}

	public void zoomOut() {
		zoomOut(SCALE_RATE);
	}

	/**
	 * Scales by rate about the view centre only when the guards below pass; the step is neither
	 * clamped nor followed by center, so 2.0 becomes 2.5.
	 */
	public void zoomIn(float rate) {
		if (getScale() >= mMaxZoom) {
			return;
		}
		if (getScale() <= mMinZoom) {
			return;
		}
		if (bitmap == null) { // Bitmap没有创建
			return;
		}

		float width = getWidth();
		float height = getHeight();
		float centerX = width / 2;
		float centerY = height / 2;
		mSuppMatrix.postScale(rate, rate, centerX, centerY);
		setImageMatrix(getImageViewMatrix()); // Load the image with the current
												// xform.
	}

	public void zoomOut(float rate) {
		if (bitmap == null) {
			return;
		}

		float width = getWidth();
		float height = getHeight();
		float centerX = width / 2;
		float centerY = height / 2;

		// Zoom out to at most 1x, or to the fitted scale when that is smaller.
		float minScale = Math.min(1F, scaleRate);
		Matrix tmp = new Matrix(mSuppMatrix);
		// Tries the step on a copy so mSuppMatrix is left alone if it would drop below minScale.
		// setScale then replaces the whole matrix, translation included, and center() places it again.
		tmp.postScale(1F / rate, 1F / rate, centerX, centerY);
		// scaleRate 0.5, current 0.6, rate 1.25: 0.6 / 1.25 = 0.48 is below 0.5, so the scale is
		// set to 0.5.
		if (getScale(tmp) < minScale) {
			mSuppMatrix.setScale(minScale, minScale, centerX, centerY);
		} else {
			mSuppMatrix.postScale(1F / rate, 1F / rate, centerX, centerY);
		}
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/**
	 * Adds to the supplementary translation and redraws; panning and centring all go through here.
	 */
	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	float translatedY = 0;

	public void postTranslateDur(float dy, float dur) {
		// translatedY holds how far this animation has moved so far, and each frame adds only the
		// rest. dy 300 over 150 ms is 2 px/ms: 100 by 50 ms, then the remaining 200 by 150 ms.
		translatedY = 0;
		float speed = dy / dur;
		long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(dur, now - startTime);
				postTranslate(0, speed * currentMs - translatedY);
				translatedY = speed * currentMs;
				if (currentMs < dur) {
					mHandler.post(this);
				}
			}
		});
	}

	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	public void scrollBy(int x, int y) {
		mScrolledX += x; //初始化加载图像时，图像是在中心位置的，需要记录scrollBy的位移量，移动的时候减去就好了。这里记录的是X轴方向上的位移
		mScrolledY += y; //Y轴方向
		
		super.scrollBy(x, y);
	}
}

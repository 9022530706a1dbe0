/*
 * Crop view for avatars. onDraw and clip share frame and drawImage, so the saved bitmap matches
 * exactly what is inside the square on screen. The image is scaled to cover the square and centred
 * on the view, and the area outside the square is dimmed with four mask rectangles.
 */
package com.telvolia.android.ihealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像截取：图片居中铺满中间的正方形截取框，框外加半透明遮罩；clip()返回框内的图片。
 */
public class ClipImageLayout extends View {
	private Drawable drawable;
	private final Paint maskPaint = new Paint();
	private final int padding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20dp in pixels; for example, 60 px at density 3.
		padding = (int) (20 * getResources().getDisplayMetrics().density);
		// Alpha 0xAA over black dims the outside area without hiding it.
		maskPaint.setColor(0xAA000000);
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		invalidate();
	}

	/** 截取框：居中的正方形，左右（或上下）留出padding */
	private Rect frame() {
		// For example, a 1080x1920 view with 60 px padding gives a side of 960 at left 60 and top
		// 480.
		int side = Math.min(getWidth(), getHeight()) - 2 * padding;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** 按比例缩放图片使其铺满截取框，居中绘制 */
	private void drawImage(Canvas canvas, Rect frame) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// The larger ratio makes both sides cover the frame. For example, a 2000x1000 image in a
		// 960 frame uses 0.96 and is drawn at 1920x960, overflowing to the left and right.
		float scale = Math.max((float) frame.width() / w, (float) frame.height() / h);
		int left = (getWidth() - (int) (w * scale)) / 2;
		int top = (getHeight() - (int) (h * scale)) / 2;
		drawable.setBounds(left, top, left + (int) (w * scale), top + (int) (h * scale));
		drawable.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		Rect frame = frame();
		drawImage(canvas, frame);
		// Top, bottom, left and right strips. The side strips span only the frame's height, so no
		// strips overlap and darken an area twice.
		canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
	}

	/** 截取框内的图片 */
	public Bitmap clip() {
		Rect frame = frame();
		// The bitmap is the frame's size in view pixels, not the image's original resolution.
		Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the frame origin puts the frame's top-left corner at the bitmap's origin, so
		// drawing as on screen fills the bitmap with the frame's content.
		canvas.translate(-frame.left, -frame.top);
		drawImage(canvas, frame);
		return bitmap;
	}
}

// Stand-in for the croplayout library (me.littlecheesecake.croplayout), which is not served here.
// Only what the app calls: an image with a crop box that touch moves and resizes, reporting each change.
package me.littlecheesecake.croplayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import me.littlecheesecake.croplayout.handler.OnBoxChangedListener;
import me.littlecheesecake.croplayout.model.ScalableBox;

/**
 * Shows an EditableImage fitted into the view and its crop box over it. Dragging a corner of the
 * box resizes it, dragging inside it moves it; the box stays on the image and each change is
 * told to the listener in image pixels.
 */
public class EditPhotoView extends View {

	private static final int NONE = -1;
	private static final int MOVE = 4;

	private EditableImage image;
	private OnBoxChangedListener listener;
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect imageBounds = new Rect();
	private final RectF viewBox = new RectF();
	private final float handleRadius;
	private final float minBoxSize;

	/* Box in image pixels while touched, as floats, and what the touch is doing */
	private float left, top, right, bottom;
	private int touchMode = NONE;
	private float lastX, lastY;

	public EditPhotoView(Context context) {
		this(context, null);
	}

	public EditPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		handleRadius = 12 * density;
		minBoxSize = 2 * handleRadius;
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setColor(Color.WHITE);
		boxPaint.setStrokeWidth(2 * density);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setColor(Color.WHITE);
	}

	/** Shows image and its box. */
	public void initView(Context context, EditableImage image) {
		this.image = image;
		ScalableBox box = image.getBox();
		if (box == null) {
			box = new ScalableBox(0, 0, image.getWidth(), image.getHeight());
			image.setBox(box);
		}
		touchMode = NONE;
		invalidate();
	}

	public void setOnBoxChangedListener(OnBoxChangedListener listener) {
		this.listener = listener;
	}

	/* Where the image is drawn: fitted into the view, centred, keeping its shape */
	private float layoutImage() {
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) availableWidth / image.getWidth(), (float) availableHeight / image.getHeight());
		int w = Math.round(image.getWidth() * scale);
		int h = Math.round(image.getHeight() * scale);
		int l = getPaddingLeft() + (availableWidth - w) / 2;
		int t = getPaddingTop() + (availableHeight - h) / 2;
		imageBounds.set(l, t, l + w, t + h);
		return scale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = layoutImage();
		if (image.getOriginalImage() != null) {
			canvas.drawBitmap(image.getOriginalImage(), null, imageBounds, null);
		} else if (image.getDrawable() != null) {
			image.getDrawable().setBounds(imageBounds);
			image.getDrawable().draw(canvas);
		}
		ScalableBox box = image.getBox();
		viewBox.set(imageBounds.left + Math.min(box.getX1(), box.getX2()) * scale,
				imageBounds.top + Math.min(box.getY1(), box.getY2()) * scale,
				imageBounds.left + Math.max(box.getX1(), box.getX2()) * scale,
				imageBounds.top + Math.max(box.getY1(), box.getY2()) * scale);
		canvas.drawRect(viewBox, boxPaint);
		float r = handleRadius / 2;
		canvas.drawCircle(viewBox.left, viewBox.top, r, handlePaint);
		canvas.drawCircle(viewBox.right, viewBox.top, r, handlePaint);
		canvas.drawCircle(viewBox.left, viewBox.bottom, r, handlePaint);
		canvas.drawCircle(viewBox.right, viewBox.bottom, r, handlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (image == null || !isEnabled() || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		float scale = layoutImage();
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			ScalableBox box = image.getBox();
			left = Math.min(box.getX1(), box.getX2());
			top = Math.min(box.getY1(), box.getY2());
			right = Math.max(box.getX1(), box.getX2());
			bottom = Math.max(box.getY1(), box.getY2());
			touchMode = hitTest(x, y, scale);
			lastX = x;
			lastY = y;
			if (touchMode != NONE && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return touchMode != NONE;
		}
		case MotionEvent.ACTION_MOVE:
			if (touchMode == NONE) {
				return false;
			}
			moveBy((x - lastX) / scale, (y - lastY) / scale, minBoxSize / scale);
			lastX = x;
			lastY = y;
			applyBox();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = NONE;
			return true;
		default:
			return touchMode != NONE;
		}
	}

	/* 0 to 3: a corner (top-left, top-right, bottom-left, bottom-right); MOVE: inside; NONE */
	private int hitTest(float x, float y, float scale) {
		float l = imageBounds.left + left * scale;
		float t = imageBounds.top + top * scale;
		float r = imageBounds.left + right * scale;
		float b = imageBounds.top + bottom * scale;
		float[][] corners = { { l, t }, { r, t }, { l, b }, { r, b } };
		for (int i = 0; i < corners.length; i++) {
			if (Math.abs(x - corners[i][0]) <= handleRadius && Math.abs(y - corners[i][1]) <= handleRadius) {
				return i;
			}
		}
		return (x >= l && x <= r && y >= t && y <= b) ? MOVE : NONE;
	}

	/* Moves the box, or the touched corner, by (dx, dy) image pixels, keeping it on the image */
	private void moveBy(float dx, float dy, float minSize) {
		float maxX = image.getWidth();
		float maxY = image.getHeight();
		minSize = Math.min(minSize, Math.min(maxX, maxY));
		if (touchMode == MOVE) {
			dx = Math.max(-left, Math.min(maxX - right, dx));
			dy = Math.max(-top, Math.min(maxY - bottom, dy));
			left += dx;
			right += dx;
			top += dy;
			bottom += dy;
			return;
		}
		if (touchMode == 0 || touchMode == 2) {
			left = Math.max(0, Math.min(right - minSize, left + dx));
		} else {
			right = Math.min(maxX, Math.max(left + minSize, right + dx));
		}
		if (touchMode == 0 || touchMode == 1) {
			top = Math.max(0, Math.min(bottom - minSize, top + dy));
		} else {
			bottom = Math.min(maxY, Math.max(top + minSize, bottom + dy));
		}
	}

	/* Stores the touched box in the image and tells the listener when it changed */
	private void applyBox() {
		ScalableBox box = image.getBox();
		int x1 = Math.round(left);
		int y1 = Math.round(top);
		int x2 = Math.round(right);
		int y2 = Math.round(bottom);
		if (x1 == box.getX1() && y1 == box.getY1() && x2 == box.getX2() && y2 == box.getY2()) {
			return;
		}
		box.set(x1, y1, x2, y2);
		invalidate();
		if (listener != null) {
			listener.onChanged(x1, y1, x2, y2);
		}
	}
}

/*
 * Animates bitmap flakes that fall and spin down the view, wrapping back to the top. A repeating
 * ValueAnimator acts only as a frame tick: its listener moves each flake by elapsed wall-clock
 * time and invalidates, and onDraw paints each flake through one shared Matrix and counts frames
 * into fps. onSizeChanged resets to 16 flakes and restarts the animator.
 */
package cc.evrotra.online.view.flakeview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import cc.evrotra.online.R;

import java.util.ArrayList;

public class FlakeView extends View {

	int numFlakes = 0;
	ArrayList<Flake> flakes = new ArrayList<Flake>();
	@SuppressLint("NewApi")
	public ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
	long startTime;
	int frames = 0;
	float fps = 0.0f;
	Matrix m = new Matrix();
	Bitmap droid = null;
	long prevTime;
	Paint textPaint;
	String fpsString = "";
	String numFlakesString = "";

	@SuppressLint("NewApi")
	public FlakeView(Context context) {
		super(context);
		droid = BitmapFactory.decodeResource(getResources(), R.drawable.b);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(24);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long nowTime = System.currentTimeMillis();
				// Elapsed milliseconds divided by 100: a 16 ms frame gives 0.16, so a flake with
				// speed 50 moves 8 pixels.
				float secs = (float) (nowTime - prevTime) / 100f;
				prevTime = nowTime;
				for (int i = 0; i < numFlakes; ++i) {
					Flake flake = flakes.get(i);
					flake.y += (flake.speed * secs);
					// Once its top passes the bottom edge, the flake restarts one full height
					// above the view, so it enters unseen.
					if (flake.y > getHeight()) {
						flake.y = 0 - flake.height;
					}
					flake.rotation = flake.rotation + (flake.rotationSpeed * secs);
				}
				invalidate();
			}
		});
		// The animated value is never read; repeating forever just keeps the update callbacks
		// coming.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);
	}

	int getNumFlakes() {
		return numFlakes;
	}

	private void setNumFlakes(int num) {
		numFlakes = num;
		numFlakesString = "numFlakes: " + numFlakes;
	}

	public void addFlakes(int num) {
		for (int i = 0; i < num; ++i) {
			flakes.add(Flake.createFlake(getWidth(), droid, getContext()));
		}
		setNumFlakes(numFlakes + num);
	}

	void subtractFlakes(int num) {
		for (int i = 0; i < num; ++i) {
			// Removes from the tail; num must not exceed numFlakes or the list index goes out of
			// range.
			flakes.remove(numFlakes - i - 1);
		}
		setNumFlakes(numFlakes - num);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Do some initialization here
		flakes.clear();
		numFlakes = 0;
		addFlakes(16);
		animator.cancel();
		startTime = System.currentTimeMillis();
		prevTime = startTime;
		frames = 0;
		animator.start();
	}

	// Draws every flake rotated around its center at its current position,
	// then updates the frame counter used for the fps value.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw flakes
		for (int i = 0; i < numFlakes; ++i) {
			Flake flake = flakes.get(i);
			// Moves the bitmap center to the origin, rotates, then moves it back and offsets it by
			// the flake position.
			m.setTranslate(-flake.width / 2, -flake.height / 2);
			m.postRotate(flake.rotation);
			m.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
			canvas.drawBitmap(flake.bitmap, m, null);
		}

		++frames;
		long nowTime = System.currentTimeMillis();
		long deltaTime = nowTime - startTime;
		// Averages over windows just over a second: 62 frames in 1016 ms give about 61 fps.
		if (deltaTime > 1000) {
			float secs = (float) deltaTime / 1000f;
			fps = (float) frames / secs;
			startTime = nowTime;
			frames = 0;
		}
	}

	@SuppressLint("NewApi")
	public void pause() {
		animator.cancel();
	}

	@SuppressLint("NewApi")
	public void resume() {
		animator.start();
	}
}

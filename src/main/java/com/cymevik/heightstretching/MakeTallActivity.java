/*
 * Lets the user pick a horizontal band of the shared bitmap Utils.realBitmap with two draggable
 * thumbs, then stretch that band vertically with a seek bar. onCreate places the thumbs a quarter
 * of the height above and below the middle, and the touch listeners move them, recording positions
 * in the static TTT, TTB and TBT. clickApply cuts the source into top, center and bottom bitmaps
 * at those positions and enters edit mode, after which onProgressChanged redraws the center
 * taller. Apply captures the composed editor layout back into Utils.realBitmap and finishes with
 * RESULT_OK, showing an interstitial ad first when one is loaded.
 */
package com.cymevik.heightstretching;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import solnefen.android.view.TouchChangeListener;

public class MakeTallActivity extends Activity implements
		OnSeekBarChangeListener, OnClickListener,TouchChangeListener
		 {
	public static File mFileTemp;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	ImageView iv, thumbTop, ivCenter, thumbBottom;
	SeekBar sb;
	/**
	 * src is the shared input bitmap; bmCenter is the middle slice, null until clickApply runs, so
	 * onProgressChanged depends on clickApply having run first.
	 */
	Bitmap src, ic, bmCenter;
	
	/**
	 * _yDelta is shared by both touch listeners and holds the finger-to-top-margin offset taken at
	 * ACTION_DOWN; bmpH is the lowest allowed top margin for the bottom thumb.
	 */
	private int _yDelta, thumbH, bmpH;
	// Positions of the top and bottom slider thumbs, shared by the touch listeners and clickApply
	public static int TTT = 0, TTB = 150,
			TBT = 180;
	TextView tvHeader;
	FrameLayout flSlider;
	LinearLayout llEditor;
	Button btnBack, btnClose, btnApply;
	private InterstitialAd iad;
	RelativeLayout rlApply,rlCropper;
	/**
	 * Set by clickApply and cleared by onBackPressed; it decides whether Back leaves the activity
	 * or returns to band selection.
	 */
	boolean isEditMode;

	Rect bmpRect;

	 @Override
	 public void onStart() {
	 super.onStart();
	EasyTracker.getInstance(this).activityStart(this);
	 }
	
	 @Override
	 public void onStop() {
	 super.onStop();
	EasyTracker.getInstance(this).activityStop(this);
	 }	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		
		// The ad is requested at creation so it may already be loaded by the time Apply or Back is
		// pressed.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.pswminterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		
		Log.e("", "===act make tall");
		src = Utils.realBitmap;
		tvHeader = (TextView) findViewById(R.id.textView1);
		tvHeader.setTypeface(Utils.tf);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnApply = (Button) findViewById(R.id.btnApply);
		btnBack.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		// Decoding with inJustDecodeBounds allocates no pixels and only fills outHeight, which
		// serves as the thumb height.
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.divider, opts);
		thumbH = opts.outHeight;

		// Example: a source 800 pixels tall with a 40-pixel divider gives bmpH = 800 - 20 = 780.
		bmpH = src.getHeight() - (opts.outHeight / 2);
		thumbTop = (ImageView) findViewById(R.id.thumbTop);
		thumbBottom = (ImageView) findViewById(R.id.thumbBottom);

		thumbTop.setOnTouchListener(topTouch);
		thumbBottom.setOnTouchListener(bottomTouch);

		ic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		iv = (ImageView) findViewById(R.id.imageView1);
		iv.setImageBitmap(Utils.realBitmap);

		rlApply = (RelativeLayout) findViewById(R.id.rlApply);
		rlCropper=(RelativeLayout) findViewById(R.id.rl_cropper);
		
		llEditor = (LinearLayout) findViewById(R.id.llEditor);
		sb = (SeekBar) findViewById(R.id.seekBar1);
		sb.setOnSeekBarChangeListener(this);

		flSlider = (FrameLayout) findViewById(R.id.flSlider);

		// Example: a height of 800 gives topY = 400 - 200 = 200 and bottomY = 400 + 200 = 600.
		int topY = (src.getHeight() / 2) - (src.getHeight() / 4);
		int bottomY = (src.getHeight() / 2) + (src.getHeight() / 4);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) thumbTop
				.getLayoutParams();
		lp.topMargin = topY;
		thumbTop.setLayoutParams(lp);
		TTT = topY;

		lp = (FrameLayout.LayoutParams) thumbBottom.getLayoutParams();
		TBT = bottomY;
		lp.topMargin = bottomY;
		thumbBottom.setLayoutParams(lp);

		// TTB starts equal to topY here, whereas topTouch later keeps it 20 above TTT.
		TTB = topY;

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The progress is shown as a percent but is added to the center height as a raw pixel
		// count.
		tvHeader.setText(progress + "%");
		Log.e("", "==Change Progrssbar in" + progress);
		Log.e("", "==Change Progrssbar in" + progress / 2);

		// Example: a 200-pixel-tall center with progress 50 yields a 250-pixel target; drawBitmap
		// scales the whole center (bmpRect) into it, stretching only vertically. A new bitmap is
		// created on every change.
		RectF target = new RectF(0, 0, bmCenter.getWidth(), bmCenter.getHeight()
				+ progress);
		// Make a bitmap for the result
		Bitmap target_bmp = Bitmap.createBitmap((int) target.right,
				(int) target.bottom, Bitmap.Config.ARGB_8888);
		// Draw the Part of loaded bitmap on target bitmap.
		Canvas c = new Canvas(target_bmp);
		c.drawBitmap(bmCenter, bmpRect, target, null);
		ivCenter.setImageBitmap(target_bmp);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Restores the header, which showed the percentage while the bar was dragged.
		tvHeader.setText("Spring");
	}

	OnTouchListener topTouch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			final int Y = (int) event.getRawY();

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.spring_up_arrow_presed);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v
						.getLayoutParams();
				// Keeping the offset lets ACTION_MOVE place the thumb relative to where the finger
				// first touched it.
				_yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.spring_up_arrow_unpresed);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:

				int top = Y - _yDelta;

				// The top thumb stays strictly between 0 and TBT - thumbH; with TBT 600 and thumbH
				// 40, margins 1 to 559 are accepted and others ignored.
				if (top < TBT - thumbH && top > 0) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v
							.getLayoutParams();
					TTT = top;
					layoutParams.topMargin = TTT;
					// The bottom thumb's upper limit is TTB + thumbH, so it always keeps clear of
					// the top thumb.
					TTB = TTT - 20;

					v.setLayoutParams(layoutParams);
				}
				break;
			}
			// Returning true consumes ACTION_DOWN, so the later MOVE and UP events reach this
			// listener.
			return true;
		}
	};

	OnTouchListener bottomTouch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			final int Y = (int) event.getRawY();

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				v.setBackgroundResource(R.drawable.spring_down_arrow_presed);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v
						.getLayoutParams();
				_yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.spring_down_arrow_unpresed);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int top = Y - _yDelta;

				// The bottom thumb must stay below TTB + thumbH and above bmpH.
				if (top > (TTB + thumbH) && top < bmpH) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v
							.getLayoutParams();
					TBT = top;
					layoutParams.topMargin = TBT;
					// TBT is recorded 20 pixels below the thumb's margin, and clickApply cuts the
					// bottom slice at TBT.
					TBT = TBT + 20;
					v.setLayoutParams(layoutParams);
				}

				break;
			}
			return true;
		}
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void clickApply(View v) {
		btnApply.setEnabled(true);
		btnApply.setAlpha(1f);
		rlApply.setVisibility(View.GONE);
		rlCropper.setVisibility(View.GONE);
		
		flSlider.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		btnClose.setVisibility(View.VISIBLE);

		llEditor.setVisibility(View.VISIBLE);

		isEditMode = true;

		sb.setVisibility(View.VISIBLE);

		// Clamping to at least 1 keeps the top slice's height nonzero, since createBitmap rejects
		// a zero height.
		int dy0 = (TTT < 1) ? 1 : TTT;
		int dy1 = (TBT < 1) ? 1 : TBT;

		// Example: TTT 200 and TBT 620 give a top slice of rows 0 to 199, a 420-row center from
		// 200, and the bottom from 620 to the end.
		Bitmap bbTop = Bitmap.createBitmap(src, 0, 0, src.getWidth(), dy0);
		bmCenter = Bitmap.createBitmap(src, 0, dy0, src.getWidth(), dy1 - dy0);
		// bmpRect covers the whole unstretched center and is the source rectangle for every redraw
		// in onProgressChanged.
		bmpRect = new Rect(0, 0, bmCenter.getWidth(), bmCenter.getHeight());
		
		Bitmap bbBottom = Bitmap.createBitmap(src, 0, dy1, src.getWidth(),
				src.getHeight() - dy1);
		
		ImageView ivTop = (ImageView) findViewById(R.id.ivTop);
		ivCenter = (ImageView) findViewById(R.id.ivCenter);
		ImageView ivBottom = (ImageView) findViewById(R.id.ivBottom);

		ivTop.setImageBitmap(bbTop);
		ivCenter.setImageBitmap(bmCenter);
		ivBottom.setImageBitmap(bbBottom);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBackPressed() {
		if (!isEditMode) {
			super.onBackPressed();
		} else {
			// When the progress was nonzero, resetting it fires onProgressChanged and redraws the
			// center at its original height.
			sb.setProgress(0);
			btnApply.setEnabled(false);
			btnApply.setAlpha(0.5f);
			tvHeader.setText("Spring");
			btnBack.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.GONE);
			isEditMode = false;
			rlApply.setVisibility(View.VISIBLE);
			rlCropper.setVisibility(View.VISIBLE);
			flSlider.setVisibility(View.VISIBLE);
			llEditor.setVisibility(View.GONE);
			sb.setVisibility(View.GONE);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnApply:
			// The drawing cache renders llEditor's top, stretched center and bottom as one image;
			// the copy is taken before the cache is disabled.
			llEditor.setDrawingCacheEnabled(true);
			Utils.realBitmap = Bitmap.createBitmap(llEditor.getDrawingCache());
			llEditor.setDrawingCacheEnabled(false);

			// With a loaded ad, finishing waits for onAdClosed; otherwise the result is set and
			// the activity ends at once.
			if (iad.isLoaded()) {
				iad.show();
			} else {
				setResult(RESULT_OK);
				finish();
			}

			iad.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					setResult(RESULT_OK);
					finish();

				}
			});

			break;
		case R.id.btnBack:
			// Back follows the same ad-then-finish pattern as Apply but sets no result.
			if (iad.isLoaded()) {
				iad.show();
			} else {
				finish();
			}

			iad.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {

					finish();

				}
			});
			break;
		case R.id.btnClose:
			// Close reuses onBackPressed, which in edit mode returns to band selection.
			onBackPressed();
			break;
		}

	}


	@Override
	public void TouchUP() {
		// Callback from TouchChangeListener; it resets the header the same way onStopTrackingTouch
		// does.
		tvHeader.setText("Spring");
	}

}

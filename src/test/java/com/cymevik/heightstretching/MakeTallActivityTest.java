/*
 * Robolectric tests that drive MakeTallActivity through its views and its static fields. Before
 * each test, open() builds a 100x240 picture whose red channel equals the row index, stores it in
 * Utils.realBitmap and starts the activity, so any output row's red value tells which source row
 * it came from. The helpers read back views, top margins and shown bitmaps, or feed touches
 * straight to a view. Editor tests must call cut() first, since the seek bar, Close and Apply act
 * on the bands it produces.
 */
package com.cymevik.heightstretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solnefen.android.view.TouchChangeListener;

@RunWith(RobolectricTestRunner.class)
public class MakeTallActivityTest {
	// A 100x240 picture whose row y has red y, so each row tells where it came from.
	static final int W = 100, H = 240;
	Bitmap pic;
	MakeTallActivity a;

	@Before
	public void open() {
		// Rows run 0..239, so red (y) and green (255 - y) both stay inside 0..255.
		pic = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				pic.setPixel(x, y, Color.rgb(y, 255 - y, 128));
		// Set before the activity is built, because opensWithPictureAndThumbsAtQuarters expects
		// this same object to be shown once setup finishes.
		Utils.realBitmap = pic;
		a = Robolectric.buildActivity(MakeTallActivity.class).setup().get();
	}

	View view(int id) {
		return a.findViewById(id);
	}

	Bitmap shown(int id) {
		return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
	}

	int margin(int id) {
		return ((FrameLayout.LayoutParams) view(id).getLayoutParams()).topMargin;
	}

	void touch(View v, int action, int x, int y) {
		// Down time, event time and meta state are all 0, and x and y are taken relative to v
		// because the event is dispatched straight to that view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void assertBackground(int id, int res) {
		// getDrawable builds a new Drawable on each call, so the test compares the resource's
		// shared constant state rather than the objects.
		assertSame(a.getDrawable(res).getConstantState(), view(id).getBackground().getConstantState());
	}

	void cut() {
		((ViewGroup) view(R.id.rlApply)).getChildAt(0).performClick();
		// Runs the work the click queued on the main looper, so the three bands exist before any
		// assertion reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String header() {
		return ((TextView) view(R.id.textView1)).getText().toString();
	}

	// The picker's views shown and the editor's gone, or the other way round in edit mode.
	void assertEditMode(boolean edit) {
		for (int id : new int[] { R.id.rlApply, R.id.rl_cropper, R.id.flSlider, R.id.btnBack })
			assertEquals(edit ? View.GONE : View.VISIBLE, view(id).getVisibility());
		for (int id : new int[] { R.id.llEditor, R.id.seekBar1, R.id.btnClose })
			assertEquals(edit ? View.VISIBLE : View.GONE, view(id).getVisibility());
		assertEquals(edit, view(R.id.btnApply).isEnabled());
		assertEquals(edit ? 1f : 0.5f, view(R.id.btnApply).getAlpha(), 0);
	}

	// Rows at..at+(to-from) of b are the picture's rows from..to.
	void assertRows(Bitmap b, int at, int from, int to) {
		for (int y = from; y < to; y++)
			assertEquals(pic.getPixel(W / 2, y), b.getPixel(W / 2, at + y - from));
	}

	// Rows at..at+120+p of b are the band 60..180 drawn p rows taller.
	void assertStretched(Bitmap b, int at, int p) {
		for (int t = 0; t < 120 + p; t++)
			assertEquals(60 + (t + 0.5) * 120 / (120 + p), Color.red(b.getPixel(W / 2, at + t)), 1);
	}

	@Test
	public void opensWithPictureAndThumbsAtQuarters() {
		assertSame(pic, shown(R.id.imageView1));
		// Quarter and three-quarter points of the 240-row picture.
		assertEquals(60, MakeTallActivity.TTT);
		assertEquals(180, MakeTallActivity.TBT);
		assertEquals(60, margin(R.id.thumbTop));
		assertEquals(180, margin(R.id.thumbBottom));
	}

	@Test
	public void dragTopThumbMovesItOnlyBetweenTopAndBottomThumb() {
		View v = view(R.id.thumbTop);
		touch(v, MotionEvent.ACTION_DOWN, 10, 100);
		assertBackground(R.id.thumbTop, R.drawable.spring_up_arrow_presed);
		touch(v, MotionEvent.ACTION_MOVE, 10, 90);
		touch(v, MotionEvent.ACTION_MOVE, 10, 40); // at 0: ignored
		touch(v, MotionEvent.ACTION_MOVE, 10, 180); // at TBT - thumb height: ignored
		// Only the move from 100 to 90 was taken, shifting the thumb from 60 to 50.
		assertEquals(50, margin(R.id.thumbTop));
		assertEquals(50, MakeTallActivity.TTT);
		assertEquals(30, MakeTallActivity.TTB);
		touch(v, MotionEvent.ACTION_UP, 10, 180);
		assertBackground(R.id.thumbTop, R.drawable.spring_up_arrow_unpresed);
	}

	@Test
	public void dragBottomThumbMovesItOnlyBetweenTopLimitAndPictureEnd() {
		View v = view(R.id.thumbBottom);
		touch(v, MotionEvent.ACTION_DOWN, 10, 200);
		assertBackground(R.id.thumbBottom, R.drawable.spring_down_arrow_presed);
		touch(v, MotionEvent.ACTION_MOVE, 10, 170);
		touch(v, MotionEvent.ACTION_MOVE, 10, 120); // at TTB + thumb height: ignored
		touch(v, MotionEvent.ACTION_MOVE, 10, 240); // at height - divider height / 2: ignored
		assertEquals(150, margin(R.id.thumbBottom));
		assertEquals(170, MakeTallActivity.TBT);
		touch(v, MotionEvent.ACTION_UP, 10, 240);
		assertBackground(R.id.thumbBottom, R.drawable.spring_down_arrow_unpresed);
	}

	@Test
	public void cutSplitsPictureAtThumbsAndShowsEditor() {
		cut();
		Bitmap top = shown(R.id.ivTop), center = shown(R.id.ivCenter), bottom = shown(R.id.ivBottom);
		assertEquals(60, top.getHeight());
		assertEquals(120, center.getHeight());
		assertEquals(60, bottom.getHeight());
		assertRows(top, 0, 0, 60);
		assertRows(center, 0, 60, 180);
		assertRows(bottom, 0, 180, 240);
		assertEditMode(true);
	}

	@Test
	public void seekBarStretchesBandAndHeaderShowsPercent() {
		cut();
		SeekBar sb = (SeekBar) view(R.id.seekBar1);
		// Pressing the middle of the bar sets its progress by position. That value depends on the
		// bar's laid-out width, so the test reads it back instead of fixing it.
		touch(sb, MotionEvent.ACTION_DOWN, sb.getWidth() / 2, sb.getHeight() / 2);
		int p = sb.getProgress();
		assertTrue(p > 0);
		assertEquals(p + "%", header());
		Bitmap center = shown(R.id.ivCenter);
		// The centre band gains exactly p rows over its original 120.
		assertEquals(120 + p, center.getHeight());
		assertStretched(center, 0, p);
		touch(sb, MotionEvent.ACTION_UP, sb.getWidth() / 2, sb.getHeight() / 2);
		assertEquals("Spring", header());
	}

	@Test
	public void closeReturnsToPickerThenBackLeaves() {
		cut();
		((SeekBar) view(R.id.seekBar1)).setProgress(30);
		view(R.id.btnClose).performClick();
		assertEquals(0, ((SeekBar) view(R.id.seekBar1)).getProgress());
		assertEquals("Spring", header());
		assertEditMode(false);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void applyHandsBackStretchedPicture() {
		cut();
		((SeekBar) view(R.id.seekBar1)).setProgress(30);
		// Lets the stretch triggered by setProgress finish before Apply reads the bands.
		shadowOf(Looper.getMainLooper()).idle();
		view(R.id.btnApply).performClick();
		Bitmap out = Utils.realBitmap;
		assertEquals(W, out.getWidth());
		// 240 + 30 = 270 rows: the top 60, then the 150-row stretched band from row 60, then the
		// bottom 60 from row 210.
		assertEquals(H + 30, out.getHeight());
		assertRows(out, 0, 0, 60);
		assertStretched(out, 60, 30);
		assertRows(out, 210, 180, 240);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backLeavesWithoutResult() {
		view(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void touchReleasedResetsHeader() {
		((TextView) view(R.id.textView1)).setText("50%");
		((TouchChangeListener) a).TouchUP();
		assertEquals("Spring", header());
	}
}

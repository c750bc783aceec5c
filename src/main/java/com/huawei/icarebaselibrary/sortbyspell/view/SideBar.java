/*
 * Custom view that draws a vertical strip of index letters, A to Z plus # by default, and turns
 * touches into letter selections. Each letter gets an equal slice of the height, and the touch's y
 * position picks the slice. The listener hears about each change of letter, and an optional
 * TextView shows the current letter until the finger lifts. The selected slice is drawn bold, and
 * setIndexText swaps the letter list and redraws.
 */
package com.huawei.icarebaselibrary.sortbyspell.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideBar extends View{

	// Scrolling touch monitor
	private OnTouchingLetterChangedListener touchListener;
	// 26 English letters and #
	public static String[] sectionLetters = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };
	private int textSize;
	private List<String> letters;
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView textView;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		this.setBackgroundResource(R.color.white);
		this.letters = Arrays.asList(sectionLetters);
		float densityDpi = getContext().getResources().getDisplayMetrics().density;
		// Scales 12 to pixels by screen density and rounds the result; for example, density 3
		// gives (int) 36.5 = 36.
		this.textSize = (int) ((densityDpi * 12) + 0.5);
	}

	public void setIndexText(ArrayList<String> list) {
		letters = list;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();// current y-axis
		final int oldSelectedIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = touchListener;
		// For height 540, 27 letters and y 100 this is (int)(100 / 540 * 27) = 5, the letter F.
		// Touches that give an index outside 0 to size-1 are ignored below.
		final int selectIndex = (int) (y / getHeight() * letters.size());

		switch (action) {

		case MotionEvent.ACTION_UP:
			selectedIndex = -1;

			invalidate();
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			break;

		default:
			// Down, move and any other non-up actions only act when the index changes, so the
			// listener is not called again while the finger stays on one letter.
			if (oldSelectedIndex != selectIndex) {

				if (selectIndex >= 0 && selectIndex < letters.size()) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters
								.get(selectIndex));
					}

					if (textView != null) {
						textView.setText(letters.get(selectIndex));
						textView.setVisibility(View.VISIBLE);
					}
					selectedIndex = selectIndex;
					invalidate();
				}
			}

			break;
		}
		// Every event is consumed, so the strip keeps receiving the whole gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int height = getHeight();// 获取控件高度
		final int width = getWidth();// 获取控件宽度
		// The slice height uses integer division, and an empty letter list makes this division
		// throw.
		int sectionHeight = height / letters.size();

		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(Color.parseColor("#3186c2"));
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3186c2"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
			// The text baseline sits at the bottom of slice i, and xPos centres the letter
			// horizontally.
			float yPos = sectionHeight * i + sectionHeight;
			canvas.drawText(letters.get(i), xPos, yPos, paint);
			// Resetting clears the bold typeface so that only the selected letter stays bold. This
			// is why colour, anti-alias and size are set again on each pass.
			paint.reset();// reset paintstyle
		}

	}


	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.touchListener = onTouchingLetterChangedListener;
	}

	public void setTextView(TextView mTextDialog) {
		this.textView = mTextDialog;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}



}

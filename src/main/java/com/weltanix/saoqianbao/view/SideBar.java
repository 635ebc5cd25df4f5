/*
 * Builds an index strip of '#' and A to Z and turns touches on it into letter selections.
 * setListView rebuilds the letter array and adds one equally weighted TextView per letter. On down
 * and move events, onTouchEvent maps the touch's y position to a letter index. It shows that
 * letter in the TextView given to setTextView and reports the index and letter to
 * SideBarScrollListener. Other actions clear the background and hide that TextView. setTextView
 * must be called before any touch, because mDialogText is used without a null check.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.Logs;

/**
 * Scrollbar for quicker scrolling of large lists
 */
public class SideBar extends LinearLayout {

	private char[] letters;
	private TextView mDialogText;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		// There are 27 entries, with '#' at index 0; positions sent to the listener are indices
		// into this array.
		letters = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };
	}

	public void setListView(ListView _list) {
		// Resets the array before rebuilding the child views, so each call produces exactly one
		// TextView per letter.
		init();
		populateList();
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.roundbackground));
			float sideIndexX = event.getX();
			float sideIndexY = event.getY();
			// Touches at x or y of zero or less are ignored and leave the shown letter unchanged.
			if (sideIndexX > 0 && sideIndexY > 0) {
				double pixelPerIndexItem = (double) getHeight()
						/ letters.length;
				// For example, with a height of 540, each letter gets 540/27 = 20 px, and y = 65
				// gives index 3, which is 'C'. A y at or past the height gives 27 or more, which
				// the check below turns into a hidden letter.
				int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

				Logs.i(getHeight() + " , " + letters.length);
				Logs.i(sideIndexY + " , " + pixelPerIndexItem);
				Logs.i("itemPosition: " + itemPosition);

				if (itemPosition < letters.length) {
					String value = "" + letters[itemPosition];
					mDialogText.setVisibility(View.VISIBLE);
					mDialogText.setText(value);
					// scroll view to section starting with value, if possible
					if (mSildBarScrollerListener != null)
						mSildBarScrollerListener
								.onScrollToSection(itemPosition, value);
				} else
					mDialogText.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			mDialogText.setVisibility(View.INVISIBLE);
		}
		// Always returning true keeps the whole gesture on the strip, so move events keep arriving
		// after the down event.
		return true;
	}

	private void populateList() {
		if (getChildCount() > 0) {
			// removeAllViewsInLayout does not request a layout itself; the addView calls below do.
			removeAllViewsInLayout();
		}

		for (int i = 0; i < letters.length; i++) {
			String letter = "" + letters[i];
			TextView tvLetter = new TextView(getContext());
			tvLetter.setText(letter);
			tvLetter.setTextColor(Color.BLACK);
			tvLetter.setSingleLine(true);
			tvLetter.setHorizontallyScrolling(false);
			tvLetter.setTypeface(null, Typeface.BOLD);
			tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// Weight 1.0 on every letter splits the strip's length equally along its orientation,
			// which matches onTouchEvent's equal height slices when the strip is vertical.
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			tvLetter.setLayoutParams(params);
			tvLetter.setPadding(10, 0, 10, 0);
			addView(tvLetter);

		}
	}

	public void setSiderScrollListener(SideBarScrollListener listener) {
		mSildBarScrollerListener = listener;
	}

	/**
	 * Null until setSiderScrollListener is called; touches then only update the letter display.
	 */
	private SideBarScrollListener mSildBarScrollerListener;

	public interface SideBarScrollListener {

		public void onScrollToSection(int position, String mSection);

	}

}

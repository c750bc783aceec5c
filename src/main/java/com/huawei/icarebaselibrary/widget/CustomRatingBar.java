/*
 * Five-star rating control inflated from a layout; each star's image switches between a blue and a
 * white drawable. Clicking a star lights the stars up to its position, turns the later ones white,
 * notifies the PositionListener with the new count, and then stores the count in startNum.
 * setStartNum sets the count from code through highlightStars alone, which only turns stars blue
 * and fires no listener.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.callback.PositionListener;

public class CustomRatingBar extends RelativeLayout {
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;
    /**
     * Selected star count: 1 to 5 after a click, and 0 until a star is clicked or setStartNum is
     * called.
     */
    private int startNum = 0;
    private PositionListener startChangeListener;

    public CustomRatingBar(Context context) {
        super(context);
        initViews();
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.rating_bar, this, true);
        firstStar = findViewById(R.id.first_start);
        secondStar = findViewById(R.id.second_start);
        thirdStar = findViewById(R.id.third_start);
        fourthStar = findViewById(R.id.fourth_start);
        fifthStar = findViewById(R.id.fifth_start);
        // The five handlers differ only in the count they pass. Both steps are needed, because
        // highlightStars never turns a star white.
        firstStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightStars(1);
                resetStarsAfter(1);
                // The listener runs before startNum is updated, so getStartNum called inside the
                // callback still returns the previous count.
                if (startChangeListener != null) {
                    startChangeListener.onStartChanged(1);
                }
                startNum = 1;
            }
        });
        secondStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightStars(2);
                resetStarsAfter(2);
                if (startChangeListener != null) {
                    startChangeListener.onStartChanged(2);
                }
                startNum = 2;
            }
        });
        thirdStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightStars(3);
                resetStarsAfter(3);
                if (startChangeListener != null) {
                    startChangeListener.onStartChanged(3);
                }
                startNum = 3;
            }
        });
        fourthStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightStars(4);
                resetStarsAfter(4);
                if (startChangeListener != null) {
                    startChangeListener.onStartChanged(4);
                }
                startNum = 4;
            }
        });
        fifthStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightStars(5);
                resetStarsAfter(5);
                if (startChangeListener != null) {
                    startChangeListener.onStartChanged(5);
                }
                startNum = 5;
            }
        });
    }

    /**
     * Whitens every star after position num. A num of 5, or any value outside 1 to 4, changes
     * nothing, so 0 does not whiten all stars.
     */
    private void resetStarsAfter(int num) {
        switch (num) {
            case 1:
                secondStar.setImageResource(R.drawable.ic_star_white);
                thirdStar.setImageResource(R.drawable.ic_star_white);
                fourthStar.setImageResource(R.drawable.ic_star_white);
                fifthStar.setImageResource(R.drawable.ic_star_white);
                break;
            case 2:
                thirdStar.setImageResource(R.drawable.ic_star_white);
                fourthStar.setImageResource(R.drawable.ic_star_white);
                fifthStar.setImageResource(R.drawable.ic_star_white);
                break;
            case 3:
                fourthStar.setImageResource(R.drawable.ic_star_white);
                fifthStar.setImageResource(R.drawable.ic_star_white);
                break;
            case 4:
                fifthStar.setImageResource(R.drawable.ic_star_white);
                break;
        }
    }

    /**
     * @param stars 点亮的星星总数
     */
    public void highlightStars(int stars) {
        // Lights only stars 1 through stars and leaves the later ones as they are. A value of 0 or
        // anything above 5 changes nothing.
        switch (stars) {
            case 1:
                firstStar.setImageResource(R.drawable.ic_star_blue);
                break;
            case 2:
                firstStar.setImageResource(R.drawable.ic_star_blue);
                secondStar.setImageResource(R.drawable.ic_star_blue);
                break;
            case 3:
                firstStar.setImageResource(R.drawable.ic_star_blue);
                secondStar.setImageResource(R.drawable.ic_star_blue);
                thirdStar.setImageResource(R.drawable.ic_star_blue);
                break;
            case 4:
                firstStar.setImageResource(R.drawable.ic_star_blue);
                secondStar.setImageResource(R.drawable.ic_star_blue);
                thirdStar.setImageResource(R.drawable.ic_star_blue);
                fourthStar.setImageResource(R.drawable.ic_star_blue);
                break;
            case 5:
                firstStar.setImageResource(R.drawable.ic_star_blue);
                secondStar.setImageResource(R.drawable.ic_star_blue);
                thirdStar.setImageResource(R.drawable.ic_star_blue);
                fourthStar.setImageResource(R.drawable.ic_star_blue);
                fifthStar.setImageResource(R.drawable.ic_star_blue);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the last clicked or set count, which is tracked apart from the images shown.
     */
    public int getStartNum() {
        return startNum;
    }
    public void setStartChangeListener(PositionListener startChangeListener) {
        this.startChangeListener = startChangeListener;
    }

    /**
     * Stores any value, even one outside 1 to 5. It lights stars up to that count, but does not
     * whiten later ones and does not call the listener.
     */
    public void setStartNum (int startNum) {
        this.startNum = startNum;
        highlightStars(startNum);
    }
}

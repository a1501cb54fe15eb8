/*
 * Stand-in for the ViewPagerIndicator library's CirclePageIndicator: the served library is built
 * for the old support ViewPager and can't take androidx's. It draws one circle per page of the
 * pager's adapter and fills the one for the current page.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per adapter page and fills the current one, updating only on page selection;
 * colors are fixed and XML attributes ignored, and the fill never slides during swipes, unlike the
 * library.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.argb(128, 255, 255, 255));
        currentPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float spacing = radius * 3;
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        for (int page = 0; page < count; page++) {
            canvas.drawCircle(left + page * spacing, getHeight() / 2f, radius,
                    page == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

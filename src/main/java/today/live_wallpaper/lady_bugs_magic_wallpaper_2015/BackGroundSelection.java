/*
 * Lets the user swipe through six background drawables and returns the chosen one to the activity
 * that started it. onCreate builds the image array, hands it to the pager adapter and attaches a
 * fading circle indicator to the pager. Tapping a page stores that drawable and its index in
 * BackgroundIds, then finishes with result code 2 and the extra "imageId". Pressing back returns
 * the page currently on screen the same way, but leaves BackgroundIds unchanged.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class BackGroundSelection extends Activity {
    int[] imageIds;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Relies on onCreate having filled imageIds and set up viewPager, since the current pager
        // position indexes straight into the array.
        returnIntent.putExtra("imageId", imageIds[viewPager.getCurrentItem()]);
        // Uses the same result code and extra key as the tap path, so the caller gets one result
        // shape whichever way the screen closes.
        setResult(2, returnIntent);
        finish();
        super.onBackPressed();
    }
    int selectedViewId;
    Animation fadeAnimation;
    CirclePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clocks);

        // The array order is the page order, so position 0 shows bg_2 and position 1 shows bg_1.
        imageIds = new int[]{R.drawable.bg_2, R.drawable.bg_1, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6};
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new BackgroundPagerAdapter(BackGroundSelection.this, imageIds);
        viewPager.setAdapter(pagerAdapter);
        fadeAnimation= AnimationUtils.loadAnimation(this,R.anim.fade_in);
        indicator = findViewById(R.id.indicator);
        // The adapter is set on the pager before this call, so the indicator can read the page
        // count.
        indicator.setViewPager(viewPager);
        indicator.startAnimation(fadeAnimation);
    }

    public class BackgroundPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        int[] imageIds;

        BackgroundPagerAdapter(Context context, int[] imageIds) {
            this.context = context;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own inflated view, which instantiateItem returns, so an
            // identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.viewpager_itembg, container, false);
            ImageView backgroundImage = viewLayout.findViewById(R.id.flag);

            backgroundImage.setImageResource(imageIds[position]);

            backgroundImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For example, tapping position 1 stores bg_1 as the resource and 1 as the
                    // index.
                    BackgroundIds.backgroundResId = imageIds[position];
                    BackgroundIds.backgroundIndex = position;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("imageId",imageIds[position]);
                    selectedViewId = v.getId();
                    setResult(2,returnIntent);
                    finish();
                }
            });

            container.addView(viewLayout);

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of viewpager_itembg is a RelativeLayout; any other root
            // type would throw a ClassCastException here.
            container.removeView((RelativeLayout) object);

        }

    }


}

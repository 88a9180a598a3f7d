/*
 * Full-screen picture pager. onCreate picks the list of picture addresses from the intent and
 * gives it to an inner PagerAdapter that makes one zoomable image view per page. A page-change
 * listener keeps a page counter in step. The adapter and the counter both read the same pics
 * field, and tapping any page closes the screen.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures: extra "pics" (ArrayList of URLs) or the pictures of extra "comment" (Comment),
 * starting at extra "position". Tap a picture to close.
 */
public class ImageSlideViewerActivity extends CommonBaseActivity {
    /**
     * Starts empty so a missing or unusable extra gives zero pages instead of a null list.
     */
    private List<String> pics = new ArrayList<>();
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_image_slide_viewer);
        List<String> extraPics = getIntent().getStringArrayListExtra("pics");
        Comment comment = (Comment) getIntent().getSerializableExtra("comment");
        // pics wins when both extras are present; a comment whose getPics() is null is skipped.
        if (extraPics != null) {
            pics = extraPics;
        } else if (comment != null && comment.getPics() != null) {
            pics = comment.getPics();
        }
        int position = getIntent().getIntExtra("position", 0);

        indexText = (TextView) findViewById(R.id.image_index);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PicsAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Out-of-range positions stay on page 0, and position 0 needs no move; with 3 pictures,
        // position 5 opens page 0.
        if (position > 0 && position < pics.size()) {
            pager.setCurrentItem(position, false);
        }
        // Called directly because no page-change callback fires when the pager stays on page 0.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Shows a 1-based counter: position 2 of 5 pictures gives 3/5. With no pictures the text
        // is blank.
        indexText.setText(pics.isEmpty() ? "" : (position + 1) + "/" + pics.size());
    }

    private class PicsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView imageView = new TouchImageView(ImageSlideViewerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Strings starting with a slash are loaded as they are; other values, null included,
            // go through ImageUrls.toAbsoluteUrl first.
            String pic = pics.get(position);
            ImageLoader.with(ImageSlideViewerActivity.this)
                    .load(pic != null && pic.startsWith("/") ? pic : ImageUrls.toAbsoluteUrl(pic))
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

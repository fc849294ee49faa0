/*
 * Shows the image paths from the "images" extra in a full-screen ViewPager, starting at the
 * "position" extra. Each page is a bare ImageView that is created when the pager asks for it and
 * filled by Glide. Tapping any page closes the screen.
 */
package com.drametec.student.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drametec.student.R;

import java.util.ArrayList;

/**
 * 全屏浏览本地图片 images，从 position 开始，可左右滑动
 */
public class ImageBrowseActivity extends AbstractAsyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        // Null when the extra is absent; getCount then reports zero pages, so instantiateItem
        // never reads the list.
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the ImageView itself, so identity is enough to match a view
                // to what instantiateItem returned.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide.with(activity) ties the load to this activity's lifecycle.
                Glide.with(ImageBrowseActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the pager drops are removed here and rebuilt by instantiateItem if the
                // user swipes back.
                container.removeView((View) object);
            }
        });
        // Defaults to 0. ViewPager clamps an index past the end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}

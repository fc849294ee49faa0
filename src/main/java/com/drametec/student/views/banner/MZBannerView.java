package com.drametec.student.views.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drametec.student.views.banner.holder.MZHolderCreator;
import com.drametec.student.views.banner.holder.MZViewHolder;
import com.drametec.student.views.banner.transformer.ScaleYTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager加指示器。回调给监听器的位置都是数据列表的下标，循环时也一样。
 */
public class MZBannerView<T> extends FrameLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /**
     * 循环时的页数是数据条数的这么多倍，从中间开始
     */
    private static final int LOOP_FACTOR = 500;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    private final List<ImageView> mIndicators = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
    private final SparseArray<MZViewHolder<T>> mBoundHolders = new SparseArray<>();
    private List<T> mDatas = new ArrayList<>();
    private BannerPageClickListener mBannerPageClickListener;
    private int[] mIndicatorRes = {android.R.color.darker_gray, android.R.color.white};
    private boolean mCanLoop = true;

    public MZBannerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setPageTransformer(false, new ScaleYTransformer());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        addView(mIndicatorContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPager.OnPageChangeListener listener : mPageChangeListeners) {
                    listener.onPageScrolled(toDataPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(toDataPosition(position));
                for (ViewPager.OnPageChangeListener listener : mPageChangeListeners) {
                    listener.onPageSelected(toDataPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener listener : mPageChangeListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setIndicatorRes(int unSelectRes, int selectRes) {
        mIndicatorRes = new int[]{unSelectRes, selectRes};
        updateIndicators(toDataPosition(mViewPager.getCurrentItem()));
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mBannerPageClickListener = listener;
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    /** The banner keeps one listener: a page reload that adds it again replaces the last one. */
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListeners.clear();
        mPageChangeListeners.add(listener);
    }

    public void setPages(List<T> datas, final MZHolderCreator creator) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mBoundHolders.clear();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mCanLoop && mDatas.size() > 1 ? mDatas.size() * LOOP_FACTOR : mDatas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final int dataPosition = toDataPosition(position);
                MZViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), dataPosition, mDatas.get(dataPosition));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBannerPageClickListener != null) {
                            mBannerPageClickListener.onPageClick(v, dataPosition);
                        }
                    }
                });
                mBoundHolders.put(position, holder);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                mBoundHolders.remove(position);
                container.removeView((View) object);
            }
        });
        mIndicatorContainer.removeAllViews();
        mIndicators.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            mIndicatorContainer.addView(indicator, params);
            mIndicators.add(indicator);
        }
        int start = mCanLoop && mDatas.size() > 1 ? mDatas.size() * (LOOP_FACTOR / 2) : 0;
        mViewPager.setCurrentItem(start, false);
        updateIndicators(0);
    }

    /**
     * 重新绑定这条数据所在的页
     */
    public void DataSetChanged(int position) {
        for (int i = 0; i < mBoundHolders.size(); i++) {
            if (toDataPosition(mBoundHolders.keyAt(i)) == position) {
                mBoundHolders.valueAt(i).onBind(getContext(), position, mDatas.get(position));
            }
        }
    }

    private int toDataPosition(int pagerPosition) {
        return mDatas.isEmpty() ? 0 : pagerPosition % mDatas.size();
    }

    private void updateIndicators(int selected) {
        for (int i = 0; i < mIndicators.size(); i++) {
            mIndicators.get(i).setImageResource(mIndicatorRes[i == selected ? 1 : 0]);
        }
    }
}

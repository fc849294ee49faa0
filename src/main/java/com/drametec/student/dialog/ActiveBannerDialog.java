/*
 * Shows a swipeable image banner in a dialog, built through its Builder. The Builder constructor
 * inflates the layout and forwards page taps to a caller's listener. setBanner supplies the pages,
 * and createDialog wires the close button and a half-dimmed window before returning the dialog.
 */
package com.drametec.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drametec.student.R;
import com.drametec.student.bean.BannerResponse;
import com.drametec.student.views.banner.MZBannerView;
import com.drametec.student.views.banner.holder.MZHolderCreator;
import com.drametec.student.views.banner.holder.MZViewHolder;

import java.util.List;

public class ActiveBannerDialog extends Dialog {


    /**
     * This constructor is package-private, so code outside this package gets an instance only
     * through Builder.
     */
    ActiveBannerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface PageItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class Builder {

        private MZBannerView mNormalBanner;
        private ActiveBannerDialog dialog;
        private View layout;
        private PageItemClickListener mPageItemClickListener;

        public Builder(Context context) {
            dialog = new ActiveBannerDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                layout = inflater.inflate(R.layout.dialog_active_banner, null);
            }
            mNormalBanner = (MZBannerView) layout.findViewById(R.id.banner_normal);
            // Both indicator resources are transparent, so the page dots do not show.
            mNormalBanner.setIndicatorRes(R.color.transparent, R.color.transparent);
            mNormalBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // There is no null check here, so setPageClickListener must be called before
                    // any page is tapped.
                    mPageItemClickListener.onItemClick(view, position);
                }
            });

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        public Builder setBanner(List<BannerResponse> bannerResponses) {
            // With exactly one banner, looping is turned off; any other size, zero included, keeps
            // the banner's own setting.
            if (bannerResponses.size() == 1) {
                mNormalBanner.setCanLoop(false);
            }
            // The banner gets its holders from this factory, so each BannerViewHolder owns its own
            // inflated view and ImageView.
            mNormalBanner.setPages(bannerResponses, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            return this;
        }

        public Builder setPageClickListener(PageItemClickListener pageItemClickListener) {
            mPageItemClickListener = pageItemClickListener;
            return this;
        }


        public ActiveBannerDialog createDialog() {
            layout.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Sets as content the same inflated layout that the Builder constructor already added.
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            // The back key closes the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Plain assignment replaces every existing window flag with FLAG_DIM_BEHIND alone;
            // with dimAmount 0.5 the screen behind is darkened halfway.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

        /**
         * createView must run before onBind, because onBind draws into the ImageView that
         * createView cached.
         */
        public static class BannerViewHolder implements MZViewHolder<BannerResponse> {
            private ImageView mImageView;

            @Override
            public View createView(Context context) {
                View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                mImageView = (ImageView) view.findViewById(R.id.banner_image);
                return view;
            }

            @Override
            public void onBind(Context context, int position, BannerResponse data) {
                // DiskCacheStrategy.SOURCE keeps the original downloaded image on disk rather than
                // the resized result.
                Glide.with(context).load(data.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageView);
            }
        }
    }

}

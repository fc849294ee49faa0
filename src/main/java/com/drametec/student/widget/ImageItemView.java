/*
 * One cell of the image grid: it inflates common_images_view into itself and shows either the
 * image with its close button, when a path is given, or the take-picture area, when the path is
 * null or blank. The path is fixed at construction, and ImageGroupView reads it back to decide
 * whether the cell is an image.
 */
package com.drametec.student.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drametec.student.R;
import com.drametec.student.utils.StringUtil;

@SuppressLint("ViewConstructor")

public class ImageItemView extends RelativeLayout {

	private Context mContext;
	private String strImgPath;

	View view;
	public RoundImageView imageView;
	public ImageView closeView;

	public RelativeLayout rl_takePicture;
	public ImageItemView(Context context) {
		super(context);
		mContext = context;
		// strImgPath is still null here, so this constructor always builds the take-picture cell.
		initView(strImgPath);
	}

	public ImageItemView(Context context, String strImgPath) {
		super(context);
		mContext = context;
		this.strImgPath = strImgPath;
		initView(strImgPath);
	}

	public View getCloseView() {
		return closeView;
	}

	public View getImageView() {
		return imageView;
	}

	public String getStrImgPath() {
		return strImgPath;
	}

	private void initView(String strImgPath) {
		view = LayoutInflater.from(mContext).inflate(R.layout.common_images_view,
				this);
		imageView = (RoundImageView) view.findViewById(R.id.image);
		closeView = (ImageView) view.findViewById(R.id.close);
		//添加与删除的切换
		rl_takePicture=(RelativeLayout) view.findViewById(R.id.rl_takePicture);
		if(StringUtil.isBlank(strImgPath)){
			imageView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			rl_takePicture.setVisibility(View.VISIBLE);
		}else {
			imageView.setVisibility(View.VISIBLE);
			closeView.setVisibility(View.VISIBLE);
			rl_takePicture.setVisibility(View.GONE);
		}

		// DiskCacheStrategy.SOURCE caches the original image data on disk rather than resized
		// versions.
		Glide.with(mContext)
				.load(strImgPath)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}

}

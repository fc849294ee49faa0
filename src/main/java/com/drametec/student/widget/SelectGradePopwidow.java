/*
 * A full-width drop-down popup lists grades in a RecyclerView; tapping a row dismisses the popup,
 * writes the row's name into the given TextView and stores its id. The constructor builds the
 * views first, then marks each grade whose id equals defaultGrade as selected and shows its name.
 * getResultGrade returns -1 until a grade is matched or tapped. The list height is the first row's
 * height times the item count taken at construction.
 */
package com.drametec.student.widget;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametec.student.R;
import com.drametec.student.adapter.GradeListAdapter;
import com.drametec.student.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class SelectGradePopwidow extends PopupWindow {

	private Context mContext;

	private GradeListAdapter mAdapter;

	private List<TypeBean> gradeList;

	private TextView tvSelectGrade;
	/**
	 * -1 means no grade is chosen yet.
	 */
	private int resultGradeId=-1;
	
	public SelectGradePopwidow(Context ctx, ArrayList<TypeBean> list, TextView textView , int defaultGrade) {
		this.mContext = ctx;
		gradeList=list;
		tvSelectGrade=textView;
		// Needs mContext, gradeList and tvSelectGrade assigned above, since it inflates with
		// mContext and hands gradeList to the adapter and the layout manager.
		initMutiSelect();
		// No break: if several grades match defaultGrade, each is marked selected and the last
		// one's name is shown; if none matches, the text is left as it was and the result stays
		// -1.
		for (TypeBean  typeBean : list){
			if(defaultGrade==typeBean.getId()){
				textView.setText(typeBean.getName());
				resultGradeId=defaultGrade;
				typeBean.setSelect(true);
			}
		}
	}


	@SuppressLint({ "NewApi", "InflateParams" })
	private void initMutiSelect() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		assert inflater != null;
		View contentView = inflater.inflate(R.layout.pop_select_grade, null);
		setContentView(contentView);
		setWidth(ActionBar.LayoutParams.MATCH_PARENT);
		setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
		// Outside-touchable with a non-null background lets a tap outside dismiss the popup;
		// focusable so it receives key events such as Back.
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setAnimationStyle(R.style.popwin_anim_style);
		View view = contentView.findViewById(R.id.view);
		// Alpha 150 of 255 dims the backdrop view, and tapping it dismisses the popup.
		view.getBackground().setAlpha(150);
		RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mAdapter = new GradeListAdapter(mContext, gradeList);
		mAdapter.setItemClickListener(new GradeListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The selected flags on the beans are not changed by a tap.
				SelectGradePopwidow.this.dismiss();
				tvSelectGrade.setText(gradeList.get(position).getName());
				resultGradeId=gradeList.get(position).getId();
			}
		});
		// The item count is fixed here; setList later changes the data but not this count, so the
		// height stays sized for the first list.
		recyclerView.setLayoutManager(new MyLayoutManager(mContext, gradeList.size()));
		recyclerView.setAdapter(mAdapter);
	}

	public void setList(ArrayList<TypeBean> list) {
		this.gradeList = list;
		// The adapter shows and taps the same list that onItemClick reads.
		mAdapter.setList(list);
		// Does not repeat the defaultGrade match or reset resultGradeId.
		mAdapter.notifyDataSetChanged();
	}

	public int getResultGrade(){
		return resultGradeId;
	}

	@SuppressLint("NewApi")
	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 only, the height is set to the space between the anchor's visible bottom and
		// the screen bottom: a 1920-pixel screen and an anchor ending at 300 give 1620. Other
		// versions keep WRAP_CONTENT.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);

	}


	/**
	 * Measures the RecyclerView as the full width from the spec by the first row's height times
	 * itemNum.
	 */
	public class MyLayoutManager extends LinearLayoutManager {
		Context context;

		int itemNum;

		MyLayoutManager(Context context, int itemNum) {
			super(context);
			this.context = context;
			this.itemNum = itemNum;
		}

		/**
		 * Off, so that RecyclerView counts the items before calling onMeasure below.
		 */
		@Override
		public boolean isAutoMeasureEnabled() {
			return false;
		}

		@Override
		public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
			// Requires at least one item, since getViewForPosition(0) throws on an empty adapter.
			View view = recycler.getViewForPosition(0);
			if (view != null) {
				measureChild(view, widthSpec, heightSpec);
				int measuredWidth = View.MeasureSpec.getSize(widthSpec);
				// For example, 48-pixel rows and 5 grades give 240 pixels, treating every row as
				// the first row's height.
				int measuredHeight = view.getMeasuredHeight() * itemNum;
				setMeasuredDimension(measuredWidth, measuredHeight);
			}
		}
	}
}

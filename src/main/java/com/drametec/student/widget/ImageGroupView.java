/*
 * Lays out ImageItemView children in a grid of fixed-size cells, maxColumns per row, and keeps
 * picPathList, the paths of children that show an image, in the order they were added. Adding or
 * removing a child with a path rebinds every child's click handlers, which capture that child's
 * index. Tapping an image opens ImageBrowseActivity on the whole path list at that index. Tapping
 * its close view deletes the server copy by the id from imgePathIdMap, removes the view and its
 * local file, then drops the path.
 */
package com.drametec.student.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drametec.student.activity.ImageBrowseActivity;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.FileUtil;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageGroupView extends ViewGroup {
    private Context mContext;
    private int mCellWidth;
    private int mCellHeight;
    /**
     * Recomputed in onLayout, where it is replaced by maxColumns as soon as a child is placed.
     */
    private int columns = 1;
    /**
     * Cells per row for both onLayout and the row count in onMeasure; a change takes effect at the
     * next measure and layout pass.
     */
    public int maxColumns = 3;

    /**
     * Paths of image children in insertion order; getPicPathList hands out this same list.
     */
    private ArrayList<String> picPathList = new ArrayList<>();
    /**
     * Maps a local image path to its server file id; it is filled only through putImagePathIdMap,
     * read on a close tap, and not cleared by removeAllViews.
     */
    private Map<String,String> imgePathIdMap = new HashMap<>();

    public ImageGroupView(Context context) {
        super(context);
        mContext = context;
    }

    public ImageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ImageGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void addView(View child) {
        // Every child must be an ImageItemView, or the cast throws; a child with a blank path, the
        // take-picture cell, is added but neither recorded nor given listeners here.
        super.addView(child);
        if (StringUtil.isNotBlank(((ImageItemView) child).getStrImgPath())) {
            picPathList.add(((ImageItemView) child).getStrImgPath());
            // Rebinds all children, not just the new one.
            setImageListener();
        }
    }

    /**
     * Reattaches both listeners on each child with a path; each listener captures the child index
     * j at binding time, so this must run again after any add or remove that shifts positions.
     */
    private void setImageListener() {
        for (int i = 0; i < this.getChildCount(); i++) {
            final int j = i;
            ImageItemView imageItemView = (ImageItemView) getChildAt(j);
            if (StringUtil.isBlank(imageItemView.getStrImgPath()))
                continue;
            imageItemView.getImageView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                    // The child index j is also used as the start index into the path list.
                    intent.putStringArrayListExtra("images", picPathList);
                    intent.putExtra("position", j);
                    mContext.startActivity(intent);
                }
            });
            imageItemView.getCloseView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or missing id skips the server delete, but the view and path are
                    // still removed.
                    String imageId = imgePathIdMap.get(picPathList.get(j));
                    if (StringUtil.isNotBlank(imageId))
                        sendDeleteImg(imageId);
                    //根据之前获取 到的图片id删除数据
                    ImageGroupView.this.removeView(ImageGroupView.this.getChildAt(j));
                    // remove(int) removes by index, because j is an int.
                    picPathList.remove(j);
                }
            });

        }
    }

    @Override
    public void removeAllViews() {
        // ViewGroup.removeAllViews does not go through removeView, so no local files are deleted;
        // imgePathIdMap is kept.
        super.removeAllViews();
        picPathList.clear();

    }

    @Override
    public void removeView(View view) {
        // Blank-path children are removed without touching files or listeners; image children also
        // have their local file deleted and the remaining listeners rebound. The path list is not
        // changed here.
        if (StringUtil.isBlank(((ImageItemView) view).getStrImgPath())) {
            super.removeView(view);

        } else {
            FileUtil.deleteFile(((ImageItemView) view).getStrImgPath());
            super.removeView(view);
            setImageListener();

        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Changing either cell size triggers a new measure and layout pass.
     */
    public void setmCellWidth(int mCellWidth) {
        this.mCellWidth = mCellWidth;
        requestLayout();
    }

    public void setmCellHeight(int mCellHeight) {
        this.mCellHeight = mCellHeight;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cl = 0, ct = 0, cr, cb;
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;
        // With no cell width yet, children keep whatever positions they had.
        if (cellWidth == 0)
            return;
        // Cells that fit the width, at least 1; replaced by maxColumns as soon as the first child
        // is placed.
        columns = (r - l) / cellWidth;
        if (columns < 1)
            columns = 1;
        int x = 0;
        int y = 0;
        int column = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int cw = childView.getMeasuredWidth();
            int ch = childView.getMeasuredHeight();
            // Centres each child in its cell: a 200-wide cell and a 180-wide child give cl = x +
            // 10.
            cl = x + (cellWidth - cw) / 2;
            ct = y + (cellHeight - ch) / 2;
            cr = cl + cw;
            cb = ct + ch;
            childView.layout(cl, ct, cr, cb);
            if (columns >= 1)
                columns = maxColumns;
            // Wraps after the last column: with maxColumns 3 and 200-pixel cells, children 0 to 2
            // get x 0, 200 and 400, and child 3 starts the next row at x 0, y = cellHeight.
            if (column >= columns - 1) {
                column = 0;
                x = 0;
                y += cellHeight;
            } else {
                column++;
                x += cellWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets a child be smaller than its cell, which onLayout then centres.
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);
        int width = 0, height = 0;
        int rows = 0;
        int count = getChildCount();
        try {
            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                childView.measure(cellWidthSpec, cellHeightSpec);
            }
            // Rows is the ceiling of count over columns. For example, 7 children and 3 columns
            // give 6/3 + 1 = 3. It uses maxColumns, the columns that onLayout places cells in.
            rows = getChildCount() == 0 ? 0 : ((count > 0 ? (count - 1) : count) / maxColumns) + 1;
            // Requests one cell width per child and one cell height per row; resolveSize caps each
            // at the parent's limit under AT_MOST and uses the parent's size under EXACTLY.
            width = resolveSize(mCellWidth * count, widthMeasureSpec);
            height = resolveSize(mCellHeight * rows, heightMeasureSpec);
            setMeasuredDimension(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);
        Rect mRect = new Rect(0, 0, width, height);
        // Drawn before super.dispatchDraw, so children paint over the white border; a 10-pixel
        // stroke centred on the view edge leaves about 5 pixels inside the bounds.
        canvas.drawRect(mRect, mPaint);
        super.dispatchDraw(canvas);
    }

    /**
     * Returns the live list, so caller changes affect later browsing and close taps.
     */
    public ArrayList<String> getPicPathList() {
        return picPathList;
    }

    /**
     * Needed for a close tap to delete the server copy; the key must be the same path string the
     * child was created with.
     */
    public void putImagePathIdMap(String path,String id) {
        imgePathIdMap.put(path,id);
    }


    /**
     * 删除文件
     * @param fileIds
     */
    private void sendDeleteImg(String fileIds) {
        LinkedHashMap<String, String> requestData = new LinkedHashMap<>();
        // DELETE on api/file/ followed by the id, with an empty body; either outcome only shows a
        // toast on the application context.
        HttpUtil.getInstance().deleteRequestData("api/file/"+fileIds, requestData, new NetCallBack() {
            @Override
            public void onSuccess(String json) {
                Toast.makeText(StudentApplication.context,"图片删除成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String error, String json) {
                ViewUtil.showCenterToast(StudentApplication.context, "图片删除失败");

            }

        });
    }
}

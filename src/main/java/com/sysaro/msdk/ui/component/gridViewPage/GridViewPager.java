package com.sysaro.msdk.ui.component.gridViewPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ViewAnimator;

import com.sysaro.msdk.ui.component.gridViewPage.model.BaseModel;

import java.util.List;

/**
 * A grid split into pages of getPageSize() items, one page shown at a time; a horizontal swipe
 * shows the next or previous page, and a row of dots marks the current one. It is declared in a
 * layout with two children whose ids the model names: a ViewAnimator (e.g. a ViewFlipper) that
 * holds the pages, and a LinearLayout for the dots. Use: setGridViewPagerModel, then initView,
 * then init.
 */
public class GridViewPager extends LinearLayout {

    private GridViewPagerModel mModel;
    private ViewAnimator mPager;
    private LinearLayout mLlDot;
    private GridItemClickListener mGridItemClickListener;
    /**
     * Pixels a finger must travel before a gesture counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public GridViewPager setGridViewPagerModel(GridViewPagerModel model) {
        mModel = model;
        return this;
    }

    /**
     * Finds the page holder and the dot row among the children, by the ids in the model.
     */
    public GridViewPager initView() {
        // Both views must be found by these ids: init uses them without null checks.
        mPager = (ViewAnimator) findViewById(mModel.getViewPagerResId());
        mLlDot = (LinearLayout) findViewById(mModel.getLlDotResId());
        return this;
    }

    /**
     * Builds one grid page per getPageSize() items, each with its own instance of the model's
     * adapter class, and the dots (shown only when there is more than one page).
     */
    public GridViewPager init() {
        List<BaseModel> data = mModel.getData();
        int pageSize = mModel.getPageSize();
        // Rounds up, e.g. 10 items with page size 4 give 3 pages. Empty data gives no pages; a
        // page size of 0 would divide by zero.
        int pageCount = (data.size() + pageSize - 1) / pageSize;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Clears earlier pages and dots, so init can run again after the data changes.
        mPager.removeAllViews();
        mLlDot.removeAllViews();
        // 4 dp in pixels, rounded, e.g. 10 px at density 2.5.
        int margin = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < pageCount; i++) {
            // Not attached here, so addView below adds it once; the layout root must be a
            // GridView.
            GridView gridView = (GridView) inflater.inflate(mModel.getGridViewRes(), mPager, false);
            gridView.setAdapter(newAdapter(data, i, pageSize));
            // A final copy, so each listener reports the page it was built for.
            final int pageIndex = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mGridItemClickListener != null) {
                        // The tag is the item id, its index in the whole list.
                        mGridItemClickListener.click(position, pageIndex, String.valueOf(id));
                    }
                }
            });
            mPager.addView(gridView);

            // One dot per page, in page order; showPage picks the dot by the same index.
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mLlDot.addView(dot, params);
        }
        mLlDot.setVisibility(pageCount > 1 ? VISIBLE : GONE);
        // With no pages there is nothing to show.
        if (pageCount > 0) {
            showPage(0);
        }
        return this;
    }

    /**
     * Item clicks report the position within the page and the page index.
     */
    public GridViewPager setGridItemClickListener(GridItemClickListener listener) {
        mGridItemClickListener = listener;
        return this;
    }

    /**
     * Takes the touch stream from the grid once it turns into a horizontal swipe, so the swipe
     * changes the page and no item is clicked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Start point for the swipe check below and the direction in onTouchEvent. Down is
                // never intercepted, so taps still reach the grid.
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Takes over only past the slop and when the move is more horizontal than
                // vertical; vertical drags stay with the grid.
                return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    /**
     * A swipe to the left shows the next page, to the right the previous one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            // Measured from the saved down point; moves within the slop change no page.
            if (dx < -mTouchSlop) {
                showPage(mPager.getDisplayedChild() + 1);
            } else if (dx > mTouchSlop) {
                showPage(mPager.getDisplayedChild() - 1);
            }
        }
        // Consumes every event, so the up of an intercepted swipe arrives here.
        return true;
    }

    private void showPage(int page) {
        // A swipe past the first or last page does nothing; there is no wrap-around.
        if (page < 0 || page >= mPager.getChildCount()) {
            return;
        }
        mPager.setDisplayedChild(page);
        for (int i = 0; i < mLlDot.getChildCount(); i++) {
            ((ImageView) mLlDot.getChildAt(i)).setImageResource(i == page ? mModel.getVdotSelect() : mModel.getVdotNormal());
        }
    }

    /**
     * An instance of the model's adapter class through its (Context, List, Integer page index,
     * Integer page size) constructor.
     */
    private ListAdapter newAdapter(List<BaseModel> data, int pageIndex, int pageSize) {
        try {
            // Every adapter gets the full list plus its page index and size, so it must pick its
            // own slice.
            return (ListAdapter) mModel.getGridAdapterClass()
                    .getConstructor(Context.class, List.class, Integer.class, Integer.class)
                    .newInstance(getContext(), data, pageIndex, pageSize);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Grid adapter class needs a (Context, List, Integer, Integer) constructor", e);
        }
    }
}

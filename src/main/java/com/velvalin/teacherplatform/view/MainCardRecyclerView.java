/*
 * A card made of a title row, a "more" text, top and bottom lines and a RecyclerView list, all
 * inflated from one layout. Both constructors call init, which looks up every child view that the
 * setters later use. Callers supply the adapter, the column count, margins, paddings and the
 * visibility of each part. A click on the "more" text is forwarded to the OnMoreClickListener when
 * one is set.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;

public class MainCardRecyclerView extends LinearLayout {

    /**
     * Set through setIMoreClick; while null, clicks on the more text do nothing.
     */
    public OnMoreClickListener iMoreClick;
    public OnItemClickListener mOnItemClickLitener;
    private TextView TitleTextView = null;
    private TextView TextView = null;
    private RecyclerView RecycleView = null;
    private View ButtomspandView = null;
    private View TopspandView = null;
    private LinearLayout TitleLayout = null;
    private Context mContext;

    public MainCardRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MainCardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // this is the root, so the layout's views become children of this LinearLayout, and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_mian_card, this);
        TitleTextView = (TextView) this.findViewById(R.id.title);
        RecycleView = (RecyclerView) findViewById(R.id.item_list);

        // 禁用嵌套滑动效果
        RecycleView.setNestedScrollingEnabled(false);
        /** 有确定决定宽度用这个 **/
        RecycleView.setHasFixedSize(true);

        TextView = (TextView) this.findViewById(R.id.more);
        TopspandView = findViewById(R.id.spand_line_top);
        TitleLayout = (LinearLayout) this.findViewById(R.id.title_layout);
        ButtomspandView = findViewById(R.id.buttom_line);

        /** 更多点击次监听 **/
        TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes clicks before setIMoreClick harmless.
                if (iMoreClick != null) {
                    iMoreClick.onMoreClick(view);
                }
            }
        });
    }

    /**
     * Takes one of View's OVER_SCROLL_ constants and passes it straight to the list.
     */
    public void setRecycleViewOverScrollMode(int overSrcollMode) {
        RecycleView.setOverScrollMode(overSrcollMode);
    }

    /***
     * 设置标题显示
     *
     * @param title
     */
    public void setCardTitle(String title) {
        TitleTextView.setText(title);
    }

    public void setCardTitle(SpannableString title) {
        TitleTextView.setText(title);
    }

    /***
     * 设置标题文字大小
     *
     * @param size
     */
    public void setCardTitleSize(float size) {
        TitleTextView.setTextSize(size);
    }

    /***
     * 设置更多文字
     *
     * @param title
     */
    public void setMoreTitle(String title) {
        TextView.setText(title);
    }

    /***
     * 设置更多显示
     *
     * @param isshow
     */
    public void setMoreTitleShow(boolean isshow) {
        // GONE rather than INVISIBLE, so the hidden text gives up its space in the layout.
        if (isshow) {
            TextView.setVisibility(View.VISIBLE);
        } else {
            TextView.setVisibility(View.GONE);
        }
    }

    /***
     * 设置适配器对象
     *
     * @param adapter
     */
    public void setCardListAdapter(RecyclerView.Adapter adapter) {
        RecycleView.setAdapter(adapter);
    }

    public void setOnItemClickLitener(OnItemClickListener itemclick) {
        mOnItemClickLitener = itemclick;
    }

    /**
     * 设置更多监听
     *
     * @param itemclick
     */
    public void setIMoreClick(OnMoreClickListener itemclick) {
        iMoreClick = itemclick;
    }

    /***
     * 设置列表gridview列数
     *
     * @param column
     */
    public void setGradViewColumns(int column) {
        // Each call installs a new GridMeasureLayoutManager built from the stored context and this
        // column count, replacing the previous layout manager.
        RecycleView.setLayoutManager(new GridMeasureLayoutManager(mContext, column));
    }

    /***
     * 展示上横线
     *
     * @param isshow
     */
    public void setTopSpandLine(boolean isshow) {
        if (isshow) {
            TopspandView.setVisibility(View.VISIBLE);
        } else {
            TopspandView.setVisibility(View.GONE);
        }
    }

    /***
     * 设置查看更多文字大小
     *
     * @param size
     */
    public void setTitleTextSize(int size) {
        // Sizes the more text, not the title; the title is sized by setCardTitleSize.
        TextView.setTextSize(size);
    }

    /***
     * 设置listView 或者GradView的margin
     *
     * @param Left
     * @param top
     * @param right
     * @param buttom
     */
    public void setRecycleViewMrgin(int Left, int top, int right, int buttom) {
        // Width matches the parent and height wraps the content, with margins in pixels. Earlier
        // layout params are replaced, so between this method and setRecycleViewLayout, the later
        // call wins.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Left, top, right, buttom);
        RecycleView.setLayoutParams(layoutParams);
    }

    public void setDivider(int divider, int height) {
    }

    /***
     * 设置标题栏的 padding
     *
     * @param Left
     * @param top
     * @param right
     * @param buttom
     */
    public void setTitleLayout(int Left, int top, int right, int buttom) {
        // Applied as padding inside the title row, in pixels.
        TitleLayout.setPadding(Left, top, right, buttom);
    }

    /***
     * 设置列表的margin
     *
     * @param Left
     * @param top
     * @param right
     * @param buttom
     */
    public void setRecycleViewLayout(int Left, int top, int right, int buttom) {
        // Same as setRecycleViewMrgin, except the height matches the parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(Left, top, right, buttom);
        RecycleView.setLayoutParams(layoutParams);
    }

    /**
     * 是否显示分割线
     *
     * @param isvisible
     */
    public void setButtomspandView(boolean isvisible) {
        // GONE removes the bottom line from the layout entirely.
        if (isvisible) {
            ButtomspandView.setVisibility(View.VISIBLE);
        } else {
            ButtomspandView.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int type);
    }

    /***
     * 上更多接口
     */
    public interface OnMoreClickListener {
        void onMoreClick(View v);
    }

}

/*
 * Shows a list of first-level tags in which one row is drawn as selected, with the color_ffffff
 * background, a blue bar and an arrow, while the others get the color_e9e8e6 background. A tap
 * stores the tapped position, rebinds every row, and then tells an optional OnTagSelectListener.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.SelectPulicClassListBean;

import java.util.ArrayList;

public class SpecialTagAdapter extends RecyclerView.Adapter {

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View blueBar;
        View rightArrow;
        RelativeLayout blackLayout;
        public TagViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.item_menu_text);
            blueBar = itemView.findViewById(R.id.item_menu_view_blue);
            rightArrow = itemView.findViewById(R.id.item_menu_view_right);
            blackLayout = (RelativeLayout)itemView.findViewById(R.id.black_lay);
        }
        }

    /**
     * Starts at 0, so the first tag is highlighted before any tap; the value is not
     * bounds-checked.
     */
    private int selectedPosition = 0;

    private Context context;
    /**
     * The empty default is replaced by the constructor argument; a null argument makes
     * getItemCount throw.
     */
    private ArrayList<SelectPulicClassListBean.FirstSpecialInfo> tags = new ArrayList<SelectPulicClassListBean.FirstSpecialInfo>();

    public SpecialTagAdapter(Context context, ArrayList<SelectPulicClassListBean.FirstSpecialInfo> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_tag_one, null);
        TagViewHolder viewholder = new TagViewHolder(view);

        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TagViewHolder viewHolder = (TagViewHolder) holder;
        viewHolder.nameText.setText(tags.get(position).name);
        // Both branches set the background, the bar and the arrow, so recycled rows never keep a
        // stale highlight.
        if (position == selectedPosition) {
            viewHolder.blackLayout.setBackgroundResource(R.color.color_ffffff);
            viewHolder.blueBar.setVisibility(View.VISIBLE);
            viewHolder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.blackLayout.setBackgroundResource(R.color.color_e9e8e6);
            viewHolder.blueBar.setVisibility(View.GONE);
            viewHolder.rightArrow.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, which clears the old highlight without
                // tracking which row held it; the listener is told afterwards.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener!=null) {
                    listener.onSelect(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return tags.size();
    }


    public interface OnTagSelectListener {
        void onSelect(int position);
    }

    /**
     * Optional; when it is null, taps only move the highlight.
     */
    OnTagSelectListener listener;

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }


}

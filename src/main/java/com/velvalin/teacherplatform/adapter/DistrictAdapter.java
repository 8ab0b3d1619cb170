/*
 * Feeds an alphabetically grouped list of districts to a ListView and shows a letter header above
 * the first district of each group. For each row, getView asks getSectionForPosition for the row's
 * section, then asks getPositionForSection where that section first appears. When the two
 * positions match, the header is shown and the separator line is hidden. A section is the char
 * code of the district's sort letter, so the list must already be ordered by sort letter for each
 * header to appear once. setDistricts swaps in a new list and refreshes the view.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.DistrictBean;

import java.util.List;

public class DistrictAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Must be non-null before the ListView asks for a count, because getCount calls size()
     * directly.
     */
    private List<DistrictBean> districts = null;

    private Context context;

    public DistrictAdapter(Context context, List<DistrictBean> list) {
        this.context = context;
        this.districts = list;

    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void setDistricts(List<DistrictBean> list){
        // Keeps the caller's list object, then notifies so the ListView rebinds all visible rows.
        this.districts = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.districts.size();
    }

    @Override
    public Object getItem(int position) {
        return getDistrictAt(position);
    }

    public DistrictBean getDistrictAt(int position) {
        return districts.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay attached to an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DistrictBean district = districts.get(position);
        DistrictViewHolder viewHolder;
        // The views are inflated and looked up once per recycled view, then fetched back from the
        // tag on reuse.
        if (convertView == null) {
            viewHolder = new DistrictViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.title);
            viewHolder.catalogView =(TextView)convertView.findViewById(R.id.catalog);
            viewHolder.catalogWrapper = convertView.findViewById(R.id.catalog_wrapper);
            viewHolder.lastLine = convertView.findViewById(R.id.last_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DistrictViewHolder)convertView.getTag();
        }

        //根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现

        if(position == getPositionForSection(section)) {
            // This is the first row of a group. With sort letters A, A, B, row 1 has section 'A',
            // which first appears at 0, so it gets no header. Row 2 has section 'B', which first
            // appears at 2, so it gets one.
            viewHolder.catalogWrapper.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(district.getSortLetters());
            viewHolder.lastLine.setVisibility(View.GONE);
        } else {
            viewHolder.lastLine.setVisibility(View.VISIBLE);
            viewHolder.catalogWrapper.setVisibility(View.GONE);
        }

        viewHolder.titleView.setText(this.districts.get(position).getName());

        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ASCII值
     */
    @Override
    public int getSectionForPosition(int position) {

        // Returns the char code of the first sort letter, so 'B' gives 66; an empty sort string
        // throws.
        return districts.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {

        // A linear scan that compares the upper-cased first letter of each entry with section and
        // returns the first match, or -1 when nothing matches. getView calls it for every row it
        // binds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = districts.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替
     */
    private String toSortLetter(String str) {
        // Takes the first non-blank character, upper-cased; anything outside A–Z, such as a digit
        // or a Chinese character, becomes "#", so " beijing" gives "B". An empty or all-blank
        // string throws.
        String letter = str.trim().substring(0, 1).toUpperCase();

        // 正则表达式，判断首字母是否是英文字母
        if (!letter.matches("[A-Z]")) {
            letter = "#";
        }

        return letter;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Holds the row's views, stored as the convertView tag.
     */
    static final class DistrictViewHolder {
        View lastLine;
        TextView titleView;
        TextView catalogView;
        View catalogWrapper;
    }
}

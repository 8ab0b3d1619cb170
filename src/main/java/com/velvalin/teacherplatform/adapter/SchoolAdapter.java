/*
 * Feeds a ListView of SchoolBean rows grouped by sort letter. The first school in each group shows
 * a letter header, and the other rows show a bottom line instead. Through SectionIndexer, a row
 * maps to the char code of its sort letter, and a letter maps back to the first row that has it;
 * getView uses both to decide whether a row opens a group. Headers appear once per group only when
 * the list is already ordered by sort letter, as SchoolComparator orders it.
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
import com.velvalin.teacherplatform.model.SchoolBean;

import java.util.List;

public class SchoolAdapter extends BaseAdapter implements SectionIndexer {
    private List<SchoolBean> schools = null;
    private Context context;

    public SchoolAdapter(Context mContext, List<SchoolBean> list) {
    	this.context = mContext;
        this.schools = list;
    }

    public void setSchools(List<SchoolBean> schools) {
        this.schools = schools;
        // Replaces the reference, not the contents, then redraws.
        notifyDataSetChanged();
    }

    public int getCount() {
        // The list must be non-null here.
        return this.schools.size();
    }

    public SchoolBean getItem(int position) {
        return this.schools.get(position);
    }

    public long getItemId(int position) {
        // The row index also serves as the row id.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        SchoolBean mContent = schools.get(position);
        // A view is inflated once and its child lookups are cached in its tag; a recycled view
        // reuses that holder.
        if (view == null) {
        	viewHolder = new ViewHolder();
        	view = LayoutInflater.from(this.context).inflate(R.layout.sort_item, null);
        	viewHolder.title = (TextView) view.findViewById(R.id.title);
        	viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
        	viewHolder.catalogWrapper = view.findViewById(R.id.catalog_wrapper);
        	viewHolder.lastLine = view.findViewById(R.id.last_line);
        	view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
        
        // The section is the character value of the sort letter, so 'B' gives 66.
        int section = getSectionForPosition(position);
        
        // Only the first row of a letter group shows the header and hides the line. With letters
        // A, A, B, rows 0 and 2 show headers and row 1 shows the line.
        if (position == getPositionForSection(section)) {
        	viewHolder.catalogWrapper.setVisibility(View.VISIBLE);
        	viewHolder.catalog.setText(mContent.getSortLetters());
        	viewHolder.lastLine.setVisibility(View.GONE);
		} else {
			viewHolder.lastLine.setVisibility(View.VISIBLE);
			viewHolder.catalogWrapper.setVisibility(View.GONE);
		}
        
        viewHolder.title.setText(this.schools.get(position).getName());

        return view;
    }

    static final class ViewHolder {
        TextView catalog;
        TextView title;
        View lastLine;
        View catalogWrapper;
    }

    @Override
    public int getSectionForPosition(int position) {
    	String letter = schools.get(position).getSortLetters();
        // Sections are character codes, not indices into getSections. Every sort letter must be
        // non-empty.
        return letter.charAt(0);
    }
    
    @Override
    public int getPositionForSection(int section) {
        // A linear scan where the first match wins; -1 means no row has that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = schools.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private String toSortLetter(String company){
    	String schoolName = company.trim();
        // Takes the first character of the trimmed name in upper case; anything outside A–Z
        // becomes "#". So " beijing" gives "B" and "1st" gives "#".
        String headerLetter = schoolName.substring(0, 1).toUpperCase();
        if (!headerLetter.matches("[A-Z]")) {
            headerLetter = "#";
        }
        return headerLetter;
    }
    
	@Override
	public Object[] getSections() {
		return null;
	}

}

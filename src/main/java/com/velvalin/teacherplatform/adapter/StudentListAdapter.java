/*
 * Lists a class's students in a ListView with avatar and name, and in editing mode shows a notes
 * action and a delete action on each row. Neither action changes the list here: both are passed to
 * a StudentActionListener, while removeStudent and replaceStudent change the list and redraw it
 * when called. The notes action opens a bottom dialog whose field strips typed emoji and whose
 * confirm button checks the name before handing it on. Two maps keyed by student id are filled
 * once in the constructor, and findHolder combines the position map with the ListView's visible
 * range to reach a row's on-screen holder. editing and selectMode are flags flipped by callers;
 * only editing changes how rows are drawn.
 */
package com.velvalin.teacherplatform.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.model.ClassStudentInfoBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.EmojiUtil;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentListAdapter extends BaseAdapter {

    /**
     * Kept so findHolder can turn adapter positions into visible child views.
     */
    private ListView listView;
    /**
     * The notes dialog currently built; each showNoteDialog call replaces it, and the buttons
     * close whichever one is current.
     */
    private Dialog noteDialog;
    private Context context;
    /**
     * Shared between getView and loadAvatar; holds the holder of the row bound most recently.
     */
    private StudentViewHolder holder = null;
    private List<ClassStudentInfoBean> students;
    /**
     * Keyed by stuId, so for a duplicate id the later student wins; filled only in the
     * constructor, so removals do not update it.
     */
    private Map<Integer, ClassStudentInfoBean> studentMap = new HashMap<Integer, ClassStudentInfoBean>();
    /**
     * Filled once alongside studentMap, with every id stored at position 0.
     */
    private Map<Integer,Integer> positionMap = new HashMap<Integer,Integer>();
    private BitmapUtils bitmapUtils;
    private boolean editing = false;
    private boolean selectMode = false;
    private StudentActionListener listener;

    public StudentListAdapter(Context context, List<ClassStudentInfoBean> students, ListView listView) {

        this.listView = listView;
        this.context = context;
        this.students = students;
        this.bitmapUtils = BitmapHelper.createBitmapConfig(context);
        fillStudentMap();
        fillPositionMap();
    }

    /**
     * Null entries are skipped, and a null or empty list leaves the map empty.
     */
    private void fillStudentMap() {

        if(students != null && students.size() > 0) {

            for(ClassStudentInfoBean item : students) {

                if(item != null) {

                    studentMap.put(item.getStuId(), item);
                }
            }
        }
    }

    private void fillPositionMap() {

        if(students != null && students.size() > 0) {

            for(ClassStudentInfoBean item : students) {

                if(item != null) {

                    positionMap.put(item.getStuId(), 0);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public Object getItem(int position) {
        return getStudent(position);
    }

    /**
     * Has no bounds or null check, so position must lie within the list.
     */
    public ClassStudentInfoBean getStudent(int position) {

        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout and caches its views in the tag; a recycled row takes the
        // cached holder back.
        if (convertView == null) {
            holder = new StudentViewHolder();
            convertView = View.inflate(context, R.layout.item_classes_members_list, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.notesText = (TextView) convertView.findViewById(R.id.tv_notes);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
        }

        final ClassStudentInfoBean student = students.get(position);
        loadAvatar(holder, student.getStuPicPath());
        holder.nameText.setText(StringUtils.isEmptyOrNull(student.getStuName()) ? "" : student.getStuName());
        // Notes and delete appear only while editing; because every bind sets both, flipping
        // editing and calling notifyDataSetChanged updates all rows.
        holder.notesText.setVisibility(isEditing() ? View.VISIBLE : View.GONE);
        holder.deleteText.setVisibility(isEditing() ? View.VISIBLE : View.GONE);

        //删除按钮可见时设为可用
        if (holder.deleteText.getVisibility() == View.VISIBLE) {
            // Enabled only when visible; a hidden button keeps whatever enabled state it had.
            holder.deleteText.setEnabled(true);
        }

        // Listeners are reassigned on every bind so they refer to this position's student; with no
        // listener set the tap does nothing.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(listener != null) {

                    listener.onStudentDelete(student);
                }
            }
        });

        holder.notesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoteDialog(student, position);
            }
        });

        return convertView;
    }

    private void loadAvatar(StudentViewHolder holder, String avatarPath) {

        // A null holder loads nothing; otherwise BitmapUtils fills the avatar with a display
        // config built from the bg_fav_stu image.
        if(holder != null) {

            holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapUtils.display(holder.avatar, avatarPath, BitmapHelper.createBitmapUtils(context, R.mipmap.bg_fav_stu));
        }
    }

    private StudentViewHolder findHolder(int stuId) {

        // Converts the stored position into a child index within the visible window: with first
        // visible 5 and stored position 7, child 2 is used. An id with no entry, or outside the
        // window, gives null.
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();

        Integer position = positionMap.get(stuId);

        if(position != null && position >= firstPosition && position <= lastPosition) {

            View view = listView.getChildAt(position - firstPosition);

            // Only rows inflated by getView carry a StudentViewHolder tag; any other child gives
            // null.
            if(view.getTag() instanceof StudentViewHolder) {

                return (StudentViewHolder)view.getTag();
            }
        }

        return null;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void toggleSelectMode() {
        selectMode = !selectMode;
    }

    public boolean isEditing() {

        return editing;
    }

    /**
     * Flips the flag, sets delete visibility on rows findHolder can reach, then rebinds all rows,
     * which also sets notes and delete visibility; students must not be null here.
     */
    public void toggleEditing() {

        editing = !editing;

        for(ClassStudentInfoBean item : students) {

            if(item != null) {

                StudentViewHolder holder = findHolder(item.getStuId());

                if(holder != null) {

                    holder.deleteText.setVisibility(editing ? View.VISIBLE : View.GONE);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setListener(StudentActionListener listener) {

        this.listener = listener;
    }

    /**
     * Removes by equals; a student not in the list leaves it unchanged but the list is still
     * redrawn.
     */
    public void removeStudent(ClassStudentInfoBean student) {
        if(students.size() > 0) {
            students.remove(student);
            notifyDataSetChanged();
        }
    }

    /**
     * Renames the student object in place and reinserts it at position, which must not exceed the
     * size after removal; e.g. with 4 students and position 3 the student ends up last.
     */
    public void replaceStudent(ClassStudentInfoBean student, String noteName, int position){
        if(students.size() > 0) {
            students.remove(student);
            student.setStuName(noteName);
            students.add(position,student);
            notifyDataSetChanged();
        }
    }

    public void showNoteDialog(final ClassStudentInfoBean student, final int position) {
        View viewModify = View.inflate(context, R.layout.dialog_modify, null);
        TextView title = (TextView) viewModify.findViewById(R.id.tv_dialog_title);
        title.setText("添加备注信息");
        final EditText editNote = (EditText) viewModify.findViewById(R.id.et_dialog_content);
        // The field starts with the student's current name, which the confirm step compares
        // against.
        editNote.setText(student.getStuName());
        editNote.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private  int editEnd;
            private int insertStart;
            private int insertCount;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int before) {}
            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
               // Keeps the whole text plus the start and length of what was just inserted, for
               // afterTextChanged to remove.
               temp = s;
               insertStart = i;
               insertCount = i3;
            }
            @Override
            public void afterTextChanged(Editable s) {
                editStart = editNote.getSelectionStart();
                editEnd = editNote.getSelectionEnd();
                // The whole text is checked, and the text just typed or pasted is removed.
                if(EmojiUtil.containsEmoji(temp.toString())){
                    // E.g. typing one emoji after "ab" gives insertStart 2 and insertCount 2 (a
                    // surrogate pair), so deleting 2 to 4 leaves "ab"; setText resets the caret,
                    // hence it is moved back to the end.
                    s.delete(insertStart,insertStart+insertCount);
                    editNote.setText(s);
                    Editable editable=editNote.getText();
                    if(editable instanceof Spannable) {
                        Selection.setSelection((Spannable)editable, editable.length());
                    }
                    ToastUtils.showToast(context, "不支持输入表情符号");
                }
            }
        });

        // Cancel only closes the dialog; nothing is passed to the listener.
        viewModify.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消，关闭Dialog
                if (noteDialog != null && noteDialog.isShowing()) {
                    noteDialog.dismiss();
                }
            }
        });

        viewModify.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the name is checked, so a rejected name ends with only
                // a toast and the dialog has to be opened again.
                if (noteDialog != null && noteDialog.isShowing()) {
                    noteDialog.dismiss();
                }

                // With no listener set, the name is neither checked nor passed on.
                if(listener != null){
                    String noteName = editNote.getText().toString();
                    // Names are rejected in this order: blank or whitespace only, equal to the
                    // current name, then too long.
                    if(StringUtils.isEmptyOrNull(noteName) || noteName.trim().equals("")){
                        ToastUtils.showToast(context,"备注名称不能为空");
                    }else{
                        if (noteName.equals(student.getStuName())) {
                            ToastUtils.showToast(context, "备注名称相同");
                        }else{
                            // The plain length plus StringUtils.countChineseChars makes each
                            // character that helper counts weigh two; e.g. if it counts 2 in a
                            // 5-character name, the total is 5 + 2 = 7, within 20.
                            if ((noteName.length()+StringUtils.countChineseChars(noteName)) > 20 ) {
                                ToastUtils.showToast("备注名长度为1-20个字符" + "\n");
                            }else{
                                // The listener decides what to save; the list itself changes only
                                // when replaceStudent is called.
                                listener.onStudentNoteChange(student, noteName, position);
                            }
                        }
                    }
                }
            }
        });
        // A new Dialog is built on every call and stored in noteDialog, which the button listeners
        // read when tapped.
        noteDialog = new Dialog(context,R.style.ShareDialogStyle);
        noteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noteDialog.setCancelable(false);
        noteDialog.setCanceledOnTouchOutside(true);
        noteDialog.getWindow().setContentView(viewModify);
        WindowManager.LayoutParams params = noteDialog.getWindow().getAttributes();
        // Full width with bottom-left gravity lays the dialog across the bottom of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        noteDialog.getWindow().setAttributes(params);
        noteDialog.show();
    }


    /**
     * Callbacks for row actions; the adapter hands them the student, and for notes the new name
     * and the row position.
     */
    public interface StudentActionListener {

        void onStudentDelete(ClassStudentInfoBean item);
        void onStudentNoteChange(ClassStudentInfoBean item,String noteName, int position);
    }

    /**
     * Tag object cached on each inflated row so recycled rows skip findViewById.
     */
    class StudentViewHolder {

        public TextView nameText;
        public ImageView avatar;
        public TextView notesText;
        public TextView deleteText;
    }
}

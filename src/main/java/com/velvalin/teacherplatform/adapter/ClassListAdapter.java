/*
 * Shows a list of classes, each row with a shortened name and a student count, and passes row
 * actions to the owner through OnClassActionListener. getView fills rows from the shared list and
 * wires three clicks: the row opens the class account screen, delete reports onDeleteClass, and
 * modify opens a bottom dialog whose confirm button checks the new name before reporting
 * onRenameClass. editMode decides whether the edit buttons show and whether a row tap navigates.
 * The owner does the actual delete or rename, then calls removeClass or notifyClassChanged to
 * redraw.
 */
package com.velvalin.teacherplatform.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.CreateClassAccountActivity;
import com.velvalin.teacherplatform.model.ClassBean;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;

import java.util.List;

public class ClassListAdapter extends BaseAdapter{
	/**
	 * Held by reference, so removeClass shrinks the caller's own list as well.
	 */
	private List<ClassBean> classList;
	private Context context;
	/**
	 * Only the latest modify dialog; each showModifyDialog call replaces it, and the dialog
	 * buttons close whatever this field holds when they are clicked.
	 */
	private Dialog dialog;
	private OnClassActionListener listener;

	/**
	 * Reassigned on every getView call; the click listeners capture bean, not this field, so
	 * sharing it across rows does not mix up their actions.
	 */
	private ClassViewHolder holder = null;
	/**
	 * Starts false, so edit buttons are hidden and row taps open the class screen.
	 */
	private boolean editMode = false;

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	class ClassViewHolder {
		TextView nameText;
		LinearLayout classLayout;
		TextView accountNumberView;
		TextView modifyView;
		TextView deleteView;
		LinearLayout editLayout;
	}

	public ClassListAdapter(Context context, List<ClassBean> list) {
		this.context = context;
		this.classList = list;
	}

	public void setListener(OnClassActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows.
		return classList == null ? 0 : classList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available; the new row is inflated against
		// parent without attaching, so its layout params suit the list.
		if (convertView == null) {
			holder = new ClassViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classes_list, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.et_name);
			holder.classLayout = (LinearLayout) convertView.findViewById(R.id.ll_class_list);
			holder.accountNumberView = (TextView) convertView.findViewById(R.id.tv_account_number);
			holder.modifyView = (TextView) convertView.findViewById(R.id.tv_modify);
			holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
			convertView.setTag(holder);
		} else {
			holder = (ClassViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled row may still carry the visibility from the
		// previous mode.
		if (editMode) {
			holder.editLayout.setVisibility(View.VISIBLE);
		} else {
			holder.editLayout.setVisibility(View.GONE);
		}

		final ClassBean bean = classList.get(position);

		// An empty or null count shows (0); 100 or more shows a fixed full label; otherwise the
		// raw text, e.g. "57" gives (57) and "120" gives the label. A non-numeric count makes
		// Integer.parseInt throw NumberFormatException.
		holder.accountNumberView.setText("("
				+ (StringUtils.isEmptyOrNull(bean.getStudentNum()) ? "0" : (Integer.parseInt(bean.getStudentNum())>=100?"已满":bean.getStudentNum())) + ")");

		// Names over 10 characters keep their first 10 plus "...", so a 12-character name shows 10
		// and the dots; the result is then parsed as HTML, so tags or entities in a name are
		// rendered rather than shown.
		holder.nameText.setText(Html
				.fromHtml(StringUtils.isEmptyOrNull(bean.getName()) ? "" : (bean.getName().length() > 10 ? bean.getName()
						.substring(0, 10) + "..." : bean.getName())));

		holder.classLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode a row tap does nothing, leaving only the modify and delete buttons
				// active.
				if (!isEditMode()) {
					Intent intent = new Intent(context,
						CreateClassAccountActivity.class);
				intent.putExtra("classBean", bean);
				LogUtils.log("classBean= " + bean.toString());
				context.startActivity(intent);
				}
			}
		});

		holder.modifyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showModifyDialog(bean);
			}
		});
		holder.deleteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is removed here; the owner must call removeClass once the delete
				// succeeds.
				if (listener != null) {
					listener.onDeleteClass(bean);
				}
			}
		});

		return convertView;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Only flips the flag; rows show the new mode when getView runs again, so the caller must
	 * refresh the list, e.g. with notifyDataSetChanged.
	 */
	public void toggleEditMode() {
		editMode = !editMode;
	}

	/**
	 * List.remove matches by equals; a bean not in the list changes nothing but still triggers a
	 * refresh, and an empty list skips both.
	 */
	public void removeClass(ClassBean bean) {
		if (classList.size() > 0) {
			classList.remove(bean);
			notifyDataSetChanged();
		}
	}

	/**
	 * Redraws all rows from the shared list when it is non-empty, so a rename applied to the bean
	 * object itself appears; an empty list gets no refresh.
	 */
	public void notifyClassChanged(ClassBean bean) {
		if (classList.size() > 0) {
			notifyDataSetChanged();
		}
	}

	public interface OnClassActionListener {
		public void onDeleteClass(ClassBean bean);

		public void onRenameClass(ClassBean bean, String newName);
	}

	public void showModifyDialog(final ClassBean bean) {
		View view = View.inflate(context, R.layout.dialog_modify, null);
		TextView titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
		titleText.setText("修改班级名称");
		final EditText contentEdit = (EditText) view.findViewById(R.id.et_dialog_content);
		contentEdit.setText(bean.getName());
		view.findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		view.findViewById(R.id.btn_yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the checks run, so a rejected name leaves only a toast
				// and the user must reopen the dialog; with no listener set, confirm only closes
				// it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (listener != null) {
					String newName = contentEdit.getText().toString();
					// Checks run in order and the first failure wins: empty, then length plus the
					// value of StringUtils.countChineseChars over 20 (12 characters with a count
					// of 10 gives 22 and fails), then the pattern allowing ASCII letters, digits,
					// the range 4E00–9FA5, '-' and ASCII or full-width parentheses, then equality
					// with the current name.
					if (StringUtils.isEmptyOrNull(newName)) {
						ToastUtils.showToast(context,"班级名称不能为空");
					} else if(newName.length() + StringUtils.countChineseChars(newName) > 20) {
						ToastUtils.showToast("班级名称长度为1-20个字符");
					} else if (!newName.matches("^[a-zA-Z0-9\u4E00-\u9FA5-()（）]{1,20}$")){
						ToastUtils.showToast("班级名称长度为1-20个字符，特殊字符只能为-和()");
					} else if(newName.equals(bean.getName())) {
						ToastUtils.showToast("班级名称相同，无需修改");
					} else {
						listener.onRenameClass(bean, newName);
					}
				}
			}
		});

		// requestWindowFeature must come before setContentView, because a window rejects feature
		// requests once content has been added.
		dialog = new Dialog(context, R.style.ShareDialogStyle);
		// 是否显示类型设置为无标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 是否可取消设置
		dialog.setCancelable(false);
		// Turning on cancel-on-touch-outside also makes the dialog cancelable again, so outside
		// taps close it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(view);

		// Full width anchored bottom-left makes the dialog span the bottom edge; the changed
		// attributes must be set back to take effect.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

}

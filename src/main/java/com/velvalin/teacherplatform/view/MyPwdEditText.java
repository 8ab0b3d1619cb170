/*
 * Text field that moves the cursor to the end of the text after every touch, so a tap cannot leave
 * the cursor in the middle of the text.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 重置EditText事件，修复光标移到中间再输入文字后光标不能回到键入处
 * 
 */
public class MyPwdEditText extends EditText {

	public MyPwdEditText(Context context) {
		super(context);
	}
	
	public MyPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass runs first, so the cursor placement it makes for the tap is then
        // overridden by the jump to the end.
        boolean returnValue = super.dispatchTouchEvent(event);
        this.setSelection(this.length());
        return returnValue;
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = super.onTouchEvent(event);
		// The same jump follows the superclass's touch handling, which can itself reposition the
		// cursor.
		this.setSelection(this.length());
		return returnValue;
	}
    
	

}

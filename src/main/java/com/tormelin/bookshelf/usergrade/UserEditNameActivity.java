/*
 * Edits the user's nickname and returns it to the caller. The starting value comes from the "name"
 * extra, and a trimmed, non-empty new value goes back in a "name" extra with RESULT_OK. A
 * TextWatcher calls limitNameLength after each edit to cap the length at the max_nick_name_length
 * resource. The back bar button and the hardware back key both check hasUnsavedChanges: they open
 * confirmDiscardChanges when the text differs from the original, and otherwise close the screen.
 * The save button runs saveName.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.utils.dialog.ConfirmDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import helper.ActivityUtils;
import res.ResourceUtils2;
import res.TextFormatter;
import uikit.DimenUtils;
import utils.StringUtils;

public class UserEditNameActivity extends BaseActivity implements View.OnClickListener {

    public Intent data;
    public NavigationBar navigationBar;
    public EditText nameEt;
    public String nickName;
    public ImageView iv_clear_name;

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getResources().getString(R.string.usergrade_edit_changename));

        navigationBar.setUpRightView(null, getString(R.string.common_button_save), getResources().getDrawable(R.drawable.btn_topbar_edge_selector),
                R.color.btn_topbar_text_selector, this);

        navigationBar.setUpLeftListener(this);
        navigationBar.setUpRightViewTextColor(getResources().getColorStateList(R.color.btn_topbar_text_selector));

        iv_clear_name = (ImageView) findViewById(R.id.iv_clear_name);
        iv_clear_name.setOnClickListener(this);

        nameEt = (EditText) findViewById(R.id.et_name);
        
        if (!StringUtils.isNullOrEmpty(nickName)) {
        	nameEt.setText(nickName);
        	// Puts the cursor after the existing nickname so typing continues at its end.
        	nameEt.setSelection(nickName.length());
        }
        
        // The watcher reaches the activity only through a weak reference and skips the check once
        // the activity is invalid.
        WeakReference<UserEditNameActivity> activityRef = new WeakReference<UserEditNameActivity>(this);
        
        nameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            	UserEditNameActivity activity = activityRef.get();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                enforceNameLimit(activity);
            }
        });
    }
    
    public final void exitWithoutSaving() {
    	DimenUtils.hideKeyboard(this);
    	finish();   	    
    }
    
    public static EditText getNameInput(UserEditNameActivity activity) {
    	return activity.nameEt;
    }
    
    public static void enforceNameLimit(UserEditNameActivity activity) {
    	activity.limitNameLength();
    }
    
    /**
     * Cuts overlong text down to the configured maximum. For example, with a maximum of 10 and 14
     * pasted characters, it shows the limit toast, keeps the first 10 characters and moves the
     * cursor to the end. The setText call fires afterTextChanged again, but the length then equals
     * the maximum, so the cut does not repeat.
     */
    public final void limitNameLength() {
    	final EditText editText = getNameInput(this);
    	CharSequence text = editText.getText();
    	int limited = text.length();
    	int ranged = ResourceUtils2.getInteger(R.integer.max_nick_name_length);

        if (limited > ranged) {            
        	ToastUtil.showMessageAt(TextFormatter.format(R.string.usergrade_edit_limit_alert, ranged), Gravity.CENTER, 300);
            CharSequence limitedText = text.subSequence(0, ranged);
            editText.setText(limitedText);            
            
            editText.setSelection(limitedText.length());        
        }
    }
    
    public final boolean hasUnsavedChanges() {
    	String name = null;
    	// Compares the trimmed text, so adding only leading or trailing spaces is not a change.
    	if (nameEt != null && nameEt.getText() != null && nameEt.getText().toString() != null) {
    		name = nameEt.getText().toString().trim();
    	} 
    	return isNameChanged(name);
    }
    
    public final boolean isNameChanged(String newName) {
    	// A null name always counts as changed. If no "name" extra was given, nickName is null, so
    	// any text, even "", counts as changed.
    	return newName == null || !newName.equals(nickName);        
    }

    public void saveName() {
    	DimenUtils.hideKeyboard(this);
        String modifyName = "";
        if (nameEt != null && nameEt.getText() != null && nameEt.getText().toString() != null) {
            modifyName = nameEt.getText().toString().trim();
        }
        
    	// An unchanged name just closes the screen with no result set. A changed but empty name
    	// shows a toast and keeps the screen open.
    	if (isNameChanged(modifyName)) {
            if ("".equals(modifyName)) {
                ToastUtil.showMessageResAt(R.string.usergrade_edit_null_alert, Gravity.CENTER, 0);
                return;
            } else {
                Intent intent = new Intent();
                intent.putExtra("name", modifyName);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            finish();
        }
    }

    public void confirmDiscardChanges() {
        // Button 1 discards and closes. Button 2 saves the trimmed text if it is non-empty and
        // otherwise shows the empty-name toast and stays; the dialog is dismissed in both cases.
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.show_nickname_change, R.string.cancel, R.string.common_btn_confirm);
        dialog.callback = new ConfirmDialog.ButtonCallback() {
            @Override
            public void doButton1() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void doButton2() {
                String newName = getNameInput(UserEditNameActivity.this).getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    Intent intent = new Intent();
                    intent.putExtra("name", newName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showMessageResAt(R.string.usergrade_edit_null_alert, Gravity.CENTER, 0);
                }
                dialog.dismiss();
            }
        };
        
        if (!isFinishing() && !isDestroyed()) { 
        	dialog.show();
        }        
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (navigationBar != null && navigationBar.isLeft(v)) {
        	// 有未保存的修改时先提示确认，否则直接返回
        	if (hasUnsavedChanges()) {
        		if (!isFinishing() && !isDestroyed()) {
        			confirmDiscardChanges();
        		}
        	} else {
        		exitWithoutSaving();
        	}
        	
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (navigationBar != null && navigationBar.isRight(v)) {
            saveName();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.iv_clear_name) {
            // Clearing the field counts as a change, so backing out afterwards triggers the
            // confirmation.
            nameEt.setText("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_name_activity);
        data = new Intent();
        // Without extras, nickName stays null, which makes any text count as changed.
        if (getIntent().getExtras() != null) {
            nickName = getIntent().getExtras().getString("name");
        }
        initView();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with pending edits opens the dialog instead. super.onKeyDown is skipped, so the
		// default back handling does not close the screen behind the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
			if (!isFinishing() && !isDestroyed()) { 
				confirmDiscardChanges();
			}
			
			return false;			
		}
		
		return super.onKeyDown(keyCode, event);
	}
}

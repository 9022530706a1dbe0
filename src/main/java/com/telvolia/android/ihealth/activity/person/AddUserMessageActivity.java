/*
 * Collects a name and a phone number, checks them, and posts them to the server as a user-detail
 * update. The two fields start from the "user_name" and "user_phone" intent extras. Text watchers
 * on both fields call refreshSubmitButton, so submit is enabled only while both trimmed fields are
 * non-empty. A tap on submit runs validatePhone, then submit builds the request and hands it to
 * the shared submitCallback, which closes the screen when the server answers with result code
 * "true".
 */
package com.telvolia.android.ihealth.activity.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.NameEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户完善姓名和手机号码信息
 */
public class AddUserMessageActivity extends BaseActivity {

    private TitleView titleView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private Button submitButton;
    private ImageView clearNameView;
    private ImageView clearPhoneView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews prefills the fields before bindListeners adds the watchers, so the prefill
        // never runs refreshSubmitButton; it runs once after them.
        setContentView(R.layout.activity_add_user_message);
        initViews();
        bindListeners();
        refreshSubmitButton();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.activity_add_user_message_title_view);
        titleView.setTitleName("必填信息");
        nameEdit = (EditText) findViewById(R.id.et_acticity_add_user_message_name);
        phoneEdit  = (EditText) findViewById(R.id.et_acticity_add_user_message_phone);
        submitButton = (Button) findViewById(R.id.btn_activity_add_user_message_submit);
        clearNameView = (ImageView) findViewById(R.id.iv_activity_add_user_message_clear_name);
        clearPhoneView = (ImageView) findViewById(R.id.iv_activity_add_user_message_clear_phone);

        //按钮在最开始时为不让点击状态
        submitButton.setEnabled(false);
        //根据之前传过来的用户名或手机号码进行填充
        String userName = getIntent().getStringExtra("user_name");
        String userPhone = getIntent().getStringExtra("user_phone");
        // A missing or empty extra leaves its field as the layout defines it.
        if (!TextUtils.isEmpty(userName)) {
            nameEdit.setText( userName);
        }
        if ( !TextUtils.isEmpty(userPhone) ) {
            phoneEdit.setText( userPhone );
        }

    }

    private void bindListeners() {
        //提交按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        clearNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText fires the name watcher, so submit is disabled at once.
                nameEdit.setText("");
            }
        });

        clearPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });

        // Both watchers react in onTextChanged to every edit, including the programmatic clears
        // above.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Posts only when the phone passes validatePhone and the trimmed name is non-empty. Otherwise
     * it returns without a request, and only a bad phone shows a toast.
     */
    private void submit() {
        List<String> params = new ArrayList<>();
        JsonObject jElement = new JsonObject();

        if (!validatePhone()) {
            return;
        }
        // The phone is sent trimmed, exactly the text validatePhone checked.
        jElement.addProperty("tel", getPhoneText());

        if (hasName()) {
            jElement.addProperty("user_name", getEncodedName());
            // jElement.toString() turns the object into a single string element, for example
            // {"tel":"13812345678","user_name":"..."}, which buildRequest receives between "01"
            // and "3".
            params.add("01");
            params.add(jElement.toString());
            params.add("3");

            String jReq = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.modify_user_detail_info");
            jReq = jReq.replace("\"{\"", "{\"");
            jReq = jReq.replace("\"}\"", "\"}");
            jReq = jReq.replace("\\u", "u");
            // The post is asynchronous, and the screen stays open until submitCallback sees a
            // "true" result.
            ApiRequest.postJson(ServerConfig.baseUrl, jReq, submitCallback);
        }
    }

    /**
     * 根据用户名和手机号能否为空来判断按钮能不能被点击
     */
    private void refreshSubmitButton() {
        // Because isAnyEmpty trims, a field holding only spaces counts as empty and keeps the
        // button disabled.
        if (isAnyEmpty()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Created with the activity and reused by every submit. A result code other than "true" leaves
     * the screen open with no message, and any exception while reading the response, such as a
     * missing result, is only printed.
     */
    private ContextResponseCallback submitCallback = new ContextResponseCallback(this) {
        @Override
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            String result = responseInfo.result;
            try {
                NameEntity nameEntity = GsonUtils.fromJson(result, NameEntity.class);
                if (nameEntity.getResult().getResultCode().equals("true")) {
                    // finish() runs first; the toast uses the application context, which stays
                    // valid after the activity ends.
                    AddUserMessageActivity.this.finish();
                    ToastUtil.showShortToast(AddUserMessageActivity.this.getApplicationContext(), "修改成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 检查电话是否有效
     */
    private  boolean validatePhone() {
        String phone =  phoneEdit.getText().toString().trim();

        // Both patterns must match the whole trimmed text. The mobile pattern is 1, then 3, 5, 8
        // or 7, then nine digits, so 13812345678 passes and 12812345678 fails. The landline
        // pattern is 0, then 10, or 2 plus one of 0-5, 7, 8, 9, or any three digits, then seven or
        // eight digits, so 01012345678 passes.
        if ( !phone.matches("[1][3587]\\d{9}")&&!phone.matches("^0(10|2[0-5789]|\\d{3})\\d{7,8}$") ) {
            ToastUtil.showShortToast(this, "请输入正确的手机或固话号码");
            return false;
        }
        return true;
    }

    /**
     * 获取输入的手机号
     */
    protected  String getPhoneText() {
        return phoneEdit.getText().toString().trim();
    }

    /**
     * 判断姓名或手机号是否为空
     */
    protected  boolean isAnyEmpty() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        return  TextUtils.isEmpty(name)||TextUtils.isEmpty(phone);
    }

    /**
     * 检查姓名是否不为空
     */
    protected  boolean hasName() {
        String name = nameEdit.getText().toString().trim();
        return  !TextUtils.isEmpty(name);
    }

    /**
     * 获取输入的姓名，编码后返回
     */
    protected  String getEncodedName() {
        String name = nameEdit.getText().toString().trim();
        // Only the name goes through escapeUnicode; the phone is added to the object as typed.
        return JsonUtils.escapeUnicode(name);
    }

}

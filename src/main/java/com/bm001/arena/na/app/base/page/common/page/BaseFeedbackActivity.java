/*
 * Feedback page whose subclasses supply only the type code. On submit it checks the text and posts
 * type, content and phone to /b/feedback/create. A progress dialog stays up while the call runs,
 * and the page closes on success. Both callbacks switch to the UI thread before they close the
 * dialog, show a toast or finish the activity.
 */
package com.bm001.arena.na.app.base.page.common.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback form: the text (required) and an optional contact phone are sent to the server with the
 * app's feedback type.
 */
public abstract class BaseFeedbackActivity extends ArenaBaseActivity {

    private EditText mEtContent;
    private EditText mEtPhone;

    /** Type code of this app's feedback. */
    protected abstract int getFeedbackType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        configTitleAndBackBtn("意见反馈");
        mEtContent = findViewById(R.id.et_feedback_content);
        mEtPhone = findViewById(R.id.et_feedback_phone);
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = mEtContent.getText().toString().trim();
        // The content is trimmed first, so text made only of spaces counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToastShort("请输入反馈内容");
            return;
        }
        Map<String, Object> params = new HashMap<>(3);
        params.put("type", getFeedbackType());
        params.put("content", content);
        // The phone is always sent; when left blank it goes as an empty string.
        params.put("phone", mEtPhone.getText().toString().trim());
        MessageManager.showProgressDialog("提交中...");
        BizNetworkHelp.getInstance().postAsyncHttp("/b/feedback/create", params, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData response) {
                // The dialog, the toast and finish all run through runOnUiThread.
                runOnUiThread(() -> {
                    MessageManager.closeProgressDialog();
                    if (response != null && response.isSuccess()) {
                        UIUtils.showToastShort("提交成功，感谢您的反馈");
                        finish();
                    } else {
                        // The server's own message is shown when there is one. A missing reply or
                        // an empty message falls back to the generic text.
                        UIUtils.showToastShort(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "提交失败，请重试");
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> {
                    MessageManager.closeProgressDialog();
                    // A network failure keeps the page open with the typed text, so the user can
                    // submit again.
                    UIUtils.showToastShort("提交失败，请检查网络");
                });
            }
        });
    }
}

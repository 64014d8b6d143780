/*
 * A feedback screen with a text field, a live character count, and a submit button whose
 * background changes once the trimmed text is non-empty. Submitting hides the keyboard, checks the
 * trimmed text and posts it URL-encoded. The server's message is shown as a toast, and a zero
 * status closes the screen. A flag blocks a second post while one is pending, and finish also
 * hides the keyboard.
 */
package com.lz.localgamezcxl.activity.Mine;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.ToastUtils;
import com.lz.localgamezcxl.view.FitSizeTextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class FanKuiActivity extends BaseActivity {

    private TextView mTextLength;
    private EditText mEditText;
    private FitSizeTextView mTextUpload;
    private InputMethodManager mInputManager;
    /**
     * True only while a feedback post is in flight.
     */
    private boolean mBooleanIsUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        mTextUpload = findViewById(R.id.tv_upload);
        mTextUpload.setOnClickListener(mClickListener);
        // Starts with the same color that afterTextChanged uses for empty input.
        mTextUpload.setBackgroundColor(Color.parseColor("#747474"));

        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");

        mEditText = findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                if (TextUtils.isEmpty(inputText)) {
                    mTextLength.setText("0");
                } else {
                    // The counter counts raw characters, spaces included: "  ab " shows 5 even
                    // though the trimmed content is "ab".
                    mTextLength.setText("" + inputText.length());
                }

                String content = inputText.trim();

                GradientDrawable gradientDrawable = (GradientDrawable) mTextUpload.getBackground();
                // Whitespace-only text keeps the empty color, which matches the empty check done
                // on submit.
                if (TextUtils.isEmpty(content)) {
                    mTextUpload.setBackgroundColor(Color.parseColor("#747474"));
                } else {
                    mTextUpload.setBackgroundColor(Color.parseColor("#2a2a2a"));
                }
                mTextUpload.setBackground(gradientDrawable);
            }
        });
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
            return;
        }

        if (vId == R.id.tv_upload) {

            if (mEditText == null) return;
            if (mInputManager == null) {
                // The input method service is fetched lazily and reused later by finish.
                mInputManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
            }
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // The trimmed text is what gets sent, so leading and trailing spaces never reach the
            // server.
            String inputContent = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(inputContent)) {
                ToastUtils.showShortToast("意见和建议不能为空");
                return;
            }

            startUploadSugestion(inputContent);
        }

    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, the back button and a successful submit included.
        super.finish();
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        }
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 开始上传用户意见和建议
    private void startUploadSugestion(String content) {
        // Repeats the emptiness check so this method stays guarded on its own.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }

        if (mBooleanIsUpload) {
            return;
        }

        mBooleanIsUpload = true;
        String url = "https://app.wordgame.example//miniapp/com/feedback.ashx";

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addFeedback");
        // The content is URL-encoded for the form field, and the reply's msg is decoded the same
        // way before it is displayed.
        params.put("content", URLEncoder.encode(content));

        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // Reset before parsing, so a malformed body that makes JSONObject throw still
                // leaves a new submit possible.
                mBooleanIsUpload = false;

                JSONObject object = new JSONObject(result);
                // A missing status reads as -1, which keeps the screen open.
                int status = JsonUtil.getIntInJson(object, "status", -1);
                String msg = JsonUtil.getStringInJson(object, "msg", "");

                if (!TextUtils.isEmpty(msg)) {
                    msg = URLDecoder.decode(msg);
                    ToastUtils.showShortToast(msg);
                }

                if (status == 0) {
                    finish();
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

                // Failures only clear the flag and show no message, so the user can tap submit
                // again.
                mBooleanIsUpload = false;

            }
        });
    }
}

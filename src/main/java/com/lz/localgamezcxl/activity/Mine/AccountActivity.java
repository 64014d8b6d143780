/*
 * An account screen that fetches the user's profile once on creation and fills the avatar, id and
 * nickname views, and that opens the deregistration screen for a result. When that screen reports
 * success, this activity passes the same result to its own caller and closes, so the flag travels
 * back up the stack.
 */
package com.lz.localgamezcxl.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.bean.UserInfoBean;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this,true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.fl_zhzx).setOnClickListener(mClickListener);
        // The request starts at creation, and the views stay as laid out until it succeeds.
        getUserData();
    }

    private void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        String url = "https://app.wordgame.example//webservice/account/UserInfo.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean mUserInfo = mGson.fromJson(result, UserInfoBean.class);
                if (mUserInfo == null) {
                    return;
                }
                if (mUserInfo.getStatus() == 0) {
                    String head = mUserInfo.getHeadurl();
                    String nickName  = mUserInfo.getNickname();
                    // Both fields are needed: if either is missing, none of the three views is
                    // filled, the user id included.
                    if(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(head)) return;
                    // Both values arrive URL-encoded, and the nickname also carries unicode
                    // escapes that UnicodeUtil undoes below.
                    nickName = URLDecoder.decode(nickName);
                    head = URLDecoder.decode(head);
                    // The id shown comes from local preferences, not from this response.
                    String userId = SharedPreferencesUtil.getInstance(AccountActivity.this).getUserid();

                    ImageView mImageViewHead = findViewById(R.id.iv_head);
                    TextView mTextUserId = findViewById(R.id.tv_userid);
                    TextView mTextNickName = findViewById(R.id.tv_nickname);

                    GlideUtil.loadCircleBitmap(AccountActivity.this, mImageViewHead, head);
                    mTextUserId.setText(userId);
                    mTextNickName.setText(UnicodeUtil.unicodeToString(nickName));

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            // Network failures are ignored, which leaves the profile views unfilled.
            @Override
            public void requestFailure(Request request, IOException e) {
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

        if (vId == R.id.fl_zhzx) {
            Intent intent = new Intent(this,ZhuXiaoActivity.class);
            // onActivityResult checks for request code 0 to recognise the deregistration reply.
            startActivityForResult(intent,0);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data there is no status flag to read, so nothing is forwarded.
        if(data == null) return;

        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                // A missing extra reads as false, so only an explicit true closes this screen.
                boolean  zhuxiaoStatus = data.getBooleanExtra("zhuxiao_status",false);
                if(zhuxiaoStatus){
                    Intent intent = new Intent();
                    intent.putExtra("zhuxiao_status",true);
                    AccountActivity.this.setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }
    }
}

/*
 * Runs a real-name verification screen that collects a name, ID number, phone, SMS code and
 * agreement to a protocol, then posts them to the server. If the locally stored user is already
 * verified, it shows the same fields read-only instead. Five input flags, set by text watchers and
 * the checkbox, decide through enableCommitView whether the commit button is enabled. Requesting a
 * code starts a 60-second countdown on a scheduled pool thread that hands every tick to setCode on
 * the UI thread; a failed or invalid send reply cancels the countdown early. A successful
 * submission reloads the user's info and switches to the verified view.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.usercenter.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CheckUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealNameVerificationActivity extends BaseSimpleActivity {

    private RelativeLayout root_view;
    private LinearLayout ll_error_tip;
    private TextView tv_error_tip;
    private TextView tv_tips;
    private EditText edit_name;
    private EditText edit_id_card;
    private EditText edit_phone;
    private TextView tv_send_verify_code;
    private EditText edit_verify_code;
    private ImageView img_check;
    private TextView tv_real_name_verification;
    private TextView tv_commit;
    /**
     * Rows hidden once verification succeeds, so the form cannot be edited or resubmitted.
     */
    private LinearLayout ll_verify_success, ll_check, ll_verify_code;
    private View line4;
    private String title;

    /**
     * Toggled by img_check; one of the five flags that must all be true before commit is enabled.
     */
    private boolean isReadProtocol;
    /**
     * True from the first countdown tick (59) until setCode(0), so phone edits cannot re-enable
     * the send button mid-countdown.
     */
    private boolean isSendVerifyCode;
    /**
     * Whether the name field is non-empty; kept current by its TextWatcher and read by
     * enableCommitView.
     */
    private boolean isInputName;
    private boolean isInputIdCard;
    private boolean isInputPhone;
    private boolean isInputVerifyCode;
    private boolean isEnableCommit;

    /**
     * Raw phone text captured when a code is requested; sendCode itself is given the trimmed field
     * value.
     */
    private String mobileForVerifyCode;

    /**
     * Remaining seconds shown on the send button; reset to 60 at each countdown start and
     * decremented on the pool thread.
     */
    private int countDownSeconds = 60;
    /**
     * Handle to the countdown pool; released when the count reaches 0, or early when the send
     * request fails or returns invalid data.
     */
    private ScheduledExecutorService sendCodescheduled;

    /**
     * Set only when a stored user matching the current token is found.
     */
    private UserBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter0_real_name_verification_layout);

        // Views must be bound before initData fills them. Listeners come last, so the text set by
        // initData and getUserFromDB does not fire the watchers; that is why initData sets
        // isInputPhone itself.
        initView();
        initData();
        getUserFromDB();
        initListener();
    }

    /**
     * Looks up the stored user whose access_token equals the current token and, if the first match
     * has isVerify equal to "1", switches straight to the read-only verified view.
     */
    private void getUserFromDB() {
        if (fdb == null) {
            fdb = Util.getFinalDb();
        }
        List<UserBean> dbList = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (dbList != null && dbList.size() > 0) {
            UserBean userBean = dbList.get(0);
            if (userBean != null) {
                dataBean = userBean;
                if (TextUtils.equals("1", dataBean.getIsVerify())) {
                    showVerifySuccess(dataBean);
                }
            }
        }
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();

        // An absent title is stored as an empty string, which initActionBar replaces with the
        // default heading.
        title = bundle.getString("title", "");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(TextUtils.isEmpty(title) ? "个人实名认证" : title);
    }

    private void initView() {
        root_view = findViewById(R.id.root_view);

        ll_error_tip = findViewById(R.id.ll_error_tip);
        tv_error_tip = findViewById(R.id.tv_error_tip);

        tv_tips = findViewById(R.id.tv_tips);
        edit_name = findViewById(R.id.edit_name);
        edit_id_card = findViewById(R.id.edit_id_card);
        edit_phone = findViewById(R.id.edit_phone);
        tv_send_verify_code = findViewById(R.id.tv_send_verify_code);
        edit_verify_code = findViewById(R.id.edit_verify_code);
        img_check = findViewById(R.id.img_check);
        tv_real_name_verification = findViewById(R.id.tv_real_name_verification);
        tv_commit = findViewById(R.id.tv_commit);

        ll_verify_success = findViewById(R.id.ll_verify_success);
        ll_check = findViewById(R.id.ll_check);
        ll_verify_code = findViewById(R.id.ll_verify_code);
        line4 = findViewById(R.id.line4);
    }

    private void initData() {
        // Draws the unchecked icon, since isReadProtocol starts false, and evaluates the commit
        // button once before any input.
        notifyImgCheckState();

        if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
            Util.setText(edit_phone, Variable.SETTING_USER_MOBILE);
        }
        // Set here directly because the phone watcher is not attached yet; with a stored mobile
        // the send button starts enabled.
        isInputPhone = !TextUtils.isEmpty(Variable.SETTING_USER_MOBILE);
        enableSendVerifyCodeView(isInputPhone);
        enableCommitView();
    }

    private void initListener() {
        // Tapping empty space in the layout dismisses the keyboard.
        root_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Util.hideSoftInput(v);
            }
        });

        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read from the field, not from s, though both hold the same text after the
                // change.
                isInputName = !TextUtils.isEmpty(edit_name.getText().toString());
                enableCommitView();
            }
        });

        edit_id_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isInputIdCard = !TextUtils.isEmpty(edit_id_card.getText().toString());
                enableCommitView();
            }
        });

        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isInputPhone = !TextUtils.isEmpty(edit_phone.getText().toString());
                enableCommitView();

                // While a countdown runs, the send button's enabled state belongs to setCode, so
                // the watcher leaves it alone.
                if (!isSendVerifyCode) {
                    enableSendVerifyCodeView(isInputPhone);
                }
            }
        });

        edit_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isInputVerifyCode = !TextUtils.isEmpty(edit_verify_code.getText().toString());
                enableCommitView();
            }
        });

        img_check.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Each tap flips agreement, redraws the icon and re-checks the commit button.
                isReadProtocol = !isReadProtocol;
                notifyImgCheckState();
            }
        });

        tv_real_name_verification.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the protocol page in the About module, passing the protocol URL and its
                // title.
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "0");
                bundle.putString("about_title", "实名认证协议");
                bundle.putString("url",
                        ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/realNameVerificationProtocol"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });

        tv_send_verify_code.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Guards against clicks arriving while the button is disabled, such as during a
                // countdown.
                if (!tv_send_verify_code.isEnabled()) return;

                mobileForVerifyCode = edit_phone.getText().toString();
                // judgeMobile shows its own toast on failure, so the handler only returns here.
                if (!judgeMobile(mobileForVerifyCode)) {
                    tv_send_verify_code.setClickable(true);
                    return;
                }

                Util.hideSoftInput(edit_phone);
                sendCode(getEditViewContent(edit_phone));
            }
        });

        tv_commit.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // All text values are trimmed; user_id comes from the logged-in session.
                HashMap<String, Object> map = new HashMap<>();
                map.put("idcard", getEditViewContent(edit_id_card));
                map.put("phone", getEditViewContent(edit_phone));
                map.put("realname", getEditViewContent(edit_name));
                map.put("code", getEditViewContent(edit_verify_code));
                map.put("user_id", Variable.SETTING_USER_ID);
                String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/realNameVerification");
                mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
                            @Override
                            public void successResponse(String jsonData) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    Util.setVisibility(tv_tips, View.GONE);
                                    String errorCode = JsonUtil.parseJsonBykey(jsonObject, "ErrorCode");
                                    String error_code = JsonUtil.parseJsonBykey(jsonObject, "error_code");
                                    // The reply counts as success when either key equals "0". The
                                    // verified view is then filled from freshly loaded user info,
                                    // and if that load fails the form stays as it is.
                                    if (TextUtils.equals("0", errorCode) || TextUtils.equals("0", error_code)) {
                                        Util.setVisibility(ll_error_tip, View.GONE);
                                        Util.getUserInfo(mContext, new LoadUserInfoListener() {
                                            @Override
                                            public void success(UserBean userBean) {
                                                showVerifySuccess(userBean);
                                            }

                                            @Override
                                            public void error() {
                                            }
                                        });
                                    } else {
                                        String errorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                                        // Server text is preferred; an empty or absent ErrorText
                                        // falls back to the generic failure message.
                                        String text = TextUtils.isEmpty(errorText) ? "认证失败" : errorText;
                                        Util.setVisibility(ll_error_tip, View.VISIBLE);
                                        Util.setText(tv_error_tip, text);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new HGLNet.ErrorResponseListener() {
                            @Override
                            public void errorResponse(String errorMsg) {
                                // A network or HTTP failure shows the same generic message as a
                                // server rejection without ErrorText.
                                LogUtil.e("认证失败" + errorMsg);
                                Util.setVisibility(tv_tips, View.GONE);
                                Util.setVisibility(ll_error_tip, View.VISIBLE);
                                Util.setText(tv_error_tip, "认证失败");
                            }
                        }
                        , map);
            }
        });
    }

    /**
     * Fills the three identity fields from the bean, disables them and darkens their text, then
     * hides every control for requesting a code, agreeing and committing. It is reached either
     * from the stored user at startup or after a successful submission.
     */
    private void showVerifySuccess(UserBean userBean) {
        Util.setVisibility(ll_verify_success, View.VISIBLE);
        Util.setVisibility(ll_error_tip, View.GONE);
        Util.setVisibility(tv_tips, View.GONE);
        Util.setText(edit_name, userBean.getName());
        edit_name.setEnabled(false);
        edit_name.setTextColor(ColorUtil.getColor("#333333"));
        Util.setText(edit_id_card, userBean.getIdentification());
        edit_id_card.setEnabled(false);
        edit_id_card.setTextColor(ColorUtil.getColor("#333333"));
        Util.setText(edit_phone, userBean.getVarify_phone());
        edit_phone.setEnabled(false);
        edit_phone.setTextColor(ColorUtil.getColor("#333333"));
        Util.setVisibility(tv_send_verify_code, View.GONE);
        Util.setVisibility(ll_verify_code, View.GONE);
        Util.setVisibility(line4, View.GONE);
        Util.setVisibility(ll_check, View.GONE);
        Util.setVisibility(tv_commit, View.GONE);
    }

    private void notifyImgCheckState() {
        // Swaps the checkbox image to match the flag and re-evaluates the commit button, since
        // agreement is one of its conditions.
        ThemeUtil.setImageResource(img_check, isReadProtocol ? R.drawable.usercenter0_checked_icon : R.drawable.usercenter0_check_icon);
        enableCommitView();
    }

    private void sendCode(String mobile) {

        // The mobile number is appended to the endpoint URL together with action=bind.
        String sendCodeUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_sendcode") + "&action=bind&mobile=" + mobile;

        // The countdown starts before the request, so the button locks at once instead of waiting
        // for the reply.
        countDown();

        mDataRequestUtil.request(sendCodeUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String jsonData) {
                // A valid reply leaves the countdown running; an invalid one stops the pool and
                // restores the button so the user can retry.
                boolean dataValid = ValidateHelper.isHogeValidData(mContext, jsonData);
                if (!dataValid) {
                    if (sendCodescheduled != null) {
                        ThreadPoolUtil.releaseThreadPool(sendCodescheduled);
                    }
                    setCode(0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (sendCodescheduled != null) {
                    ThreadPoolUtil.releaseThreadPool(sendCodescheduled);
                }
                setCode(0);
            }
        });
    }

    /**
     * Runs on the UI thread because countdown ticks arrive on a pool thread. A value of 0 restores
     * the label and re-enables the button if a phone is entered; 59 marks the first tick and locks
     * the button; every nonzero value shows as, for example, "42s".
     */
    private void setCode(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    tv_send_verify_code.setText(ResourceUtils.getString(R.string.get_verify_code));
                    enableSendVerifyCodeView(isInputPhone);
                    isSendVerifyCode = false;
                } else {
                    if (code == 59) {
                        // 刚获取验证码
                        enableSendVerifyCodeView(false);
                        isSendVerifyCode = true;
                    }
                    tv_send_verify_code.setText(code + "s");
                }
            }
        });

    }

    public void countDown() {
        try {
            // Resetting here lets a new countdown start at 60 after an earlier one ended or was
            // cancelled.
            countDownSeconds = 60;

            // Runs on a pool thread every 1000 ms with no initial delay, so the first tick turns
            // 60 into 59 at once. setCode treats 59 as "a code was just requested". After 59 more
            // ticks the count reaches 0, the pool is released and setCode(0) restores the button.
            sendCodescheduled = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    countDownSeconds--;
                    if (countDownSeconds <= 0) {
                        countDownSeconds = 0;
                        ThreadPoolUtil.releaseThreadPool(sendCodescheduled);
                    }
                    setCode(countDownSeconds);
                }
            }, 0L, 1000L);
        } catch (Exception e) {
            // If scheduling throws, any pool already created is released and the button is put
            // back to its idle state.
            e.printStackTrace();
            if (sendCodescheduled != null) {
                ThreadPoolUtil.releaseThreadPool(sendCodescheduled);
                sendCodescheduled = null;
            }
            setCode(0);
        }
    }

    private void enableSendVerifyCodeView(boolean enable) {
        tv_send_verify_code.setEnabled(enable);
        // Half opacity is the visual cue for the disabled state.
        tv_send_verify_code.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void enableCommitView() {
        // Every field must be non-empty and the protocol accepted; for example, with all four
        // fields filled but the box unchecked, commit stays disabled and shows the inactive
        // background.
        isEnableCommit = isInputName && isInputIdCard && isInputPhone && isInputVerifyCode && isReadProtocol;
        tv_commit.setEnabled(isEnableCommit);
        tv_commit.setBackground(ThemeUtil.getDrawable(isEnableCommit ?
                R.drawable.real_name_verification_commited_bg : R.drawable.real_name_verification_commit_bg));
    }

    public boolean judgeMobile(String mobile) {
        // An empty number or one rejected by CheckUtil.checkTEL shows the mobile-error toast and
        // returns false.
        if (TextUtils.isEmpty(mobile) || !CheckUtil.checkTEL(mobile)) {
            showToast(com.zenbefen.android.factory.comploginbase.R.string.user_mobile_error, 0);
            return false;
        }
        return true;
    }

    /**
     * A null view yields an empty string, so callers always get a non-null trimmed value.
     */
    private String getEditViewContent(EditText editText) {
        if (editText != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }
}

/*
 * Builds a credit request for a member operation and, when the server grants a positive credit,
 * shows the amount in a view the caller supplies. The request runs asynchronously through
 * DataRequestUtil, and the view is changed only inside the success callback. Nothing is returned
 * to the caller, and no callback is registered for a failed request.
 */
package com.zenbefen.android.factory.util.credit;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a member operation to the credit API and shows what it earned in creditView.
 */
public class CCMemberCreditUtil {

    /**
     * The two-argument form has no topic, so topic_id is left out of the query.
     */
    public static void creditOprationWithParam(String operation, String contentId, View creditView) {
        creditOprationWithParam(operation, null, contentId, creditView);
    }

    public static void creditOprationWithParam(String operation, String topicId, String contentId, final View creditView) {
        Map<String, String> params = new HashMap<>();
        params.put("operation", operation);
        params.put("content_id", contentId);
        // A null or empty topicId leaves topic_id out entirely rather than sending it blank.
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topic_id", topicId);
        }
        // The token is read from Variable at call time, so a call made before sign-in sends
        // whatever value the field holds then.
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/credit_url", params);
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response leaves creditView exactly as it was.
                if (!ValidateHelper.isValidData(BaseApplication.getInstance(), response, false)) {
                    return;
                }
                int credit = 0;
                try {
                    // A missing credit field reads as 0 through optInt, and unparseable JSON keeps
                    // the 0, so neither case shows anything.
                    credit = new JSONObject(response).optInt("credit");
                } catch (Exception e) {
                }
                // Only a positive credit is shown; for example, credit 5 sets the text to "+5积分".
                // A view that is not a TextView is only made visible, with no text.
                if (credit > 0 && creditView != null) {
                    if (creditView instanceof TextView) {
                        ((TextView) creditView).setText("+" + credit + "积分");
                    }
                    creditView.setVisibility(View.VISIBLE);
                }
            }
        }, null);
    }
}

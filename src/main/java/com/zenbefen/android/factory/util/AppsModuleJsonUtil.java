/*
 * Turns server JSON arrays into MXUDataBean lists: nested groups of modules for one screen, or a
 * flat index list whose pictures come as optional parts. Both use org.json and optString, so
 * missing keys become empty strings. On a JSONException both return what was built so far instead
 * of throwing, so partial input gives a partial list and non-array input gives an empty one.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.MXUDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppsModuleJsonUtil {

    /** Groups of modules; a module's icon url is kept as its image url. */
    public static ArrayList<LifeModuleBean> getLifeModuleList(String json, Context context) {
        ArrayList<LifeModuleBean> list = new ArrayList<>();
        try {
            // Text that is not a JSON array throws here, which leaves the result empty.
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // A group with no modules array is still added, with an empty module list.
                JSONArray mods = obj.optJSONArray("modules");
                ArrayList<MXUDataBean> modules = new ArrayList<>();
                for (int j = 0; mods != null && j < mods.length(); j++) {
                    // A non-object element throws and ends all parsing; groups already added are
                    // kept.
                    JSONObject m = mods.getJSONObject(j);
                    modules.add(new MXUDataBean("", m.optString("title"), m.optString("module_id"), "", m.optString("outlink"), m.optString("icon"), null));
                }
                list.add(new LifeModuleBean(obj.optString("title"), modules));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public static List<MXUDataBean> getIndexList(String json) {
        List<MXUDataBean> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                // A non-object element stops the loop, and earlier entries are kept.
                JSONObject obj = arr.getJSONObject(i);
                // A missing or non-object indexpic leaves indexpic null, which
                // MXUAppUtils.loadImage shows as its placeholder.
                JSONObject pic = obj.optJSONObject("indexpic");
                ImageData indexpic = null;
                if (pic != null) {
                    indexpic = new ImageData();
                    indexpic.host = pic.optString("host");
                    indexpic.dir = pic.optString("dir");
                    indexpic.filepath = pic.optString("filepath");
                    indexpic.filename = pic.optString("filename");
                }
                list.add(new MXUDataBean(obj.optString("id"), obj.optString("title"), obj.optString("module_id"), obj.optString("content_fromid"), obj.optString("outlink"), obj.optString("image_url"), indexpic));
            }
        } catch (JSONException e) {
        }
        return list;
    }
}

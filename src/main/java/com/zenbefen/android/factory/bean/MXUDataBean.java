/*
 * Carries one content or module entry parsed from server JSON: ids, title, outlink, and a picture
 * given either as a plain image url or as ImageData parts. It implements Serializable, so a
 * non-null indexpic must be serializable too, or serializing the whole bean fails.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class MXUDataBean implements Serializable {
    /**
     * getLifeModuleList fills only title, module_id, outlink and imageUrl (taken from "icon"),
     * with id and content_fromid empty and indexpic null. getIndexList fills every field from keys
     * of the same name, except imageUrl, which comes from "image_url".
     */
    private String id, title, module_id, content_fromid, outlink, imageUrl;
    private ImageData indexpic;

    public MXUDataBean(String id, String title, String module_id, String content_fromid, String outlink, String imageUrl, ImageData indexpic) {
        this.id = id;
        this.title = title;
        this.module_id = module_id;
        this.content_fromid = content_fromid;
        this.outlink = outlink;
        this.imageUrl = imageUrl;
        this.indexpic = indexpic;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public String getOutlink() {
        return outlink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }
}

/*
 * getUrl simply joins host, dir, filepath and filename; a null field appears as the text "null".
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class ImageData implements Serializable {
    public String host, dir, filepath, filename;

    public String getUrl() {
        return host + dir + filepath + filename;
    }
}

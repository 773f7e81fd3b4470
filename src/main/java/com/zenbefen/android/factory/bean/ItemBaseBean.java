/*
 * An empty Serializable type with no fields or methods of its own.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class ItemBaseBean implements Serializable {
}

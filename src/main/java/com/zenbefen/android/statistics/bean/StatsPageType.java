/*
 * Names page types for statistics; comment_list is its only constant.
 */
package com.zenbefen.android.statistics.bean;

public enum StatsPageType {
    comment_list
}

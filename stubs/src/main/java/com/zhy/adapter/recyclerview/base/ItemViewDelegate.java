// Stand-in for the outside library hongyangAndroid/baseAdapter (com.zhy:base-rvadapter), which no
// reachable registry serves. Written from this app's callers: only the members they use.
package com.zhy.adapter.recyclerview.base;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, and how it fills a
 * row.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}

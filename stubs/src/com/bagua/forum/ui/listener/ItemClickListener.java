// Stand-in for the forum module's ItemClickListener (module not served): row click, and an optional long press.
package com.bagua.forum.ui.listener;

public interface ItemClickListener {

    void onItemClick(int position);

    default void onLongClick(int position) {
    }
}

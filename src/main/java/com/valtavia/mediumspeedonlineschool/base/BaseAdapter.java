package com.valtavia.mediumspeedonlineschool.base;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * ProBaseAdapter whose rows hand their button taps to one shared click listener.
 */
public abstract class BaseAdapter<T> extends ProBaseAdapter<T> {

    protected View.OnClickListener click;

    public BaseAdapter(Context context, ArrayList<T> list, View.OnClickListener click) {
        super(context, list);
        this.click = click;
    }
}

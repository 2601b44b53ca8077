// Stand-in for the weiutils module's OnOptionsSelectListener (module not served): the chosen index at each level.
package com.wt.weiutils.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}

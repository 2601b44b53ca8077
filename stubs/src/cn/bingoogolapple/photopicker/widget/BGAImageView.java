// Stand-in for BGA PhotoPicker's BGAImageView (library not served): an ImageView.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BGAImageView extends ImageView {
    public BGAImageView(Context context) {
        super(context);
    }

    public BGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

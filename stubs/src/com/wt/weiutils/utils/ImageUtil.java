// Stand-in for the weiutils module's ImageUtil (module not served): Glide loads, plain, circular or with rounded corners.
package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageUtil {

    private static final ImageUtil INSTANCE = new ImageUtil();

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public void loadCircleImage(Context context, ImageView view, String url, int placeholder) {
        RequestOptions options = new RequestOptions().transform(new CircleCrop());
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public void loadCustRoundCircleImage(Context context, ImageView view, String url, int radiusDp) {
        int radius = Math.max(1, DensityUtil.dp2px(context, radiusDp));
        Glide.with(context).load(url).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))).into(view);
    }
}

/*
 * Loads URLs into ImageViews through Glide from one eagerly created shared instance; the circle
 * variant crops to a circle and shows the placeholder resource until the image arrives.
 */
package com.valtavia.library.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageUtil {

    private static final ImageUtil instance = new ImageUtil();

    public static ImageUtil getInstance() {
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public void loadCircleImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder)).into(imageView);
    }
}

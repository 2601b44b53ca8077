/*
 * Shows a grid of picked photo paths, where an empty string stands for the add-photo slot. Real
 * paths are loaded as rounded images, and isShowDel decides whether their close icon appears. The
 * close label always copies the close icon's visibility.
 */
package com.valtavia.mediumspeedonlineschool.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.base.ProBaseAdapter
import com.valtavia.mediumspeedonlineschool.weight.ViewUtil
import com.wt.weiutils.utils.ImageUtil

class SelectPhotoAdapter(activity: Context, list: java.util.ArrayList<String>) :
    ProBaseAdapter<String>(activity, list) {

    /**
     * The owner sets this to switch delete mode; rows only pick up the change when they are bound
     * again.
     */
    var isShowDel = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH

        // An empty entry is the placeholder: it shows ll_no_pic and never shows a close icon.
        if (getList()[position] == "") {
            vh.ll_no_pic.visibility = View.VISIBLE
            vh.iv_photo.visibility = View.GONE
            vh.ivClose.visibility = View.GONE
        } else {
            vh.ll_no_pic.visibility = View.GONE
            vh.iv_photo.visibility = View.VISIBLE

            if (isShowDel) {
                vh.ivClose.visibility = View.VISIBLE
            } else {
                vh.ivClose.visibility = View.GONE
            }

            // The callback only logs the measured width and does not change the layout.
            ViewUtil.getViewWidth(vh.iv_photo, object : ViewUtil.OnViewListener {
                override fun onView(width: Int, height: Int) {
                    Log.e("onBindViewHolder", "vh.iv_photo.width : $width")
                }

            })
            // Loads the path into iv_photo with a corner radius argument of 5.
            ImageUtil.getInstance().loadCustRoundCircleImage(context,vh.iv_photo,getList()[position],5)
        }
        // This runs after both branches, so the close label always matches ivClose, including
        // staying hidden on the placeholder.
        vh.itemView.findViewById<View>(R.id.tvPhotoCloseWord).visibility = vh.ivClose.visibility
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_select_photo, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ll_no_pic = view.findViewById<LinearLayout>(R.id.ll_no_pic)
        val iv_photo = view.findViewById<ImageView>(R.id.iv_photo)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
    }
}

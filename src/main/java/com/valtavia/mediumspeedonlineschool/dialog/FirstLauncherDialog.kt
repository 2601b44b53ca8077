/*
 * Shows the first-launch notice about the user agreement and privacy policy. Its body is built
 * from HTML-parsed prose followed by two tappable title spans, each of which opens WebViewActivity
 * with a different "type" extra. Both bottom buttons close the dialog and then pass the tapped
 * view to the listener given to the base class, so the caller tells agree from decline by view id.
 */
package com.valtavia.mediumspeedonlineschool.dialog

import android.content.Intent
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.valtavia.mediumspeedonlineschool.R
import com.valtavia.mediumspeedonlineschool.login.WebViewActivity
import com.valtavia.mediumspeedonlineschool.weight.MediumTextView

class FirstLauncherDialog(click: View.OnClickListener) : BaseDialogFragment(click) {

    /**
     * Newlines here mark line breaks. initView turns them into <br> before HTML parsing, so
     * editing this text keeps its layout only if breaks stay as "\n".
     */
    var content: String = "在使用前，请您务必审慎阅读、充分理解\n“用户协议”和“隐私政策”各条款，包括但\n不限于：为了向您提供内容分析等服务，\n我们需要收集您的设备信息、操作日志等\n个人信息。您可以在“手机设置”中查看、\n变更、删除个人信息并管理您的授权。您\n可仔细阅读"

    /**
     * Sets the title text first and then appends the spans, so the links always follow the prose
     * ending in "可仔细阅读".
     */
    override fun initView() {
        val tvCancel = mView.findViewById<View>(R.id.tvCancel)
        val tvSure = mView.findViewById<View>(R.id.tvSure)
        val tvTitle = mView.findViewById<MediumTextView>(R.id.tvTitle)

        // Dismisses before notifying, so the callback runs with the dialog already closing.
        tvCancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
                mClick.onClick(v)
            }

        })

        tvSure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
                mClick.onClick(v)
            }

        })

        // Html.fromHtml treats raw newlines as whitespace, so each "\n" is swapped for <br> to
        // keep the line breaks.
        val tip = Html.fromHtml(content.replace("\n", "<br>"))
        tvTitle.text = tip

        val spannableString1 = SpannableString("《用户协议》")
        // The span covers the whole bracketed title, from 0 to its length, so any tap on it opens
        // the agreement page with type "1".
        spannableString1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("type", "1")
                context!!.startActivity(intent)
            }

            // Recolours the link and drops the default underline that ClickableSpan would draw.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context!!.resources.getColor(R.color.colorBlueLogin)
                ds.isUnderlineText = false
            }
        }, 0, spannableString1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val spannableString2 = SpannableString("《隐私政策》")
        // Same setup as the first span, but passes type "2" so WebViewActivity can show the
        // privacy policy.
        spannableString2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("type", "2")
                context!!.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context!!.resources.getColor(R.color.colorBlueLogin)
                ds.isUnderlineText = false
            }
        }, 0, spannableString2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannableString3 = SpannableString("和")
        // Appended as a span rather than parsed as HTML, so its "\n" characters stay real line
        // breaks.
        val spannableString4 = SpannableString("了解详细信息。\n\n如您同意，请点击“同意”开始接受我们的服务。\n")

        tvTitle.append(spannableString1)
        tvTitle.append(spannableString3)
        tvTitle.append(spannableString2)
        tvTitle.append(spannableString4)
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance())

    }

    override fun setContentView(): Int {
        return R.layout.dialog_first_luacher
    }
}

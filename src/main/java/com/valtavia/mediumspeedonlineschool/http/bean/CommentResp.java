/*
 * A comment with its author's avatar and nickname, date, text and images; LiveMessageAdapter binds
 * only nickname and content.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

public class CommentResp extends ProBean {
    public String head_img;
    public String nickname;
    public String create_date;
    public String content;
    public List<ImgResp> imgarr;
}

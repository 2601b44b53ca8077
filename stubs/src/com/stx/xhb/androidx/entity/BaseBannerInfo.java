// Stand-in for XBanner's BaseBannerInfo (library not served): a banner model.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}

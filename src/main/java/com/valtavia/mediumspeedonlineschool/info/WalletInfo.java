/*
 * One wallet record: pay_price is a Double but tx_price a String, so the two amounts are read
 * differently.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class WalletInfo extends ProBean {

    public Integer type;
    public String zf_type_title;
    public String create_time;
    public Double pay_price;
    public String tx_price;
    public String dk_status_title;
}

/*
 * Pairs a ranking number with the uid, id and real_name of one entry.
 */
package com.valtavia.mediumspeedonlineschool.info;

public class ProxyRankInfo {

    public Integer id;
    public Integer uid;
    public Integer ranking;
    public String real_name;
}

/*
 * Pairs a user_type with a list of ListDTO entries.
 */
package com.valtavia.mediumspeedonlineschool.info;

import java.io.Serializable;
import java.util.List;

public class MyStudentInfo implements Serializable {

    public Integer user_type;
    public List<ListDTO> list;

    /**
     * Must implement Serializable too, or serializing a MyStudentInfo with a non-empty list throws
     * NotSerializableException.
     */
    public static class ListDTO implements Serializable{
        public Integer count;
        public String nickname;
        public String head_icon;
        public Integer id;
    }
}

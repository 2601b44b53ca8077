/*
 * Wraps a code and msg around a DataDTO holding g_year and education values, each with its own
 * status flag.
 */
package com.valtavia.mediumspeedonlineschool.info;

public class QueryExamInfo {

    public Integer code;
    public String msg;
    public DataDTO data;

    public static class DataDTO {
        public Integer g_year_status;
        public Integer education_status;
        public Integer g_year;
        public String education;
    }
}

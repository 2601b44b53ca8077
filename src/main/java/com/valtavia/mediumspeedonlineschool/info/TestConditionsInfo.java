/*
 * Holds two option lists, project and education, which share the ConInfo shape of an id and a
 * title.
 */
package com.valtavia.mediumspeedonlineschool.info;

import java.util.List;

public class TestConditionsInfo {

    public List<ConInfo> project;
    public List<ConInfo> education;

    public static class ConInfo {
        public Integer id;
        public String title;

    }
}

/*
 * Callback that receives an int tag, two key/value pairs and a third value.
 */
package com.valtavia.mediumspeedonlineschool.base;

public interface OnBackTextListener{
    void get(int tag ,String key_1 ,String value_1 , String key_2 ,String value_2 ,String value_3);
}

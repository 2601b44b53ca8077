// Stand-in for Android-PickerView's wheel adapter interface (library not served).
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}

// Stand-in for the weiutils module's IPickerViewData (module not served): the text a picker row shows.
package com.wt.weiutils.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}

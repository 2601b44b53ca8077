/*
 * Holds one id/title entry and supplies its title as picker row text.
 */
package com.valtavia.mediumspeedonlineschool.info

import com.wt.weiutils.contrarywind.interfaces.IPickerViewData

data class AddressInfoPO(val id: String, val title: String) : IPickerViewData {
    override fun getPickerViewText(): String {
        return title
    }

}

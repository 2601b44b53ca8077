/*
 * Pairs an id and title with a nested AddressInfoPO list.
 */
package com.valtavia.mediumspeedonlineschool.info

data class CCodePO(
        val id: String, val title: String,
        val three_list: List<AddressInfoPO>
)

/*
 * Top of a three-level tree: id, title and CCodePO children.
 */
package com.valtavia.mediumspeedonlineschool.info

data class PCACodePO(
        val id: String, val title: String,
        val two_list: List<CCodePO>)

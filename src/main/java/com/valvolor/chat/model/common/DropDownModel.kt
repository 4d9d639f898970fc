package com.valvolor.chat.model.common

import androidx.annotation.StringRes
import com.squareup.moshi.JsonClass

/**
 * Data class for drop down items.
 */
@JsonClass(generateAdapter = true)
data class DropDownModel(
    var id:Int = 0,
    @StringRes var stringResId: Int,
    var subMenuItems:List<DropDownModel>? = null,
    var isHasNext:Boolean = false
)

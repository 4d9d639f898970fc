/*
 * Link share content that adds no fields of its own, so the base fields form its whole parcel
 * format. CREATOR rebuilds it through the base parcel-reading constructor.
 */
package app.share.model

import android.os.Parcel
import android.os.Parcelable

class ShareLinkContent : ShareContent<ShareLinkContent, ShareLinkContent.Builder> {

    class Builder : ShareContent.Builder<ShareLinkContent, Builder>()

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareLinkContent> = object : Parcelable.Creator<ShareLinkContent> {
            override fun createFromParcel(parcel: Parcel): ShareLinkContent {
                return ShareLinkContent(parcel)
            }

            override fun newArray(size: Int): Array<ShareLinkContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

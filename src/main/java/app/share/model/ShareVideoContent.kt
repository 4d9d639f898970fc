/*
 * Video share content that adds a title, a description, a preview photo and a video to the base
 * fields. writeToParcel writes the base fields first through super and then these four. The parcel
 * constructor reads them in the same order after super, so both sides must change together.
 */
package app.share.model

import android.os.Parcel
import android.os.Parcelable
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.ShareVideo

class ShareVideoContent : ShareContent<ShareVideoContent, ShareVideoContent.Builder> {

    val title: String?
    val description: String?
    val previewPhoto: SharePhoto?
    val video: ShareVideo?

    constructor(parcel: Parcel) : super(parcel) {
        title = parcel.readString()
        description = parcel.readString()
        val previewPhotoRead: SharePhoto? = parcel.readParcelable(SharePhoto::class.java.classLoader)
        // A preview photo is kept only if it has an image URL or a bitmap; a photo with both null
        // is stored as null, just like a missing one.
        previewPhoto = if (previewPhotoRead?.imageUrl != null || previewPhotoRead?.bitmap != null) {
            previewPhotoRead
        } else {
            null
        }
        video = parcel.readParcelable(ShareVideo::class.java.classLoader)
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        // Base fields go first because the reading constructor calls super(parcel) before reading
        // the fields below.
        super.writeToParcel(out, flags)
        out.writeString(title)
        out.writeString(description)
        out.writeParcelable(previewPhoto, 0)
        out.writeParcelable(video, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder constructor() : ShareContent.Builder<ShareVideoContent, Builder>()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareVideoContent?> = object : Parcelable.Creator<ShareVideoContent?> {
            // The return type is nullable, but this always builds a new instance from the parcel.
            override fun createFromParcel(parcel: Parcel): ShareVideoContent? {
                return ShareVideoContent(parcel)
            }

            override fun newArray(size: Int): Array<ShareVideoContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds the fields every share payload has in common and moves them in and out of an Android
 * Parcel. Each concrete content is filled from a Builder whose self-typed generics let every
 * chained setter return the concrete builder type. The protected builder constructor copies the
 * builder's fields into read-only properties, and populateFrom copies an existing content's fields
 * back into a builder. The parcel constructor must read fields in the same order writeToParcel
 * writes them (url, people ids, place, page, ref, hashtag), and subclasses put their own fields
 * after these.
 */
package app.share.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.facebook.share.model.ShareHashtag
import java.util.ArrayList
import java.util.Collections

abstract class ShareContent<P : ShareContent<P, E>, E : ShareContent.Builder<P, E>> : Parcelable {

    val contentUrl: Uri?
    val peopleIds: List<String>?
    val placeId: String?
    val pageId: String?
    val ref: String?
    val shareHashtag: ShareHashtag?

    protected constructor(builder: E) {
        contentUrl = builder.contentUrl
        peopleIds = builder.peopleIds
        placeId = builder.placeId
        pageId = builder.pageId
        ref = builder.ref
        shareHashtag = builder.shareHashtag
    }

    protected constructor(parcel: Parcel) {
        contentUrl = parcel.readParcelable(Uri::class.java.classLoader)
        peopleIds = readPeopleIds(parcel)
        placeId = parcel.readString()
        pageId = parcel.readString()
        ref = parcel.readString()
        shareHashtag = parcel.readParcelable(ShareHashtag::class.java.classLoader)
    }

    /**
     * An empty list read from the parcel becomes null, so callers never see an empty peopleIds
     * list; content built with an empty list comes back as null after a round trip.
     */
    private fun readPeopleIds(parcel: Parcel): List<String>? {
        val readIds: MutableList<String> = ArrayList()
        parcel.readStringList(readIds)
        return if (readIds.isEmpty()) {
            null
        } else Collections.unmodifiableList(readIds)
    }

    /**
     * The order here is the contract with the parcel constructor; reordering any line shifts every
     * later read onto the wrong field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(contentUrl, 0)
        out.writeStringList(peopleIds)
        out.writeString(placeId)
        out.writeString(pageId)
        out.writeString(ref)
        out.writeParcelable(shareHashtag, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * E must be the concrete builder subclass itself; the unchecked `this as E` casts in every
     * setter hold only when a subclass passes itself as E.
     */
    abstract class Builder<P : ShareContent<P, E>, E : Builder<P, E>> {

        var contentUrl: Uri? = null
            private set
        var peopleIds: List<String>? = null
            private set
        var placeId: String? = null
            private set
        var pageId: String? = null
            private set
        var ref: String? = null
            private set
        var shareHashtag: ShareHashtag? = null
            private set

        /**
         * A null content leaves the builder untouched and returns it. Otherwise each field is
         * copied through its setter, so peopleIds is wrapped as unmodifiable again.
         */
        open fun populateFrom(content: P?): E {
            return if (content == null) {
                this as E
            } else setContentUrl(content.contentUrl)
                .setPeopleIds(content.peopleIds)
                .setPlaceId(content.placeId)
                .setPageId(content.pageId)
                .setRef(content.ref)
                .setShareHashtag(content.shareHashtag)
        }

        fun setContentUrl(contentUrl: Uri?): E {
            this.contentUrl = contentUrl
            return this as E
        }

        fun setPageId(pageId: String?): E {
            this.pageId = pageId
            return this as E
        }

        fun setPeopleIds(peopleIds: List<String>?): E {
            // Collections.unmodifiableList returns a read-only view, not a copy, so later changes
            // to the caller's list still show through in the built content.
            this.peopleIds = if (peopleIds == null) null else Collections.unmodifiableList(peopleIds)
            return this as E
        }

        fun setPlaceId(placeId: String?): E {
            this.placeId = placeId
            return this as E
        }

        fun setRef(ref: String?): E {
            this.ref = ref
            return this as E
        }

        fun setShareHashtag(shareHashtag: ShareHashtag?): E {
            this.shareHashtag = shareHashtag
            return this as E
        }
    }
}

/*
 * Renders a chat message list in a RecyclerView, where a null entry in the list stands for a
 * loading row at the end. getItemViewType sorts each entry into one of the ViewType kinds.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder styles the row, sets its
 * avatar and status visibility and attaches click handlers. The list is held by reference and
 * shared: currentMessages hands it out, setLoading changes it in blocks posted to the main looper,
 * and the grouping and status logic compares each entry with the one before it, so the order of
 * the list decides what is shown. Taps on failed items and long presses are passed to
 * onTapCallback.
 */
package app.chat.ui

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

import app.chat.ChatConfig
import app.chat.R
import app.image.DateChecker
import app.image.DateFormatter
import app.image.ImageViewerLauncher
import app.image.loadImage
import app.util.MessageTextStyler
import app.util.dp

import com.valvolor.chat.model.attachment.AttachmentType
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import com.valvolor.chat.model.message.MessageType
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

/**
 * The adapter keeps the list it is given rather than a copy, so outside changes to that list show
 * up at the next bind or notify call.
 */
class MessageAdapter(
    private val context: Context?,
    messageList: MutableList<Message?>,
    private val onTapCallback: (Message, View?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale by setMessages. Every lookup in this class, including those in the view
     * holder, reads whichever list is held at the moment of the call.
     */
    private var messages: MutableList<Message?> = messageList
    /**
     * Tracks whether a trailing null loading row is present or requested. It is changed in
     * setLoading before the posted blocks run.
     */
    private var loading: Boolean = false//fetching message

    /**
     * Returns a ViewType ordinal, and onCreateViewHolder matches on the same ordinals. For
     * example, a Text message sent by me gives TEXT_OWN (0). An Attachment message from someone
     * else with an Image attachment gives IMAGE_OTHER (3). A message whose type matches none of
     * the cases falls through to LOADING (4).
     */
    override fun getItemViewType(position: Int): Int {
        //a null entry stands for the loading row
        if (messages.get(position) != null && itemCount > 0) {
            val messageType = messages.get(position)?.type

            val isOwn = messages.get(position)?.isSentByMe() == true

            return when {
                // Text is tested first, so only non-text messages are sorted by attachment type.
                messageType == MessageType.Text && isOwn -> ViewType.TEXT_OWN.ordinal

                messageType == MessageType.Text && !isOwn -> ViewType.TEXT_OTHER.ordinal

                isOwn && messages.get(position)?.attachment?.type == AttachmentType.Image -> ViewType.IMAGE_OWN.ordinal

                !isOwn && messages.get(position)?.attachment?.type == AttachmentType.Image -> ViewType.IMAGE_OTHER.ordinal

                isOwn && messages.get(position)?.attachment?.type == AttachmentType.File -> ViewType.FILE_OWN.ordinal

                !isOwn && messages.get(position)?.attachment?.type == AttachmentType.File -> ViewType.FILE_OTHER.ordinal

                else -> ViewType.LOADING.ordinal
            }
        } else return ViewType.LOADING.ordinal

    }

    /**
     * The insert position is the list size when this is called, not when the posted block runs.
     * loading changes at once, before that block executes, so later calls see the new value.
     */
    fun setLoading(state: Boolean) {
        val position = messages.size

        // Only a change of state does anything. Calling setLoading(true) again while loading is
        // already true inserts no second null row.
        if (state && !loading) {
            loading = true
            Handler(Looper.getMainLooper()).post {
                currentMessages().add(position, null)
                notifyItemInserted(position)
            }

        } else if (!state && loading) {
            loading = false
            Handler(Looper.getMainLooper()).post {
                // The null is removed only if it is still the last entry. If messages were
                // appended after the loading row, nothing is removed.
                if (currentMessages().isNotEmpty())
                    if (currentMessages().lastOrNull() == null) {
                        val lastIndex = currentMessages().lastIndex
                        currentMessages().removeAt(lastIndex)
                        // Every row is rebound, which also lets the loading row hide itself
                        // through the loading check in onBindViewHolder.
                        notifyDataSetChanged()
                    }

            }
        }
    }

    /**
     * Binding has two separate parts: message rows bound through MessageViewHolder, and the
     * loading row, whose visibility follows the loading flag.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is MessageViewHolder) {
            val message = messages.get(position)
            val text = message?.text
            val messageType: MessageType? = message?.type

            // A null message or type leaves the view as it was. So does a type other than Text or
            // Attachment, in which case a recycled row keeps the content of its last bind.
            if (message != null && messageType != null)
                when (messageType) {
                    // updateStatus sets the visibility of the status view and isMetadataShown, and
                    // updateStatusText then fills in its text and colour. Together they give the
                    // final look of the status line.
                    MessageType.Text -> {
                        val isOwn = message.isSentByMe()
                        applyEmojiStyle(holder, isOwn)
                        bindTextActions(holder, message)
                        holder.messageText?.text = text
                        applyTextAlpha(holder, message)
                        holder.updateStatus(position)

                        if (!isOwn) {
                            message.attachment?.url?.let { loadAvatar(position, holder, it) }
                            // The sender's profile image is loaded into the avatar view found by
                            // id, when the layout has one.
                            message.sender?.profileImageUrl?.let { avatarUrl ->
                                (holder.itemView.findViewById<ImageView>(R.id.avatar))?.let { it ->
                                    it.loadImage(
                                        avatarUrl,
                                        true
                                    )
                                }
                            }

                            // Grouping of the text path runs only for other users' messages. Own
                            // text rows never touch the avatar.
                            holder.updateSenderGrouping(position)
                        }
                        updateStatusText(holder, message)

                    }
                    MessageType.Attachment -> {
                        if (message.attachment?.type == AttachmentType.Image) {
                            // The old drawable is cleared first so that a recycled view does not
                            // show the previous image while the new one loads.
                            holder.attachmentImage?.setImageDrawable(null)

                            // Own images get status-dependent click handling from
                            // bindImageActions. Images from others get a click that always opens
                            // the viewer.
                            if (message.isSentByMe()) {
                                applyEmojiStyle(holder, true)
                                applyBubbleCorners(holder, message, true)
                                applyImageAlpha(holder, message.status)
                                bindImageActions(holder, message)
                            } else {
                                applyEmojiStyle(holder, false)
                                applyBubbleCorners(holder, message, false)

                                message.sender?.profileImageUrl?.let { avatarUrl ->
                                    (holder.itemView.findViewById<ImageView>(R.id.avatar))?.let { it ->
                                        it.loadImage(
                                            avatarUrl,
                                            true
                                        )
                                    }
                                }

                                applyImageAlpha(holder, message.status)
                                holder.attachmentImage?.setOnClickListener {
                                    openAttachment(
                                        message
                                    )
                                }
                                holder.updateStatus(position)
                            }

                            // These run for both own and other images. The progress bar and avatar
                            // grouping therefore follow every image bind.
                            updateProgress(holder, message)
                            holder.updateSenderGrouping(position)
                        }

                        // This is a separate check rather than an else, but an attachment has one
                        // type, so at most one of the two blocks runs.
                        if (message.attachment?.type == AttachmentType.File) {
                            if (message.isSentByMe()) {
                                applyEmojiStyle(holder, true)
                                applyImageAlpha(holder, message.status)
                                bindFileActions(holder, message)
                            } else {
                                holder.updateSenderGrouping(position)
                                applyEmojiStyle(holder, false)
                                applyImageAlpha(holder, message.status)

                                message.sender?.profileImageUrl?.let { avatarUrl ->
                                    (holder.itemView.findViewById<ImageView>(R.id.avatar))?.let { it ->
                                        it.loadImage(
                                            avatarUrl,
                                            true
                                        )
                                    }
                                }

                                holder.updateStatus(position)
                                // Tapping another user's file opens its URL whatever its status.
                                // Only own files are routed to onTapCallback on failure.
                                holder.container?.setOnClickListener { openUrl(message.attachment.url) }
                            }
                            (holder as MessageViewHolder).messageText?.text = message.attachment.fileName
                                ?: context?.resources?.getString(R.string.default_file_name)
                        }

                        // Runs for both image and file attachments after the kind-specific
                        // binding.
                        updateStatusText(holder, message)
                    }
                    else -> {
                    }
                }
        }

        //load the progress bar
        if (holder.itemViewType == ViewType.LOADING.ordinal) {
            // The bar is tinted only when ChatConfig supplies a colour id. Between
            // setLoading(false) and the posted removal, a rebind hides the row instead of showing
            // it.
            if (loading) {
                if (context != null) {
                    ChatConfig.getLoaderColorId()?.let { colorId ->
                        (holder as? LoadingViewHolder)?.loadingBar?.indeterminateDrawable?.setColorFilter(
                            ContextCompat.getColor(context, colorId),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
                (holder as? LoadingViewHolder)?.loadingLayout?.visibility = View.VISIBLE
            } else {
                (holder as? LoadingViewHolder)?.loadingLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Text layouts come from ChatConfig, and the other kinds use fixed resources. An unknown view
     * type throws ClassCastException. Only LOADING gets a LoadingViewHolder; every other kind
     * shares MessageViewHolder, whose view lookups are nullable because the layouts differ.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(context)

        val view = when {
            viewType == ViewType.TEXT_OWN.ordinal -> inflater.inflate(ChatConfig.getOwnMessageLayoutId(), parent, false)
            viewType == ViewType.TEXT_OTHER.ordinal -> inflater.inflate(ChatConfig.getOtherMessageLayoutId(), parent, false)
            viewType == ViewType.IMAGE_OWN.ordinal -> inflater.inflate(R.layout.message_bubble_own_image, parent, false)
            viewType == ViewType.IMAGE_OTHER.ordinal -> inflater.inflate(R.layout.message_bubble_other_image, parent, false)
            viewType == ViewType.FILE_OWN.ordinal -> inflater.inflate(R.layout.message_bubble_own_file, parent, false)
            viewType == ViewType.FILE_OTHER.ordinal -> inflater.inflate(R.layout.message_bubble_other_file, parent, false)
            viewType == ViewType.LOADING.ordinal -> inflater.inflate(R.layout.loading_progress, parent, false)
            else -> throw ClassCastException("Unknown viewHolder type")
        }

        return if (viewType == ViewType.LOADING.ordinal) {
            LoadingViewHolder(view)
        } else {
            MessageViewHolder(view)
        }
    }

    /**
     * The loading flag is left unchanged, so a later setLoading(false) still acts on whatever list
     * is held at that time.
     */
    fun setMessages(messages: MutableList<Message?>) {
        this.messages = messages

        notifyDataSetChanged()
    }

    /**
     * Refreshes only the first entry with that clientId. If there is no match, nothing happens.
     */
    fun refreshByClientId(clientId: String) {
        val index = messages.indexOfFirst { it?.clientId == clientId }

        if (index != -1) notifyItemChanged(index)
    }

    /**
     * A null messageId matches the first entry whose id is null, which includes a null loading
     * row, because it?.id is null for such an entry.
     */
    fun refreshByMessageId(messageId: String?) {
        val index = messages.indexOfFirst { it?.id == messageId }

        if (index != -1) notifyItemChanged(index)
    }

    /**
     * Returns the live list, not a copy. The blocks posted by setLoading call this when they run,
     * so they act on the list held then, not the one held when they were posted.
     */
    fun currentMessages(): MutableList<Message?> {
        return messages
    }

    /**
     * Includes the null loading row when one is present.
     */
    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Shows only the time for a timestamp from today, and the date with the time otherwise. The
     * string is parsed again for each use.
     */
    private fun formatTimestamp(timeStamp: String): String {
        val isToday = !DateChecker.isNotToday(DateFormatter.parseTimestamp(timeStamp))

        return when {
            isToday -> DateFormatter.formatTime(DateFormatter.parseTimestamp(timeStamp))
            else -> DateFormatter.formatDateTime(DateFormatter.parseTimestamp(timeStamp))
        }
    }

    /**
     * Loads the URL into the avatar view only when position is 0. Other positions leave the avatar
     * untouched.
     */
    private fun loadAvatar(
        position: Int,
        viewHolder: MessageViewHolder,
        url: String
    ) {
        if (position == 0) {
            viewHolder.itemView.findViewById<ImageView>(R.id.avatar)?.let { it ->
                it.loadImage(
                    url,
                    true
                )
            }
        } else {
            messages.lastIndex
        }
    }

    /**
     * Rounds both top corners by 12dp and squares the bottom corner on the sender's side. For
     * isOwn = true, bottom-left is 12dp and bottom-right is 0; for isOwn = false it is the
     * reverse. The attachment URL is then loaded into the reshaped image.
     */
    private fun applyBubbleCorners(
        viewHolder: MessageViewHolder,
        message: Message,
        isOwn: Boolean
    ) {
        val corner = dp(12)

        viewHolder.attachmentImage?.shapeAppearanceModel?.toBuilder()
            ?.setTopLeftCorner(
                CornerFamily.ROUNDED,
                corner
            )
            ?.setTopRightCorner(
                CornerFamily.ROUNDED,
                corner
            )
            ?.setBottomLeftCorner(
                CornerFamily.ROUNDED,
                if (isOwn) corner else 0f
            )
            ?.setBottomRightCorner(
                CornerFamily.ROUNDED,
                if (isOwn) 0f else corner
            )
            ?.build()
            ?.let {
                viewHolder.attachmentImage?.shapeAppearanceModel = it
            }

        message.attachment?.url?.let { url -> viewHolder.attachmentImage?.let { it.loadImage(url) } }
    }

    /**
     * The context must be an AppCompatActivity here. A null or other context makes the cast throw,
     * but only when the message has an attachment URL.
     */
    private fun openAttachment(message: Message?) {
        message?.attachment?.url?.let {
            ImageViewerLauncher.openViewer(
                context as AppCompatActivity,
                imageUri = it
            )
        }
    }

    /**
     * A null URL or a null context does nothing. Otherwise an ACTION_VIEW intent is started for
     * the URL.
     */
    private fun openUrl(url: String?) {
        if (url == null) return
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        context?.let { ContextCompat.startActivity(it, intent, null) }
    }

    /**
     * Looks up the text and status views by id on each bind and passes them to MessageTextStyler,
     * using the own or other variant for both.
     */
    private fun applyEmojiStyle(
        viewHolder: MessageViewHolder,
        isOwn: Boolean
    ) {
        if (isOwn) {
            MessageTextStyler.applyOwnText(viewHolder.itemView.context, viewHolder.itemView.findViewById(R.id.message_text))
            MessageTextStyler.applyOwnStatus(viewHolder.itemView.context, viewHolder.itemView.findViewById(R.id.message_status))
        } else {
            MessageTextStyler.applyOtherText(viewHolder.itemView.context, viewHolder.itemView.findViewById(R.id.message_text))
            MessageTextStyler.applyOtherStatus(viewHolder.itemView.context, viewHolder.itemView.findViewById(R.id.message_status))
        }
    }

    /**
     * A SENT message with a createdAt gets the message_metadata string with the sender name (or
     * the you string for own messages) and the formatted time. SENT without createdAt gets null
     * text. FAILED gets the failure string, and any other status gets empty text. The colour is
     * the sent colour only for SENT; every other status, CREATED included, gets the cancelled
     * colour.
     */
    private fun updateStatusText(
        viewHolder: MessageViewHolder,
        message: Message?
    ) {
        viewHolder.statusText?.text = when (message?.status) {
            MessageStatus.SENT -> message.createdAt?.let {
                context?.getString(
                    app.chat.R.string.message_metadata,
                    if (message.isSentByMe()) context.getString(app.chat.R.string.you) else message.sender?.name,
                    formatTimestamp(it)
                )
            }
            MessageStatus.FAILED -> context?.getString(app.chat.R.string.message_failed)
            else -> ""
        }

        val color = if (message?.status == MessageStatus.SENT) {
            context?.let { ContextCompat.getColor(it, R.color.message_status_sent) }
        } else {
            context?.let { ContextCompat.getColor(it, R.color.message_status_cancelled) }
        }

        color?.let { viewHolder?.statusText?.setTextColor(it) }
    }

    /**
     * ========================================================================
     * VIEW HOLDER
     * ========================================================================
     */
    internal inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every lookup is nullable because one holder class serves several layouts. An id missing
         * from a layout turns the calls that use it into no-ops.
         */
        val container: LinearLayout? = itemView.findViewById(R.id.container)
        val messageText: EmojiTextView? = itemView.findViewById(R.id.message_text)
        private val timeText: TextView? = itemView.findViewById(R.id.timeText)
        val statusText: EmojiTextView? = itemView.findViewById(R.id.message_status)
        val attachmentImage: ShapeableImageView? = itemView.findViewById(R.id.attachment_image)
        private val avatarView: ImageView? = itemView.findViewById(R.id.avatar)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.progressBar)

        /**
         * Compares the sender identifier with the previous entry. For example, if entries 3 and 4
         * share identifier x, the avatar at 4 is hidden. A previous null loading row, or two
         * missing senders, gives a null identifier on that side, and two nulls compare equal.
         */
        fun updateSenderGrouping(position: Int) {
            if (position > 0) {
                val currentSender = messages[position]?.sender?.identifier
                val previousSender = messages[position - 1]?.sender?.identifier

                if (currentSender == previousSender) {
                    hideAvatar()
                } else {
                    // The avatar is shown only when isSentByMe() is false. When it is true, the
                    // visibility left over from a recycled view stays as it was.
                    if (messages[position]?.isSentByMe() == false) showAvatar()
                }
            } else {
                if (messages[position]?.isSentByMe() == false) showAvatar()
            }
        }

        /**
         * CREATED always hides the status text. SENT shows it only on the first message in a run
         * from the same sender, and FAILED always shows it. The isMetadataShown value written here
         * is what the text tap toggle in bindTextActions starts from. Other statuses leave both
         * the flag and the visibility untouched.
         */
        fun updateStatus(position: Int) {
            when (messages[position]?.status) {
                MessageStatus.CREATED -> {
                    messages[position]?.isMetadataShown = false
                    hideStatusText()
                }
                MessageStatus.SENT -> {
                    messages[position]?.isMetadataShown = true

                    if (position > 0) {
                        val currentSender = messages[position]?.sender?.identifier
                        val previousSender = messages[position - 1]?.sender?.identifier

                        if (currentSender == previousSender) {
                            messages[position]?.isMetadataShown = false
                            hideStatusText()
                        } else {
                            messages[position]?.isMetadataShown = true
                            showStatusText()
                        }
                    } else {
                        messages[position]?.isMetadataShown = true
                        showStatusText()
                    }

                }
                MessageStatus.FAILED -> {
                    messages[position]?.isMetadataShown = true
                    showStatusText()
                }
                else -> {
                }
            }


        }

        private fun showAvatar() {
            avatarView?.visibility = View.VISIBLE
        }

        /**
         * INVISIBLE keeps the avatar's space in the layout, unlike GONE, so bubbles in a group
         * stay aligned.
         */
        fun hideAvatar() {
            avatarView?.visibility = View.INVISIBLE
        }

        fun hideStatusText() {
            statusText?.visibility = View.GONE
        }

        fun showStatusText() {
            statusText?.visibility = View.VISIBLE
        }
    }


    /**
     * loadingLayout is declared non-null, so the loading_progress layout must contain loadingView
     * or creating the holder throws.
     */
    internal inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var loadingLayout: LinearLayout = v.findViewById(R.id.loadingView)
        var loadingBar: ProgressBar? = v.findViewById(R.id.pbLoading)
    }


    /**
     * A failed file sends taps to onTapCallback. Any other status sends long presses there and
     * opens the URL on a tap. The long-press lambda returns true, which consumes the press so no
     * click follows it.
     */
    private fun bindFileActions(
        viewHolder: MessageViewHolder,
        message: Message
    ) {
        if (message.status == MessageStatus.FAILED) {
            viewHolder.container?.setOnClickListener { v ->
                onTapCallback(message, viewHolder.container)
            }
        } else {
            viewHolder.container?.setOnLongClickListener { v ->
                onTapCallback(message, viewHolder.container)
                true
            }

            viewHolder.container?.setOnClickListener { openUrl(message.attachment?.url) }
        }
    }

    /**
     * Same pattern as bindFileActions, applied to the image view. For a failed image the tap goes
     * to onTapCallback; otherwise a long press does, and a tap opens the viewer.
     */
    private fun bindImageActions(
        viewHolder: MessageViewHolder,
        message: Message?
    ) {
        if (message?.status == MessageStatus.FAILED) {
            viewHolder.attachmentImage?.setOnClickListener {
                onTapCallback(message, viewHolder.attachmentImage)
            }
        } else {
            viewHolder.attachmentImage?.setOnLongClickListener {
                message?.let { it1 ->
                    onTapCallback(it1, viewHolder.attachmentImage)
                }
                true
            }

            viewHolder.attachmentImage?.setOnClickListener { openAttachment(message) }
        }
    }

    /**
     * For SENT messages, a tap shows or hides the status line based on the current flag. The flag
     * flips on every tap whatever the status. For example, SENT with isMetadataShown true hides
     * the status, and the flag becomes false.
     */
    private fun bindTextActions(
        viewHolder: MessageViewHolder,
        message: Message
    ) {
        viewHolder.messageText?.setOnClickListener { v ->
            if (message.status == MessageStatus.SENT) {
                if (message.isMetadataShown) viewHolder.hideStatusText()
                else viewHolder.showStatusText()
            }
            message.isMetadataShown = !message.isMetadataShown
        }

        // Only own SENT messages reach onTapCallback, but the long press is consumed in every
        // case.
        viewHolder.messageText?.setOnLongClickListener { v ->
            if (message.status == MessageStatus.SENT && message.isSentByMe()) onTapCallback(
                message,
                viewHolder.messageText
            )
            true
        }
    }

    /**
     * Any status other than SENT, null included, draws the image at alpha 102 of 255 (40%). SENT
     * draws it fully opaque.
     */
    private fun applyImageAlpha(
        viewHolder: MessageViewHolder,
        status: MessageStatus?
    ) {
        if (status != MessageStatus.SENT) viewHolder.attachmentImage?.imageAlpha = 102
        else viewHolder.attachmentImage?.imageAlpha = 255
    }

    /**
     * Only FAILED and CREATED dim the text background to 102 of 255. Every other status, null
     * included, is fully opaque.
     */
    private fun applyTextAlpha(
        viewHolder: MessageViewHolder,
        message: Message
    ) {
        if (message.status != MessageStatus.FAILED && message.status != MessageStatus.CREATED) viewHolder.messageText?.background?.alpha = 255
        else viewHolder.messageText?.background?.alpha = 102
    }

    /**
     * The bar is tinted with the own-bubble colour. It stays visible while the message is CREATED,
     * hides once an attachment URL exists, and shows when there is none. With a null context
     * nothing is changed.
     */
    private fun updateProgress(
        viewHolder: MessageViewHolder,
        message: Message
    ) {
        if (context != null) {
            viewHolder.progressBar?.indeterminateDrawable?.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.message_bubble_own),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
            viewHolder.progressBar?.visibility = when {
                message.status == MessageStatus.CREATED -> View.VISIBLE
                message.attachment?.url != null -> View.GONE
                else -> View.VISIBLE
            }
        }
    }


    /**
     * The ordinals serve as RecyclerView view type ids. Both getItemViewType and
     * onCreateViewHolder use ordinal, so reordering the entries keeps them consistent with each
     * other.
     */
    private enum class ViewType {
        TEXT_OWN,
        TEXT_OTHER,
        IMAGE_OWN,
        IMAGE_OTHER,
        LOADING,
        FILE_OWN,
        FILE_OTHER
    }
}

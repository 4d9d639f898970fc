/*
 * Android chat screen that inflates chat_fragment and carries out view commands from a presenter,
 * which Koin builds lazily with this fragment as its parameter. The presenter drives the message
 * RecyclerView, input view, empty view, toast, connection status and scroll-down icon through the
 * override methods, which look views up by id on each call. Some use view?. and do nothing without
 * a view, while those using requireView() throw before onCreateView or after onDestroyView.
 * Camera, gallery and document picking first check runtime permissions and, if any is missing,
 * hand the presenter a dialog type plus a callback that requests them; otherwise they start a
 * capture or picker activity under request codes 172, 300 or 301. onFilesPicked, onFilesAttached
 * and onImageCaptured pass results they are given on to the presenter.
 */
package com.valvolor.chat.demo.chat.fragment.view

import app.chat.ui.MessageAdapter
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.valvolor.chat.demo.chat.fragment.logic.ChatViewState
import com.valvolor.chat.model.enums.PermissionDialogType
import com.valvolor.chat.view.custom.ChatListEmptyView
import com.valvolor.chat.view.custom.ConnectionStatusView
import com.valvolor.chat.view.custom.MessageInputView
import com.valvolor.chat.view.custom.MessageToast
import contract.ChatContract
import chat.FileNotValidHandler
import chat.MessageInputClickHandler
import app.image.SharedUri
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import sdk.AppConfig
import sdk.R
import util.Animations
import util.ListScrollAction
import util.VerticalSpaceItemDecoration

/**
 * The fragment creating a chat user interface
 */
class ChatFragment: BaseFragment<ChatViewState>(), ChatContract.View {

    /**
     * NONE mode has no locking, so the first access must not race across threads.
     */
    override val presenter: ChatContract.Presenter by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ChatContract.Presenter> { parametersOf(this) }
    }

    /**
     * Absolute path of the newest temp image made by createImageFile.
     */
    private var currentPhotoPath: String? = null

    /**
     * IOException from createTempFile propagates; dispatchTakePicture catches it and skips the
     * capture.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The prefix becomes JPEG_<yyyyMMdd_HHmmss>_; createTempFile adds a random part and .jpg,
        // so two photos in the same second still get distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp  + "_"
        // With no context this is null, and createTempFile then uses the system temp directory.
        val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        )

        currentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Both READ_EXTERNAL_STORAGE and CAMERA must be granted; a null context counts as not
     * permitted.
     */
    private fun hasCameraAndStoragePermission(): Boolean {
        return (context != null)
                && (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }

    private fun hasStoragePermission(): Boolean {
        return (context != null)
                && (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Opens the document picker for several PDF, Word, Excel or plain-text files under request
     * code 301, and does nothing without a context.
     */
    private fun openDocumentPicker() {
        if (context != null) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            // The wildcard type is narrowed by EXTRA_MIME_TYPES to the listed document types.
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.putExtra(Intent.EXTRA_MIME_TYPES,
                arrayOf("application/pdf", "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "text/plain")
            )
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // The request is started on the host activity, so its result goes to the activity's
            // onActivityResult, not to this fragment's.
            ActivityCompat.startActivityForResult(context as Activity, Intent.createChooser(intent, context!!.getString(R.string.choose_file)), 301, null)
        }
    }

    // region Open File, Gallery and Camera with permissions check

    fun openCamera() {
        // Runs only when the host is an AppCompatActivity; otherwise the call does nothing.
        val activityToCheck = context as? AppCompatActivity
        activityToCheck?.let {
            if (!hasCameraAndStoragePermission()) {
                // The system request for both permissions under code 172 runs only if the
                // presenter invokes this callback, for example from its CAMERA dialog.
                presenter.requestPermission(PermissionDialogType.CAMERA) {
                    ActivityCompat.requestPermissions(
                        activityToCheck,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        172
                    )
                }
            } else {
                dispatchTakePicture()
            }
        }
    }

    fun openFileManager() {
        val activityToCheck = context as? AppCompatActivity
        activityToCheck?.let {
            if (!hasStoragePermission()) {
                // Without storage permission the FILES dialog callback requests
                // READ_EXTERNAL_STORAGE under code 173, and the picker is not opened on this call.
                presenter.requestPermission(PermissionDialogType.FILES) {
                    ActivityCompat.requestPermissions(
                        activityToCheck,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        173
                    )
                }
            } else {
                openDocumentPicker()
            }
        }
    }

    fun openGallery() {
        val activityToCheck = context as? AppCompatActivity
        activityToCheck?.let {
            if (!hasStoragePermission()) {
                // Same flow as openFileManager, but with the GALLERY dialog type and request code
                // 171.
                presenter.requestPermission(PermissionDialogType.GALLERY) {
                    ActivityCompat.requestPermissions(
                        activityToCheck,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        171
                    )
                }
            } else {
                // context is non-null here because the AppCompatActivity cast above succeeded.
                pickImage(context!!)
            }
        }
    }

    /**
     * Starts the camera app to write a full-size photo into a new temp file shared through a
     * FileProvider, under request code 172; it returns quietly without a context, a camera app or
     * a file.
     */
    fun dispatchTakePicture() {
        if (context == null) {
            return
        }

        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(context!!.packageManager)?.also {
                // A failed file creation is logged and yields null, which skips the capture below.
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    null
                }

                photoFile?.also {
                    // The file is exposed as a content URI under AppConfig's FileProvider
                    // authority so the camera app can write to it.
                    val photoURI: Uri = FileProvider.getUriForFile(
                            context!!,
                            AppConfig.fileProviderAuthority(),
                            it
                    )
                    // The URI is kept in the SharedUri holder, where other code can read the photo
                    // location after capture.
                    SharedUri.instance.setUri(photoURI)

                    // Launches only if a camera activity still resolves and the host is a
                    // ComponentActivity; code 172 is the same one the camera permission request
                    // uses.
                    if (context?.packageManager != null && takePictureIntent.resolveActivity(requireContext().packageManager) != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        (context as? ComponentActivity)?.startActivityForResult(takePictureIntent, 172)
                    }
                }
            }
        }
    }

    /**
     * Opens a chooser for one or more JPEG, PNG or BMP images under request code 300; the given
     * context must be an AppCompatActivity or the cast throws.
     */
    fun pickImage(context: Context) {
        val intent = Intent()
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpg", "image/jpeg", "image/png", "image/bmp"))
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.action = Intent.ACTION_GET_CONTENT
        (context as AppCompatActivity).startActivityForResult(
                Intent.createChooser(
                        intent,
                        context.getString(R.string.choose_image)
                ), 300
        )
    }

    // endregion

    override fun showScrollDown(visible: Boolean, animated: Boolean) {
        // Showing fades the icon in and makes it visible; hiding sets it GONE at once, with no
        // animation.
        if (visible) {
            requireView().findViewById<FrameLayout>(R.id.scrollDownIcon)?.apply { Animations.fadeIn(this) }
            requireView().findViewById<FrameLayout>(R.id.scrollDownIcon)?.apply { this.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<FrameLayout>(R.id.scrollDownIcon)?.apply { this.visibility = View.GONE }
        }
    }

    override fun scrollToPosition(position: Int, smooth: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.also {
            if (smooth) {
                it.smoothScrollToPosition(position)
            } else {
                it.scrollToPosition(position)
            }
        }
    }

    override fun showEmptyState() {
        requireView().findViewById<ChatListEmptyView>(R.id.emptyView)?.apply {
            this.showEmptyState(AppConfig.emptyTitle(), AppConfig.emptyMessage(), AppConfig.emptyIcon())
        }
    }

    /**
     * Alpha and click listener go to the same scrollDownIcon; if it is missing, both are skipped.
     */
    override fun setScrollDownIcon(alpha: Float, clickListener: View.OnClickListener) {
        requireView().findViewById<FrameLayout>(R.id.scrollDownIcon)?.apply {
            ViewCompat.setAlpha(this, alpha)
        }
        requireView().findViewById<FrameLayout>(R.id.scrollDownIcon)?.also { it.setOnClickListener(clickListener) }
    }

    /**
     * Set input and clicks handlers
     *
     * @param messageInputClickHandler Can handle button clicks from message input view
     * @param fileNotValidHandler Replaces the handler notified about not valid files, if not null
     */
    fun setInputHandlers(messageInputClickHandler: MessageInputClickHandler, fileNotValidHandler: FileNotValidHandler?) {
        presenter.setMessageInputClickHandler(messageInputClickHandler)
        // A null handler keeps the current one, which by default shows a long file_not_valid
        // toast.
        fileNotValidHandler?.let { this.fileNotValidHandler = it }
    }

    /**
     * Subscribes the presenter
     */
    fun onChatPageSelected() {
        presenter.subscribe()
    }

    /**
     * Unsubscribes the presenter
     */
    fun onChatPageDeselected() {
        presenter.unsubscribe()
    }

    /**
     * Sends files
     *
     * @param fileUriList Files to send
     */
    fun onFilesPicked(fileUriList: List<Uri>) {
        presenter.sendFiles(fileUriList)
    }

    /**
     * Preview files
     *
     * @param fileUriList Files to preview
     */
    fun onFilesAttached(fileUriList: List<Uri>) {
        presenter.previewFiles(fileUriList)
    }

    /**
     * Sends image file
     *
     * @param fileUri Image to send
     */
    fun onImageCaptured(fileUri: Uri?) {
        presenter.sendImage(fileUri)
    }

    override fun addItemDecoration(verticalSpaceItemDecoration: VerticalSpaceItemDecoration) {
        // Each call adds another decoration, so repeated calls stack the spacing.
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.addItemDecoration(verticalSpaceItemDecoration)
    }

    override fun clearInput() {
        requireView().findViewById<MessageInputView?>(R.id.messageInputView)?.clear()
    }

    override fun setSendingDisabled(sendingDisabled: Boolean) {
        view?.findViewById<MessageInputView?>(R.id.messageInputView)?.setSendingDisable(sendingDisabled)
    }

    override fun setConnected(isConnected: Boolean) {
        view?.findViewById<ConnectionStatusView?>(R.id.connectionStatus)?.setConnected(isConnected)
    }

    override fun getMessage(): String {
        // Leading and trailing whitespace is trimmed, so input of only spaces returns an empty
        // string; throws if the fragment has no view.
        return (requireView().findViewById<MessageInputView>(R.id.messageInputView).getText() as CharSequence).trim().toString()
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById<RecyclerView?>(R.id.recyclerView)
    }

    override fun setEmptyViewVisibility(visibility: Int) {
        requireView().findViewById<ChatListEmptyView>(R.id.emptyView)?.visibility = visibility
    }

    override fun clearInputFocus() {
        requireView().findViewById<MessageInputView?>(R.id.messageInputView)?.clearInputFocus()
    }

    override fun showTimedToast() {
        requireView().findViewById<MessageToast?>(R.id.messageToast)?.showTimed()
    }

    override fun notifyFileNotValid() {
        // Nothing happens if the handler is null; setInputHandlers only ever assigns a non-null
        // handler.
        fileNotValidHandler?.onFileNotValid()
    }

    override fun setLayoutManager(layoutManager: LinearLayoutManager) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
    }

    // region Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.chat_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // endregion

    // Private
    private var fileNotValidHandler: FileNotValidHandler? = object: FileNotValidHandler {
        // Default handler shows a long file_not_valid toast until setInputHandlers replaces it.
        override fun onFileNotValid() {
            Toast.makeText(context, R.string.file_not_valid, Toast.LENGTH_LONG).show()
        }
    }

    override fun addScrollListener(actionForListScroll: ListScrollAction) {
        // Each call adds another listener, so calling it twice makes both react to every scroll.
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.addOnScrollListener(actionForListScroll)
    }

    override fun setAdapter(messageListAdapter: MessageAdapter) {
        // Throws if the view or RecyclerView is missing, unlike the view?. setters such as
        // addScrollListener.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).also { it.adapter = messageListAdapter }
    }

    override fun showToast(text: String, actionText: String?, onClickListener: View.OnClickListener,
                           actionForToastHide: ((wasVisible: Boolean) -> Unit)?) {
        // Does nothing once the view is gone; actionForToastHide is given whether the toast was
        // visible when it hid.
        view?.findViewById<MessageToast?>(R.id.messageToast)?.setContent(text, actionText,
                onClickListener, actionForToastHide)
    }

    override fun setRecyclerViewVisibility(visibility: Int) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = visibility
    }

    override fun configureInput(actionForSend: View.OnClickListener, actionForPickImage: View.OnClickListener, facebookPlaceId: String?) {
        view?.findViewById<MessageInputView?>(R.id.messageInputView)
                ?.configure(actionForSend, actionForPickImage, facebookPlaceId)
    }

}

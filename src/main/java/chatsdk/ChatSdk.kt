package chatsdk

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.chat.api.ApiClient
import app.chat.api.ChatService
import app.chat.api.ConnectionErrorListener
import app.chat.screen.MessageListViewModel
import com.valvolor.chat.demo.chat.fragment.logic.ChatPresenter
import com.valvolor.chat.model.auth.Token
import contract.ChatContract
import data.ChatController
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import session.CurrentUser

/**
 * The chat's entry: the host app sets it up before it shows a ChatFragment.
 */
object ChatSdk {
    var appName: String? = null
        private set
    var fileProviderAuthority: String? = null
    var apiAddress: String? = null
    var socketAddress: String? = null
    var listEmptyTextStyle: Int = 0
    var sectionEmptyTextStyle: Int = 0
    var chatRoomId: String? = null

    /**
     * The user's token, sent as the api key. The chat server knows its user by it, so it is also
     * the identifier of the user's own messages.
     */
    var accessToken: String? = null
        set(value) {
            field = value
            CurrentUser.instance.identifier = value
        }

    /** Told, on the main thread, when a chat call fails to reach the server. */
    internal var connectionStateListener: ((Boolean) -> Unit)? = null

    private val chatModule = module {
        factory { ChatController(chatService()) }
        factory { MessageListViewModel(get()) }
        factory<ChatContract.Presenter> { (view: ChatContract.View) -> ChatPresenter(view, get(), get()) }
    }

    private val connectionErrorListener = object : ConnectionErrorListener {
        override fun onServerUnreachable(errorBody: String?) = disconnected()
        override fun onServerError(errorBody: String?) = disconnected()
        override fun onSessionInvalid(errorBody: String) = disconnected()
        override fun onTimeout() = disconnected()
        override fun onMalformedJson() = disconnected()
    }

    fun init(application: Application, appName: String) {
        this.appName = appName
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(application)
                modules(chatModule)
            }
        }
    }

    /** A client for the address and token set now. */
    fun chatService(): ChatService {
        val address = apiAddress ?: ""
        val client = ApiClient(connectionErrorListener, accessToken?.let { Token(it) })
        return Retrofit.Builder()
            .baseUrl(if (address.endsWith("/")) address else "$address/")
            .client(client.authorizedHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ChatService::class.java)
    }

    private fun disconnected() {
        Handler(Looper.getMainLooper()).post { connectionStateListener?.invoke(false) }
    }
}

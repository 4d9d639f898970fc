package bus

/**
 * The bus the chat posts its events on.
 */
object EventBus {
    val bus: org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}

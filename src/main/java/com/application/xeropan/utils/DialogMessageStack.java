package com.application.xeropan.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class to store dialog messages in queue. When a message is added to an empty collection,
 * the message will be assigned to the available DialogMessageController. When message removed from stack,
 * it will try to show next message in stack.
 * If there is no message to show, it will assign null message to DialogMessageController.
 * <p>
 * For one message, <code>addAll</code>, <code>add</code>, <code>remove</code> methods are overridden.
 * addAll may not set active dialog message because there may be some message displaying, so it adds
 * all messages to stack and try to set one message.
 */

public class DialogMessageStack extends ArrayList<DialogMessage> {

    private static final String TAG = "DialogMessageStack-->";
    private DialogMessageController dialogMessageController;
    private DialogMessage dialogMessageOnScreen;

    public DialogMessageStack() {
        super();
    }


    public interface DialogMessageController {
        void showDialogMessage(DialogMessage dialogMessage);
    }

    /**
     * A new controller is not given the message already on screen. It only receives later changes.
     */
    public void setDialogMessageController(DialogMessageController dialogController) {
        this.dialogMessageController = dialogController;
    }

    public void removeDialogMessageController() {
        this.dialogMessageController = null;
    }

    /**
     * Stores the message as the one on screen and assigns it to the dialog message controller, if any.
     *
     * @param dialogMessage dialog message
     */
    private void setDialogMessage(DialogMessage dialogMessage) {
        this.dialogMessageOnScreen = dialogMessage;

        if (dialogMessageController != null) {
            dialogMessageController.showDialogMessage(dialogMessage);
        }
    }



    @Override
    public boolean addAll(final Collection<? extends DialogMessage> c) {
       // Goes through add one message at a time, so duplicates are skipped and only a message
       // added to an empty stack is shown. Returns true even when nothing was added.
       for (DialogMessage dialogMessage : c){
           add(dialogMessage);
       }
        return true;
    }

    @Override
    public boolean add(DialogMessage dialogMessage) {
        // A message that is already queued is ignored, and the call returns false.
        if (contains(dialogMessage)){return false;}

        boolean returnValue = super.add(dialogMessage);
        // Only the message that makes the stack non-empty is shown. Later ones wait until the
        // earlier ones are removed.
        if (size() == 1) {
            setDialogMessage(dialogMessage);
        }
        return returnValue;
    }

    @Override
    public DialogMessage remove(int index) {

        DialogMessage removedDialog = null;
        try {
            // After removal, the new head is shown, or null when the stack is empty. An invalid
            // index is caught, leaves the shown message unchanged and returns null.
            removedDialog = super.remove(index);
            if (size() > 0) {
                DialogMessage dialogMessage = get(0);
                setDialogMessage(dialogMessage);
            } else {
                setDialogMessage(null);
                Log.d(TAG, "Stack is empty");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return removedDialog;
    }
}

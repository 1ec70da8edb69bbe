package com.sysaro.msdk.callback;

import android.os.Bundle;

/**
 * Button clicks of a two-button dialog. The dialog passes itself and the bundle given with the
 * callback. Both the framework and the androidx DialogFragment flavours exist, so one callback
 * serves either kind of dialog; each click does nothing unless overridden.
 */
public abstract class CommonDialogCallBack {

    /**
     * The empty defaults let a subclass override only the buttons it needs, in the dialog flavour
     * it uses. The dialog calls the overload that matches its own class.
     */
    public void onClickLeft(android.app.DialogFragment dialog, Bundle bundle) {
    }

    public void onClickRight(android.app.DialogFragment dialog, Bundle bundle) {
    }

    public void onClickLeft(androidx.fragment.app.DialogFragment dialog, Bundle bundle) {
    }

    public void onClickRight(androidx.fragment.app.DialogFragment dialog, Bundle bundle) {
    }
}

/*
 * Dialog fragment that takes its title, message, button labels and style number from its argument
 * bundle. onCreate maps the style number to a DialogFragment style and a Holo theme, and
 * onCreateDialog builds the alert dialog. Button presses go to a weakly held LoadCallback: the
 * positive button calls onFailure and the negative button calls onSuccess, which is how the logout
 * and delete confirm listeners run their action.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import logging.Logger2;

import java.lang.ref.WeakReference;

/**
 * A dialog fragment with configurable title text, body text and button text.
 */

public class StyledDialogFragment extends DialogFragment implements BackPressHandler {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Bundle args = getArguments();
        // A missing "style" key reads as 0, and (0 - 1) % 6 is -1 in Java, which matches no case
        // and leaves both style and theme at 0.
        int styleToUse = args.getInt("style");

        int resolvedStyle = 0;
        int resolvedTheme = 0;

        // Style 3 gives 2 % 6 = 2, so style 2 with theme 0; style 5 gives 4, so style 0 with
        // Theme_Holo.
        switch ((styleToUse - 1) % 6) { //map the requested number onto a dialog style
          case 0:
            resolvedStyle = 0;
            break;
          case 1:
          case 6:
            resolvedStyle = 1;
            break;
          case 2:
          case 7:
            resolvedStyle = 2;
            break;
          case 3:
            resolvedStyle = 3;
            break;
        }

        switch ((styleToUse - 1) % 6) { //map the requested number onto a theme
          case 4:
            resolvedTheme = android.R.style.Theme_Holo;
            break;
          case 5:
            resolvedTheme = android.R.style.Theme_Holo_Light_Dialog;
            break;
          case 6:
          case 8:
            resolvedTheme = android.R.style.Theme_Holo_Light;
            break;
          case 7:
            resolvedTheme = android.R.style.Theme_Holo_Light_Panel;
            break;
        }

        Logger2.writer.debug("Setting style to:" + resolvedStyle + " theme:" + resolvedTheme);

        setStyle(resolvedStyle, resolvedTheme);
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true exactly when the dialog is not cancelable.
        return !isCancelable();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Logger2.writer.debug("onCreateDialog()");

        Bundle args = getArguments();

        String title = args.getString("title");
        String text = args.getString("text");
        String posButton = args.getString("posButton");
        String negButton = args.getString("negButton");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(posButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadCallback listener = listenerRef.get();
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });

        // Without a "negButton" argument the dialog has only the positive button.
        if (negButton != null) {
            builder.setNegativeButton(negButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoadCallback listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }

        return builder.create();
    }

    /**
     * Must be set before a button is pressed, and a cleared reference makes the press do nothing.
     */
    public WeakReference<LoadCallback> listenerRef;
}

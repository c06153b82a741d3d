/*
 * Wraps a plain Android Dialog that shows a title, an icon, a message and two buttons from the
 * dialog_message layout. The constructor creates the dialog with no title feature. configure
 * should run before show, because it sets the content view, looks up the views and fills them in.
 * After configure, callers can use titleView, messageView, okButton and cancelButton to change
 * text or add listeners. Only the OK button gets a built-in listener, and it dismisses the dialog.
 */
package com.valmetro.cardtalk.billing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetro.cardtalk.R;

public class MessageDialog {
    private boolean showing = false;
    private boolean cancelable;
    private Dialog dialog;

    private View titleBar;
    /**
     * The public view fields stay null until configure has run.
     */
    public TextView titleView;
    private ImageView iconView;
    public TextView messageView;

    public Button okButton;
    public Button cancelButton;


    /**
     * cancelable is stored in a field and applied to the dialog: when false, back and an outside
     * tap leave it open.
     */
    public MessageDialog(Activity activity, Boolean cancelable) {
        dialog = new Dialog(activity);

        //UI's window feature must be disabled BEFORE setContentView is called, otherwise your App will crash
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);

    }

    /**
     * Copies the window's current attributes when a window exists, then sets width to MATCH_PARENT
     * and height to WRAP_CONTENT. The other attributes are carried over when setAttributes applies
     * the result.
     */
    private WindowManager.LayoutParams createLayoutParams(Dialog asDialog) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        if (asDialog.getWindow() != null) {
            params.copyFrom(asDialog.getWindow().getAttributes());
        }

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return params;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    // styleId selects the button text colours; iconId 1 selects the alternative icon.
    public void configure(final String title, String message, String okText, String cancelText, int styleId, int iconId) {

        // The content view must be set before the findViewById calls. Calling configure again
        // inflates fresh views, so listeners set on the old buttons no longer apply.
        dialog.setContentView(R.layout.dialog_message);

        titleBar = dialog.findViewById(R.id.dialogTitleView);
        titleView = dialog.findViewById(R.id.dialogTitleTextView);
        iconView = dialog.findViewById(R.id.dialogIconImageView);
        // The title bar colour is fixed and does not depend on styleId.
        titleBar.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.md_amber_800));
        cancelButton = dialog.findViewById(R.id.dialogCancelButton);
        messageView = dialog.findViewById(R.id.dialogMessageTextView);
        okButton = dialog.findViewById(R.id.dialogOkButton);

        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(okText);
        cancelButton.setText(cancelText);

        // iconId 1 picks the alternative icon. iconId 0 and every other value give the default
        // icon; for example, iconId 5 shows baseline_confirm_white_24.
        if (iconId == 0) {
            iconView.setImageResource(R.drawable.baseline_confirm_white_24);
        } else if (iconId == 1) {
            iconView.setImageResource(R.drawable.ic_baseline_confirm_dir_white_24px);
        }else{
            iconView.setImageResource(R.drawable.baseline_confirm_white_24);
        }

        // Colour map for styleId: 0 gives both buttons #D2232A; 1 gives cancel #D2232A and OK
        // #CCCCCC; 2 gives the reverse; any other value gives both #CCCCCC.
        if (styleId == 0) {
            cancelButton.setTextColor(Color.parseColor("#D2232A"));
            okButton.setTextColor(Color.parseColor("#D2232A"));
        } else if(styleId==1){
            cancelButton.setTextColor(Color.parseColor("#D2232A"));
            okButton.setTextColor(Color.parseColor("#CCCCCC"));
        }else if(styleId==2){
            cancelButton.setTextColor(Color.parseColor("#CCCCCC"));
            okButton.setTextColor(Color.parseColor("#D2232A"));
        }else{
            cancelButton.setTextColor(Color.parseColor("#CCCCCC"));
            okButton.setTextColor(Color.parseColor("#CCCCCC"));
        }


        // The layout params, the transparent background and the OK listener are all applied only
        // when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setAttributes(createLayoutParams(dialog));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            //Dialog interactions
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.this.dismiss();
                }
            });
        }
    }
}

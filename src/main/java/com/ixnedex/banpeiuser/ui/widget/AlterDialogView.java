/*
 * Builds and shows a two-button alert dialog from a custom layout. The Builder setters only store
 * titles, texts, listeners and flags. show() inflates the layout on its first call, then copies
 * the stored values into the views on every call and shows the dialog if it is not already
 * visible. Button taps go to the stored listeners, and the taps do not close the dialog, so
 * callers dismiss it through clockDialog(). resume() shows an existing dialog again without
 * applying settings changed since the last show().
 */
package com.ixnedex.banpeiuser.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedex.banpeiuser.R;

public class AlterDialogView {
    /**
     * Holds both the settings and the Dialog it creates, so one Builder instance owns one Dialog
     * for its whole life.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private TextView titleTextview, messageTextview, confirmTextview, cancelTextview;
        private View lineView;
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;
        private Dialog dialog;
        private int confirmColor, cancelColor;
        /**
         * When true, show() hides the cancel button and the divider line, leaving only the confirm
         * button.
         */
        private boolean negativeButtonUnable;

        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource-id overloads resolve the text when they are called, through the context
            // given to the constructor.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int confirmText,
                                         DialogInterface.OnClickListener listener) {
            this.confirmText = (String) context.getText(confirmText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirmText,
                                         DialogInterface.OnClickListener listener) {
            this.confirmText = confirmText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancelText,
                                         DialogInterface.OnClickListener listener) {
            this.cancelText = (String) context.getText(cancelText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancelText,
                                         DialogInterface.OnClickListener listener) {
            this.cancelText = cancelText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder setNegativeButtonUnable(boolean negativeButtonUnable) {
            this.negativeButtonUnable = negativeButtonUnable;
            return this;
        }

        public Builder show() {
            // The dialog and view references are created only on the first show(), and later calls
            // reuse them, so calling a setter and then show() again updates the same dialog in
            // place.
            if (null == dialog) {
                dialog = new Dialog(context, R.style.dialog_alter);
                view = LayoutInflater.from(context).inflate(R.layout.dialog_alter, null, false);
                titleTextview = view.findViewById(R.id.title);
                messageTextview = view.findViewById(R.id.content);
                confirmTextview = view.findViewById(R.id.confirm);
                cancelTextview = view.findViewById(R.id.cancle);
                lineView = view.findViewById(R.id.line);
            }
            // With no title, the title view is hidden and the message margins are set to zero so
            // the message sits at the top of the dialog.
            if(TextUtils.isEmpty(title)){
                titleTextview.setVisibility(View.GONE);
                LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) messageTextview.getLayoutParams();
                contentLp.setMargins(0,0,0,0);
                messageTextview.setLayoutParams(contentLp);
            }else{
                titleTextview.setVisibility(View.VISIBLE);
                titleTextview.setText(title);
            }
            if(TextUtils.isEmpty(message)){
                messageTextview.setVisibility(View.GONE);
            }else{

                messageTextview.setVisibility(View.VISIBLE);
                messageTextview.setText(message);
            }
            // Empty confirm or cancel text leaves the button with the text the layout defines.
            if(!TextUtils.isEmpty(confirmText))
                confirmTextview.setText(confirmText);
            if(!TextUtils.isEmpty(cancelText))
                cancelTextview.setText(cancelText);
            if (negativeButtonUnable) {
                cancelTextview.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                cancelTextview.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
            // Listeners receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The tap itself
            // does not dismiss the dialog, and with a null listener the button does nothing.
            confirmTextview.setOnClickListener(view -> {
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            cancelTextview.setOnClickListener(view -> {
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(view);
            // The dialog is shown only when it is not yet visible, so repeated show() calls just
            // refresh the content. Any exception from Dialog.show() is printed and not rethrown,
            // so the builder is still returned.
            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * Needs a prior show() or resume(), because only those create the dialog.
         */
        public Builder clockDialog() {
            dialog.dismiss();
            return this;
        }

        /**
         * With no dialog yet, this does a full show(). Otherwise it only shows the existing dialog
         * again, so values set since the last show() appear only after show() is called.
         */
        public void resume() {
            if (dialog == null)
                show();
            else
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }
}

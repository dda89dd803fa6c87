/*
 * Builds a themed Android dialog whose content depends on a type chosen at construction: a spinner
 * with texts, a self-closing error, plain info, or info with ok/cancel buttons. The constructors
 * only store title, subtitle, type, button flags and callback; onCreate inflates the layout, looks
 * up the views and configures them for the type. Button clicks and cancels go to the optional
 * DialogCallback, or dismiss the dialog when there is none. showError can switch an already
 * created dialog into the error look later.
 */
package com.dravonor.android.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravonor.android.R;

/**
 * Dialog that shows loading, error or info content, optionally with ok/cancel buttons.
 */
public class CustomDialog extends Dialog {

    private final static String TAG = CustomDialog.class.getSimpleName();

    /**
     * Each value selects one branch of the switch in onCreate; only INFO_BUTTONS makes the button
     * row visible and wires listeners.
     */
    public enum DIALOG_TYPE {
        LOADING,
        ERROR,
        INFO,
        INFO_BUTTONS
    }

    private DIALOG_TYPE mType;
    private String mTitle;
    private String mSubtitle;

    /**
     * Read only in the INFO_BUTTONS branch, so the four-argument constructor with INFO_BUTTONS
     * shows just the ok button.
     */
    private boolean mButtonOk = true;
    private boolean mButtonCancel = false;

    private ProgressBar mProgressBar;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private ViewGroup mButtonsLayout;
    private View mOkButton;
    private View mCancelButton;

    public CustomDialog(Context context, String title, String subtitle, DIALOG_TYPE type) {
        super(context);

        mTitle = title;
        mSubtitle = subtitle;
        mType = type;
    }

    public CustomDialog(Context context, String title, String subtitle, boolean okButton, boolean cancelButton, DialogCallback dialogCallback) {
        // Always uses INFO_BUTTONS, so the flags and callback below take effect.
        this(context, title, subtitle, DIALOG_TYPE.INFO_BUTTONS);

        mButtonOk = okButton;
        mButtonCancel = cancelButton;
        mDialogCallback = dialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_custom_progress_dialog);

        Window window = getWindow();
        // A transparent window background lets only the inflated layout's own drawing show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Get views
        mProgressBar = findViewById(R.id.progress_bar);
        mTitleView = findViewById(R.id.title);
        mSubtitleView = findViewById(R.id.subtitle);
        mButtonsLayout = findViewById(R.id.buttons_layout);
        mOkButton = findViewById(R.id.ok_action);
        mCancelButton = findViewById(R.id.cancel_action);

        switch (mType) {
            case LOADING:
                mTitleView.setText(mTitle);
                mSubtitleView.setText(mSubtitle);
                break;

            case ERROR:
                mTitleView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                // An error has no separate title view, so the title string is shown in the
                // subtitle view.
                mSubtitleView.setText(mTitle);
                // The Handler posts to the looper of the thread running onCreate and closes the
                // dialog after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Skips dismissal when the activity is finishing or destroyed; the
                        // ContextThemeWrapper branch covers the themed wrapper that Dialog can
                        // place around the context passed in. isDestroyed is only checked from API
                        // 17 up.
                        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()
                                || getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity
                                && (((Activity) ((ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()
                                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) ((ContextThemeWrapper) getContext())
                                .getBaseContext()).isDestroyed()))) {
                            Log.d(TAG, "Avoid error dialog dismiss, Activity is finished");
                        } else
                            dismiss();
                    }
                }, 2000);
                break;

            case INFO:
                mProgressBar.setVisibility(View.GONE);
                mTitleView.setText(mTitle);
                mSubtitleView.setText(mSubtitle);
                break;

            case INFO_BUTTONS:
                mProgressBar.setVisibility(View.GONE);
                mTitleView.setText(mTitle);
                mSubtitleView.setText(mSubtitle);
                mButtonsLayout.setVisibility(View.VISIBLE);
                mOkButton.setVisibility(mButtonOk ? View.VISIBLE : View.GONE);
                mCancelButton.setVisibility(mButtonCancel ? View.VISIBLE : View.GONE);

                mOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a callback set the dialog stays open, so the callback decides
                        // whether to dismiss it.
                        if (mDialogCallback != null) {
                            mDialogCallback.onOkClick(CustomDialog.this);
                        } else
                            dismiss();
                    }
                });

                mCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialogCallback != null) {
                            mDialogCallback.onCancelClick(CustomDialog.this);
                        } else
                            dismiss();
                    }
                });

                // Back or a touch outside reports onCancelClick to the callback; a button's own
                // dismiss reports nothing more.
                this.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mDialogCallback != null) {
                            mDialogCallback.onCancelClick(CustomDialog.this);
                        } else
                            dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Uses the view fields that onCreate fills, so it only works after the dialog has been
     * created. It dismisses after 2000 ms without the finishing-activity check used in the ERROR
     * case.
     */
    public void showError(String errorMessage){
        mTitleView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mSubtitleView.setText(errorMessage);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    /**
     * Set only by the six-argument constructor; when null, every button and cancel simply
     * dismisses the dialog.
     */
    private DialogCallback mDialogCallback;

    /**
     * Each method receives the dialog itself, so an implementation can dismiss or keep it.
     */
    public interface DialogCallback {
        void onOkClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}

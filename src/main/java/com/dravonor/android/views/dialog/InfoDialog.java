package com.dravonor.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravonor.android.R;

/**
 * Dialog that shows an image together with an HTML text.
 */

public class InfoDialog extends Dialog {

    private static final String TAG = InfoDialog.class.getSimpleName();

    private final String mText;
    private final int mImageDrawable;
    /**
     * ARGB default: alpha 0xaa (170/255, about 67%) over black, giving a translucent dark
     * backdrop.
     */
    private int backgroundColor = Color.parseColor("#aa000000");

    /**
     * @param context context the dialog runs in
     * @param image drawable for the dialog for show it in a view
     * @param text text to show in the view
     */

    public InfoDialog(Context context, int image, String text) {
        super(context);

        mImageDrawable = image;
        mText = text;
    }

    /**
     * @param context context the dialog runs in
     * @param image drawable for the dialog for show it in a view
     * @param text text to show in the view
     * @param backgroundColor background color of dialog to show it in a view
     */

    public InfoDialog(Context context, int image, String text, int backgroundColor) {
        this(context, image, text);

        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_appointment_info_dialog);

        Window window = getWindow();
        // Transparent window so the colour set on layout_main below is the visible backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // background color
        View mainLayout = findViewById(R.id.layout_main);
        mainLayout.setBackgroundColor(backgroundColor);

        // text that explain what's going on
        TextView textView = findViewById(R.id.info_text);
        // Makes links in the HTML text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // image to explain what's going on
        ImageView imageView = findViewById(R.id.dialog_info_image);
        imageView.setImageResource(mImageDrawable);

        // mText is parsed as HTML, so markup in it is rendered rather than shown literally.
        textView.setText(Html.fromHtml(mText));
    }

}

/*
 * Shows one Info entry: its section title, optional previous/next arrows and its HTML content
 * rendered in a WebView inside an inline style sheet. getInstance packs the Info and both arrow
 * flags into the arguments. onCreateView binds the views, reads the arguments back into fields,
 * then fills the UI in that order. Arrow taps post move events on the default EventBus for the
 * surrounding pager to act on.
 */
package com.dravonor.android.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.Info;

import de.greenrobot.event.EventBus;

/**
 * Pagina singola di dettaglio di una info
 * */

public class InfoDetailFragment extends Fragment {

    private static final String KEY_INFO = "info";
    private static final String KEY_LEFT_ARROW = "left_arrow";
    private static final String KEY_RIGHT_ARROW = "right_arrow";
    /**
     * These ButterKnife-bound views are valid only between bind in onCreateView and unbind in
     * onDestroyView.
     */
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.left_arrow)
    ImageView mLeftArrow;
    @BindView(R.id.right_arrow)
    ImageView mRightArrow;
    @BindView(R.id.content)
    WebView mContent;
    Unbinder unbinder;

    private Info mInfo;
    private boolean mLeftArrowVisible;
    private boolean mRightArrowVisible;

    /**
     * The arrow flags come from the caller, which knows this page's position in the list.
     */
    public static InfoDetailFragment getInstance(final Info info,
                                                 final boolean leftArrowVisible,
                                                 final boolean rightArrowVisible) {
        InfoDetailFragment fragment = new InfoDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_INFO, info);
        args.putBoolean(KEY_LEFT_ARROW, leftArrowVisible);
        args.putBoolean(KEY_RIGHT_ARROW, rightArrowVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_details, container, false);
        // The views must be bound before initUi runs, since it writes straight into them.
        unbinder = ButterKnife.bind(this, view);
        parseArguments();
        initUi();
        return view;
    }

    private void parseArguments() {
        Bundle args = getArguments();
        mInfo = args.getParcelable(KEY_INFO);
        mLeftArrowVisible = args.getBoolean(KEY_LEFT_ARROW);
        mRightArrowVisible = args.getBoolean(KEY_RIGHT_ARROW);
    }

    private void initUi() {
        // INVISIBLE rather than GONE hides an arrow while keeping its layout space.
        mLeftArrow.setVisibility(mLeftArrowVisible ? View.VISIBLE : View.INVISIBLE);
        mRightArrow.setVisibility(mRightArrowVisible ? View.VISIBLE : View.INVISIBLE);
        mTitle.setText(mInfo.getSezione());

        String css = "<html><head><style type=\"text/css\">" +
                "@font-face {" +
                "    font-family: 'PriximaNovaCond-Regular';" +
                "    src: url('ProximaNovaCond-Regular.ttf');" +
                "}" +
                "*{" +
                "box-sizing:border-box;" +
                "-moz-box-sizing:border-box;" +
                "-webkit-box-sizing:border-box;" +
                "}" +
                "body{" +
                "background:#F0F0F0;" +
                "padding: 16px 16px;" +
                "font-family: 'PriximaNovaCond-Regular';" +
                "}" +
                "body > div{" +
                "background: #fff;" +
                "padding: 16px;" +
                "float: left;" +
                "width: 100%;" +
                "margin-bottom: 16px;" +
                "}" +
                "body > div h2{" +
                "font-size: 20px;color:"+String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.main_color)))+";font-weight: 400;" +
                "}" +
                "body > div h4{" +
                "line-height: 18px;font-size: 18px;color:#000000;font-weight: 600;" +
                "}" +
                "body > div p{" +
                "font-size: 16px;line-height: 16px;color:#000;font-weight: 300;" +
                "}" +
                "</style></head><body>";
        // A null Info or empty content shows the info_detail_not_available string instead of an
        // empty body.
        String htmlText = mInfo != null && !TextUtils.isEmpty(mInfo.getContenuto()) ? mInfo.getContenuto() : getString(R.string.info_detail_not_available);
        String html = css + htmlText + "</body></html>";
        // The asset base URL is what lets the style sheet load the bundled font file. Content and
        // markup are sent as UTF-8 HTML with no history URL.
        mContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references so the destroyed view hierarchy isn't kept alive by the
        // fragment.
        unbinder.unbind();
    }

    @OnClick({R.id.left_arrow, R.id.right_arrow})
    public void onViewClicked(View view) {
        // Only the two arrow ids are bound to this handler, so no other case is needed.
        switch (view.getId()) {
            case R.id.left_arrow:
                EventBus.getDefault().post(new InfoDetailPagerFragment.OnMoveLeftEvent());
                break;
            case R.id.right_arrow:
                EventBus.getDefault().post(new InfoDetailPagerFragment.OnMoveRightEvent());
                break;
        }
    }
}

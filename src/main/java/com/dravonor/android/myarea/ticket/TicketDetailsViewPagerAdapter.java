/*
 * Supplies one page per ticket to a ViewPager. instantiateItem builds a TicketItem, which inflates
 * the page, fills in the holder name, the company and a Base64-decoded image, and switches on the
 * ticket type. That switch shows a QR code, a barcode sized to its view, or a PDF download button.
 * Each page is keyed by its own root view, and every page is rebuilt when the list changes. A PDF
 * button click goes from TicketItem to this adapter and on to the listener given in the
 * constructor.
 */
package com.dravonor.android.myarea.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.omnys.barcodegenerator.BarcodeGenerator;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.Ticket;

import java.util.ArrayList;
import java.util.List;

public class TicketDetailsViewPagerAdapter extends PagerAdapter implements TicketClickListener {

    /**
     * Starts empty, so getCount is 0 until setTicketList is called.
     */
    private List<Ticket> mTicketList = new ArrayList<>();
    private TicketClickListener mClickListener;

    public TicketDetailsViewPagerAdapter(TicketClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setTicketList(List<Ticket> ticketList) {
        // The given list is kept as it is, and notifyDataSetChanged makes the pager and any
        // registered observer, such as the fragment's indicator, refresh.
        mTicketList = ticketList;
        notifyDataSetChanged();
    }

    private Ticket getItem(int index) {
        return mTicketList.get(index);
    }

    /**
     * A linear search by ticket id, separate from the Object overload below. With no match it
     * returns 0, the first page, so the caller gets a valid position whenever the list is
     * non-empty.
     */
    public int getItemPosition(int ticketId) {
        for (int i = 0; i < mTicketList.size(); i++) {
            if (ticketId == mTicketList.get(i).getId()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Every page is made again after a change, so no page keeps a ticket of the old list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Ticket ticket = getItem(position);
        // The page's root view is both added to the container and returned as the key, which is
        // why isViewFromObject compares by identity and destroyItem casts the key back to View.
        ViewGroup ticketItem = new TicketItem(container.getContext(), container, ticket, this).getContent();
        container.addView(ticketItem);
        return ticketItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mTicketList.size();
    }

    @Override
    public void onTicketClick(Ticket ticket) {
        // Pages report their clicks here, and the adapter forwards them to the fragment's
        // listener.
        mClickListener.onTicketClick(ticket);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public class TicketItem {
        @BindView(R.id.qrcode)
        ImageView mQrcode;
        @BindView(R.id.barcode)
        ImageView mBarcode;
        @BindView(R.id.code_text)
        TextView mCodeText;
        @BindView(R.id.code_layout)
        View mCodeLayout;
        @BindView(R.id.button_download_pdf)
        Button mButtonDownloadPdf;
        @BindView(R.id.pdf_layout)
        LinearLayout mPdfLayout;
        @BindView(R.id.holder_name)
        TextView mHolderName;
        @BindView(R.id.holder_company)
        TextView mHolderCompany;
        @BindView(R.id.ticket_image)
        ImageView mTicketImage;

        private ViewGroup content;
        private TicketClickListener mClickListener;

        public TicketItem(Context context, ViewGroup parent, final Ticket ticket, final TicketClickListener clickListener) {
            // attachToRoot is false because instantiateItem adds the view to the container itself.
            content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adapter_ticket_details, parent, false);
            ButterKnife.bind(this, content);

            mClickListener = clickListener;

            mHolderName.setText(ticket.getHolderName());
            mHolderCompany.setText(ticket.getAzienda());

            // The ticket image is stored as Base64 text and decoded to a bitmap; bytes that do not
            // decode give a null bitmap, which leaves the view empty.
            byte[] data = Base64.decode(ticket.getImmagine(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(data, 0, data.length);
            mTicketImage.setImageBitmap(decodedByte);

            // A null type, or one that matches no case, leaves every section at the layout's own
            // visibility.
            if (ticket.getTipo() != null) {
                switch (ticket.getTipo()) {
                    case "qrcode":
                        mPdfLayout.setVisibility(View.GONE);
                        mCodeLayout.setVisibility(View.VISIBLE);
                        mCodeText.setVisibility(View.VISIBLE);
                        mQrcode.setVisibility(View.VISIBLE);
                        mBarcode.setVisibility(View.GONE);
                        try {
                            // The QR code is a fixed 1024 by 1024 bitmap scaled by the ImageView;
                            // on WriterException the image stays empty while the text below still
                            // shows the value.
                            mQrcode.setImageBitmap(new BarcodeGenerator().encodeAsBitmap(ticket.getValore(),
                                    BarcodeFormat.QR_CODE, 1024, 1024));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        mCodeText.setText(ticket.getValore());
                        break;
                    case "barcode":
                        mPdfLayout.setVisibility(View.GONE);
                        mCodeLayout.setVisibility(View.VISIBLE);
                        mCodeText.setVisibility(View.VISIBLE);
                        mQrcode.setVisibility(View.GONE);
                        mBarcode.setVisibility(View.VISIBLE);

                        // The barcode is sized to the view, so it is generated once the view has been measured
                        mBarcode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // onGlobalLayout fires on every layout pass, so removing the
                                // listener first makes the barcode get drawn only once.
                                mBarcode.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                try {
                                    // ITF encodes digits only, in pairs: another value leaves the
                                    // image empty, with the code text still shown.
                                    mBarcode.setImageBitmap(new BarcodeGenerator().encodeAsBitmap(ticket.getValore(),
                                            BarcodeFormat.ITF, mBarcode.getMeasuredWidth(), mBarcode.getMeasuredHeight()));
                                } catch (WriterException | IllegalArgumentException e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                        mCodeText.setText(ticket.getValore());
                        break;
                    case "pdf":
                        mPdfLayout.setVisibility(View.VISIBLE);
                        mCodeLayout.setVisibility(View.GONE);
                        // The click goes to the adapter, which was passed in as clickListener, and
                        // from there to the fragment, which opens the PDF.
                        mButtonDownloadPdf.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mClickListener.onTicketClick(ticket);
                            }
                        });
                        // An empty value disables the button, since the fragment would ignore that
                        // click anyway.
                        if (TextUtils.isEmpty(ticket.getValore())) {
                            mButtonDownloadPdf.setEnabled(false);
                        } else {
                            mButtonDownloadPdf.setEnabled(true);
                        }
                        break;
                }
            }
        }

        public ViewGroup getContent() {
            return content;
        }

    }

}

package com.dravonor.android.myarea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.utils.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one pager page per ticket. setTicketList replaces the whole list, and getItemPosition
 * returning POSITION_NONE makes every page be rebuilt. Each page is built by TicketItem, which
 * inflates the summary layout, sets the text and type icon, and passes taps through two listener
 * layers to the listener given to the constructor. The page view itself is the key object.
 */
public class TicketViewPagerAdapter extends PagerAdapter {

    private List<Ticket> mTicketList;
    private TicketClickListener mListener;

    public TicketViewPagerAdapter(TicketClickListener listener) {
        mListener = listener;
        // Starts empty, so getCount is 0 until the first setTicketList.
        mTicketList = new ArrayList<>();
    }

    public void setTicketList(List<Ticket> ticketList) {
        // The list is kept by reference, then the pager and its observers are told to refresh.
        mTicketList = ticketList;
        notifyDataSetChanged();
    }

    private Ticket getItem(int position) {
        return mTicketList.get(position);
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
        // Position runs from 0 to getCount() - 1, as the pager asks only for existing pages.
        Ticket ticket = getItem(position);
        // The page's listener forwards each tap to the adapter's listener.
        TicketItem item = new TicketItem(container.getContext(), container, ticket, new TicketClickListener() {
            @Override
            public void onTicketClick(Ticket ticket) {
                mListener.onTicketClick(ticket);
            }
        });
        ViewGroup layout = item.getContent();
        container.addView(layout);
        // The view is returned as the page key; isViewFromObject matches it by identity and
        // destroyItem casts it back to View to remove it.
        return layout;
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
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public class TicketItem {

        @BindView(R.id.main_layout)
        View mMainLayout;
        @BindView(R.id.ticket_number)
        TextView mTicketNumber;
        @BindView(R.id.ticket_type_icon)
        ImageView mTicketTypeIcon;

        private ViewGroup content;
        private TicketClickListener mListener;

        public TicketItem(Context context, ViewGroup container, final Ticket ticket, TicketClickListener listener) {
            mListener = listener;

            LayoutInflater inflater = LayoutInflater.from(context);
            content = (ViewGroup) inflater.inflate(R.layout.adapter_ticket_summary, container, false);
            ButterKnife.bind(this, content);

            // Texts and font files are paired by index: the first token is bold, the second and
            // the holder name are light, so both lists must stay the same length.
            List<String> items = new ArrayList<>();
            items.add(context.getString(R.string.ticket_title_your));
            items.add(context.getString(R.string.ticket_title_ticket));
            items.add(ticket.getHolderName());

            List<String> fontTypes = new ArrayList<>();
            fontTypes.add(context.getString(R.string.font_bold_file));
            fontTypes.add(context.getString(R.string.font_light_file));
            fontTypes.add(context.getString(R.string.font_light_file));
            mTicketNumber.setText(UI.fontifyTokens(context, items, fontTypes), TextView.BufferType.SPANNABLE);

            // A null type skips the switch, and a type other than the three cases leaves the icon
            // set by the layout.
            if (ticket.getTipo() != null) {
                switch(ticket.getTipo()) {
                    case "barcode":
                        mTicketTypeIcon.setImageResource(R.drawable.ic_ticket_type_barcode);
                        break;
                    case "qrcode":
                        mTicketTypeIcon.setImageResource(R.drawable.ic_ticket_type_qrcode);
                        break;
                    case "pdf":
                        mTicketTypeIcon.setImageResource(R.drawable.ic_ticket_type_pdf);
                        break;
                }
            }

            // The ticket is captured as final, so each page reports its own ticket.
            mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onTicketClick(ticket);
                }
            });
        }

        public ViewGroup getContent() {
            return content;
        }
    }

    /**
     * Implemented by the fragment to receive the ticket behind a tapped page.
     */
    public interface TicketClickListener {
        void onTicketClick(Ticket ticket);
    }

}

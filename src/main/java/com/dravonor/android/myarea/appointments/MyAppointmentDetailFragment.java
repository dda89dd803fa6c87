/*
 * Shows one appointment, loaded from the local database by the id in the fragment arguments: its
 * date, a one-hour time range, contact actions and the message thread. It also lets the user send
 * a reply. onCreateView only finds views. onActivityCreated loads the appointment, marks it read,
 * sets the contact buttons by user type, and wires the adapter and the send button. A successful
 * reply stores the returned messages in the database and appends them to the list. MessagesAdapter
 * sorts messages by timestamp and draws each one as either the user's own bubble or the other
 * party's.
 */
package com.dravonor.android.myarea.appointments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ocpsoft.pretty.time.PrettyTime;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAppointmentDetailFragment extends MyAreaBaseFragment {

	public static final String KEY_APPOINTMENT = "key_appointment";
	private static final String TAG = "MyAppointmentDetailFragment";
	private ListView mListView;
	private TextView mAppointmentDate;
	private TextView mAppointmentTime;
	private View mMail;
	private View mPhone;
	private EditText mReplyText;
	private View mSendMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_appointment_detail, container, false);
		mAppointmentDate = (TextView) view.findViewById(R.id.my_appointment_date);
		mAppointmentTime = (TextView) view.findViewById(R.id.my_appointment_time);
		mMail = view.findViewById(R.id.appointment_send_mail);
		mPhone = view.findViewById(R.id.appointment_call_phone);
		mListView = (ListView) view.findViewById(R.id.my_appointment_messages_list);
		// Anchors the list content at the bottom, so the latest messages, which sort last, are the
		// ones in view.
		mListView.setStackFromBottom(true);

		mReplyText = (EditText) view.findViewById(R.id.message_text);
		mSendMessage = view.findViewById(R.id.send_message);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, so a missing argument looks up id 0.
		final int appointmentId = getArguments().getInt(KEY_APPOINTMENT);
		final Appointment appointment = DatabaseManager.getInstance(getActivity()).getAppointment(appointmentId);
		DatabaseManager.getInstance(getActivity()).setAppointmentAsRead(appointment);

		int userType = UserDataManager.getUserType(getActivity());
		// Type 2 hides both contact buttons and type 3 shows and wires them. Any other value
		// leaves the visibility set by the layout.
		switch (userType) {
			case 2:
				mMail.setVisibility(View.GONE);
				mPhone.setVisibility(View.GONE);
				break;
			case 3:
				mMail.setVisibility(View.VISIBLE);
				mPhone.setVisibility(View.VISIBLE);
				mMail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						// The message/rfc822 type narrows the chooser to apps that handle email.
						sendIntent.setType("message/rfc822");
						sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{appointment.getMailMittente()});
						startActivity(Intent.createChooser(sendIntent, "Email:"));
					}
				});
				mPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String dial = "tel:" + appointment.getTelefonoMittente();
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(dial));
						startActivity(intent);
					}
				});
				break;
		}

		if (appointment != null) {
			// This check runs after the switch, so an empty phone number hides the button even for
			// type 3.
			if(TextUtils.isEmpty(appointment.getTelefonoMittente())){
				mPhone.setVisibility(View.GONE);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM");
			mAppointmentDate.setText(sdf.format(appointment.getGiornoOra()));
			// The end is the start plus 3,600,000 ms, a fixed one hour. For example, a start of
			// 10:00 shows "10:00 - 11:00" if the time_format resource is HH:mm.
			long endDate = appointment.getGiornoOra().getTime() + 60 * 60 * 1000;
			SimpleDateFormat sdfT = new SimpleDateFormat(getResources().getString(R.string.time_format));
			Date endAppointmentDate = new Date(endDate);
			mAppointmentTime.setText(sdfT.format(appointment.getGiornoOra()) + " - " + sdfT.format(endAppointmentDate));
			mListView.setAdapter(new MessagesAdapter(getActivity(), appointment));
			mSendMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String replyText = mReplyText.getText().toString();
					// Empty replies are ignored without any dialog or request.
					if(!TextUtils.isEmpty(replyText)){
						final CustomDialog loadingDialog = new CustomDialog(getActivity(), getString(R.string.sending), getString(R.string.sending_message), CustomDialog.DIALOG_TYPE.LOADING);
						loadingDialog.show();
						// Type 3 users reply to the appointment's sender, and all others reply to
						// its recipient.
						ViOroNetworkManager.getInstance(getActivity()).replyToAppointment(appointmentId,
								(UserDataManager.getUserType(getActivity()) == 3 ? appointment.getIdMittente() : appointment.getIdDestinatario()),
								replyText, new ResultCallback<Appointment>() {
									@Override
									public void onSuccess(final Appointment resultAppointment) {
										// Callbacks can arrive after the fragment is detached,
										// when getActivity would be null. The isAdded check skips
										// all UI and database work in that case.
										if (isAdded()) {
											loadingDialog.dismiss();
											DatabaseManager.getInstance(getActivity()).addAppointmentMessages(resultAppointment, resultAppointment.getMessaggi());
											// Returned messages are appended after the existing
											// ones without re-sorting. If no adapter is set yet, a
											// new adapter is built from the returned appointment.
											if (mListView.getAdapter() != null) {
												((MessagesAdapter) mListView.getAdapter()).addMessage(resultAppointment.getMessaggi());
											} else {
												mListView.setAdapter(new MessagesAdapter(getActivity(), resultAppointment));
											}
											// The input is cleared only on success, so the typed
											// text survives a failed send for a retry.
											mReplyText.setText("");
										}
									}

									@Override
									public void onError(int errorCode) {
										if (isAdded()) {
											loadingDialog.dismiss();
											new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
										}
									}
								});
					}
				}
			});
		} else {
			mMail.setVisibility(View.GONE);
			mPhone.setVisibility(View.GONE);
		}
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.my_area_upper);
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView meDate, otherDate, meText, otherText, otherReciever;
		View meLayout, otherLayout;
	}

	private static class MessagesAdapter extends BaseAdapter {

		private final Context mContext;
		private final PrettyTime mPrettyTime;
		private List<AppointmentMessage> mMessages;
		private Appointment mAppointment;

		public MessagesAdapter(Context context, Appointment appointment) {
			mContext = context;
			mAppointment = appointment;
			// Copies the appointment's messages into a new list, so sorting and addMessage leave
			// the appointment's collection untouched. Collections.sort is stable, so messages with
			// equal timestamps keep their original order.
			mMessages = new ArrayList<>(appointment.getMessaggi());
			Collections.sort(mMessages, new Comparator<AppointmentMessage>() {
				@Override
				public int compare(AppointmentMessage lhs, AppointmentMessage rhs) {
					if (lhs.getTimestamp() == rhs.getTimestamp()) {
						return 0;
					} else if (lhs.getTimestamp() < rhs.getTimestamp()) {
						return -1;
					} else {
						return 1;
					}
				}
			});

			mPrettyTime = new PrettyTime();
		}

		@Override
		public int getCount() {
			return mMessages.size();

		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position doubles as the id, so ids shift if messages are inserted anywhere
			// but the end.
			return position;
		}

		public void addMessage(Collection<AppointmentMessage> message) {
			mMessages.addAll(message);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;

			// Only a fresh row is inflated and given a holder; a recycled convertView reuses the
			// holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_appointment_messages, parent, false);
				viewHolder.meDate = (TextView) convertView.findViewById(R.id.me_message_date);
				viewHolder.otherDate = (TextView) convertView.findViewById(R.id.other_message_date);
				viewHolder.meText = (TextView) convertView.findViewById(R.id.me_message_text);
				viewHolder.otherText = (TextView) convertView.findViewById(R.id.other_message_text);
				viewHolder.meLayout = convertView.findViewById(R.id.me_message_background);
				viewHolder.otherLayout = convertView.findViewById(R.id.other_message_background);
				viewHolder.otherReciever = (TextView) convertView.findViewById(R.id.other_message_receiver);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AppointmentMessage aMessage = mMessages.get(position);

			long timestamp = aMessage.getTimestamp();
			// A timestamp in the future is clamped to one second before now, so PrettyTime always
			// renders a past relative time.
			if (timestamp > System.currentTimeMillis()) {
				timestamp = System.currentTimeMillis() - 1000;
			}

			String message = aMessage.getMessaggio();
			if (TextUtils.isEmpty(message)) {
				message = mContext.getString(R.string.empty_message);
			}

			// A message counts as the user's own when its sender id equals the stored user id.
			// Both layouts are set on every bind because a recycled row may have shown the other
			// kind.
			if (aMessage.getIdMittente().equals(UserDataManager.getUserId(mContext))) {
				viewHolder.otherLayout.setVisibility(View.GONE);
				viewHolder.meLayout.setVisibility(View.VISIBLE);
				viewHolder.meText.setText(message);
				viewHolder.meDate.setText(mPrettyTime.format(new Date(timestamp)));
			} else {
				viewHolder.otherLayout.setVisibility(View.VISIBLE);
				viewHolder.meLayout.setVisibility(View.GONE);
				viewHolder.otherText.setText(message);
				viewHolder.otherDate.setText(mPrettyTime.format(new Date(timestamp)));
				// The sender id is upper-cased with the US locale before comparison. If it matches
				// the appointment's sender, that sender's name labels the bubble; otherwise the
				// recipient's name does.
				String reciever = aMessage.getIdMittente().toUpperCase(Locale.US).equals(mAppointment.getIdMittente()) ?
						mAppointment.getNomeMittente() : mAppointment.getNomeDestinatario();
				viewHolder.otherReciever.setText(new StringBuilder().append(reciever));
			}

			return convertView;
		}
	}
}

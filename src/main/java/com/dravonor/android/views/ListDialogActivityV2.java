/*
 * Shows a list of key-value pairs passed in its launching intent and, when a row is tapped,
 * returns that pair as the result and finishes. getIntent builds the launch intent, onCreate reads
 * the same extra into a ListDialogV2Adapter, onItemClick puts the chosen pair in the result intent
 * under the same key, and getData reads it back from that result. ListDialogKeyValue carries a
 * Serializable key and a display string through parcels.
 */
package com.dravonor.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ListDialogActivityV2 extends Activity implements ListDialogV2Adapter.ItemClickListener {

  private static final String TAG = ListDialogActivityV2.class.getSimpleName();

  private static final String KEY_DATA = "key_data";

  /**
   * The list is stored as a parcelable list under KEY_DATA, the key later reused for the single
   * chosen pair in the result.
   */
  public static Intent getIntent(Context context, ArrayList<ListDialogKeyValue> data){
    Intent intent = new Intent(context, ListDialogActivityV2.class);
    intent.putParcelableArrayListExtra(KEY_DATA, data);
    return intent;
  }

  /**
   * Reads the pair stored by onItemClick; T is not checked, so a wrong type fails only where the
   * key is used.
   */
  public static <T extends Serializable> ListDialogActivityV2.ListDialogKeyValue<T> getData(Intent intent){
    return intent.getParcelableExtra(KEY_DATA);
  }

  @BindView(R.id.list_view)
  RecyclerView mListView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_dialog_v2);
    ButterKnife.bind(this);
    mListView.setLayoutManager(new LinearLayoutManager(this));
    // Reads back the list stored by getIntent(Context, ArrayList).
    ArrayList<ListDialogKeyValue> data = getIntent().getParcelableArrayListExtra(KEY_DATA);
    ListDialogV2Adapter adapter = new ListDialogV2Adapter(data, this);
    mListView.setAdapter(adapter);

  }

  @Override
  public void onItemClick(ListDialogKeyValue data) {
    Intent intent = new Intent();
    intent.putExtra(KEY_DATA, data);
    // Only a tap sets RESULT_OK with a pair.
    setResult(RESULT_OK, intent);
    finish();
  }

  public static class ListDialogKeyValue<T extends Serializable> implements Parcelable {

    private T key;
    private String value;

    public ListDialogKeyValue(T key, String value){
      this.key = key;
      this.value = value;
    }

    public T getKey(){
      return key;
    }

    public String getValue(){
      return value;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeSerializable(key);
      dest.writeString(value);
    }

    protected ListDialogKeyValue(Parcel in) {
      // The key returns through Java serialization, so its class must be Serializable on both
      // sides; the cast to T is unchecked.
      key = (T) in.readSerializable();
      value = in.readString();
    }

    /**
     * Lets Android rebuild pairs from a parcel, as getParcelableArrayListExtra and
     * getParcelableExtra need.
     */
    public static final Creator<ListDialogKeyValue> CREATOR = new Creator<ListDialogKeyValue>() {
      @Override
      public ListDialogKeyValue createFromParcel(Parcel source) {
        return new ListDialogKeyValue(source);
      }

      @Override
      public ListDialogKeyValue[] newArray(int size) {
        return new ListDialogKeyValue[size];
      }
    };
  }

}

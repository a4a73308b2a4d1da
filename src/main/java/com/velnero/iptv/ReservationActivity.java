/*
 * Lists stored reservations and deletes one after the user confirms it. Confirming the dialog
 * deletes the rows that match the tapped row's time and channel through the shared
 * ValidateActivity.reservationer. It then calls showReservation, which reopens that adapter, binds
 * a fresh query of all rows to the list and closes the adapter again. The bound cursor is kept so
 * that each replaced cursor, and the last one in onDestroy, gets closed.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

public class ReservationActivity extends Activity {

	private MyListView2 reservation_listView = null;

	private Cursor reservation_cursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.reservation);
		reservation_listView = (MyListView2) findViewById(R.id.reservation_listView);
		reservation_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// finalPosition is captured as final so the button callback, which runs later,
					// can still find the tapped row.
					public void onItemClick(AdapterView<?> arg0, View arg1,
							final int finalPosition, long arg3) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								ReservationActivity.this);
						builder.setTitle(ReservationActivity.this
								.getString(R.string.reservation).toString());
						builder.setMessage(ReservationActivity.this
								.getString(R.string.reservation_text2)
								.toString());
						builder.setPositiveButton(
								ReservationActivity.this
										.getString(R.string.tip_true),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The list's items come from the bound cursor, so
										// getItemAtPosition yields that cursor placed on the
										// tapped row. Channel and time are read there and together
										// form the delete key.
										Cursor c2 = (Cursor) reservation_listView
												.getItemAtPosition(finalPosition);
										String channel = c2.getString(c2
												.getColumnIndex("channel"));
										String time = c2.getString(c2
												.getColumnIndex("time"));
										// deleteData needs the adapter opened first and closed
										// after, the same bracket showReservation uses.
										ValidateActivity.reservationer.open();
										ValidateActivity.reservationer
												.deleteData(time, channel);
										ValidateActivity.reservationer.close();
										builder.create().cancel();
										showReservation();
									}
								});
						builder.setNegativeButton(
								ReservationActivity.this.getString(
										R.string.cancel).toString(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										builder.create().cancel();
									}
								});
						builder.create().show();
					}
				});
		showReservation();
	}

	private void showReservation() {
		ValidateActivity.reservationer.open();
		Cursor c = ValidateActivity.reservationer.fetchAllData();
		if (c != null && c.getCount() >= 0) {
			// SimpleCursorAdapter needs an _id column, which fetchAllData supplies. Channel, name
			// and time are copied by position into the three text views.
			SimpleCursorAdapter dataSource = new SimpleCursorAdapter(this,
					R.layout.reservation_listitem, c, new String[] { "channel",
							"name", "time" }, new int[] { R.id.ItemId,
							R.id.ItemTitle, R.id.ItemTime });
			reservation_listView.setAdapter(dataSource);
			// The old cursor is closed only when a different one replaces it, so the cursor now
			// backing the adapter stays open.
			if (reservation_cursor != null && reservation_cursor != c) {
				reservation_cursor.close();
			}
			reservation_cursor = c;
		}
		ValidateActivity.reservationer.close();
	}

	@Override
	protected void onDestroy() {
		if (reservation_cursor != null) {
			reservation_cursor.close();
			reservation_cursor = null;
		}
		super.onDestroy();
	}
}

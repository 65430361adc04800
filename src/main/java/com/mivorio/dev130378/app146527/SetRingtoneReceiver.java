/*
 * Broadcast receiver tied through its constructor to one Radio3384; that screen's onStart
 * registers it for SetRingtoneService's RINGTONE_SET and ERROR actions, onStop unregisters it, and
 * onReceive reads the action.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver extends BroadcastReceiver {
  final Radio3384 activity;

  public SetRingtoneReceiver(Radio3384 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    if (!"com.mivorio.dev130378.app146527.SetRingtoneService.RINGTONE_SET".equals(action)) {
      "com.mivorio.dev130378.app146527.SetRingtoneService.ERROR".equals(action);
    }
  }

}

/*
 * Broadcast receiver that holds a Radio3384 in its package-visible activity field; its onReceive
 * reads that field into a local and returns.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver extends BroadcastReceiver {
  Radio3384 activity;

  @Override
  public void onReceive(Context context, Intent intent) {
    Radio3384 activity = this.activity;
  }

}

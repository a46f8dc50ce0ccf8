package com.drasania.app;

import G1.j_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AlarmReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      j_2.k(context, "context");
      j_2.k(intent, "intent");
   }
}

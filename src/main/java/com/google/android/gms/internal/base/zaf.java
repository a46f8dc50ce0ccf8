package com.google.android.gms.internal.base;

import w1.d_2;

public final class zaf {
   public static final d_2 zaa;
   public static final d_2[] zab;

   static {
      // zab holds this same instance, so zab[0] is always zaa.
      d_2 feature = new d_2(1L, "CLIENT_TELEMETRY");
      zaa = feature;
      zab = new d_2[]{feature};
   }
}

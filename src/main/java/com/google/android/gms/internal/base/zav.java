/*
 * Declares one Feature named moduleinstall at version 7, exposed both as a single constant and in
 * a one-element array.
 */
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public final class zav {
   public static final Feature zaa;
   public static final Feature[] zab;

   static {
      Feature feature = new Feature("moduleinstall", 7L);
      zaa = feature;
      Feature[] features = new Feature[]{feature};
      zab = features;
   }
}

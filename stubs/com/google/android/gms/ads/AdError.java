// Stand-in for AdMob's ad error, which can't be had here.
package com.google.android.gms.ads;

public class AdError {
}

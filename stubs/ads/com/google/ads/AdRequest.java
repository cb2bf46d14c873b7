/*
 * Stand-in for the AdMob ad request; part of the no-ads AdView stand-in.
 */
package com.google.ads;

public class AdRequest {
}

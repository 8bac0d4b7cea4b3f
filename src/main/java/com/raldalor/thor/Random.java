/*
 * Static helpers returning pseudo-random ints.
 */
package com.raldalor.thor;

public class Random {

	public static int rand ( int lo , int hi ) {

	   // Range is lo to lo+hi-1, not lo to hi; e.g. lo=2, hi=5 gives 2..6.
	   int i = (int) (lo + (float) Math.random()*hi);
	   return i;

	}

	public static int rand ( ) {
		return java.util.concurrent.ThreadLocalRandom.current().nextInt();
	}
}

package app.tutorial;

import androidx.appcompat.app.q_2;

/*
 * Not compiled: an appcompat library internal (q_2) that the market listeners built once after
 * opening the store page; nothing reads it.
 */
final class MarketListenerInternals {
	// MarketButtonListener.java
	void onClick() {
		// q_2 is constructed at most once, only while q_2.x is null.
		if (q_2.x == null) {
			q_2.x = new q_2(14, 0);
		}
	}
	// MarketClickListener.java
	void onClick() {
		// q_2 is constructed at most once, only while q_2.x is null.
		if (q_2.x == null) {
			q_2.x = new q_2(14, 0);
		}
	}
}

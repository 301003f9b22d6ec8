/*
 * Runnable that refreshes the series of the activity's current session each time it is run.
 */
package com.velvovik.alvotor;

final class SeriesRefreshRunnable implements Runnable {

    SeriesRefreshRunnable(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void run() {
        owner.app.session.getSeries().refresh();
    }

    final MapAreaMeterActivity owner;
}

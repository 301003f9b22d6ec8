/*
 * When run, saves the current plan of the session shared through MeasureState, the same call the
 * area save runnable makes.
 */
package app.files2;

import com.velvovik.alvotor.MapAreaMeterActivity;

public final class TrackSaveRunnable  implements Runnable {

    public final MapAreaMeterActivity activity;

    public TrackSaveRunnable(MapAreaMeterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MeasureState.session.currentPlan().save();
    }
}

/*
 * Holds a Room database together with a set of LiveData objects tracked by identity.
 */
package unnamed;

import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class LiveDataTracker {
    @VisibleForTesting
    public final Set<LiveData> activeLiveData = Collections.newSetFromMap(new IdentityHashMap());
    public final RoomDatabase database;

    public LiveDataTracker(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
    }
}

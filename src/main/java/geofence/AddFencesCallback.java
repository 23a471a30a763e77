package geofence;

import java.util.Collection;

import logging.Logger2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Geofence add callback which remembers the fences that were added
 */
public final class AddFencesCallback implements OnCompleteListener
{

    public final GeofenceManager manager;
    public final Collection<GeofenceManager.SiteFence> fences;


    public AddFencesCallback(GeofenceManager manager, Collection<GeofenceManager.SiteFence> fences) {
        this.manager = manager;
        this.fences = fences;
    }

    /**
     * On success, addAllAbsent keeps the tracked list free of equal duplicates. On failure it is
     * cleared, so the next setup sees nothing tracked and takes the remove-all path.
     */
    @Override
    public void onComplete(Task task) {
        Logger2.log.debug("Adding geofences done, success: %s", task.isSuccessful());
        if (task.isSuccessful()) {
            manager.trackedFences.addAllAbsent(fences);
            Logger2.log.debug("After adding, now remembering %s tracked geofences", manager.trackedFences.size());
        } else {
            // It is not known which fences were added, so forget all of them
            Logger2.log.error("Failed to add fences, going to clear the existing fence list");
            manager.trackedFences.clear();
        }
    }

}

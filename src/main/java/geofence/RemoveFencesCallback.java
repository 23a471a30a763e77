/*
 * Carries the removal context from updateFences across the asynchronous remove call. When the task
 * completes, it hands the success flag, both fence collections and the location to
 * GeofenceManager.handleRemovalResult, which prunes the tracked list and adds the new fences.
 */
package geofence;

import android.location.Location;

import java.util.Collection;
import java.util.List;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Passes the result of removing fences on to the manager
 */
public final class RemoveFencesCallback implements OnCompleteListener<Void>
{

    public final GeofenceManager manager;
    public final List<GeofenceManager.SiteFence> fenceList;
    public final Collection<GeofenceManager.SiteFence> fenceCollection;
    public final Location location;


    public RemoveFencesCallback(GeofenceManager manager,
                                List<GeofenceManager.SiteFence> fenceList,
                                Collection<GeofenceManager.SiteFence> fenceCollection,
                                Location location) {
        this.manager = manager;
        this.fenceList = fenceList;
        this.fenceCollection = fenceCollection;
        this.location = location;
    }


    @Override
    public void onComplete(Task<Void> task) {
        // A failed task passes false, which makes the manager clear every remembered fence before
        // adding.
        manager.handleRemovalResult(task.isSuccessful(), fenceList, fenceCollection, location);
    }

}

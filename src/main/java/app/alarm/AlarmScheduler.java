/*
 * Schedules and cancels exact alarms for a work item named by workSpecId, each alarm keyed by an
 * integer system id used as the PendingIntent request code. scheduleAlarm reuses the id already
 * recorded for the work item, cancelling the old alarm first. Otherwise it takes a fresh id from a
 * stored counter, records it and sets the alarm. cancelAlarm and setExactAlarm build their
 * PendingIntent from the same id and workSpecId, so a cancel matches what a set created.
 */
package app.alarm;

import a2.l_2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import b2.j_2;

import j2.d_2;
import j2.f;
import j2.g_2;
import j2.i_2;

import k2.e_2;

public final class AlarmScheduler {
    public static final String TAG = l_2.e("Alarms");

    public static void scheduleAlarm(Context context, j_2 workManager, String workSpecId, long nextStepEpochTime) {
        WorkDatabase workDatabase = workManager.c;
        i_2 systemIdInfoDao = (i_2) workDatabase.s();
        g_2 systemIdInfo = systemIdInfoDao.a(workSpecId);

        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.b);
            setExactAlarm(context, workSpecId, systemIdInfo.b, nextStepEpochTime);
        } else {
            int alarmId;
            // Take the stored alarm id and store the following one for the next caller
            synchronized (e_2.class) {
                workDatabase.c();
                try {
                    Long storedId = ((f) workDatabase.r()).a("next_alarm_manager_id");
                    alarmId = storedId != null ? storedId.intValue() : 0;
                    // Wraps to 0 instead of overflowing: a stored 5 gives alarm id 5 and stores 6,
                    // a stored Integer.MAX_VALUE gives that id and stores 0, and no stored value
                    // gives 0 and stores 1.
                    int nextAlarmId = alarmId == Integer.MAX_VALUE ? 0 : alarmId + 1;
                    j2.e_2 preferenceDao = workDatabase.r();
                    d_2 preference = new d_2("next_alarm_manager_id", nextAlarmId);
                    ((f)preferenceDao).b(preference);
                    workDatabase.o();
                }
                finally {
                    // In finally so it runs whether or not the read or write above throws.
                    workDatabase.k();
                }
            }
            systemIdInfoDao.b(new g_2(workSpecId, alarmId));

            setExactAlarm(context, workSpecId, alarmId, nextStepEpochTime);
        }
    }

    public static void cancelAlarm(Context context, String workSpecId, int systemId) {
        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");

        int flag = 536870912;
        if (Build.VERSION.SDK_INT >= 23) {
            flag = 603979776;
        }
        // Cancels only when getService returns a PendingIntent and the alarm service exists;
        // otherwise nothing is cancelled or logged.
        if ((pendingIntent = PendingIntent.getService(context, systemId,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), flag)) != null && alarmManager != null) {
            l_2.c().a(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", workSpecId, systemId));
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void setExactAlarm(Context context, String workSpecId, int systemId, long nextRun) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        int flags = Build.VERSION.SDK_INT >= 23 ? 201326592 : 134217728;
        PendingIntent pendingIntent = PendingIntent.getService(context, systemId,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), flags);
        if (alarmManager != null) {
            alarmManager.setExact(0, nextRun, pendingIntent);
        }
    }
}

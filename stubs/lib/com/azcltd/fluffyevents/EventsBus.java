/*
 * Stand-in for the fluffyevents library (com.azcltd.fluffyevents), written for this project from
 * the app's calls: only the members the app uses. An in-process event bus: listeners register
 * under a receiver id, events are int ids, sent to everyone or to one receiver id.
 *
 * Delivery is always on the main thread, in the order the events were sent. A send on the main
 * thread is delivered at once, unless deliveries are already waiting in the main looper's queue
 * or one is running; then, like every send from another thread, it is posted behind them.
 * The listeners are chosen when the event is sent; one unregistered before its delivery runs is
 * skipped.
 */
package com.azcltd.fluffyevents;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class EventsBus {

    private static final class Registration {
        final int id;
        final String receiverId;
        final EventsListener listener;

        Registration(int id, String receiverId, EventsListener listener) {
            this.id = id;
            this.receiverId = receiverId;
            this.listener = listener;
        }
    }

    private static final List<Registration> sRegistrations = new ArrayList<Registration>();
    private static final Set<Integer> sSticky = new LinkedHashSet<Integer>();
    private static Handler sHandler;
    private static int sLastId;
    /** Deliveries posted and not yet run, plus one while a delivery runs. */
    private static int sBusy;

    private EventsBus() {
    }

    /** Starts the bus for this process, with no listeners, sticky events or pending deliveries. */
    public static synchronized void init(Context appContext) {
        sHandler = new Handler(Looper.getMainLooper());
        sRegistrations.clear();
        sSticky.clear();
        sBusy = 0;
    }

    /** Returns the id for unregister; the sticky events set now are delivered to the listener. */
    public static int register(String receiverId, EventsListener listener) {
        Registration registration;
        List<Integer> sticky;
        synchronized (EventsBus.class) {
            registration = new Registration(++sLastId, receiverId, listener);
            sRegistrations.add(registration);
            sticky = new ArrayList<Integer>(sSticky);
        }
        List<Registration> target = new ArrayList<Registration>();
        target.add(registration);
        for (int eventId : sticky) {
            dispatch(eventId, true, target);
        }
        return registration.id;
    }

    public static synchronized void unregister(int registrationId) {
        for (int i = 0; i < sRegistrations.size(); i++) {
            if (sRegistrations.get(i).id == registrationId) {
                sRegistrations.remove(i);
                return;
            }
        }
    }

    /** To every listener. */
    public static void send(int eventId) {
        send(eventId, null);
    }

    /** To the listeners registered under receiverId (all of them when it is null). */
    public static void send(int eventId, String receiverId) {
        dispatch(eventId, receiverId == null, listeners(receiverId));
    }

    /** Sends to every listener now and to every later registration, until removeSticky. */
    public static void sendSticky(int eventId) {
        List<Registration> target;
        synchronized (EventsBus.class) {
            sSticky.add(eventId);
            target = listeners(null);
        }
        dispatch(eventId, true, target);
    }

    public static synchronized void removeSticky(int eventId) {
        sSticky.remove(eventId);
    }

    private static synchronized List<Registration> listeners(String receiverId) {
        List<Registration> target = new ArrayList<Registration>();
        for (Registration registration : sRegistrations) {
            if (receiverId == null || receiverId.equals(registration.receiverId)) {
                target.add(registration);
            }
        }
        return target;
    }

    private static void dispatch(final int eventId, final boolean isBroadcast, final List<Registration> target) {
        synchronized (EventsBus.class) {
            boolean now = sBusy == 0 && Looper.myLooper() == Looper.getMainLooper();
            sBusy++;
            if (!now) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(eventId, isBroadcast, target);
                    }
                });
                return;
            }
        }
        deliver(eventId, isBroadcast, target);
    }

    private static void deliver(int eventId, boolean isBroadcast, List<Registration> target) {
        try {
            for (Registration registration : target) {
                boolean registered;
                synchronized (EventsBus.class) {
                    registered = sRegistrations.contains(registration);
                }
                if (registered) {
                    registration.listener.onEvent(eventId, null, isBroadcast);
                }
            }
        } finally {
            synchronized (EventsBus.class) {
                sBusy--;
            }
        }
    }
}

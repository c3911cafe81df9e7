/*
 * Loads the booking destination list, reading the local database first and calling the web service
 * when preferences say an update is due or the stored list is missing or empty. A static flag
 * stops overlapping loads, the sorted result goes into BookingDataManager's cache, and progress is
 * announced with a sticky PLACES_LOADING event followed by PLACES_LOADED.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.db.dao.BookingDao;
import com.dravavo.viaegencia.logic.prefs.BookingPreferences;
import com.dravavo.viaegencia.logic.ws.WsRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Task for downloading the list of available booking destinations
 *
 * @see BookingDestination
 */
public class BookingPlacesLoadingTask extends AbstractBookingTask<Void> {

    /**
     * Set in loadPlaces just before the task starts and cleared in onTaskEnded, so at most one
     * load of this kind runs at a time.
     */
    private static boolean sIsLoading;

    private List<BookingDestination> mDestinations;

    /**
     * Starts loading of destinations
     *
     * @param receiverId
     */
    public static void loadPlaces(String receiverId) {
        // While a load is running, further calls do nothing and send no event of their own; those
        // callers only get the PLACES_LOADED, without a receiver id, that is sent when the running
        // load ends.
        if (!sIsLoading) {
            if (BookingDataManager.getCachedPlaces() != null) {
                // places updated event
                EventsBus.send(Events.PLACES_LOADED, receiverId);
            } else {
                sIsLoading = true;
                new BookingPlacesLoadingTask().exec();
            }
        }
    }

    private BookingPlacesLoadingTask() {
        // There is no parent, and skipping is turned off, so the callbacks still run with a null
        // parent and the database helper is still acquired.
        super(null, true);
        setSkipCallbacksIfParentIsNull(false);
    }

    @Override
    protected void onPreExecute(Void parent) {
        super.onPreExecute(parent);
        // places loading event
        EventsBus.sendSticky(Events.PLACES_LOADING);
    }

    @Override
    protected void doBackgroundTask() throws Exception {
        mDestinations = BookingDao.getPlaces(getDbHelper());
        // An empty stored list counts as missing and forces a network fetch.
        if (BookingPreferences.isPlacesUpdateNeeded() || mDestinations == null || mDestinations.isEmpty()) {
            BookingDestination[] list = WsRequests.getBookingDestinations();
            if (list != null) {
                mDestinations = Arrays.asList(list);
            }
            BookingDao.savePlaces(getDbHelper(), mDestinations);
            BookingPreferences.setPlacesUpdated();
        }
        if (mDestinations != null) {
            // The list is sorted in a new ArrayList, so the cached list is separate from the DAO
            // result or the array view. The order follows BookingDestination's natural ordering.
            mDestinations = new ArrayList<BookingDestination>(mDestinations);
            Collections.sort(mDestinations);
        }
    }

    @Override
    protected void onSuccess(Void parent) {
        super.onSuccess(parent);
        BookingDataManager.cachePlaces(mDestinations);
    }

    @Override
    protected void onTaskEnded(Void parent) {
        super.onTaskEnded(parent);
        EventsBus.removeSticky(Events.PLACES_LOADING);
        // This is sent after success, error and cancellation alike, so listeners should read the
        // cache rather than assume new data arrived.
        EventsBus.send(Events.PLACES_LOADED);
        sIsLoading = false;
    }
}

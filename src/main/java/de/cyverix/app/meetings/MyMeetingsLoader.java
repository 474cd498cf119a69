package de.cyverix.app.meetings;

import android.util.Log;

import de.cyverix.app.common.storage.api.FavoritesStorage;
import de.cyverix.app.common.storage.api.LoginStorage;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.meetings.dom.MeetingItem;
import de.cyverix.app.realm.dom.AppMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all meetings with favorites, a login or push notifications,
 * plus a limited number of recently viewed meetings.
 */
public class MyMeetingsLoader
{
	/**
	 * Used when the configured number of recent meetings is null.
	 */
	private static final int DEFAULT_NUMBER_OF_RECENTLY_VIEWED = 2;

	private final MeetingStorage meetingStorage;
	private final FavoritesStorage favoritesStorage;
	private final LoginStorage loginStorage;

	private final boolean isNotificationEnabled;
	private final int numberRecentMeetings;

	public MyMeetingsLoader(final boolean isNotificationEnabled, final Integer numberRecentMeetings,
			final MeetingStorage meetingStorage, final FavoritesStorage favoritesStorage, final LoginStorage loginStorage)
	{
		this.isNotificationEnabled = isNotificationEnabled;
		this.numberRecentMeetings = numberRecentMeetings != null
				? numberRecentMeetings : DEFAULT_NUMBER_OF_RECENTLY_VIEWED;
		this.meetingStorage = meetingStorage;
		this.favoritesStorage = favoritesStorage;
		this.loginStorage = loginStorage;
	}

	/**
	 * Walks meetings in storage order. A meeting is kept when it has favorites, a login or push in
	 * use; otherwise it fills one of the recent slots. Uninitialized meetings are skipped and use
	 * no slot.
	 */
	public List<MeetingItem> load()
	{
		final List<MeetingItem> result = new ArrayList<>();

		final List<AppMeeting> meetings = this.meetingStorage.findAllMeetings();
		// A local copy of the budget. The test reads it before decrementing, so 2 admits exactly
		// two recent meetings and 0 or less admits none.
		int numberRecentMeetings = this.numberRecentMeetings;
		for (final AppMeeting meeting : meetings)
		{
			// Push counts only when app notifications are enabled as well.
			final boolean notificationEnabled = this.isNotificationEnabled
					&& this.meetingStorage.isPushNotificationsInUse(meeting.getMeetingId());
			final int favoritEntryCount = favoritesStorage.countForMeetingId(meeting.getMeetingId());
			final boolean loggedIn = loginStorage.find(meeting.getMeetingId()) != null;
			if (!meeting.isInitialized())
			{
				Log.w("APP-PRL-713", String.format("Meeting is not initialized: %s", meeting));
			}
			else if (favoritEntryCount > 0 || loggedIn || notificationEnabled)
			{
				final MeetingItem meetingItem = new MeetingItem(meeting.asMeeting());
				meetingItem.setFavoritesCount(favoritEntryCount);
				meetingItem.setLoggedIn(loggedIn);
				meetingItem.setNotificationEnabled(notificationEnabled);
				result.add(meetingItem);
			}
			else if (numberRecentMeetings-- > 0)
			{
				// Only add a limited number of recently viewed events
				final MeetingItem meetingItem = new MeetingItem(meeting.asMeeting());
				meetingItem.setRecentlyViewed(true);
				result.add(meetingItem);
			}
		}
		return result;
	}

	/**
	 * Load the meeting item for the given meeting only.
	 */
	public MeetingItem load(final String id)
	{

		// Applies the same rules as load() and returns null when the id is absent or the meeting
		// does not qualify, e.g. it falls beyond the recent budget. The id must be non-null. Push
		// use counts only when app notifications are enabled as well.
		final List<AppMeeting> meetings = this.meetingStorage.findAllMeetings();
		int numberRecentMeetings = this.numberRecentMeetings;
		for (final AppMeeting meeting : meetings)
		{
			final boolean notificationEnabled = this.isNotificationEnabled
					&& this.meetingStorage.isPushNotificationsInUse(meeting.getMeetingId());
			final int favoritEntryCount = favoritesStorage.countForMeetingId(meeting.getMeetingId());
			final boolean loggedIn = loginStorage.find(meeting.getMeetingId()) != null;
			if (!meeting.isInitialized())
			{
				Log.w("APP-PRL-713", String.format("Meeting is not initialized: %s", meeting));
			}
			else if (favoritEntryCount > 0 || loggedIn || notificationEnabled)
			{
				// Regular item
				final MeetingItem meetingItem = new MeetingItem(meeting.asMeeting());
				meetingItem.setFavoritesCount(favoritEntryCount);
				meetingItem.setLoggedIn(loggedIn);
				meetingItem.setNotificationEnabled(notificationEnabled);
				if (id.equals(meeting.getMeetingId()))
				{
					return meetingItem;
				}
			}
			else if (numberRecentMeetings-- > 0)
			{
				// Only a limited number of recently viewed events is considered
				final MeetingItem meetingItem = new MeetingItem(meeting.asMeeting());
				meetingItem.setRecentlyViewed(true);
				if (id.equals(meeting.getMeetingId()))
				{
					return meetingItem;
				}
			}
		}
		return null;
	}
}

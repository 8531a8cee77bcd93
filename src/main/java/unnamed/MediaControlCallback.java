package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Receives media transport requests, one method per kind of request. onSetRating takes an Object,
 * so an implementation must cast it to the rating type it expects.
 */
public interface MediaControlCallback
{

	/**
	 * Override to handle requests to play.
	 */
	void onPlay();

	/**
	 * Override to handle requests to play a specific mediaId.
	 * @param mediaId The id of the requested media.
	 * @param extras Optional extras that can include extra information about the query.
	 */
	void onPlayFromMediaId(String mediaId, Bundle extras);

	/**
	 * Override to handle requests to play an item with a given id from the
	 * play queue.
	 * @param id The id of the item to play.
	 */
	void onSkipToQueueItem(long id);

	/**
	 * Override to handle requests to play from a search query.
	 * @param query The search query.
	 * @param extras Optional extras that can include extra information about the query.
	 */
	void onPlayFromSearch(String query, Bundle extras);

	/**
	 * Override to handle requests to pause.
	 */
	void onPause();

	/**
	 * Override to handle requests to skip to the next media item.
	 */
	void onSkipToNext();

	/**
	 * Override to handle requests to skip to the previous media item.
	 */
	void onSkipToPrevious();

	/**
	 * Override to handle requests to fast forward.
	 */
	void onFastForward();

	/**
	 * Override to handle requests to rewind.
	 */
	void onRewind();

	/**
	 * Override to handle requests to stop playback.
	 */
	void onStop();

	/**
	 * Override to handle requests to seek to a specific position.
	 * @param pos New position to move to.
	 */
	void onSeekTo(long pos);

	/**
	 * Override to handle setting playback rating.
	 */
	void onSetRating(Object rating);

	/**
	 * Override to handle custom actions.
	 */
	void onCustomAction(String customAction, Bundle extras);

	/**
	 * Override to handle media button events.
	 */
	boolean onMediaButtonEvent(Intent mediaButtonEvent);

	/**
	 * Override to handle custom commands.
	 *
	 * @param command The command name.
	 * @param extras Optional parameters for the command.
	 * @param cb A result receiver to send a result back.
	 */
	void onCommand(String command, Bundle extras, ResultReceiver cb);

}

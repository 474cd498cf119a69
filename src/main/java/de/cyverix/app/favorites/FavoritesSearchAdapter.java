/*
 * Backs the favourites search result list. Each Participant row gets event-based colours and
 * labels, a favourite toggle icon and a link to the map. The activity replaces the rows with
 * initData, extends them with appendData and empties them with resetData. participantList and
 * totalCount belong to FavoritesBaseAdapter, and the activity's scroll listener compares its row
 * count with totalCount to decide whether to fetch more. Toggling a favourite updates
 * FavoritesStorage, the push subscription and the activity's favourites list adapter together.
 */
package de.cyverix.app.favorites;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.Participant;
import de.cyverix.app.common.dom.Participants;
import de.cyverix.app.common.storage.api.FavoritesStorage;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.realm.dom.Favorite;

public class FavoritesSearchAdapter extends FavoritesBaseAdapter {
    private final FavoritesBaseActivity favoritesBaseActivity;
    private final FavoritesStorage storage;
    private final LayoutInflater inflater;
    private final int MAX_FAVORITES;


    public FavoritesSearchAdapter(FavoritesBaseActivity favoritesBaseActivity, FavoritesStorage storage) {
        this.favoritesBaseActivity = favoritesBaseActivity;
        this.storage = storage;
        this.inflater = LayoutInflater.from(favoritesBaseActivity);
        // The favourites limit is read once here, so config changes after construction do not
        // affect this adapter.
        this.MAX_FAVORITES = favoritesBaseActivity.getMeetingConfig().getGlobal().getMaxFavorites();
    }

    /**
     * On the limit path it returns early, so favState and the icon change only after storage has
     * changed.
     */
    private void toggleFavoriteState(Participant participant, MutableBoolean favState,
                                     ViewGroup viewGroup, String activeURL, String inactiveURL, ImageView img, View listItem) {
        // The topic name is built from the meeting id and the participant id. Both branches need
        // it: removal uses it to unsubscribe, and adding stores it in the Favorite.
        String theTopic = AWSUtils.getTopicNameForFavorite(
                this.favoritesBaseActivity.getMeetingId(),
                participant.getParticipantId());
        if (favState.booleanValue()) {
            // Removal deletes from storage, unsubscribes the topic and removes the entry from the
            // activity's list adapter.
            this.storage.delete(participant.getParticipantId());
            this.favoritesBaseActivity.deSubscribePushNotifications(theTopic);
            this.favoritesBaseActivity.getAdapter().removeFavorite(participant.getParticipantId());
        } else {

            // Adds only below the limit. With MAX_FAVORITES 10 and 10 stored, the snackbar shows
            // the localized message with 10 formatted into it, and nothing else changes.
            if (this.storage.count() < this.MAX_FAVORITES) {
                this.storage.store(new Favorite(
                        participant.getParticipantId(),
                        participant.getDisplayName(),
                        participant.getDisplayNameShort(),
                        participant.getEventKey(), this.favoritesBaseActivity.getMeetingId(), theTopic));
                this.favoritesBaseActivity.subscribePushNotificationsForFavorite(participant.getParticipantId());

                FavoritesListAdapter favoritesListAdapter = this.favoritesBaseActivity.getAdapter();
                // The list adapter receives the Favorite loaded back from storage, not the object
                // that was just created.
                favoritesListAdapter.addItem(this.storage.load(participant.getParticipantId()));

            } else {
                AppUtils.showSnackbar(viewGroup,
                        String.format(
                                this.favoritesBaseActivity.getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES), this.MAX_FAVORITES));

                return;
            }
        }
        // favState is the same object the row's click lambda captured, so flipping it makes the
        // next tap take the other branch. The icon is then reloaded from the matching URL.
        favState.setValue(!favState.booleanValue());
        RequestCreator requestCreator = Picasso.with(this.favoritesBaseActivity)
                .load(favState.booleanValue() ? activeURL : inactiveURL);
        requestCreator.noPlaceholder();
        requestCreator.into(img, null);
    }

    private void openMap(Participant participant, View view) {
        // The map screen gets the participant id and event key as intent extras.
        Intent intent = new Intent(this.favoritesBaseActivity, MapActivity.class);
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participant.getParticipantId());
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, participant.getEventKey());
        this.favoritesBaseActivity.startActivity(intent);
    }

    public void appendData(Participants participants) {
        // Follow-up pages are added to the list set by initData. Before any initData the list is
        // null, and the page is logged and dropped. totalCount takes the count reported with the
        // page.
        if (this.participantList != null) {
            this.participantList.addAll(participants.getParticipants());
            this.totalCount = participants.getCount();
            notifyDataSetChanged();
        } else {
            Log.w("MIKA-PRL-713", "Tries appendData to null");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
        // takes its holder back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_fav_search, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Participant participant = (Participant) getItem(position);
        if (participant != null) {
            viewHolder.getName().setText(participant.getDisplayName());

            // The participant's event key selects an Event from the global events map. Colours,
            // labels and click handlers are set only when it is found.
            Event event = this.favoritesBaseActivity.getMeetingConfig().getGlobal().getEvents().get(participant.getEventKey());
            if (event != null) {
                int textColor = event.getColor(7, Color.WHITE);

                // The event label uses the event name first, then the event definition's name
                // text.
                if (StringUtils.isNotBlank(event.getName())) {
                    viewHolder.getEvent().setText(event.getName());
                } else if (event.getEventDefinition() != null && StringUtils.isNotBlank(event.getEventDefinition().getNameText())) {
                    viewHolder.getEvent().setText(event.getEventDefinition().getNameText());
                }
                viewHolder.getEvent().setPadding(AppConstants.UI.EVENT_LABEL_PADDING, 0, AppConstants.UI.EVENT_LABEL_PADDING, 0);
                viewHolder.getEvent().setTextColor(event.getColor(11, Color.WHITE));
                viewHolder.getEvent().setBackground(AppUtils.getEventLabelBackground(
                        event.getColor(9, Color.BLUE),
                        event.getEventlabelCornerRadius(),
                        event.getColor(10, Color.DKGRAY),
                        event.getEventlabelBorderWidth()));

                viewHolder.getName().setTypeface(viewHolder.getName().getTypeface(), android.graphics.Typeface.BOLD);

                viewHolder.getName().setTextColor(textColor);
                viewHolder.getClub().setText(participant.getClub());
                viewHolder.getClub().setTextColor(event.getColor(8, Color.LTGRAY));

                // The card is made fully transparent and without elevation, so the centre layout's
                // event colour shows as the row background.
                CardView cardView = convertView.findViewById(R.id.fav_search_item_fav_list_card);
                cardView.setCardElevation(0.0f);
                cardView.setCardBackgroundColor(favoritesBaseActivity.getResources().getColor(android.R.color.transparent));
                cardView.getBackground().setAlpha(0);

                ConstraintLayout constraintLayout = convertView.findViewById(R.id.fav_search_item_fav_list_center);
                constraintLayout.setBackgroundColor(event.getColor(6, Color.WHITE));


                ImageView imgLeft = (ImageView) convertView.findViewById(R.id.fav_search_img_left);
                // The favourite state is read from storage each time the row is bound. It is
                // wrapped in a MutableBoolean that the click lambda shares, so toggles made in
                // this binding are tracked without querying storage again.
                MutableBoolean favState = new MutableBoolean(this.storage.isStored(participant.getParticipantId()));
                String assetUrlActive = AppUtils.getImageUrl(event.getAssetURL("imgFavoriteActive"));
                String assetUrlInactive = AppUtils.getImageUrl(event.getAssetURL("imgFavorite"));
                RequestCreator favoriteRequest = Picasso.with(this.favoritesBaseActivity)
                        .load(favState.booleanValue() ? assetUrlActive : assetUrlInactive);
                favoriteRequest.noPlaceholder();
                favoriteRequest.into(imgLeft, null);
                imgLeft.setOnClickListener(
                        v -> toggleFavoriteState(participant, favState, viewGroup, assetUrlActive, assetUrlInactive, imgLeft, v));

                ImageView imgRight = (ImageView) convertView.findViewById(R.id.fav_search_img_right);
                // The right image and the whole card share one listener that opens the map.
                View.OnClickListener openMapListener = v -> openMap(participant, v);
                imgRight.setOnClickListener(openMapListener);

                CardView cardViewItem = convertView.findViewById(R.id.fav_search_item_fav_list_card);
                cardViewItem.setOnClickListener(openMapListener);

                // The arrow icon comes from the assets of this activity's module, not from the
                // event.
                String arrowURL = AppUtils.getImageUrl(this.favoritesBaseActivity.getMeetingConfig()
                        .getModuleByName(this.favoritesBaseActivity.getModuleName()).getAssets().getImgArrowRight());
                RequestCreator arrowRequest = Picasso.with(this.favoritesBaseActivity).load(arrowURL);
                arrowRequest.noPlaceholder();
                arrowRequest.into(viewHolder.getArrow(), null);

            } else {
                // Without an event, the texts and event background are cleared and all three click
                // listeners are removed. getArrow is the same fav_search_img_right view, so the
                // row can neither toggle a favourite nor open the map.
                viewHolder.getClub().setText("");
                viewHolder.getEvent().setText("");
                viewHolder.getEvent().setBackground(null);
                convertView.findViewById(R.id.fav_search_img_left).setOnClickListener(null);
                viewHolder.getArrow().setOnClickListener(null);
                convertView.findViewById(R.id.fav_search_item_fav_list_card).setOnClickListener(null);
                Log.w("MIKA-PRL-713", String.format("Could not find Event for EventKey: '%s' %s", participant.getEventKey(), participant.getDisplayName()));
            }
        }
        return convertView;
    }

    public void initData(Participants connectedParticipants) {
        // Keeps the list returned by getParticipants as the adapter's own, so later appendData and
        // resetData calls modify that list.
        this.participantList = connectedParticipants.getParticipants();
        this.totalCount = connectedParticipants.getCount();
        notifyDataSetChanged();
    }

    public void resetData() {
        // Clears the list in place and sets totalCount to 0. The scroll listener's totalItemsCount
        // < totalCount check then fails until a new initData sets a total.
        if (this.participantList != null) {
            this.participantList.clear();
        }
        this.totalCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views lazily: each getter runs findViewById on the first call only
     * and reuses the result for recycled rows.
     */
    public static final class ViewHolder {
        private View view;
        private TextView name;
        private TextView event;
        private TextView club;
        private ImageView arrow;

        public ViewHolder(View v) {
            this.view = v;
        }

        public ImageView getArrow() {
            if (this.arrow == null) {
                this.arrow = (ImageView) this.view.findViewById(R.id.fav_search_img_right);
            }
            return this.arrow;
        }

        public TextView getClub() {
            if (this.club == null) {
                this.club = (TextView) this.view.findViewById(R.id.list_item_fav_search_club);
            }
            return this.club;

        }

        public TextView getEvent() {
            if (this.event == null) {
                this.event = (TextView) this.view.findViewById(R.id.list_item_fav_search_event);
            }
            return this.event;

        }

        public TextView getName() {
            if (this.name == null) {
                this.name = (TextView) this.view.findViewById(R.id.list_item_fav_search_name);
            }
            return this.name;
        }
    }
}

/*
 * Binds a list of leaders into leaderboard rows for a RecyclerView. Each row shows the name, split
 * time, split diff, a circle button labelled with the 1-based rank, and an arrow image. Colours
 * and the circle image come from the event that matches the leader's event key in the activity's
 * meeting config. Tapping the row or the button opens the map for that participant. updateData
 * swaps in a new list and rebinds every row, and the holder caches each view lookup on first use.
 */
package de.cyverix.app.leaderboard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.leaderboard.dom.Leader;
import de.cyverix.app.map.MapActivity;

import java.util.List;

public class LeaderboardListAdapter extends RecyclerView.Adapter<LeaderboardListAdapter.ViewHolder> {

	/**
	 * The owning activity. It supplies the meeting config, the module name, resources and
	 * startActivity.
	 */
	private LeaderboardActivity context;

	/**
	 * Null until updateData is first called; the adapter then reports zero items.
	 */
	private List<Leader> leaderList;
	
	public LeaderboardListAdapter(LeaderboardActivity context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return leaderList != null ? leaderList.size() : 0;
	}
	
	private Object getItem(int position) {
		return leaderList != null ? leaderList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not follow a leader when the list changes.
		return position;
	}
	
	public void updateData(List<Leader> newLeader) {
		// Keeps the caller's list reference as given, then forces every visible row to rebind.
		leaderList = newLeader;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(ViewHolder vh, final int position) {
		final Leader leader = (Leader) getItem(position);

		if(leader == null) {
			Log.e("APP-PRL-713", "No Leader object at position: " + position);
			return;
		}

		vh.getName().setText(leader.getDisplayName());
		// Bold is applied to the current typeface on every bind.
		vh.getName().setTypeface(vh.getName().getTypeface(), Typeface.BOLD);

		// Lookup by event key in the meeting config; the result is null when the key is unknown.
		Event event = context.getMeetingConfig().getGlobal().getEvents().get(leader.getEventKey());
		// An unknown event key stops binding here. Colours and images keep whatever the recycled
		// view already held.
		if(event == null) {
			Log.w("APP-PRL-713", "Could not find Event for EventKey: " + leader.getEventKey());
			vh.getSplitTime().setText(leader.getSplitTime());
			vh.getSplitDiff().setText(leader.getSplitDiff());
			vh.getContentWrapper().setOnClickListener(null);
			vh.getInitialsButton().setOnClickListener(null);
			return;
		}

		int textColor = event.getColor(2, -1);
		vh.getName().setTextColor(event.getColor(7, Color.BLACK));
		vh.getSplitTime().setTextColor(event.getColor(8, Color.BLACK));
		vh.getSplitTime().setText(leader.getSplitTime());
		vh.getSplitDiff().setText(leader.getSplitDiff());

		// The row and the circle button share one listener, so both open the same participant's
		// map.
		View.OnClickListener listener = view -> openParticipantMap(leader, view);
		vh.getContentWrapper().setOnClickListener(listener);

		InitialsButton imgLeft = vh.getInitialsButton();

		imgLeft.setParticipantId(leader.getIdParticipant());
		
		// We don't have Initials here, so we set the position:
		String text = 1 + position + "";
		imgLeft.setInitials(text);
		imgLeft.setEventKey(leader.getEventKey());
		imgLeft.setTextColor(textColor);

		String imageUrl = AppUtils.getImageUrl(event.getAssetURL("imgCircleList"));
		// A recycled row may still have a pending load from its previous leader. Cancelling it
		// stops a late bitmap from replacing this row's background.
		if(imgLeft.getTag() instanceof SimpleTarget) {
			Picasso.with(context).cancelRequest((SimpleTarget) imgLeft.getTag());
		}
		if(StringUtils.isNotBlank(imageUrl)) {
			final InitialsButton finalImgLeft = imgLeft;
			SimpleTarget target = new SimpleTarget(imageUrl, imgLeft) {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
					Resources r = context.getResources();
					finalImgLeft.setBackground(new BitmapDrawable(r, bitmap));
				}
			};
			// Picasso keeps targets only weakly, so the tag holds the strong reference that keeps
			// the load alive and lets the next bind find and cancel it.
			imgLeft.setTag(target);
			RequestCreator requestCreator = Picasso.with(context).load(imageUrl);
			requestCreator.noPlaceholder();
			requestCreator.into(target);
		} else {
			// With no image URL, the tag and background are cleared so the recycled row shows no
			// old image.
			imgLeft.setTag(null);
			imgLeft.setBackground(null);
		}
		
		imgLeft.setOnClickListener(listener);

		// The arrow image comes from the current module's assets and is reloaded on every bind.
		String arrowUrl = AppUtils.getImageUrl(context.getMeetingConfig().getModuleByName(context.getModuleName()).getAssets().getImgArrowRight());
		RequestCreator requestCreator = Picasso.with(context).load(arrowUrl);
		requestCreator.noPlaceholder();
		requestCreator.into(vh.getArrow(), null);

	}

	/**
	 * Opens the map screen with the participant id and event key as intent extras.
	 */
	private void openParticipantMap(Leader item, View view) {
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, item.getIdParticipant());
		intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, item.getEventKey());
		context.startActivity(intent);
	}

	@Override
	public LeaderboardListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated without attaching to the parent, which is what RecyclerView expects from
		// onCreateViewHolder.
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_leaderboard, viewGroup, false);
		ViewHolder result = new ViewHolder(itemView);
		return result;
	}
	
	/**
	 * Holds the row view and finds each child view on its first getter call, then reuses the
	 * cached result.
	 */
	public static final class ViewHolder extends RecyclerView.ViewHolder {

		private LinearLayoutCompat contentWrapper;
		private ImageView arrow;
		private TextView name, split, time;
		private InitialsButton initialsButton;
		private View view;
		
		public ViewHolder(View v) {
			super(v);
			view = v;
		}

		public ImageView getArrow() {
			if (arrow == null)
				arrow = (ImageView) view.findViewById(R.id.list_item_leaderboardimg_right);
			return arrow;
		}

		public LinearLayoutCompat getContentWrapper() {
			if (contentWrapper == null)
				contentWrapper = (LinearLayoutCompat) view.findViewById(R.id.list_item_leaderboard_center);
			return contentWrapper;
		}
		
		public InitialsButton getInitialsButton() {
			if (initialsButton == null)
				initialsButton = (InitialsButton) view.findViewById(R.id.list_item_leaderboardimg_left);
			return initialsButton;
		}

		public TextView getName() {
			if (name == null)
				name = (TextView) view.findViewById(R.id.list_item_leaderboard_name);
			return name;
		}

		public TextView getSplitDiff() {
			if (split == null)
				split = (TextView) view.findViewById(R.id.list_item_leaderboard_split_diff);
			return split;
		}

		public TextView getSplitTime() {
			if (time == null)
				time = (TextView) view.findViewById(R.id.list_item_leaderboard_split_time);
			return time;
		}
		
	}

}

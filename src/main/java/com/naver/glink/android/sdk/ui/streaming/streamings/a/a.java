/*
 * Fills a horizontal RecyclerView of popular streamers found inside a given section view. The
 * constructor sets up the layout manager and a single adapter; a(List) then replaces the adapter's
 * rows and asks the list to redraw. Each row holder loads the profile picture with Glide, shows
 * the live markers and the nickname, and reports taps back to the adapter by position. The adapter
 * turns that position into a streamer and passes its streamerId, together with false, to
 * com.naver.glink.android.sdk.ui.tabs.b.a.
 */
package com.naver.glink.android.sdk.ui.streaming.streamings.a;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.streaming.StreamingHomeResponse;

import java.util.ArrayList;
import java.util.List;

public class a {

	private final RecyclerView recyclerView;
	private final StreamerAdapter adapter;

	public a(Context context, View sectionView) {
		recyclerView = (RecyclerView)sectionView.findViewById(R.id.popular_streamers);
		// Passing false means the first streamer sits at the start of the row, not the end.
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		adapter = new StreamerAdapter(context);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Replaces every row. notifyDataSetChanged is needed because setStreamers does not report its
	 * own changes; without it, the list would keep showing the old items.
	 */
	public void a(List<StreamingHomeResponse.Streamer> streamers) {
		adapter.setStreamers(streamers);
		adapter.notifyDataSetChanged();
	}

	private static class StreamerAdapter extends RecyclerView.Adapter<StreamerViewHolder> implements StreamerViewHolder.OnItemClickListener {

		private Context context;
		private List<StreamingHomeResponse.Streamer> streamers;

		public StreamerAdapter(Context context) {
			this.context = context;
			this.streamers = new ArrayList<>();
		}

		public void setStreamers(List<StreamingHomeResponse.Streamer> streamers) {
			// Copies the caller's items into the adapter's own list, so later changes to the
			// passed list don't alter the rows until a(List) is called again.
			this.streamers.clear();
			this.streamers.addAll(streamers);
		}

		public StreamingHomeResponse.Streamer getItem(int position) {
			// Throws IndexOutOfBoundsException for a position outside 0..size-1; the positions
			// come from RecyclerView, which relies on getItemCount.
			return this.streamers.get(position);
		}

		@Override public StreamerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_streamings_popular_streamer, parent, false);
			// The adapter itself is passed as the click listener, so every holder reports its taps
			// to onItemClick.
			return new StreamerViewHolder(view, this);
		}

		@Override public void onBindViewHolder(StreamerViewHolder holder, int position) {
			StreamingHomeResponse.Streamer streamer = getItem(position);
			holder.bind(context, streamer);
		}

		@Override public int getItemCount() {
			return streamers.size();
		}

		@Override public void onItemClick(int position) {
			StreamingHomeResponse.Streamer streamer = getItem(position);
			// A null entry in the list makes the tap do nothing.
			if (streamer != null) com.naver.glink.android.sdk.ui.tabs.b.a(streamer.streamerId, false);
		}
	}

	private static class StreamerViewHolder extends RecyclerView.ViewHolder {

		interface OnItemClickListener {
			void onItemClick(int position);
		}

		private final ImageView profileImage;
		private final View liveOn;
		private final TextView nickname;
		private final View liveOnCircle;

		private OnItemClickListener listener;

		/**
		 * The child views are looked up once here and not again on every bind.
		 */
		public StreamerViewHolder(View itemView, OnItemClickListener listener) {
			super(itemView);

			this.listener = listener;

			profileImage = (ImageView) itemView.findViewById(R.id.streamer_profile);
			liveOn = itemView.findViewById(R.id.live_on);
			liveOnCircle = itemView.findViewById(R.id.live_on_circle);
			nickname = (TextView) itemView.findViewById(R.id.streamer_nickname);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// getAdapterPosition can be NO_POSITION (-1) while the list is changing; such a
					// tap is ignored.
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION) StreamerViewHolder.this.listener.onItemClick(position);
				}
			});
		}

		public void bind(Context context, StreamingHomeResponse.Streamer streamer) {
			if (streamer != null) {
				// If the image can't be loaded, the stock profile drawable is shown in its place.
				Glide
					.with(context)
					.load(streamer.profileImageUrl)
					.error(R.drawable.gl_ls_img_profilephoto)
					.into(profileImage);
				// INVISIBLE rather than GONE keeps the badge's space, so rows with and without a
				// live streamer share the same layout.
				liveOn.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);
				liveOnCircle.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);
				nickname.setText(streamer.nickName);
			}
		}
	}
}

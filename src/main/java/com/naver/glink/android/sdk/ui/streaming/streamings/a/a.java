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

	private final RecyclerView a_4;
	private final a_2 b_3;

	public a(Context context, View sectionView) {
		// The section layout must contain popular_streamers, otherwise the cast and
		// setLayoutManager fail.
		a_4 = (RecyclerView)sectionView.findViewById(R.id.popular_streamers);
		a_4.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		b_3 = new a_2(context);
		a_4.setAdapter(b_3);
	}

	/**
	 * Replaces the whole list and redraws every row, with no per-item change events.
	 */
	public void a(List<StreamingHomeResponse.Streamer> streamers) {
		b_3.a(streamers);
		b_3.notifyDataSetChanged();
	}

	private static class a_2 extends RecyclerView.Adapter<b> implements b.a_2 {

		private Context a;
		private List<StreamingHomeResponse.Streamer> b_3;

		public a_2(Context context) {
			this.a = context;
			this.b_3 = new ArrayList<>();
		}

		public void a(List<StreamingHomeResponse.Streamer> streamers) {
			this.b_3.clear();
			// The adapter copies into its own list, so changes the caller later makes to streamers
			// are not seen.
			this.b_3.addAll(streamers);
		}

		public StreamingHomeResponse.Streamer a(int position) {
			// Throws IndexOutOfBoundsException for a position outside the current list.
			return this.b_3.get(position);
		}

		@Override public b onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(a).inflate(R.layout.item_streamings_popular_streamer, parent, false);
			return new b(view, this);
		}

		@Override public void onBindViewHolder(b holder, int position) {
			StreamingHomeResponse.Streamer streamer = a(position);
			holder.a(a, streamer);
		}

		@Override public int getItemCount() {
			return b_3.size();
		}

		/**
		 * Click callback from a row holder; opens the tab for that streamer's id, passing false.
		 */
		@Override public void b(int position) {
			StreamingHomeResponse.Streamer streamer = a(position);
			if (streamer != null) com.naver.glink.android.sdk.ui.tabs.b.a(streamer.streamerId, false);
		}
	}

	private static class b extends RecyclerView.ViewHolder {

		interface a_2 {
			void b(int position);
		}

		private final ImageView a_4;
		private final View b_3;
		private final TextView d;
		private final View c;

		private a_2 e;

		public b(View itemView, a_2 listener) {
			super(itemView);

			this.e = listener;

			a_4 = (ImageView) itemView.findViewById(R.id.streamer_profile);
			b_3 = itemView.findViewById(R.id.live_on);
			c = itemView.findViewById(R.id.live_on_circle);
			d = (TextView) itemView.findViewById(R.id.streamer_nickname);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// getAdapterPosition can be NO_POSITION (-1) while the list is changing; such a
					// tap is ignored.
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION) b.this.e.b(position);
				}
			});
		}

		public void a(Context context, StreamingHomeResponse.Streamer streamer) {
			// A null entry leaves the row showing whatever it last bound, since a recycled row is
			// not reset.
			if (streamer != null) {
				Glide
					.with(context)
					.load(streamer.profileImageUrl)
					.error(R.drawable.gl_ls_img_profilephoto)
					.into(a_4);
				// INVISIBLE rather than GONE keeps the space for the live badge, so rows stay the
				// same width.
				b_3.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);
				c.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);
				d.setText(streamer.nickName);
			}
		}
	}
}

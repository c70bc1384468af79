/*
 * Shows playback glue objects as cards: onCreateViewHolder wraps the inflated player layout in a
 * BaseCardView, and onBindViewHolder reads the glue's title and subtitle into three text views.
 * When the title holds the separator, it is split into a title and an info line. Otherwise the
 * info view is removed from layout. Unbind and attach do nothing, so the holder keeps its last
 * glue until the next bind.
 */
package com.norvovik.access.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.norvovik.access.R;
import com.norvovik.access.comman.ExoPlayerAdapter;

public class PlayerMoviePresenter extends Presenter {
	private final Context mContext;

	public PlayerMoviePresenter(Context mContext) {
		this.mContext = mContext;
	}

	public class ViewHolder extends Presenter.ViewHolder {
		private final TextView player_title, player_detail, player_info;
		/**
		 * The glue bound last; only read back within onBindViewHolder.
		 */
		private PlaybackTransportControlGlue<ExoPlayerAdapter> yondooDetailModel;
		private final RelativeLayout player_container;

		public ViewHolder(View view) {
			super(view);
			player_title = view.findViewById(R.id.player_title);
			player_detail = view.findViewById(R.id.player_detail);
			player_info = view.findViewById(R.id.player_info);
			player_container = view.findViewById(R.id.playerParent);
			// The container is kept out of focus, including in touch mode, so it never takes focus
			// from the card.
			player_container.setFocusable(false);
			player_container.setFocusableInTouchMode(false);

		}

		public PlaybackTransportControlGlue<ExoPlayerAdapter> getMovie() {
			return yondooDetailModel;
		}

		public void setMovie(PlaybackTransportControlGlue<ExoPlayerAdapter> yModel) {
			this.yondooDetailModel = yModel;
		}
	}


	@Override
	public PlayerMoviePresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
		BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle);
		View card = LayoutInflater.from(mContext).inflate(R.layout.item_card_player, null);
		cardView.addView(card);
		return new PlayerMoviePresenter.ViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
		PlayerMoviePresenter.ViewHolder holder = (PlayerMoviePresenter.ViewHolder) viewHolder;
		// The item must be a PlaybackTransportControlGlue, or the cast throws ClassCastException;
		// the ExoPlayerAdapter type argument is not checked at runtime.
		holder.setMovie((PlaybackTransportControlGlue<ExoPlayerAdapter>) item);
		// Titles may carry extra info after a "CYRET" separator
		if(holder.getMovie().getTitle().toString().contains("CYRET")){
			// With limit -1 trailing empty strings are kept, so index 1 always exists once the
			// separator is present. For example, "NameCYRETExtra" gives title "Name" and info
			// "Extra", and "NameCYRET" gives an empty info. Pieces after a second separator are
			// dropped.
			String title = holder.getMovie().getTitle().toString().split("CYRET", -1)[0];
			String subscription = holder.getMovie().getTitle().toString().split("CYRET", -1)[1];
			holder.player_title.setText(title);
			holder.player_info.setText(subscription);
			holder.player_info.setVisibility(View.VISIBLE);
		}else {
			// GONE rather than INVISIBLE, so a title without extra info leaves no blank line.
			holder.player_title.setText(holder.getMovie().getTitle());
			holder.player_info.setVisibility(View.GONE);
		}

		holder.player_detail.setText(holder.getMovie().getSubtitle());
	}

	/**
	 * Nothing is released; the holder keeps its glue reference until it is bound again.
	 */
	@Override
	public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
	}

	@Override
	public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
	}
}

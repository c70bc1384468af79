/*
 * Shows recommendation items as focusable cards with a poster, a name line and a cost line. Each
 * card's setSelected override calls updateCardBackgroundColor, which recolors the card, shows or
 * hides its selector view, zooms it and adjusts the parent row's top padding. onBindViewHolder
 * reads text styling from the static SplashActivity.mStyleModel and loads the poster from
 * CDNPoster. It also decodes the title and release date, formats the price and sets a click that
 * starts the detail screen for the item's id and provider.
 */
package com.norvovik.access.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleCastMoreInfo;
import com.norvovik.access.model.style.StyleMovieMoreInfo;
import com.norvovik.access.model.yondoo.YondooDetailRecommendation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RecommendationsPresenter extends Presenter {
	private final MasterActivity mContext;
	/**
	 * Prefixed to every backdrop path as CDNPoster + "/t/p/w780" + path, so "X" and "/a.jpg" give
	 * "X/t/p/w780/a.jpg".
	 */
	private final String CDNPoster;

	public RecommendationsPresenter(MasterActivity mContext, String CDNBackdrop,
									String CDNPoster) {
		super();
		this.mContext = mContext;
		this.CDNPoster = CDNPoster;
	}

	/**
	 * Moves each card's pivot to its bottom edge after every layout, so scaling about the pivot
	 * keeps the bottom edge fixed.
	 */
	private final View.OnLayoutChangeListener sLayoutChangeListener =
			new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int l, int t, int r, int b,
										   int oldL, int oldT, int oldR, int oldB) {
					v.setPivotY(v.getMeasuredHeight());
				}
			};

	public class ViewHolder extends Presenter.ViewHolder {
		private final ImageView recommendPoster;
		private final TextView recommendName, recommendCost;
		private final LinearLayout infoContainer;
		private YondooDetailRecommendation mRecommendationsModel;


		public ViewHolder(View view) {
			super(view);
			infoContainer = view.findViewById(R.id.infoContainer);
			// The holder reads the outer presenter's mContext, so it can only be built through a
			// presenter instance.
			infoContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorOffWhite));
			recommendPoster = view.findViewById(R.id.recommendPoster);
			recommendName = view.findViewById(R.id.recommendName);
			recommendCost = view.findViewById(R.id.recommendCost);
		}

		public YondooDetailRecommendation getMovie() {
			return mRecommendationsModel;
		}

		public void setMovie(YondooDetailRecommendation plutoResult) {
			this.mRecommendationsModel = plutoResult;
		}
	}


	@Override
	public RecommendationsPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
		// The card is restyled before the base class records the new selected state.
		BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle) {
			@Override
			public void setSelected(boolean selected) {
				updateCardBackgroundColor(this, selected);
				super.setSelected(selected);
			}
		};

		View card = LayoutInflater.from(mContext).inflate(R.layout.item_recommendations, null);

		cardView.addView(card);
		// With no parent yet, this call only sets dark gray and hides the selector; no padding
		// change is posted.
		updateCardBackgroundColor(cardView, false);
		cardView.addOnLayoutChangeListener(sLayoutChangeListener);
		cardView.setFocusable(true);
		return new RecommendationsPresenter.ViewHolder(cardView);
	}

	private void updateCardBackgroundColor(BaseCardView view, boolean selected) {

		// The parent must be a HorizontalGridView or null, or the cast throws ClassCastException.
		// Padding is deferred with post: 32 px on the top when selected, 0 when deselected.
		HorizontalGridView parent = (HorizontalGridView) view.getParent();
		if(parent != null){
			parent.post(() -> parent.setPadding(parent.getPaddingLeft(),
						selected ? 32 : 0, parent.getPaddingRight(),
						parent.getPaddingBottom()));
		}

		if (selected) {
			// The bottom focus color of movieMoreInfo is used only when globals, the globals body,
			// movieMoreInfo and castMoreInfo all exist. Any missing one gives colorAccent.
			if (SplashActivity.mStyleModel != null) {

				if (SplashActivity.mStyleModel.getGlobals() != null) {
					StyleBody globalsBody = SplashActivity.mStyleModel.getGlobals().getBody();
					StyleMovieMoreInfo movieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();
					StyleCastMoreInfo styleCastMoreInfo = SplashActivity.mStyleModel.getCastMoreInfo();
					if (globalsBody != null && movieMoreInfo != null && styleCastMoreInfo != null) {
						view.setBackgroundColor(Color.parseColor(mContext.checkValueIsNull(movieMoreInfo.getBottomFocusColor(), "#ec7a08")));
					} else
						view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
				} else
					view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
			} else
				view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));

			view.findViewById(R.id.recommendSelector).setVisibility(View.VISIBLE);
			Animation zoom = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
			view.startAnimation(zoom);
			zoom.setFillAfter(true);
		} else {
			// INVISIBLE keeps the selector's space, so the card's layout does not shift between
			// states.
			view.findViewById(R.id.recommendSelector).setVisibility(View.INVISIBLE);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
		}
	}

	@Override
	public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.setMovie((YondooDetailRecommendation) item);

		// With no castMoreInfo, the name keeps whatever color and font a recycled card last had.
		if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getCastMoreInfo() != null) {
			StyleCastMoreInfo styleCastMoreInfo = SplashActivity.mStyleModel.getCastMoreInfo();
			if (styleCastMoreInfo != null) {
				holder.recommendName.setTextColor(Color.parseColor(mContext.checkValueIsNull(styleCastMoreInfo.getBottomTextColor(), "#000000")));
				mContext.getCustomFont(holder.recommendName, styleCastMoreInfo.getBottomHeadingsFontFamily());

			}
		}

		RequestOptions requestOptions = new RequestOptions()
				.placeholder(R.drawable.ic_action_no_poster);

		// When the activity is not running no load starts, and the poster view keeps its previous
		// image.
		if (mContext.isActivityRunning) {
			Glide.with(mContext)
					.load(CDNPoster + "/t/p/w780" + holder.getMovie().getBackdropPath())
					.apply(requestOptions)
					.transition(GenericTransitionOptions.with(R.anim.fade_in))
					.into(holder.recommendPoster);
		}

		try {
			// Both parts are URL-decoded, so "A%20B" with date "D" becomes "A B (D)". Malformed
			// escapes throw IllegalArgumentException, which is caught; the name then keeps its
			// previous text.
			String title = URLDecoder.decode(((ViewHolder) viewHolder).getMovie().getTitle(), "UTF-8");
			String releaseDate = " (" + URLDecoder.decode(((ViewHolder) viewHolder).getMovie().getRelease_date(), "UTF-8") + ")";
			((ViewHolder) viewHolder).recommendName.setText(title + releaseDate);

		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Only the exact string "00.00" counts as free and shows the text alone. A price of "4.99"
		// shows the text, a newline and "$4.99", while "0.00" would show "$0.00".
		if (holder.getMovie().getPrice().equalsIgnoreCase("00.00"))
			holder.recommendCost.setText(holder.getMovie().getText());
		else
			holder.recommendCost.setText(holder.getMovie().getText() + "\n" + "$" + holder.getMovie().getPrice());

		((BaseCardView) viewHolder.view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String provider;
				try {
					// If reading the provider throws, an empty provider is passed on instead of
					// aborting the click.
					provider = ((ViewHolder) viewHolder).getMovie().getProvider();
				} catch (Exception e) {
					e.printStackTrace();
					provider = "";
				}

				// Passes on the current activity's COMEFROM extra, 0 when absent, so the new
				// detail screen gets the same origin value.
				Intent newIntent = YFDetailsActivity.createIntentYondooForSearch(mContext, ((ViewHolder) viewHolder).getMovie().getId(), provider, mContext.getIntent().getIntExtra("COMEFROM", 0));
				mContext.startActivity(newIntent);
			}
		});
	}

	/**
	 * Nothing is released; the click listener and image stay until the card is rebound.
	 */
	@Override
	public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
	}

	@Override
	public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
	}
}

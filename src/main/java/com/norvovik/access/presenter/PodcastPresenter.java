/*
 * Shows podcasts as focusable cards in a horizontal row. Each card's setSelected override routes
 * every selection change through updateCardBackgroundColor. A selected card gets a focus color,
 * zooms, pushes the row's top padding down and notifies the optional YondooListener. A deselected
 * card turns dark gray and stops the preview on YFActivity.videoCardView. onBindViewHolder loads
 * the poster with Glide and sets a click handler that opens a dialog listing the item's two
 * providers. Colors and the default poster come from the static SplashActivity.mStyleModel. Image
 * loads are skipped while mContext.isActivityRunning is false.
 */
package com.norvovik.access.presenter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.model.podcast.PodcastResultModel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleWelvetro;

public class PodcastPresenter extends Presenter {
	/**
	 * Set by the constructor, so each instance uses the activity it was constructed with.
	 */
	private MasterActivity mContext;

	/**
	 * Stays null until setYondooListener is called; while null, selections are not reported.
	 */
	private YondooListener yondooListener = null;

	/**
	 * Moves every card's pivot to its bottom edge after each layout, so scaling about the pivot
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

	public PodcastPresenter(MasterActivity mContext) {
		super();
		this.mContext = mContext;
	}

	public void setYondooListener(YondooListener listener) {
		yondooListener = listener;
	}

	public interface YondooListener {
		public void itemFocusChanged(View card);
	}

	public class ViewHolder extends Presenter.ViewHolder {
		private final ImageView moviePoster;
		private PodcastResultModel plutoResult;


		public ViewHolder(View view) {
			super(view);
			moviePoster = view.findViewById(R.id.moviePoster);
			moviePoster.setFocusable(false);
			moviePoster.setFocusableInTouchMode(false);
		}

		public PodcastResultModel getMovie() {
			return plutoResult;
		}

		public void setMovie(PodcastResultModel plutoResult) {
			this.plutoResult = plutoResult;
		}
	}


	@Override
	public PodcastPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
		// The card is recolored before the base class records the new selected state.
		BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle) {
			@Override
			public void setSelected(boolean selected) {
				updateCardBackgroundColor(this, selected);
				super.setSelected(selected);
			}
		};
		cardView.setClickable(true);
		cardView.setFocusable(true);
		View card = LayoutInflater.from(mContext).inflate(R.layout.item_podcast, null);

		cardView.addView(card);
		// The card has no parent yet, so this call only applies the dark gray and stops any
		// running preview. No padding change is posted.
		updateCardBackgroundColor(cardView, false);
		cardView.addOnLayoutChangeListener(sLayoutChangeListener);
		return new PodcastPresenter.ViewHolder(cardView);
	}

	private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
		// The cast requires the card's parent to be a HorizontalGridView or null; any other parent
		// throws ClassCastException.
		HorizontalGridView parent = (HorizontalGridView) view.getParent();

		if(parent != null){
			// The change is deferred through post, not applied inside the selection callback.
			// Selecting sets the row's top padding to 32 px and deselecting sets it to 0, keeping
			// the left, right and bottom padding.
			parent.post(() -> parent.setPadding(parent.getPaddingLeft(),
						selected ? 32 : 0, parent.getPaddingRight(),
						parent.getPaddingBottom()));
		}

		if (selected) {
			if (yondooListener != null)
				yondooListener.itemFocusChanged(view);

			// Only when the style model, its globals and the globals body all exist is the body's
			// focus color parsed. A missing level falls back to colorAccent. Color.parseColor
			// throws IllegalArgumentException on an unparsable string.
			if (SplashActivity.mStyleModel != null) {
				if (SplashActivity.mStyleModel.getGlobals() != null) {
					StyleBody globalsBody = SplashActivity.mStyleModel.getGlobals().getBody();
					if (globalsBody != null)
						view.setBackgroundColor(Color.parseColor(mContext.checkValueIsNull(globalsBody.getFocusColor(), "#ec7a08")));
					else
						view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
				} else
					view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
			} else
				view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));

			Animation zoom = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
			view.startAnimation(zoom);
			// Fill-after keeps the zoomed end state once the animation ends.
			zoom.setFillAfter(true);
		} else {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
			// Deselecting any card stops the shared preview, whichever card started it.
			if(YFActivity.videoCardView != null){
				YFActivity.videoCardView.stopPreview();
			}
		}
	}

	@Override
	public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
		PodcastPresenter.ViewHolder holder = (PodcastPresenter.ViewHolder) viewHolder;
		holder.setMovie((PodcastResultModel) item);

		PodcastResultModel podcastResultModel = holder.getMovie();
		((BaseCardView) viewHolder.view).setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View anchor) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.SmallDialogTheme);
					builder.setTitle(R.string.select_podcast);
					builder.setItems(new CharSequence[]
									{podcastResultModel.getProvider1(), podcastResultModel.getProvider2()},
							(dialog, which) -> {
								// The index follows the order of the items array: 0 is
								// getProvider1 and 1 is getProvider2, each mapped to its own
								// deep-link key. Any other index does nothing.
								switch (which) {
									case 0:
										mContext.deepLinkingPodcast(podcastResultModel,"spotify");
										break;
									case 1:
										mContext.deepLinkingPodcast(podcastResultModel,"youtube");
										break;
								}
							});
					builder.show();
			}
		});


		// Shows the placeholder while the poster loads, and caches images on disk under
		// DiskCacheStrategy.ALL.
		RequestOptions requestOptions = new RequestOptions()
				.placeholder(R.drawable.ic_action_bird_no_image)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		try {
			// An empty poster path selects the style model's default poster. Otherwise the URL is
			// getPosterCDN followed directly by the path, with no separator added, so "cdn/" plus
			// "p.jpg" gives "cdn/p.jpg".
			if (((PodcastPresenter.ViewHolder) viewHolder).getMovie().getPosterPath().equalsIgnoreCase("")) {
				StyleWelvetro styleWelvetro = SplashActivity.mStyleModel.getWelveTro();
				if (styleWelvetro != null){
					if(mContext.isActivityRunning){
						Glide.with(mContext)
									.load(styleWelvetro.getDefault_poster())
									.apply(requestOptions)
									.transition(GenericTransitionOptions.with(R.anim.fade_in))
									.into(((PodcastPresenter.ViewHolder) viewHolder).moviePoster);
						}
					}
			}else {
				if(mContext.isActivityRunning){
					Glide.with(mContext)
							.load(((PodcastPresenter.ViewHolder) viewHolder).getMovie().getPosterCDN() + ((PodcastPresenter.ViewHolder) viewHolder).getMovie().getPosterPath())
							.apply(requestOptions)
							.transition(GenericTransitionOptions.with(R.anim.fade_in))
							.into(((PodcastPresenter.ViewHolder) viewHolder).moviePoster);
				}

			}
		} catch (Exception e) {
			// Any exception from the lookups or the load is printed and recorded, and the bind
			// ends with the card keeping its previous image.
			e.printStackTrace();
			ExceptionHandler.recordException(e);

		}
	}

	/**
	 * Nothing is cleared; a recycled card shows its old poster until the next bind replaces it.
	 */
	@Override
	public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
	}

	@Override
	public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
	}
}

/*
 * Binds one full-width detail card for a leanback row in one of two modes fixed at construction:
 * mode 0 shows a title from a YondooDetailModel with watch, trailer, favorite and exit buttons,
 * and mode 1 shows a person from a CastInfoModel with a name, biography and profile image.
 * onCreateViewHolder builds the card and ViewHolder caches its views. onBindViewHolder stores the
 * model on the holder, applies colors and fonts from the static SplashActivity style model, fills
 * the text, loads the image with Glide and wires click handlers. Those handlers start playback,
 * deep links or navigation through the hosting MasterActivity. Favorite state is shared with other
 * screens through the static YFActivity.nprFavoriteMovies list, and the favorite button's tag
 * records whether the next click adds or removes.
 */
package com.norvovik.access.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.PlaybackActivity;
import com.norvovik.access.activities.SearchActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.fragment.YFFragment;
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.cast.CastInfoModel;
import com.norvovik.access.model.npr.NPR_Favorite;
import com.norvovik.access.model.npr.NPR_Favorite_Movies;
import com.norvovik.access.model.playlist.PlaylistMetadata;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.model.style.StyleCastMoreInfo;
import com.norvovik.access.model.style.StyleMovieMoreInfo;
import com.norvovik.access.model.style.StyleReader;
import com.norvovik.access.model.yondoo.YondooDetailCrew;
import com.norvovik.access.model.yondoo.YondooDetailModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.playback_npr.Movie;
import com.norvovik.access.snavigation.SNavigationActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The mode never changes after construction; a pageMode other than 0 or 1 sets only the card width
 * during a bind and leaves every other view as inflated.
 */
public class YondooDetailPresenter extends Presenter {
	/**
	 * Host activity, used both as the Context and as the helper for fonts, string decoding, user
	 * messages, API calls and deep linking. Its window manager also supplies the screen width
	 * applied on every bind.
	 */
	private final MasterActivity mContext;
	private final int pageMode;
	/**
	 * provider is passed unchanged as the "provider" extra to PlaybackActivity. CDNPoster is the
	 * image base for cast profile photos only; title posters use the posterCDN carried by each
	 * YondooDetailModel instead.
	 */
	private final String provider, CDNPoster;
	/**
	 * Cast item from the latest mode 1 bind. The More dialog reads this field when it is clicked,
	 * not when it is bound, so it shows the biography of whichever cast item was bound last.
	 */
	private CastInfoModel castInfoResult;
	/**
	 * Formatted runtime added as the last segment of the info line. While it is empty, the info
	 * line ends after the genre segment.
	 */
	private String showTime = "";

	public YondooDetailPresenter(MasterActivity mContext, int pageMode, String provider, String cDN_USDiscovery_Poster) {
		this.mContext = mContext;
		this.pageMode = pageMode;
		this.provider = provider;
		CDNPoster = cDN_USDiscovery_Poster;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		// Each card is a BaseCardView styled with SideInfoCardStyle. It wraps the item_yfdetails
		// layout, and the holder finds its views there.
		BaseCardView cardView = new BaseCardView(parent.getContext(), null, R.style.SideInfoCardStyle);
		// Inflated with no parent, so the card decides the layout params of the inflated root.
		cardView.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yfdetails, null));
		return new ViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
		final ViewHolder holder = (ViewHolder) viewHolder;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Reads the current display metrics on every bind, so the card width follows the screen
		// width at bind time.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		holder.parentContainer.getLayoutParams().width = displaymetrics.widthPixels;
		// Mode 0 assumes item is a YondooDetailModel; it must be set on the holder first, because
		// every later step reads it back through getDetailMovie.
		if (pageMode == 0) {
			holder.setDetailMovie((YondooDetailModel) item);
			holder.linearMovieButton.setVisibility(View.VISIBLE);
			holder.linearMovieInfo.setVisibility(View.VISIBLE);
			holder.movie_tag.setVisibility(View.VISIBLE);
			// With no style model the default primary color is used. When a style model exists but
			// has no movie section, neither branch runs and the background stays as the layout set
			// it.
			if (SplashActivity.mStyleModel != null) {
				if (SplashActivity.mStyleModel.getMovieMoreInfo() != null) {
					StyleMovieMoreInfo styleMovieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();
					StyleButtons styleButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
					if (styleMovieMoreInfo != null && styleButtons != null) {
						// "#242424" is passed to checkValueIsNull as the fallback for the
						// configured top background color before Color.parseColor reads it.
						holder.parentContainer.setBackgroundColor(Color
								.parseColor(MasterActivity.checkValueIsNull(styleMovieMoreInfo.getTopBackgroundColor(), "#242424")));
						mContext.setNewButtonFontStyle(holder.btnDWatchNow, styleButtons.getMediumfontSize());
						mContext.setNewButtonFontStyle(holder.btnDWatchTrailer, styleButtons.getMediumfontSize());
						mContext.setNewButtonFontStyle(holder.btnDExit, styleButtons.getMediumfontSize());
						mContext.setNewButtonFontStyle(holder.btnMyFavorites, styleButtons.getMediumfontSize());
						mContext.setNewButtonFontStyle(holder.btnPlayFavorites, styleButtons.getMediumfontSize());
						mContext.setNormalButtonFontSizeStyle(holder.btnDMore, styleButtons.getSmallfontSize());
						// The favorites icon is tinted dark grey with SRC_ATOP, so only its opaque
						// pixels take the grey.
						ImageViewCompat.setImageTintMode(holder.btnMyFavorites, PorterDuff.Mode.SRC_ATOP);
						ImageViewCompat.setImageTintList(holder.btnMyFavorites, ColorStateList.valueOf(Color.DKGRAY));
						// Swaps the More button between its focused and normal font size as D-pad
						// focus moves onto and off it, using the small size from the global button
						// style.
						holder.btnDMore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View arg0, boolean hasFocus) {
								if (hasFocus) {
									mContext.setFocusButtonFontSizeStyle(holder.btnDMore, styleButtons.getSmallfontSize());
								} else {
									mContext.setNormalButtonFontSizeStyle(holder.btnDMore, styleButtons.getSmallfontSize());
								}
							}
						});
						mContext.getCustomFont(holder.movie_name, styleMovieMoreInfo.getTopTitleFontFamily());
						mContext.getCustomFont(holder.movie_info, styleMovieMoreInfo.getTopAttributesFontFamily());
						mContext.getCustomFont(holder.txtCaption, styleMovieMoreInfo.getTopAttributesFontFamily());
						mContext.getCustomFont(holder.txtCaptionBelow, styleMovieMoreInfo.getTopAttributesFontFamily());
						mContext.getCustomFont(holder.txtButtonCaption, styleMovieMoreInfo.getTopAttributesFontFamily());
						mContext.getCustomFont(holder.movie_tag, styleMovieMoreInfo.getTopTaglineFontFamily());
						mContext.getCustomFont(holder.movie_desc, styleMovieMoreInfo.getTopSummaryFontFamily());
						mContext.getCustomFont(holder.txtCrew1, styleMovieMoreInfo.getTopCrewNameFontFamily());
						mContext.getCustomFont(holder.txtCrew2, styleMovieMoreInfo.getTopCrewNameFontFamily());
						mContext.getCustomFont(holder.txtCrew3, styleMovieMoreInfo.getTopCrewNameFontFamily());
						mContext.getCustomFont(holder.txtCrew4, styleMovieMoreInfo.getTopCrewNameFontFamily());
						mContext.getCustomFont(holder.txtCrew5, styleMovieMoreInfo.getTopCrewNameFontFamily());
						mContext.getCustomFont(holder.txtCrew6, styleMovieMoreInfo.getTopCrewNameFontFamily());
					} else {
						holder.parentContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
					}
				}
			} else {
				holder.parentContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
			}

			// A failure while decoding the text or wiring the More button is only printed, and the
			// rest of the bind still runs.
			try {
				mContext.stringDecode(holder.movie_name, holder.getDetailMovie().getTitle());
				mContext.stringDecode(holder.movie_desc, holder.getDetailMovie().getOverview());
				// If the view's line limit is above two it is cut to two and the More button is
				// shown; a limit of two or less hides More, because the full overview already
				// fits.
				if (holder.movie_desc.getMaxLines() > 2) {
					holder.movie_desc.setMaxLines(2);
					holder.btnDMore.setVisibility(View.VISIBLE);
				} else {
					holder.btnDMore.setVisibility(View.GONE);
				}
				// More opens a dialog with the full overview, so the card can keep its clipped
				// two-line summary.
				holder.btnDMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_text);
						// Semi-transparent black window background, so the card stays faintly
						// visible behind the text.
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
						dialog.show();
						ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.linearContent);
						TextView textDescription = (TextView) dialog.findViewById(R.id.description);
						mContext.stringDecode(textDescription, holder.getDetailMovie().getOverview());
						if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getReader() != null) {
							StyleReader styleReader = SplashActivity.mStyleModel.getReader();
							if (styleReader != null) {
								String margin = styleReader.getMargin();
								// Styling is applied only when the margin has at least four
								// space-separated parts and a font size is present. For margin
								// "10px 20px 30px 40px" the values are top 10, right 20, bottom
								// 30, left 40. Otherwise only the reader font family is applied.
								if (margin.length() > 0 && margin.split(" ").length >= 4 && styleReader.getFontSize().length() > 0) {
									String marginTop = margin.split(" ")[0].replace("px", "");
									String marginRight = margin.split(" ")[1].replace("px", "");
									String marginBottom = margin.split(" ")[2].replace("px", "");
									String marginLeft = margin.split(" ")[3].replace("px", "");
									String fontSize = styleReader.getFontSize().split(" ")[0].replace("px", "");
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									// setMargins takes left, top, right, bottom, so the CSS-style
									// top-right-bottom-left order is rearranged here. With the
									// example above the call receives 40, 10, 20, 30.
									params.setMargins(Integer.valueOf(marginLeft), Integer.valueOf(marginTop),
											Integer.valueOf(marginRight), Integer.valueOf(marginBottom));
									scrollView.setLayoutParams(params);
									textDescription.setTextColor(Color
											.parseColor(MasterActivity.checkValueIsNull(styleReader.getTextColor(), "#eeeeee")));
									// Only the first token of the font size is used with "px"
									// removed, so "18px" gives 18. TextView.setTextSize(float)
									// reads the number as scaled pixels.
									textDescription.setTextSize(Integer.parseInt(fontSize));
								}
								mContext.getCustomFont(textDescription, styleReader.getFontFamily());
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_action_no_poster_vertical)
					.error(R.drawable.ic_action_no_poster_vertical);

			// Kept in a final local so the Play Favorites lambda can build card image URLs from
			// the base captured at bind time.
			final String posterCDN = holder.getDetailMovie().getPosterCDN();
			// Loading is skipped once the host is no longer running, because Glide refuses to
			// start a request for a destroyed activity. The URL joins the CDN base, "/t/p/w780"
			// and the poster path, so base B and path "/a.jpg" give B/t/p/w780/a.jpg.
			if (mContext.isActivityRunning) {
				Glide.with(mContext).load(posterCDN + "/t/p/w780" + holder.getDetailMovie().getPosterPath()).apply(options)
						.transition(GenericTransitionOptions.with(R.anim.fade_in)).into(holder.movieImage);
			}

			// An empty tagline hides its view; otherwise the tagline is shown as given.
			if (holder.getDetailMovie().getTagline().equalsIgnoreCase("")) {
				holder.movie_tag.setVisibility(View.GONE);
			} else {
				holder.movie_tag.setVisibility(View.VISIBLE);
				holder.movie_tag.setText(holder.getDetailMovie().getTagline());
			}

			// A provider such as "Label:Name" shows "Label: " in mid grey and "Name" in bold
			// white. Without a colon the whole value fills both parts. An empty provider leaves
			// the view as it was.
			if (!holder.getDetailMovie().getProvider().equalsIgnoreCase("")) {
				try {
					if (holder.getDetailMovie().getProvider().contains(":")) {
						// The resolved color int is inserted directly into the font tag, and
						// Html.fromHtml turns the markup into styled text.
						String str1 = "<font color=" + mContext.getResources().getColor(R.color.colorMidGray) + ">"
								+ holder.getDetailMovie().getProvider().split(":")[0] + ": </font>";
						String str2 = "<font color=" + mContext.getResources().getColor(R.color.colorWhite) + "><b>"
								+ holder.getDetailMovie().getProvider().split(":")[1] + "</b></font>";
						holder.movie_provider.setText(Html.fromHtml(str1 + str2));
					} else {
						String str1 = "<font color=" + mContext.getResources().getColor(R.color.colorMidGray) + ">"
								+ holder.getDetailMovie().getProvider() + ": </font>";
						String str2 = "<font color=" + mContext.getResources().getColor(R.color.colorWhite) + "><b>"
								+ holder.getDetailMovie().getProvider() + "</b></font>";
						holder.movie_provider.setText(Html.fromHtml(str1 + str2));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The recorded exception carries the provider string, which is the only input
					// this block reads.
					ExceptionHandler.recordException(
							new Exception("YondooDetailPresenter onBindViewHolder Provider=" + holder.getDetailMovie().getProvider()));
				}
			}

			holder.txtCaption.setText(holder.getDetailMovie().getCaption());
			holder.txtCaptionBelow.setText(R.string.watch_now);
			// The exact price "00.00" counts as free and shows the model's button caption; any
			// other price string is shown as the caption.
			if (holder.getDetailMovie().getPrice().equalsIgnoreCase("00.00")) {
				holder.txtButtonCaption.setText(holder.getDetailMovie().getButtonCaption());
			} else {
				holder.txtButtonCaption.setText(holder.getDetailMovie().getPrice());
			}

			// Both favorite buttons start hidden, with focus linked straight between Exit and
			// Watch Now. The NPR branch below reveals the buttons and routes focus through them.
			holder.btnMyFavorites.setVisibility(View.GONE);
			holder.btnPlayFavorites.setVisibility(View.GONE);
			holder.btnDExit.setNextFocusRightId(R.id.btnDWatchNow);
			holder.btnDWatchNow.setNextFocusLeftId(R.id.btnDExit);

			// An id containing "npr", in any case, marks the item as NPR content, which enables
			// favorites and changes what Watch Now and the info line do.
			if (holder.getDetailMovie().getId().toLowerCase().contains("npr")) {

				// The static list may already hold favorites loaded by another screen, so Play
				// Favorites can appear even when this model carries none.
				if (YFActivity.nprFavoriteMovies.size() > 0) {
					holder.btnPlayFavorites.setVisibility(View.VISIBLE);
				}

				if (holder.getDetailMovie().getFavorites() != null) {
					if (holder.getDetailMovie().getFavorites().size() > 0) {
						holder.btnPlayFavorites.setVisibility(View.VISIBLE);
						// A non-empty favorites list on the model replaces the shared static list,
						// and later screens read that list.
						YFActivity.nprFavoriteMovies = (ArrayList<NPR_Favorite_Movies>) holder.getDetailMovie().getFavorites();
					}
				}
				holder.btnMyFavorites.setVisibility(View.VISIBLE);
				holder.btnDWatchNow.setNextFocusLeftId(R.id.btnPlayFavorites);
				holder.btnDExit.setNextFocusRightId(R.id.btnMyFavorites);
				holder.btnMyFavorites.setImageResource(R.drawable.ic_action_favorite_off);
				holder.btnMyFavorites.setTag("ADD");
			}
			// The button stays in ADD state unless this item's own id is found in its favorites
			// list, in which case the tag becomes REMOVE and the filled icon is shown. The loop
			// stops at the first match.
			if (holder.getDetailMovie().getFavorites() != null) {
				YondooDetailModel yondooDetailModel = holder.getDetailMovie();
				if (yondooDetailModel.getId().toLowerCase().contains("npr")) {
					if (yondooDetailModel.getFavorites().size() > 0) {
						holder.btnMyFavorites.setVisibility(View.VISIBLE);
						holder.btnDWatchNow.setNextFocusLeftId(R.id.btnPlayFavorites);
						holder.btnDExit.setNextFocusRightId(R.id.btnMyFavorites);
						holder.btnMyFavorites.setImageResource(R.drawable.ic_action_favorite_off);
						holder.btnMyFavorites.setTag("ADD");
						for (NPR_Favorite_Movies obj : yondooDetailModel.getFavorites()) {
							if (obj.getId().equals(yondooDetailModel.getId())) {
								holder.btnMyFavorites.setTag("REMOVE");
								holder.btnMyFavorites.setImageResource(R.drawable.ic_action_favorite);
								break;
							}
						}
					}
				}
			}

			// The icon flips at once, before the server answers. onFailure flips it back, and the
			// tag changes only on success, so a failed call leaves the next click doing the same
			// action.
			holder.btnMyFavorites.setOnClickListener(view -> {
				String api_action;
				// The tag set during bind or by an earlier success decides the action; "remove" is
				// compared without case, and any other tag adds.
				if (view.getTag().toString().equalsIgnoreCase("remove")) {
					holder.btnMyFavorites.setImageResource(R.drawable.ic_action_favorite_off);
					api_action = "fav_remove";
				} else {
					holder.btnMyFavorites.setImageResource(R.drawable.ic_action_favorite);
					api_action = "fav_add";
				}
				final String finalApi_action = api_action;
				mContext.npr_Favorite(api_action, holder.getDetailMovie().getId(),
						new APIClient.APICallback() {
							@Override
							public void onSuccess(String nprFavoriteString) {
								// The server's reply is the full current favorites list, and it
								// replaces the shared static list whichever action was taken.
								NPR_Favorite nprFavorite = new Gson().fromJson(nprFavoriteString, NPR_Favorite.class);
								YFActivity.nprFavoriteMovies = nprFavorite.getFavorites();
								if (finalApi_action.equalsIgnoreCase("fav_add")) {
									mContext.showMessageToUser(R.string.added_to_favorites_list);
									holder.btnMyFavorites.setTag("REMOVE");
									// The model's favorites are rebuilt in a new list with this
									// item appended, so the Watch Now handler sees the change
									// without a rebind. A null list starts empty.
									ArrayList<NPR_Favorite_Movies> _movies = new ArrayList<NPR_Favorite_Movies>();
									YondooDetailModel yondooDetailModel = holder.getDetailMovie();
									if (yondooDetailModel.getFavorites() != null) {
										_movies.addAll(yondooDetailModel.getFavorites());
									}
									NPR_Favorite_Movies mObject = new NPR_Favorite_Movies();
									mObject.setId(yondooDetailModel.getId());
									mObject.setOverview(yondooDetailModel.getOverview());
									mObject.setGenres(yondooDetailModel.getGenres());
									mObject.setTitle(yondooDetailModel.getTitle());
									mObject.setRelease_date(yondooDetailModel.getReleaseDate());
									mObject.setProvider(yondooDetailModel.getProvider());
									mObject.setCaption(yondooDetailModel.getCaption());
									mObject.setVideo(yondooDetailModel.getVideo_hls());
									_movies.add(mObject);
									yondooDetailModel.setFavorites(_movies);
								} else {
									mContext.showMessageToUser(R.string.removed_to_favorites_list);
									holder.btnMyFavorites.setTag("ADD");
									// The copy keeps the original order, so index i found in the
									// original list points at the same entry in the copy. Only the
									// first entry with a matching id, compared without case, is
									// removed.
									ArrayList<NPR_Favorite_Movies> _movies = new ArrayList<NPR_Favorite_Movies>();
									_movies.addAll(holder.getDetailMovie().getFavorites());
									int i = 0;
									for (NPR_Favorite_Movies obj : holder.getDetailMovie().getFavorites()) {
										if (obj.getId().equalsIgnoreCase(holder.getDetailMovie().getId())) {
											_movies.remove(i);
											break;
										}
										i++;
									}
									holder.getDetailMovie().setFavorites(_movies);
								}
								// Play Favorites visibility follows the server's list, not the
								// model's local copy.
								if (YFActivity.nprFavoriteMovies.size() > 0) {
									holder.btnPlayFavorites.setVisibility(View.VISIBLE);
								} else {
									holder.btnPlayFavorites.setVisibility(View.GONE);
								}
							}

							@Override
							public void onFailure(String error, int responseCode, String requestUrl) {
								mContext.showMessageToUser(error);
								holder.btnMyFavorites.setImageResource(finalApi_action.equalsIgnoreCase("fav_add")
										? R.drawable.ic_action_favorite_off : R.drawable.ic_action_favorite);
							}
						});
			});

			// Plays the shared static favorites list, not the model's own, starting at position
			// zero.
			holder.btnPlayFavorites.setOnClickListener(v -> {
				try {
					ArrayList<Movie> favoriteMovieLst = new ArrayList<Movie>();
					final YondooDetailModel yondooDetailModel = holder.getDetailMovie();
					// Every entry takes the tagline of the title on screen, because favorite
					// entries are built here without their own tagline.
					for (NPR_Favorite_Movies obj : YFActivity.nprFavoriteMovies) {
						Movie mObject = new Movie();
						mObject.id = obj.getId();
						mObject.cardImgUrl = posterCDN + "/t/p/w780" + obj.getPosterPath();
						mObject.title = obj.getCaption();
						mObject.description = mContext.stringDecode(obj.getOverview());
						mObject.videoUrl = obj.getVideo();
						mObject.tagLine = yondooDetailModel.getTagline();
						mObject.genres = obj.getGenres();
						mObject.backgroundImgUrl = "";
						mObject.releaseDate = mContext.getReleaseDate(obj.getRelease_date());
						favoriteMovieLst.add(mObject);
					}

					Bundle bundle = new Bundle();
					bundle.putString("TITLE", "MY FAVORITES");
					bundle.putString("DESCRIPTION", "MY FAVORITES");
					bundle.putString("DATA", "");
					bundle.putBoolean("isNPRProvider", true);
					// An empty list shows a message and starts nothing.
					if (favoriteMovieLst.size() == 0) {
						mContext.showMessageToUser(R.string.empty_npr_favorites_list);
					} else {
						Intent intent = new Intent(mContext, PlaybackActivity.class);
						// The same list is passed as both the play list and the favorites list.
						// The bundle's extras are merged last, so its keys override any extra with
						// the same name.
						intent.putExtra("movie_list", favoriteMovieLst);
						intent.putExtra("favorite_list", favoriteMovieLst);
						intent.putExtra("isFavoriteList", true);
						intent.putExtra("provider", provider);
						intent.putExtra("_Id", yondooDetailModel.getId());
						intent.putExtra("current_position", 0);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ExceptionHandler.recordException(e);
				}
			});

			// A failure anywhere in this block, such as a non-numeric genre id, skips every step
			// after it, including the Exit, Watch Now and trailer listeners and the crew names.
			try {
				String changedDate = holder.getDetailMovie().getReleaseDate();
				try {
					// Only the year is kept: "2019-07-04" becomes "2019". A date that cannot be
					// parsed stays as the raw string.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Date date = df.parse(holder.getDetailMovie().getReleaseDate());
					df = new SimpleDateFormat("yyyy");
					changedDate = df.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The runtime is formatted by MasterActivity.getRuntime only when it is non-empty.
				if (!holder.getDetailMovie().getRuntime().equalsIgnoreCase("")) {
					showTime = MasterActivity.getRuntime(holder.getDetailMovie().getRuntime());
				}
				StringBuilder stringBuilder = new StringBuilder();
				// Genre ids are comma-separated numbers matched against the genre list loaded by
				// YFFragment. For "28,12", where 28 is Action and 12 is Adventure, the result is
				// "Action,Adventure" after the trailing comma is removed. Ids with no match add
				// nothing.
				if (!holder.getDetailMovie().getGenreIds().equalsIgnoreCase("")) {
					String genreIds = holder.getDetailMovie().getGenreIds();
					List<String> genreIds_List = Arrays.asList(genreIds.split(","));
					if (genreIds_List.size() > 0) {
						for (String id : genreIds_List) {
							for (int i = 0; i < YFFragment.genreModelLst.size(); i++) {
								if (YFFragment.genreModelLst.get(i).getId().equals(Integer.parseInt(id))) {
									stringBuilder.append(YFFragment.genreModelLst.get(i).getName());
									stringBuilder.append(",");
								}
							}
						}
						// Removes only the final comma, which the loop always leaves after the
						// last matched name.
						if (stringBuilder.length() > 0) {
							stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
						}
					}
				}

				// NPR items replace the looked-up genre names with the model's own genre text.
				if (holder.getDetailMovie().getId().toLowerCase().contains("npr")) {
					stringBuilder = new StringBuilder();
					stringBuilder.append(holder.getDetailMovie().getGenres());
				}

				holder.txtUSARating.setText(holder.getDetailMovie().getRating());
				// An empty rating hides its view after the empty text is set.
				if (holder.getDetailMovie().getRating().equalsIgnoreCase("")) {
					holder.txtUSARating.setVisibility(View.GONE);
				}
				// For vote 7.5, date "2019-07-04" and genres "Drama", the line reads "7.5 | 2019 |
				// Drama", followed by " | " and the runtime when one is set.
				if (showTime.equalsIgnoreCase("")) {
					holder.movie_info.setText(holder.getDetailMovie().getVoteAverage() + " | " + changedDate + " | " + stringBuilder);
				} else {
					holder.movie_info.setText(holder.getDetailMovie().getVoteAverage() + " | " + changedDate + " | " + stringBuilder
							+ " | " + showTime);
				}

				// Exit clears the static video card and URL held by YFActivity before leaving,
				// then picks the destination from the franchise and the COMEFROM extra.
				holder.btnDExit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						YFActivity.videoCardView = null;
						YFActivity.videoUrl = null;
						Intent intent = new Intent(mContext, YFActivity.class);
						// COMEFROM is 0 when the extra is absent; 1 changes the destination in
						// every branch.
						int COME_FROM = mContext.getIntent().getIntExtra("COMEFROM", 0);
						// Hospitality franchises go to FreeAccessActivity in mode 1 with index 3
						// and id "2", or index 5 and id "1" when COMEFROM is 1.
						if (MyApplication.isHospilityFranchise(MyApplication.loadFranchise(mContext), MyApplication.getSkinId())) {
							YFActivity.videoCardView = null;
							YFActivity.videoUrl = null;
							intent = new Intent(mContext, FreeAccessActivity.class);
							intent.putExtra("MODE", 1);
							intent.putExtra("SELECTED_INDEX", 3);
							intent.putExtra("SELECTED_ID", "2");
							if (COME_FROM == 1) {
								intent.putExtra("SELECTED_INDEX", 5);
								intent.putExtra("SELECTED_ID", "1");
							}
						} else if (MyApplication.isSNavigationFranchise(MyApplication.loadFranchise(mContext), MyApplication.getSkinId())) {
							YFActivity.videoCardView = null;
							YFActivity.videoUrl = null;
							intent = new Intent(mContext, SNavigationActivity.class);
							intent.putExtra("MODE", 1);
							intent.putExtra("SELECTED_INDEX", 3);
							intent.putExtra("SELECTED_ID", "2");
							if (COME_FROM == 1) {
								intent.putExtra("SELECTED_INDEX", 4);
								intent.putExtra("SELECTED_ID", "1");
							}
						} else {
							// Other franchises return to YFActivity, or to SearchActivity when
							// COMEFROM is 1.
							if (COME_FROM == 1) {
								intent = new Intent(mContext, SearchActivity.class);
							}
						}
						// Starts the chosen screen with a scene transition from the host; the host
						// itself is not finished here.
						Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext).toBundle();
						mContext.startActivity(intent, bundle);
					}
				});

				holder.btnDWatchNow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Diagnostic text that grows as the handler runs and is passed to
						// deepLinking on the non-NPR path.
						String str = "YondooDetailPresenter btnDWatchNow is clicked => Movie Detail{ title:"
								+ holder.getDetailMovie().getTitle() + ", id:" + holder.getDetailMovie().getId() + ", provider: "
								+ holder.getDetailMovie().getSelected_provider() + "}" + "\n";
						// NPR items play inside the app through PlaybackActivity; any other item
						// is handed to an external provider app by deep link.
						if (holder.getDetailMovie().getId().toLowerCase().contains("npr")) {
							String mVideoURL = getTrailerPlaybackUrl(holder.getDetailMovie().getTrailerURL(),
									String.valueOf(holder.getDetailMovie().getId()), holder.getDetailMovie().getYoutubeKey());
							Bundle bundle = new Bundle();
							bundle.putString("TITLE", holder.getDetailMovie().getTitle());
							bundle.putString("DESCRIPTION",
									mContext.stringDecode(holder.getDetailMovie().getOverview()));
							bundle.putString("DATA", mVideoURL);
							// Always true on this branch, since the branch is entered only for ids
							// containing "npr".
							bundle.putBoolean("isNPRProvider", holder.getDetailMovie().getId().toLowerCase().contains("npr"));
							ArrayList<Movie> movieLst = new ArrayList<Movie>();
							ArrayList<Movie> favoriteMovieLst = new ArrayList<Movie>();
							final YondooDetailModel yondooDetailModel = holder.getDetailMovie();
							// Reformats with the same yyyy-MM-dd pattern, so the full date is
							// kept, unlike the year-only info line.
							final String changedDate = getReleaseDate(yondooDetailModel.getReleaseDate());
							final String posterCDN = holder.getDetailMovie().getPosterCDN();
							Movie movie = new Movie();
							movie.id = yondooDetailModel.getId();
							movie.cardImgUrl = posterCDN + "/t/p/w780" + yondooDetailModel.getPosterPath();
							movie.title = yondooDetailModel.getTitle();
							movie.description = mContext.stringDecode(yondooDetailModel.getOverview());
							movie.videoUrl = yondooDetailModel.getVideo_hls();
							movie.backgroundImgUrl = "";
							movie.tagLine = yondooDetailModel.getTagline();
							movie.genres = yondooDetailModel.getGenres();
							movie.releaseDate = changedDate;
							movieLst.add(movie);

							// With a non-empty playlist, a new list starts with the same title
							// object and then holds each playlist entry in order, so playback
							// starts at the title and continues through the playlist.
							if (yondooDetailModel.getPlaylist() != null) {
								if (yondooDetailModel.getPlaylist().size() > 0) {
									movieLst = new ArrayList<Movie>();
									movie.id = yondooDetailModel.getId();
									movie.cardImgUrl = posterCDN + "/t/p/w780" + yondooDetailModel.getPosterPath();
									movie.title = yondooDetailModel.getTitle();
									movie.description = mContext.stringDecode(yondooDetailModel.getOverview());
									movie.videoUrl = yondooDetailModel.getVideo_hls();
									movie.tagLine = yondooDetailModel.getTagline();
									movie.genres = yondooDetailModel.getGenres();
									movie.backgroundImgUrl = "";
									movie.releaseDate = changedDate;
									movieLst.add(movie);
									for (PlaylistMetadata obj : yondooDetailModel.getPlaylist()) {
										Movie mObject = new Movie();
										mObject.id = obj.getId();
										mObject.cardImgUrl = posterCDN + "/t/p/w780" + obj.getPosterPath();
										mObject.title = obj.getCaption();
										mObject.description = mContext.stringDecode(obj.getOverview());
										mObject.videoUrl = obj.getVideo();
										mObject.tagLine = yondooDetailModel.getTagline();
										mObject.genres = obj.getGenres();
										mObject.backgroundImgUrl = "";
										mObject.releaseDate = getReleaseDate(obj.getRelease_date());
										movieLst.add(mObject);
									}
								}
							}

							// The model's favorites travel with the play list, so the player
							// receives both.
							for (NPR_Favorite_Movies obj : yondooDetailModel.getFavorites()) {
								Movie mObject = new Movie();
								mObject.id = obj.getId();
								mObject.cardImgUrl = posterCDN + "/t/p/w780" + obj.getPosterPath();
								mObject.title = obj.getCaption();
								mObject.description = mContext.stringDecode(obj.getOverview());
								mObject.videoUrl = obj.getVideo();
								mObject.tagLine = yondooDetailModel.getTagline();
								mObject.genres = obj.getGenres();
								mObject.backgroundImgUrl = "";
								mObject.releaseDate = getReleaseDate(obj.getRelease_date());
								favoriteMovieLst.add(mObject);
							}

							Intent intent = new Intent(mContext, PlaybackActivity.class);
							intent.putExtra("movie_list", movieLst);
							intent.putExtra("favorite_list", favoriteMovieLst);
							intent.putExtra("provider", provider);
							intent.putExtra("_Id", yondooDetailModel.getId());
							intent.putExtra("current_position", 0);
							intent.putExtras(bundle);
							// Finishes the detail screen after starting playback, unlike the
							// trailer path, which leaves it open.
							mContext.startActivity(intent);
							mContext.finish();
						} else {
							try {
								// The selected provider picks the installed app model through
								// fetchAppModel, and the model's video string is the deep link
								// data.
								String _provider = holder.getDetailMovie().getSelected_provider();
								ApplicationAppModel appModel = mContext.fetchAppModel(_provider);
								str = str + "AppModel =" + appModel + "\n";
								String data = holder.getDetailMovie().getVideo();
								str = str + " Data =" + data + "\n";
								// Deep linking needs both an app model and non-empty data.
								// mAppPause is set to true before the hand-off to the other app.
								if (appModel != null && data.length() > 0) {
									MyApplication.mAppPause = true;
									mContext.deepLinking(appModel, data, false, str);
								} else {
									// Both checks run, so a missing app and empty data each show
									// their own message.
									if (appModel == null) {
										mContext.showMessageToUser(
												String.format(Locale.ENGLISH, mContext.getString(R.string.provider_not_found), _provider));
									}
									if (data.length() == 0) {
										mContext.showMessageToUser(R.string.deep_linking_blank_url);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ExceptionHandler.recordException(new Exception(
										"YondooDetailPresenter btnDWatchNow is clicked Provider=" + holder.getDetailMovie().getProvider()));
							}
						}
					}
				});

				// An empty YouTube key hides the trailer button; the click handler separately
				// checks the trailer URL.
				if (holder.getDetailMovie().getYoutubeKey().equalsIgnoreCase("")) {
					holder.btnDWatchTrailer.setVisibility(View.GONE);
				} else {
					holder.btnDWatchTrailer.setVisibility(View.VISIBLE);
				}

				holder.btnDWatchTrailer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// An empty trailer URL shows a message instead of starting playback.
						if (holder.getDetailMovie().getTrailerURL().equalsIgnoreCase("")) {
							mContext.showMessageToUser(R.string.movie_trailer_not_available);
						} else {
							// The trailer URL is a template whose placeholders are filled with the
							// title id and YouTube key, and the result becomes the single item's
							// video URL.
							String mVideoURL = getTrailerPlaybackUrl(holder.getDetailMovie().getTrailerURL(),
									String.valueOf(holder.getDetailMovie().getId()), holder.getDetailMovie().getYoutubeKey());

							Bundle bundle = new Bundle();
							bundle.putString("TITLE", holder.getDetailMovie().getTitle());
							bundle.putString("DESCRIPTION",
									mContext.stringDecode(holder.getDetailMovie().getOverview()));
							bundle.putString("DATA", mVideoURL);

							ArrayList<Movie> movieLst = new ArrayList<Movie>();
							final YondooDetailModel yondooDetailModel = holder.getDetailMovie();
							final String changedDate = getReleaseDate(yondooDetailModel.getReleaseDate());
							final String posterCDN = yondooDetailModel.getPosterCDN();
							Movie movie = new Movie();
							movie.id = yondooDetailModel.getId();
							movie.cardImgUrl = posterCDN + "/t/p/w780" + yondooDetailModel.getPosterPath();
							movie.title = yondooDetailModel.getTitle();
							movie.description = mContext.stringDecode(yondooDetailModel.getOverview());
							movie.videoUrl = mVideoURL;
							movie.backgroundImgUrl = "";
							movie.tagLine = yondooDetailModel.getTagline();
							movie.genres = yondooDetailModel.getGenres();
							movie.releaseDate = changedDate;
							movieLst.add(movie);
							Intent intent = new Intent(mContext, PlaybackActivity.class);
							intent.putExtra("movie_list", movieLst);
							intent.putExtra("provider", provider);
							intent.putExtra("_Id", yondooDetailModel.getId());
							intent.putExtra("current_position", 0);
							intent.putExtras(bundle);
							// The detail screen stays open under the trailer player.
							mContext.startActivity(intent);
						}
					}
				});

				// Crew names are filled only when the first cast-crew group has entries; a null
				// cast-crew list throws and ends the enclosing try.
				if (holder.getDetailMovie().getCastCrew().size() > 0) {
					TextView[] txtArrCrewView = {holder.txtCrew1, holder.txtCrew2, holder.txtCrew3, holder.txtCrew4, holder.txtCrew5,
							holder.txtCrew6};
					int crewCount = 1;
					// The loop runs from 1 to size and reads index i minus 1, so it fills
					// at most size views and never more than six. With four crew entries,
					// entries 0 to 3 go into txtCrew1 to txtCrew4. Only the first cast-crew
					// element is read.
					for (int i = 1; i <= holder.getDetailMovie().getCastCrew().get(0).getCrew().size(); i++) {
						if (crewCount <= 6) {
							List<YondooDetailCrew> crewLst = holder.getDetailMovie().getCastCrew().get(0).getCrew();
							// Each crew view shows the decoded name above the decoded job in
							// smaller text.
							txtArrCrewView[i - 1].setText(getStringFormat(mContext, crewLst.get(i - 1).getName(), crewLst.get(i - 1).getJob()));
							crewCount++;
						} else {
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (pageMode == 1) {
			holder.linearMovieInfo.setVisibility(View.GONE);
			holder.linearMovieButton.setVisibility(View.GONE);
			holder.movie_tag.setVisibility(View.GONE);

			// Same style fallbacks as mode 0, using the cast section of the style model; the title
			// font goes to the name and the summary font to the info view.
			if (SplashActivity.mStyleModel != null) {
				if (SplashActivity.mStyleModel.getCastMoreInfo() != null) {
					StyleCastMoreInfo styleCastMoreInfo = SplashActivity.mStyleModel.getCastMoreInfo();
					StyleButtons styleButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
					if (styleCastMoreInfo != null && styleButtons != null) {
						holder.parentContainer.setBackgroundColor(Color
								.parseColor(MasterActivity.checkValueIsNull(styleCastMoreInfo.getTopBackgroundColor(), "#242424")));
						mContext.setNewButtonFontStyle(holder.btnDWatchNow, styleButtons.getMediumfontSize());
						mContext.setNewButtonFontStyle(holder.btnDWatchTrailer, styleButtons.getMediumfontSize());
						mContext.setNewButtonFontStyle(holder.btnPlayFavorites, styleButtons.getMediumfontSize());
						mContext.setNewButtonFontStyle(holder.btnDExit, styleButtons.getMediumfontSize());
						mContext.setNormalButtonFontSizeStyle(holder.btnDMore, styleButtons.getSmallfontSize());
						holder.btnDMore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View arg0, boolean hasFocus) {
								if (hasFocus) {
									mContext.setFocusButtonFontSizeStyle(holder.btnDMore, styleButtons.getSmallfontSize());
								} else {
									mContext.setNormalButtonFontSizeStyle(holder.btnDMore, styleButtons.getSmallfontSize());
								}
							}
						});
						mContext.getCustomFont(holder.movie_name, styleCastMoreInfo.getTopTitleFontFamily());
						mContext.getCustomFont(holder.movie_info, styleCastMoreInfo.getTopSummaryFontFamily());
					} else {
						holder.parentContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
					}
				}
			} else {
				holder.parentContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
			}

			// Stored on the presenter rather than the holder, so the More dialog below reads the
			// latest bound cast item.
			castInfoResult = (CastInfoModel) item;
			if (castInfoResult != null) {
				try {
					mContext.stringDecode(holder.movie_name, castInfoResult.getName());
					mContext.stringDecode(holder.movie_desc, castInfoResult.getBiography());
					// The biography keeps up to ten lines on the card; with a limit of ten or less
					// the More button is hidden.
					if (holder.movie_desc.getMaxLines() > 10) {
						holder.movie_desc.setMaxLines(10);
						holder.btnDMore.setVisibility(View.VISIBLE);
					} else {
						holder.btnDMore.setVisibility(View.GONE);
					}
					holder.btnDMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_text);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
							dialog.show();
							ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.linearContent);
							TextView textDescription = (TextView) dialog.findViewById(R.id.description);
							mContext.stringDecode(textDescription, castInfoResult.getBiography());
							if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getReader() != null) {
								StyleReader styleReader = SplashActivity.mStyleModel.getReader();
								if (styleReader != null) {
									// Same reader styling as the movie dialog: four margin parts
									// in top-right-bottom-left order and a px font size, each with
									// "px" removed.
									if (styleReader.getMargin().length() > 0 && styleReader.getMargin().split(" ").length >= 4 && styleReader.getFontSize().length() > 0) {
										String marginTop = styleReader.getMargin().split(" ")[0].replace("px", "");
										String marginRight = styleReader.getMargin().split(" ")[1].replace("px", "");
										String marginBottom = styleReader.getMargin().split(" ")[2].replace("px", "");
										String marginLeft = styleReader.getMargin().split(" ")[3].replace("px", "");
										String fontSize = styleReader.getFontSize().split(" ")[0].replace("px", "");
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
										params.setMargins(Integer.valueOf(marginLeft), Integer.valueOf(marginTop),
												Integer.valueOf(marginRight), Integer.valueOf(marginBottom));
										scrollView.setLayoutParams(params);
										textDescription.setTextColor(Color
												.parseColor(MasterActivity.checkValueIsNull(styleReader.getTextColor(), "#eeeeee")));
										textDescription.setTextSize(Integer.parseInt(fontSize));
									}
									mContext.getCustomFont(textDescription, styleReader.getFontFamily());
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The profile image uses the presenter's CDN base with the same "/t/p/w780"
				// segment, and the image is skipped while the host is not running.
				RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_action_no_poster)
						.error(R.drawable.ic_action_no_poster);
				if (mContext.isActivityRunning) {
					Glide.with(mContext).load(CDNPoster + "/t/p/w780" + castInfoResult.getProfilePath()).apply(options)
							.transition(GenericTransitionOptions.with(R.anim.fade_in)).into(holder.movieImage);
				}
			}
		}
	}

	/**
	 * Builds a two-line crew label with the decoded name over the decoded job in smaller text,
	 * both in the white color resource.
	 */
	private Spanned getStringFormat(MasterActivity mContext, String name, String job) {
		String str1 = "<font color=" + mContext.getResources().getColor(R.color.colorWhite) + ">" + mContext.stringDecode(name)
				+ "</font>";
		String str2 = "<font color=" + mContext.getResources().getColor(R.color.colorWhite) + ">" + mContext.stringDecode(job)
				+ "</font>";
		return Html.fromHtml(str1 + "<br><small>" + str2 + "</small>");
	}

	/**
	 * Parses and formats with the same pattern, so a valid date is normalized, such as "2019-7-4"
	 * to "2019-07-04". Lenient parsing rolls "2019-13-01" over to "2020-01-01". Text that cannot
	 * be parsed is returned unchanged.
	 */
	private String getReleaseDate(String releaseDate) {
		String changedDate = releaseDate;
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date = df.parse(releaseDate);
			df = new SimpleDateFormat("yyyy-MM-dd");
			changedDate = df.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return changedDate;
	}


    /**
     * Fills the "{id}" and "{youtube_key}" placeholders in every place they appear:
     * "play/{id}/{youtube_key}" with id "550" and key "abc" gives "play/550/abc".
     */
    public String getTrailerPlaybackUrl(String oldString, String tmdbIdentifier, String youtubeIdentifier) {
        return oldString.replace("{id}", tmdbIdentifier).replace("{youtube_key}", youtubeIdentifier);
    }

	/**
	 * Nothing is released on unbind; the next bind replaces the holder's model, text and
	 * listeners.
	 */
	@Override
	public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
	}

	/**
	 * Caches every view of the card layout once, so each bind reuses them without repeated
	 * lookups. It also holds the detail model for the mode 0 handlers.
	 */
	public class ViewHolder extends Presenter.ViewHolder {
		private final ImageView movieImage, btnMyFavorites;
		private final TextView movie_name, movie_info, movie_desc, txtUSARating, movie_tag, movie_provider, txtCaption, txtCaptionBelow,
				txtButtonCaption;

		private final Button btnDExit, btnDWatchNow, btnDWatchTrailer, btnDMore, btnPlayFavorites;
		private final LinearLayout parentContainer, linearMovieInfo, linearMovieButton;
		private final TextView txtCrew1, txtCrew2, txtCrew3, txtCrew4, txtCrew5, txtCrew6;
		/**
		 * Set at the start of every mode 0 bind. Click handlers read it when clicked, so they
		 * always use the holder's current title.
		 */
		private YondooDetailModel yondooDetailModel;

		public ViewHolder(View view) {
			super(view);
			parentContainer = (LinearLayout) view.findViewById(R.id.parentContainer);
			txtUSARating = (TextView) view.findViewById(R.id.txtUSARating);
			movieImage = (ImageView) view.findViewById(R.id.movieImage);
			movie_name = (TextView) view.findViewById(R.id.movie_name);
			movie_info = (TextView) view.findViewById(R.id.movie_info);
			movie_desc = (TextView) view.findViewById(R.id.movie_desc);
			movie_tag = (TextView) view.findViewById(R.id.movie_tag);
			movie_provider = (TextView) view.findViewById(R.id.movieProvider);
			txtCaption = (TextView) view.findViewById(R.id.txtCaption);
			txtCaptionBelow = (TextView) view.findViewById(R.id.txtCaptionBelow);
			txtButtonCaption = (TextView) view.findViewById(R.id.txtButtonCaption);

			linearMovieInfo = (LinearLayout) view.findViewById(R.id.linearMovieInfo);
			linearMovieButton = (LinearLayout) view.findViewById(R.id.linearMovieButton);

			btnDWatchNow = (Button) view.findViewById(R.id.btnDWatchNow);
			btnDWatchTrailer = (Button) view.findViewById(R.id.btnDWatchTrailer);
			btnMyFavorites = (ImageView) view.findViewById(R.id.btnMyFavorites);
			btnPlayFavorites = (Button) view.findViewById(R.id.btnPlayFavorites);
			btnDExit = (Button) view.findViewById(R.id.btnDExit);
			btnDMore = (Button) view.findViewById(R.id.btnDMore);
			txtCrew1 = (TextView) view.findViewById(R.id.txtCrew1);
			txtCrew2 = (TextView) view.findViewById(R.id.txtCrew2);
			txtCrew3 = (TextView) view.findViewById(R.id.txtCrew3);
			txtCrew4 = (TextView) view.findViewById(R.id.txtCrew4);
			txtCrew5 = (TextView) view.findViewById(R.id.txtCrew5);
			txtCrew6 = (TextView) view.findViewById(R.id.txtCrew6);
		}

		public YondooDetailModel getDetailMovie() {
			return yondooDetailModel;
		}

		public void setDetailMovie(YondooDetailModel model) {
			this.yondooDetailModel = model;
		}
	}

	/**
	 * Empty; the presenter does no work when the card becomes visible.
	 */
	@Override
	public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
	}

}

/*
 * Feeds a ViewPager with one page per question and sends user actions to a ViewCallback. The pager
 * calls instantiateItem and destroyItem to add and remove page views, and setPrimaryItem to fill
 * the page that becomes current. Clicks on the play and mute icons come back to onClick, while
 * choice clicks go straight to the listener. The fields playing, muted and currentPosition, and
 * the current-page view references, are shared by all pages. While audio plays, the handler loop
 * in progressTask keeps reporting the current seek bar.
 */
package com.tallatix.epstopik.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.api.AudioStreamServer;
import com.tallatix.epstopik.api.ViewCallback;
import com.tallatix.epstopik.model.Answer;
import com.tallatix.epstopik.model.Choice;
import com.tallatix.epstopik.model.Question;

import io.realm.RealmList;

import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * instantiateItem inflates empty pages. Content is filled only in setPrimaryItem, when a page
 * becomes current. playIcon, seekBar and progressAudio always refer to the views of the current
 * page. Built without answers, a page is answered; built with the answers given, a page shows
 * the correct choice and marks the given one right or wrong.
 */
public class QuestionPagerAdapter extends PagerAdapter implements View.OnClickListener {

	/**
	 * Its size is the page count, and page positions index straight into it.
	 */
	private final RealmList<Question> questions;
	/**
	 * The answers given, keyed by question id; null while the test is being answered.
	 */
	private HashMap<Integer, Answer> selectedAnswers;
	/**
	 * Set only by the review-mode constructor. markChoice is its only user and runs only when
	 * selectedAnswers is not null, so the answer-mode constructor can leave it null.
	 */
	private Context context;
	/**
	 * Starting at -1 means the first setPrimaryItem call, for position 0, is not skipped by the
	 * equality check.
	 */
	private int currentPosition = -1;
	/**
	 * Must be set before the first page is filled, since setPrimaryItem always ends by calling it,
	 * and before any play, mute or choice click.
	 */
	private ViewCallback listener;
	/**
	 * Runs progressTask; setPlaying both posts it here and removes it from here.
	 */
	private Handler handler;
	private ImageView playIcon;
	private View progressAudio;
	private SeekBar seekBar;
	private AudioStreamServer urlProvider;
	/**
	 * Kept for the whole adapter rather than per page, and not reset when the current page
	 * changes.
	 */
	private boolean muted;
	private boolean playing;

	/**
	 * Answer mode: selectedAnswers and context stay null, so choices get click handlers instead of
	 * review marks.
	 */
	public QuestionPagerAdapter(RealmList<Question> questions, Handler handler, AudioStreamServer urlProvider) {
		this.questions = questions;
		this.handler = handler;
		this.urlProvider = urlProvider;
	}

	/**
	 * Review mode: the map given here makes setPrimaryItem call markChoice for every choice.
	 */
	public QuestionPagerAdapter(RealmList<Question> questions, Context context, Handler handler, HashMap<Integer, Answer> answers, AudioStreamServer audioStreamServer) {
		this.questions = questions;
		this.selectedAnswers = answers;
		this.handler = handler;
		this.urlProvider = audioStreamServer;
		this.context = context;
	}

	// Formats milliseconds as mm:ss
	private String formatTime(long millis) {
		// For example, 125000 ms gives minutes 2 and seconds 125 - 120 = 5, shown as "02:05".
		// Minutes do not wrap at 60, so 3900000 ms shows as "65:00".
		return String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
		);
	}


	@Override
	public Object instantiateItem(final ViewGroup group, int position) {
		// The layout is inflated with a null parent, so the layout_ attributes on its root element
		// are not applied.
		View view = LayoutInflater.from(group.getContext()).inflate(R.layout.questions_test, null);
		group.addView(view);
		// The view itself is the page key, which isViewFromObject compares by identity and
		// destroyItem removes.
		return view;
	}

	@Override
	public int getCount() {
		return questions.size();
	}


	@Override
	public void destroyItem(ViewGroup group, int position, Object object) {
		group.removeView((View) object);
	}

	// Loads the image and shows it in a full screen dialog when clicked
	private void showImageOnClick(final ViewGroup group, final ImageView imageView, final ProgressBar progressBar, final String url) {
		// With retries set to 2, a failing image is tried at most three times: the first load,
		// then again with 1 and with 0 retries left.
		loadImage(group, imageView, progressBar, url, 2);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click, and its dismiss listener does nothing.
				final Dialog dialog = new Dialog(group.getContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
					}
				});

				// The dialog image is given the page's progress bar, which is not inside the
				// dialog.
				PhotoView picture = new PhotoView(group.getContext());
				loadImage(group, picture, progressBar, url, 2);
				dialog.addContentView(picture, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				dialog.show();
			}
		});
	}

	// Loads the image without memory cache and retries on error, at most the given number of times
	private void loadImage(final ViewGroup group, final ImageView imageView, final ProgressBar progressBar, final String url, final int retries) {
		// Both callbacks hide the progress bar. onError starts the same load again while retries
		// are left.
		Picasso.with(group.getContext())
				.load(url)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						// The bar is hidden before a retry starts, so a retry runs without a
						// visible spinner.
						progressBar.setVisibility(View.GONE);
						if (retries > 0) {
							loadImage(group, imageView, progressBar, url, retries - 1);
						}
					}
				});
	}

	public void setListener(ViewCallback listener) {
		this.listener = listener;
	}

	public void setCallback(ViewCallback viewCallback) {
		this.listener = viewCallback;
	}

	/**
	 * Hides the audio progress view and shows the icon, because thisIsFirstPlaying is false.
	 */
	public void setPlaying(boolean playing) {
		setPlaying(playing, false);
	}

	/**
	 * This uses the current page's playIcon and progressAudio, so it must run after setPrimaryItem
	 * has filled a page. When thisIsFirstPlaying is true, the audio progress view is shown in
	 * place of the play icon.
	 */
	public void setPlaying(boolean isPlaying, boolean thisIsFirstPlaying) {
		if (isPlaying) {
			playIcon.setImageResource(R.drawable.ic_pause_circle_outline);
			// progressTask reposts itself with no delay, so it keeps running on the handler until
			// removeCallbacks is called. Only setPlaying(false, ...) removes it.
			handler.postDelayed(progressTask, 0);
		} else {
			playIcon.setImageResource(R.drawable.ic_play_circle_outline);
			handler.removeCallbacks(progressTask);
		}

		// onClick toggles from this value to choose the next state.
		playing = isPlaying;

		if (!thisIsFirstPlaying) {
			progressAudio.setVisibility(View.GONE);
			playIcon.setVisibility(View.VISIBLE);
		} else {
			progressAudio.setVisibility(View.VISIBLE);
			playIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	/**
	 * seekBar is read on each run, so after a page change the listener is handed the new page's
	 * seek bar on every pass.
	 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			listener.onSeekBarStarted(seekBar);
			handler.postDelayed(this, 0);
		}
	};

	@Override
	public void setPrimaryItem(ViewGroup group, int position, Object object) {
		// ViewPager can call this repeatedly for the same page. Without this guard, the answer
		// buttons would be added to radioMultipleChoice again on every call.
		if (currentPosition == position)
			return;
		// Recorded before filling, so later calls for this position return at the guard.
		currentPosition = position;

		View view = (View) object;
		final TextView textView = (TextView) view.findViewById(R.id.question);
		final LinearLayout linearMedia = (LinearLayout) view.findViewById(R.id.media);
		final TextView startTime = (TextView) view.findViewById(R.id.startTime);
		final TextView endTime = (TextView) view.findViewById(R.id.endTime);
		TextView textTitle = (TextView) view.findViewById(R.id.title);
		// playIcon, seekBar and progressAudio are overwritten here, so from now on setPlaying and
		// progressTask act on this page.
		playIcon = (ImageView) view.findViewById(R.id.play_audio);
		ImageView muteUnmute = (ImageView) view.findViewById(R.id.mute_unmute);
		final ImageView imageTitle = (ImageView) view.findViewById(R.id.titlePicture);
		final ImageView imageMedia = (ImageView) view.findViewById(R.id.mediaPicture);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		RadioGroup radioMultipleChoice = (RadioGroup) view.findViewById(R.id.multipleChoice);
		final ProgressBar progressTitle = (ProgressBar) view.findViewById(R.id.titlePictureProgressBar);
		final ProgressBar progressMedia = (ProgressBar) view.findViewById(R.id.mediaPictureProgressBar);
		progressAudio = view.findViewById(R.id.progress_audio);

		// Both icons share this adapter's onClick, which tells them apart by view id.
		playIcon.setOnClickListener(this);
		muteUnmute.setOnClickListener(this);

		// The seek bar and end time are reset for the page that has just become current.
		seekBar.setProgress(0);

		// Shows 00:00 until the first progress change updates both times from the seek bar.
		endTime.setText(formatTime(0));

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress and max values are formatted as milliseconds.
				startTime.setText(formatTime(progress));
				endTime.setText(formatTime(seekBar.getMax()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		final Question question = questions.get(position);
		// Hidden first so a page reused for another question does not keep an old title; it is
		// shown only for a non-empty title.
		textTitle.setVisibility(View.GONE);
		if (question.getTitle() != null && !(question.getTitle().isEmpty())) {

			textTitle.setVisibility(View.VISIBLE);
			textTitle.setText(question.getTitle());
		}

		linearMedia.setVisibility(View.GONE);
		// Only media ending in ".mp3" shows the audio controls. The match is case-sensitive, so
		// ".MP3" is treated as an image in the block below.
		if (question.getMedia() != null) {
			if (!(question.getMedia().endsWith(".mp3"))) {
				linearMedia.setVisibility(View.GONE);
			} else {
				linearMedia.setVisibility(View.VISIBLE);
			}
		}
		// fromHtml reads the stored markup, toString keeps only the text, and trim drops
		// whitespace at both ends.
		String q = Html.fromHtml(question.getQuestion()).toString().trim();
		textView.setText(q);

		// Both pictures start hidden, and each is shown only when its source is set.
		imageTitle.setVisibility(View.GONE);
		imageMedia.setVisibility(View.GONE);
		if (question.getTitlePicture() != null && !question.getTitlePicture().isEmpty()) {
			progressTitle.setVisibility(View.VISIBLE);
			// The picture name is appended to the URL as it is, with no URL encoding.
			String imageUrl = urlProvider.getUrl() + "?name=" + question.getTitlePicture();
			showImageOnClick(group, imageTitle, progressTitle, imageUrl);
			imageTitle.setVisibility(View.VISIBLE);
		}
		// Media not ending in ".mp3" is loaded as a picture, so "a.png" shows an image while
		// "a.mp3" shows the audio controls instead.
		if (question.getMedia() != null && !(question.getMedia().endsWith(".mp3"))) {
			progressMedia.setVisibility(View.VISIBLE);
			showImageOnClick(group, imageMedia, progressMedia, urlProvider.getUrl() + "?name=" + question.getMedia());
			imageMedia.setVisibility(View.VISIBLE);
		}

		// Null in answer mode, and also in review mode for a question with no entry in the map;
		// markChoice then only tints the correct choice.
		Answer selectedAnswer = selectedAnswers == null ? null : selectedAnswers.get(question.getQuestionId());

		LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
		// A page the pager kept alive comes back with its earlier choices, which are replaced.
		radioMultipleChoice.removeAllViews();
		// Filled only in answer mode; each click handler from this fill locks exactly these
		// buttons.
		final ArrayList<RadioButton> choiceButtons = new ArrayList<>(question.getAnswers().size());

		for (int i = 0; i < question.getAnswers().size(); i++) {
			// Inflated with a null parent; the row is added to radioMultipleChoice at the end of
			// the loop.
			View radio = layoutInflater.inflate(R.layout.radio_button, null);
			RadioButton radioButton = (RadioButton) radio.findViewById(R.id.radio_button);
			TextView numberText = (TextView) radio.findViewById(R.id.numberText);
			final ImageView radioImage = (ImageView) radio.findViewById(R.id.imageView);
			final ProgressBar progressRadio = (ProgressBar) radio.findViewById(R.id.radioImageProgressBar);
			radioImage.setVisibility(View.GONE);


			// This URL is built even when the image is null, but it is used only when the image is
			// not null.
			final String url = urlProvider.getUrl() + "?name=" + question.getAnswers().get(i).getImage();

			// Only null skips the image, so an empty name is still requested, unlike the text
			// check below, which also skips empty text.
			if (question.getAnswers().get(i).getImage() != null) {
				progressRadio.setVisibility(View.VISIBLE);
				showImageOnClick(group, radioImage, progressRadio, url);
				radioImage.setVisibility(View.VISIBLE);
			}

			if (question.getAnswers().get(i).getText() != null && !(question.getAnswers().get(i).getText().isEmpty())) {
				radioButton.setText(question.getAnswers().get(i).getText());
			}
			// The mode is chosen per page by whether answers were passed to the constructor.
			if (selectedAnswers != null) {
				markChoice(radioButton, numberText, question.getAnswers().get(i), i, selectedAnswer);
			} else {
				// Each button's id is the answer id parsed as an int. A non-numeric id throws
				// NumberFormatException.
				radioButton.setId(Integer.parseInt(question.getAnswers().get(i).getId()));

				// A final copy of i for the click handler, since the loop variable cannot be
				// captured.
				final int choiceIndex = i;
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RadioButton button = (RadioButton) view.findViewById(choiceIndex);
						// After any click, every choice is unchecked and disabled. Only the clicked
						// one is checked again, so one answer can be given per page fill.
						for (RadioButton choiceButton : choiceButtons) {
							choiceButton.setChecked(false);
							choiceButton.setEnabled(false);
						}
						((RadioButton) view).setChecked(true);
						// The report carries the question id, the choice index, the parsed answer
						// id and the choice's correctness flag; the adapter keeps none of this
						// itself.
						listener.onItemChanged(question.getQuestionId(),
								new Answer(choiceIndex, Integer.parseInt(question.getAnswers().get(choiceIndex).getId()), question.getAnswers().get(choiceIndex).getIsCorrect()));
					}
				});
				choiceButtons.add(radioButton);
			}
			// Numbering starts at 1, so the first answer shows "1.".
			numberText.setText((i + 1) + ".");
			radioMultipleChoice.addView(radio);
		}
		// This is reported only after the page has been fully filled.
		listener.onTextChanged(position, question.getMedia());
	}

	/**
	 * Review mode: the choice is disabled, the correct one is tinted, and the given one is checked
	 * and tinted by its result.
	 */
	private void markChoice(RadioButton rb, TextView number, Choice choice, int i, Answer selectedAnswer) {
		// In review mode the button id is the index, while answer mode uses the parsed answer id.
		rb.setId(i);
		rb.setEnabled(false);

		// highlight the correct choice
		if (choice.getIsCorrect() == 1) {
			// The correct choice is tinted whether or not it was the one given.
			number.setTextColor(context.getResources().getColor(R.color.tint_color));

			rb.setTextColor(context.getResources().getColor(R.color.tint_color));
		}
		// mark the user's choice by its result
		if (selectedAnswer != null) {
			// Checking needs only a matching id, but the result tint also needs the stored
			// position to equal i. With choiceId 12 at position 1, the button at index 1 with id
			// "12" is checked and tinted; an id "12" at index 2 would be checked but get no result
			// tint.
			if (Integer.parseInt(choice.getId()) == selectedAnswer.getChoiceId()) {
				rb.setChecked(true);

				if (selectedAnswer.getPosition() == i) {
					// Result type 1 uses the same tint as the correct choice; any other value uses
					// colorPrimary, so a wrong pick looks different from the tinted correct one.
					if (selectedAnswer.getResultType() == 1) {
						number.setTextColor(context.getResources().getColor(R.color.tint_color));
						rb.setTextColor(context.getResources().getColor(R.color.tint_color));
					} else {
						number.setTextColor(context.getResources().getColor(R.color.colorPrimary));
						rb.setTextColor(context.getResources().getColor(R.color.colorPrimary));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the play and mute icons are registered with this listener; other ids fall through.
		switch (v.getId()) {
			case R.id.play_audio:
				// The listener receives the new state before the icon changes. Passing false hides
				// the audio progress view.
				listener.onFocusChanged(v, !playing);
				setPlaying(!playing, false);
				break;
			case R.id.mute_unmute:
				// muted is flipped and the icon swapped; the listener gets true when muting and
				// false when unmuting.
				if (!muted) {
					listener.onViewToggled(v, true);
					((ImageView) v).setImageResource(R.drawable.ic_volume_off);
					muted = true;

				} else {
					muted = false;
					listener.onViewToggled(v, false);
					((ImageView) v).setImageResource(R.drawable.ic_volume_up);

				}
				break;
		}
	}

}

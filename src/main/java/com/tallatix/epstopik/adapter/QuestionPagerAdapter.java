package com.tallatix.epstopik.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.i.aa;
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

import com.b.a.a.k;
import com.e.a.e_2;
import com.e.a.q;
import com.e.a.t;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.api.AudioStreamServer;
import com.tallatix.epstopik.api.ViewCallback;
import com.tallatix.epstopik.model.Answer;
import com.tallatix.epstopik.model.Question;

import io.realm.ab;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class QuestionPagerAdapter extends aa implements View.OnClickListener {
    private ab<Question> questions;
    private HashMap<Integer, Answer> selectedAnswers;
    private Context context;
    private Handler handler;
    private ImageView playAudioButton;
    private View audioProgress;
    private AudioStreamServer audioStreamServer;
    private boolean playing;
    private boolean muted;
    private int boundPosition = -1;
    private ViewCallback viewCallback;
    private SeekBar seekBar;
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            viewCallback.onSeekBarStarted(seekBar);
            handler.postDelayed(this, 0);
        }
    };

    public QuestionPagerAdapter(ab<Question> questions, Context context, Handler handler, HashMap<Integer, Answer> answers, AudioStreamServer audioStreamServer) {
        this.questions = questions;
        this.selectedAnswers = answers;
        this.handler = handler;
        this.audioStreamServer = audioStreamServer;
        this.context = context;
    }

    private String formatMillis(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),

                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    private void loadPictureWithPreview(ViewGroup container, ImageView picture, ProgressBar spinner, String url) {
        loadPicture(container,picture,spinner,url);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show the picture full screen in a zoomable view
                Dialog dialog = new Dialog(container.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                k imageView = new k(container.getContext());
                loadPicture(container,imageView,spinner,url);

                dialog.addContentView(imageView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                dialog.show();
            }
        });

    }

    private void loadPicture(ViewGroup container, ImageView picture, ProgressBar spinner, String url) {

        t.a(container.getContext())
                .a(url)
                .a(q.NO_CACHE)
                .a(picture, new e_2() {
                    @Override
                    public void a() {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void b() {
                        spinner.setVisibility(View.GONE);
                        // retry the download on failure
                        loadPicture(container,picture,spinner,url);
                    }
                });
    }

    @Override
    public int a() {
        return questions.size();
    }


    @Override
    public Object a(ViewGroup container, int position) {

        View root = LayoutInflater.from(container.getContext())
                .inflate(R.layout.questions_test, null);


        container.addView(root);
        return root;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setPlaying(boolean playing) {

        if (playing) {
            playAudioButton.setImageResource(R.drawable.ic_pause_circle_outline);
            handler.postDelayed(progressUpdater, 0);
        } else {
            playAudioButton.setImageResource(R.drawable.ic_play_circle_outline);
            handler.removeCallbacks(progressUpdater);
        }

        this.playing = playing;
        audioProgress.setVisibility(View.GONE);
        playAudioButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {

        if (boundPosition == position) {
            return;
        }
        boundPosition = position;

        View root = (View) object;
        TextView textQuestion = (TextView) root.findViewById(R.id.question);
        TextView startTime = (TextView) root.findViewById(R.id.startTime);
        TextView endTime = (TextView) root.findViewById(R.id.endTime);
        TextView textTitle = (TextView) root.findViewById(R.id.title);
        playAudioButton = (ImageView) root.findViewById(R.id.play_audio);
        ImageView muteButton = (ImageView) root.findViewById(R.id.mute_unmute);
        ImageView titlePicture = (ImageView) root.findViewById(R.id.titlePicture);
        ImageView mediaPicture = (ImageView) root.findViewById(R.id.mediaPicture);

        seekBar = (SeekBar) root.findViewById(R.id.seekbar);

        RadioGroup multipleChoice = (RadioGroup) root.findViewById(R.id.multipleChoice);

        ProgressBar titlePictureProgressBar = (ProgressBar) root.findViewById(R.id.titlePictureProgressBar);
        ProgressBar mediaPictureProgressBar = (ProgressBar) root.findViewById(R.id.mediaPictureProgressBar);

        audioProgress = root.findViewById(R.id.progress_audio);
        LinearLayout media = (LinearLayout) root.findViewById(R.id.media);
        playAudioButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);

        seekBar.setProgress(0);
        endTime.setText(formatMillis(0));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startTime.setText(formatMillis(progress));
                endTime.setText(formatMillis(seekBar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Question question = questions.b(position);
        textTitle.setVisibility(View.GONE);
        if (question.getTitle() != null && !question.getTitle().isEmpty()) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(question.getTitle());
        }
        // the media block is shown only for audio questions
        media.setVisibility(View.GONE);
        if (question.getMedia() != null) {
            if (!question.getMedia().endsWith(".mp3")) {
                media.setVisibility(View.GONE);
            }else{
                media.setVisibility(View.VISIBLE);
            }
        }


        textQuestion.setText(Html.fromHtml(question.getQuestion()).toString().trim());


        titlePicture.setVisibility(View.GONE);
        mediaPicture.setVisibility(View.GONE);


        if (question.getTitlePicture() != null && !question.getTitlePicture().isEmpty()) {
            titlePictureProgressBar.setVisibility(View.VISIBLE);
            loadPictureWithPreview(container,titlePicture, titlePictureProgressBar,audioStreamServer.getUrl() + "?name=" + question.getTitlePicture());
            titlePicture.setVisibility(View.VISIBLE);
        }

        if (question.getMedia() != null && !question.getMedia().endsWith(".mp3")) {
            mediaPictureProgressBar.setVisibility(View.VISIBLE);
            loadPictureWithPreview(container,mediaPicture, mediaPictureProgressBar,audioStreamServer.getUrl() + "?name=" + question.getMedia());
            mediaPicture.setVisibility(View.VISIBLE);
        }
        Answer selectedAnswer = selectedAnswers.get(question.getQuestionId());

        LayoutInflater choiceLayoutInflater = LayoutInflater.from(root.getContext());


        for (int i = 0; i < question.getAnswers().size(); i++) {
            View choiceView = choiceLayoutInflater.inflate(R.layout.radio_button, null);
            RadioButton rb = (RadioButton) choiceView.findViewById(R.id.radio_button);
            TextView number = (TextView) choiceView.findViewById(R.id.numberText);
            ImageView radioImage = (ImageView) choiceView.findViewById(R.id.imageView);
            ProgressBar radioImageProgressBar = (ProgressBar) choiceView.findViewById(R.id.radioImageProgressBar);
            radioImage.setVisibility(View.GONE);
            String choiceMediaPath = audioStreamServer.getUrl() + "?name=" + question.getAnswers().get(i).getMedia();
            if (question.getAnswers().get(i).getMedia() != null) {
                radioImageProgressBar.setVisibility(View.VISIBLE);
                loadPictureWithPreview(container,radioImage, radioImageProgressBar,choiceMediaPath);
                radioImage.setVisibility(View.VISIBLE);
            }

            if (question.getAnswers().get(i).getTitle() != null && !question.getAnswers().get(i).getTitle().isEmpty()) {
                rb.setText(question.getAnswers().get(i).getTitle());
            }
            rb.setId(i);
            rb.setEnabled(false);


            number.setText((i + 1) + ".");

            // highlight the correct choice
            if (question.getAnswers().get(i).getIsCorrect() == 1) {
                number.setTextColor(context.getResources().getColor(R.color.tint_color));

                rb.setTextColor(context.getResources().getColor(R.color.tint_color));
            }
            // mark the user's choice by its result
            if (selectedAnswer != null) {
                if (Integer.parseInt(question.getAnswers().get(i).getId()) == selectedAnswer.getChoiceId()) {
                    rb.setChecked(true);

                    if (selectedAnswer.getPosition() == i) {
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

            multipleChoice.addView(choiceView);
        }

        viewCallback.onTextChanged(position, question.getMedia());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.mute_unmute:
                if (!muted) {
                    viewCallback.onViewToggled(view, true);
                    ((ImageView) view).setImageResource(R.drawable.ic_volume_off);


                    muted = true;
                } else {
                    muted = false;
                    viewCallback.onViewToggled(view, false);
                    ((ImageView) view).setImageResource(R.drawable.ic_volume_up);

                }

                break;
            case R.id.play_audio:

                viewCallback.onFocusChanged(view, !playing);
                setPlaying(!playing);
                break;
        }
    }
}

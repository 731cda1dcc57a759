/*
 * Callbacks a view layer raises for visibility toggles, answer changes per page, text edits by id,
 * focus changes and seek bar drags.
 */
package com.tallatix.epstopik.api;

import android.view.View;
import android.widget.SeekBar;

import com.tallatix.epstopik.model.Answer;

public interface ViewCallback {
    void onViewToggled(View view, boolean isVisible);
    void onItemChanged(int page, Answer item);
    void onTextChanged(int id, String text);
    void onFocusChanged(View view, boolean hasFocus);
    void onSeekBarStarted(SeekBar seekBar);
}

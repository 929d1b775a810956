package com.fenmerex.fenmerex.ui.dialog.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

/**
 * Records the video intro again after RecordingVideoErrorDialog: opens the recording screen and
 * closes itself.
 */
public class RecordingVideoDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorVideoActivity.jump(getActivity());
        dismiss();
    }
}

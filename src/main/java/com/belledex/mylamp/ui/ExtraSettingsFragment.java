/*
 * Settings tab whose Save and Load buttons copy the LampManager state to and from save.json in the
 * app's external files directory. Save writes the string from makeSave as UTF-8 bytes. Load reads
 * the whole file back as one UTF-8 string and passes it to makeLoad. Both actions run on the click
 * itself, through SoundClickListener.
 */
package com.belledex.mylamp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.belledex.mylamp.R;
import com.belledex.mylamp.data.LampManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

public class ExtraSettingsFragment extends Fragment {

    private static final String TAG = ExtraSettingsFragment.class.getSimpleName();
    Button buttonSave;
    Button buttonLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_tab_extra, container, false);
        // The cast requires the host to be an AbstractLampActivity, whose onCreate has already
        // built soundMgr.
        SoundEffectsManager soundMgr = ((AbstractLampActivity) getActivity()).soundMgr;

        buttonSave = (Button) view.findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new SoundClickListener(soundMgr) {
            @Override
            public void onLoudClick(View v) {
                try {
                    FileOutputStream out = new FileOutputStream(saveFile());
                    out.write(LampManager.getInstance(getActivity()).makeSave().getBytes("UTF-8"));
                    out.close();
                } catch (IOException e) {
                    // A failed save is only logged; unlike a failed load, it shows the user no
                    // toast.
                    Log.e(TAG, "save failed", e);
                }
            }
        });

        buttonLoad = (Button) view.findViewById(R.id.buttonLoad);
        buttonLoad.setOnClickListener(new SoundClickListener(soundMgr) {
            @Override
            public void onLoudClick(View v) {
                try {
                    Scanner scanner = new Scanner(new FileInputStream(saveFile()), "UTF-8");
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole file as one token. An empty file has no token, and the empty result is
                    // still passed to makeLoad.
                    String save = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                    scanner.close();
                    LampManager.getInstance(getActivity()).makeLoad(save);
                } catch (IOException e) {
                    Log.e(TAG, "load failed", e);
                    Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private File saveFile() {
        return new File(getActivity().getExternalFilesDir(null), "save.json");
    }
}

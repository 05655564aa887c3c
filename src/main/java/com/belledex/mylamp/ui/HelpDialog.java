/*
 * Dialog that shows the text of a raw resource. createInstance stores the resource id in the
 * fragment arguments, so the id survives fragment re-creation. onCreateDialog reads the whole
 * resource as UTF-8 into an AlertDialog message whose OK button only closes it.
 */
package com.belledex.mylamp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Scanner;

public class HelpDialog extends DialogFragment {

    private static final String RAW_RES = "rawRes";

    public static HelpDialog createInstance(int rawRes) {
        HelpDialog dialog = new HelpDialog();
        Bundle args = new Bundle();
        args.putInt(RAW_RES, rawRes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Scanner scanner = new Scanner(getResources().openRawResource(getArguments().getInt(RAW_RES)), "UTF-8");
        String text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        scanner.close();
        return new AlertDialog.Builder(getActivity())
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

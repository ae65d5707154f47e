/*
 * Hands the scan to ScanCodeActivity and, once that activity returns OK with data, shows a
 * bottomsheetdialog built from the scanned text. Request code 1 ties the returned result to this
 * launch.
 */
package cac.mobile.net.quicktransfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cac.mobile.net.R;
import cac.mobile.net.activity.ScanCodeActivity;

/**
 * Transfer tab. It scans a Receive Fund QR code and opens the transfer sheet for the scanned
 * account.
 */
public class SecondFragmentquick extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second_fragmentquick, container, false);
        rootView.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ScanCodeActivity returns the scanned text as the "result" extra.
                startActivityForResult(new Intent(getActivity(), ScanCodeActivity.class), 1);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, another request code or a missing intent does nothing; the text is
        // passed on unchecked and is null if the extra is absent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The sheet is shown on the fragment manager that this fragment belongs to, under
            // bottomsheetdialog.TAG.
            bottomsheetdialog.newInstance(data.getStringExtra("result")).show(getParentFragmentManager(), bottomsheetdialog.TAG);
        }
    }
}

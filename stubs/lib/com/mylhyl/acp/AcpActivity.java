// Stand-in for the Acp permission library's transparent activity (com.mylhyl.acp, no registry
// serves it): asks the system for the permissions it is given and tells Acp once they are answered.
package com.mylhyl.acp;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class AcpActivity extends Activity {
    static final String PERMISSIONS = "acp_permissions";
    private static final int REQUEST_CODE = 0x0acb;

    private ArrayList<String> asked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asked = getIntent().getStringArrayListExtra(PERMISSIONS);
        requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            Acp.onAnswered(this, asked);
            finish();
        }
    }
}

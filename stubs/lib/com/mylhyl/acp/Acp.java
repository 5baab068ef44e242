// Stand-in for the Acp permission library (com.mylhyl.acp, no registry serves it): checks the
// permissions, asks for the missing ones through AcpActivity and answers the listener.
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Acp {
    /** The listener of the request that AcpActivity is answering. */
    private static AcpListener listener;
    private final Context context;

    private Acp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        ArrayList<String> missing = missing(context, Arrays.asList(options.permissions));
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        Acp.listener = listener;
        Intent intent = new Intent(context, AcpActivity.class);
        intent.putStringArrayListExtra(AcpActivity.PERMISSIONS, missing);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static ArrayList<String> missing(Context context, List<String> permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Called by AcpActivity once the user has answered (or dismissed) the request. */
    static void onAnswered(Context context, List<String> asked) {
        List<String> denied = missing(context, asked);
        AcpListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        if (denied.isEmpty()) {
            l.onGranted();
        } else {
            l.onDenied(denied);
        }
    }
}

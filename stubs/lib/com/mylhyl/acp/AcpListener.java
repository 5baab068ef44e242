// Stand-in for the Acp permission library's listener (com.mylhyl.acp, no registry serves it).
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** Every asked permission is granted. */
    void onGranted();

    /** The permissions that the user refused. */
    void onDenied(List<String> permissions);
}

// Stand-in for com.mylhyl.acp (Acp runtime permissions): small working replacement written from this app's calls.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
